// Stand-in for the host class net.minecraft.entity.item.EntityItem, written from this project's calls, not the host's code.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public class EntityItem extends Entity {
    private ItemStack item = ItemStack.field_190927_a;
    private int field_70292_b;
    private int field_145804_b;

    public EntityItem(World world) {
        super(world);
        this.func_70105_a(0.25F, 0.25F);
    }

    public EntityItem(World world, double x, double y, double z) {
        this(world);
        this.func_70107_b(x, y, z);
        this.field_70177_z = (float) (Math.random() * 360.0D);
    }

    public EntityItem(World world, double x, double y, double z, ItemStack stack) {
        this(world, x, y, z);
        this.func_92058_a(stack);
    }

    public ItemStack func_92059_d() {
        return item;
    }

    public void func_92058_a(ItemStack stack) {
        this.item = stack;
    }

    public void func_174869_p() {
        this.field_145804_b = 0;
    }

    public void func_174867_a(int ticks) {
        this.field_145804_b = ticks;
    }

    /**
     * Unlike the game, the item never moves, merges with nearby items or expires by age.
     */
    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (field_145804_b > 0 && field_145804_b != 32767) --field_145804_b;
        ++field_70292_b;
        if (item.func_190926_b()) func_70106_y();
    }

    // Two stacks of the same item and tag merge into this one while there is room.
    private boolean func_70289_a(EntityItem other) {
        if (other == this || !other.func_70089_S() || !func_70089_S()) return false;
        ItemStack mine = func_92059_d();
        ItemStack theirs = other.func_92059_d();
        if (theirs.func_77973_b() != mine.func_77973_b() || theirs.func_77960_j() != mine.func_77960_j()
                || !ItemStack.func_77970_a(mine, theirs)) return false;
        if (theirs.func_190916_E() + mine.func_190916_E() > theirs.func_77976_d()) return false;
        theirs.func_190917_f(mine.func_190916_E());
        other.field_145804_b = Math.max(other.field_145804_b, field_145804_b);
        other.field_70292_b = Math.min(other.field_70292_b, field_70292_b);
        other.func_92058_a(theirs);
        this.func_70106_y();
        return true;
    }

    // A player walking into the item takes what fits in their inventory; an emptied item is removed.
    public void func_70100_b_(EntityPlayer player) {
        if (field_70170_p != null && field_70170_p.field_72995_K) return;
        if (field_145804_b > 0 || item.func_190926_b()) return;
        player.field_71071_by.func_70441_a(item);
        if (item.func_190926_b()) func_70106_y();
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        compound.func_74777_a("Age", (short) field_70292_b);
        compound.func_74777_a("PickupDelay", (short) field_145804_b);
        if (!item.func_190926_b()) compound.func_74782_a("Item", item.func_77955_b(new NBTTagCompound()));
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        this.field_70292_b = compound.func_74765_d("Age");
        if (compound.func_74764_b("PickupDelay")) this.field_145804_b = compound.func_74765_d("PickupDelay");
        this.item = new ItemStack(compound.func_74775_l("Item"));
        if (item.func_190926_b()) func_70106_y();
    }
}
