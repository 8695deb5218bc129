// Stand-in for the host class noppes.npcs.CustomItems, written from this project's calls, not the host's code.
package noppes.npcs;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.item.Item;

import noppes.npcs.items.ItemNpcCloner;
import noppes.npcs.items.ItemNpcMovingPath;
import noppes.npcs.items.ItemScripted;

public class CustomItems {
    public static Item wand = new Item();
    public static Item cloner = new ItemNpcCloner();
    public static Item scripter = new Item();
    public static Item moving = new ItemNpcMovingPath();
    public static Item scripted_item = new ItemScripted();
    public static Item soulstoneFull = new Item();
    public static Block carpentyBench = new Block(Material.field_151575_d);
}
