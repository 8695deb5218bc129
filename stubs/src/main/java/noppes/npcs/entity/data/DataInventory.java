// Stand-in for the host class noppes.npcs.entity.data.DataInventory, written from this project's calls, not the host's code.
package noppes.npcs.entity.data;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.NpcMiscInventory;
import noppes.npcs.entity.EntityNPCInterface;

public class DataInventory {
    private EntityNPCInterface npc;

    // Armour slot 0 is the head and 3 the feet; weapons are main hand, projectile and off hand.
    public NpcMiscInventory armor = new NpcMiscInventory(4);
    public NpcMiscInventory weapons = new NpcMiscInventory(3);
    public NpcMiscInventory drops = new NpcMiscInventory(9);
    public HashMap<Integer, Integer> dropChance = new HashMap<>();
    public int lootMode = 0;
    public int minExp = 0;
    public int maxExp = 0;

    public DataInventory(EntityNPCInterface npc) {
        this.npc = npc;
    }

    public NBTTagCompound writeToNBT(NBTTagCompound compound) {
        compound.func_74782_a("NpcInv", itemList(drops));
        compound.func_74782_a("Armor", itemList(armor));
        compound.func_74782_a("Weapons", itemList(weapons));
        NBTTagList chances = new NBTTagList();
        for (Map.Entry<Integer, Integer> entry : dropChance.entrySet()) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74768_a("Slot", entry.getKey());
            tag.func_74768_a("Chance", entry.getValue());
            chances.func_74742_a(tag);
        }
        compound.func_74782_a("DropChance", chances);
        compound.func_74768_a("LootMode", lootMode);
        compound.func_74768_a("MinExp", minExp);
        compound.func_74768_a("MaxExp", maxExp);
        return compound;
    }

    public void readEntityFromNBT(NBTTagCompound compound) {
        readItems(drops, compound.func_150295_c("NpcInv", Constants.NBT.TAG_COMPOUND));
        readItems(armor, compound.func_150295_c("Armor", Constants.NBT.TAG_COMPOUND));
        readItems(weapons, compound.func_150295_c("Weapons", Constants.NBT.TAG_COMPOUND));
        dropChance.clear();
        NBTTagList chances = compound.func_150295_c("DropChance", Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < chances.func_74745_c(); i++) {
            NBTTagCompound tag = chances.func_150305_b(i);
            dropChance.put(tag.func_74762_e("Slot"), tag.func_74762_e("Chance"));
        }
        lootMode = compound.func_74762_e("LootMode");
        minExp = compound.func_74762_e("MinExp");
        maxExp = compound.func_74762_e("MaxExp");
    }

    private static NBTTagList itemList(NpcMiscInventory inventory) {
        NBTTagList list = new NBTTagList();
        for (int i = 0; i < inventory.items.size(); i++) {
            ItemStack stack = inventory.items.get(i);
            if (stack.func_190926_b()) continue;
            NBTTagCompound tag = stack.func_77955_b(new NBTTagCompound());
            tag.func_74768_a("Slot", i);
            list.func_74742_a(tag);
        }
        return list;
    }

    private static void readItems(NpcMiscInventory inventory, NBTTagList list) {
        for (int i = 0; i < inventory.items.size(); i++) inventory.items.set(i, ItemStack.field_190927_a);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            int slot = tag.func_74762_e("Slot");
            if (slot >= 0 && slot < inventory.items.size()) inventory.items.set(slot, new ItemStack(tag));
        }
    }
}
