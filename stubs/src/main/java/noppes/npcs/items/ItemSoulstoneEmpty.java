// Stand-in for the host class noppes.npcs.items.ItemSoulstoneEmpty, written from this project's calls, not the host's code.
package noppes.npcs.items;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.CustomItems;

public class ItemSoulstoneEmpty extends Item {
    // Writes the entity into a new filled soulstone given to the player, then removes the entity.
    public boolean store(EntityLivingBase entity, ItemStack stack, EntityPlayer player) {
        if (entity.field_70170_p.field_72995_K) return false;
        NBTTagCompound compound = new NBTTagCompound();
        if (!entity.func_184198_c(compound)) return false;
        ItemStack filled = new ItemStack(CustomItems.soulstoneFull);
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74782_a("Entity", compound);
        filled.func_77982_d(tag);
        if (!player.field_71071_by.func_70441_a(filled)) return false;
        stack.func_190918_g(1);
        entity.func_70106_y();
        return true;
    }
}
