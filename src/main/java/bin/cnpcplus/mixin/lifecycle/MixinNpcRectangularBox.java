/*
 * Routes every bounding-box assignment for an NPC through NpcHitboxStore.apply, telling it whether
 * the set comes from a position change. Repositioning from the current box is offered to the store
 * first, and the vanilla logic runs only when the store declines.
 */
package bin.cnpcplus.mixin.lifecycle;

import bin.cnpcplus.data.NpcHitboxStore;

import net.minecraft.entity.EntityCreature;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.world.World;

import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = EntityNPCInterface.class, remap = false)
public abstract class MixinNpcRectangularBox extends EntityCreature {

    /**
     * This flag is true only during setPosition, so apply can tell a move from any other box
     * assignment.
     */
    @Unique private boolean cnpcplus$positioning;

    protected MixinNpcRectangularBox(World world) {
        super(world);
    }

    @Override
    public void func_70107_b(double x, double y, double z) {
        cnpcplus$positioning = true;
        // The finally clears the flag even if the vanilla call throws.
        try { super.func_70107_b(x, y, z); } finally { cnpcplus$positioning = false; }
    }

    @Override
    public void func_174826_a(AxisAlignedBB box) {
        super.func_174826_a(NpcHitboxStore.apply((EntityNPCInterface) (Object) this, box, cnpcplus$positioning));
    }

    @Override
    public void func_174829_m() {
        if (!NpcHitboxStore.resetPosition((EntityNPCInterface) (Object) this)) {
            super.func_174829_m();
            return;
        }
        // When the store handled the reset, a server NPC already in the world gets a world entity
        // update with force off.
        if (isAddedToWorld() && !field_70170_p.field_72995_K) field_70170_p.func_72866_a(this, false);
    }
}
