// Stand-in for the host class net.minecraft.item.ItemArmor, written from this project's calls, not the host's code.
package net.minecraft.item;

import net.minecraft.inventory.EntityEquipmentSlot;

public class ItemArmor extends Item {
    public final EntityEquipmentSlot field_77881_a;

    public ItemArmor(ItemArmor.ArmorMaterial material, int renderIndex, EntityEquipmentSlot slot) {
        // material is ignored, so unlike Minecraft's armour this item gets no durability.
        field_77881_a = slot;
        field_77777_bU = 1;
    }

    public enum ArmorMaterial {
        LEATHER, CHAIN, IRON, GOLD, DIAMOND
    }
}
