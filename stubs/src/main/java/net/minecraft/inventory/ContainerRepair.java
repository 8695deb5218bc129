// Stand-in for the host class net.minecraft.inventory.ContainerRepair, written from this project's calls, not the host's code.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** Anvil menu: slots 0 and 1 are the inputs, 2 the result, then 27 main and 9 hotbar slots. */
public class ContainerRepair extends Container {
    private final IInventory field_82852_f;
    private final IInventory field_82853_g;
    private final World field_82860_h;
    public int field_82854_e;
    public int field_82856_l;

    /**
     * pos and player are not kept here, while Minecraft's anvil menu stores both.
     */
    public ContainerRepair(InventoryPlayer playerInventory, World world, BlockPos pos, EntityPlayer player) {
        field_82852_f = new InventoryCraftResult();
        field_82853_g = new InventoryBasic("Repair", true, 2) {
            public void func_70296_d() {
                super.func_70296_d();
                func_75130_a(this);
            }
        };
        field_82860_h = world;
        func_75146_a(new Slot(field_82853_g, 0, 27, 47));
        func_75146_a(new Slot(field_82853_g, 1, 76, 47));
        func_75146_a(new Slot(field_82852_f, 2, 134, 47) {
            public boolean func_75214_a(ItemStack stack) {
                return false;
            }

            public boolean func_82869_a(EntityPlayer taker) {
                return (taker.field_71075_bZ.field_75098_d || taker.field_71068_ca >= field_82854_e) && field_82854_e > 0 && func_75216_d();
            }

            /** Charges the cost in levels and uses up the inputs. */
            public ItemStack func_190901_a(EntityPlayer taker, ItemStack stack) {
                // Unlike Minecraft, taking the result here never damages or breaks the anvil block
                // and plays no sound.
                if (!taker.field_71075_bZ.field_75098_d) taker.func_82242_a(-field_82854_e);
                field_82853_g.func_70299_a(0, ItemStack.field_190927_a);
                ItemStack material = field_82853_g.func_70301_a(1);
                if (field_82856_l > 0 && !material.func_190926_b() && material.func_190916_E() > field_82856_l) {
                    material.func_190918_g(field_82856_l);
                    field_82853_g.func_70299_a(1, material);
                } else {
                    field_82853_g.func_70299_a(1, ItemStack.field_190927_a);
                }
                field_82854_e = 0;
                return stack;
            }
        });
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                func_75146_a(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++)
            func_75146_a(new Slot(playerInventory, col, 8 + col * 18, 142));
    }

    public void func_75130_a(IInventory inventory) {
        super.func_75130_a(inventory);
        if (inventory == field_82853_g) func_82848_d();
    }

    /** Repairing and combining are not modelled here: the result stays empty and free. */
    public void func_82848_d() {
        field_82852_f.func_70299_a(0, ItemStack.field_190927_a);
        field_82854_e = 0;
        field_82856_l = 0;
        func_75142_b();
    }

    public void func_75132_a(IContainerListener listener) {
        super.func_75132_a(listener);
        listener.func_71112_a(this, 0, field_82854_e);
    }

    public void func_75137_b(int id, int value) {
        if (id == 0) field_82854_e = value;
    }

    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        if (!field_82860_h.field_72995_K) func_193327_a(player, field_82860_h, field_82853_g);
    }

    /**
     * Always true here; Minecraft checks that the block is still an anvil and the player is close
     * enough.
     */
    public boolean func_75145_c(EntityPlayer player) {
        return true;
    }
}
