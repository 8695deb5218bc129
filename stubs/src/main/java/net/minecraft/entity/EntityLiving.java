// Stand-in for the host class net.minecraft.entity.EntityLiving, written from this project's calls, not the host's code.
package net.minecraft.entity;

import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.entity.ai.EntityMoveHelper;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.pathfinding.PathNavigate;
import net.minecraft.pathfinding.PathNavigateGround;
import net.minecraft.util.NonNullList;
import net.minecraft.world.World;

public abstract class EntityLiving extends EntityLivingBase {
    public final EntityAITasks field_70714_bg;
    public final EntityAITasks field_70715_bh;
    protected EntityMoveHelper field_70765_h;
    protected PathNavigate field_70699_by;
    private EntityLivingBase field_70696_bz;
    private final NonNullList<ItemStack> field_184630_bs = NonNullList.func_191197_a(2, ItemStack.field_190927_a);
    private final NonNullList<ItemStack> field_184631_bt = NonNullList.func_191197_a(4, ItemStack.field_190927_a);

    public EntityLiving(World world) {
        super(world);
        this.field_70714_bg = new EntityAITasks();
        this.field_70715_bh = new EntityAITasks();
        this.field_70765_h = new EntityMoveHelper(this);
        this.field_70699_by = this.func_175447_b(world);
    }

    /**
     * The game's class also sets the follow-range base to 16; here it stays at the attribute
     * default of 32.
     */
    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111265_b);
    }

    protected PathNavigate func_175447_b(World world) {
        return new PathNavigateGround(this, world);
    }

    public PathNavigate func_70661_as() {
        return field_70699_by;
    }

    public EntityMoveHelper func_70605_aq() {
        return field_70765_h;
    }

    public EntityLivingBase func_70638_az() {
        return field_70696_bz;
    }

    public void func_70624_b(EntityLivingBase target) {
        this.field_70696_bz = target;
    }

    protected void func_70619_bc() {
    }

    /**
     * The game also counts idle time, runs despawning and senses, and updates the look and jump
     * helpers here; those steps are left out.
     */
    protected void func_70626_be() {
        this.field_70715_bh.func_75774_a();
        this.field_70714_bg.func_75774_a();
        this.field_70699_by.func_75501_e();
        this.func_70619_bc();
        this.field_70765_h.func_75641_c();
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        if (field_70170_p != null && !field_70170_p.field_72995_K && func_70089_S()) this.func_70626_be();
    }

    public ItemStack func_184582_a(EntityEquipmentSlot slot) {
        if (slot == EntityEquipmentSlot.MAINHAND || slot == EntityEquipmentSlot.OFFHAND) {
            return field_184630_bs.get(slot.func_188454_b());
        }
        return field_184631_bt.get(slot.func_188454_b());
    }

    public void func_184201_a(EntityEquipmentSlot slot, ItemStack stack) {
        if (slot == EntityEquipmentSlot.MAINHAND || slot == EntityEquipmentSlot.OFFHAND) {
            field_184630_bs.set(slot.func_188454_b(), stack);
        } else {
            field_184631_bt.set(slot.func_188454_b(), stack);
        }
    }

}
