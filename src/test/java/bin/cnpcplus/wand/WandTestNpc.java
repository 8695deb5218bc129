/*
 * Gives wand tests an EntityCustomNpc whose freeze state is a plain field behind cnpcplus$isFrozen
 * and cnpcplus$setFrozen, whose disengaging and forced-return checks are always false, and whose
 * task list is its own. spawn names, places and adds one to a world, and the static block
 * registers the class with EntityList when the class first loads.
 */
package bin.cnpcplus.wand;

import bin.cnpcplus.ai.NpcControlAccess;
import bin.cnpcplus.common.INpcTasksAccess;

import net.minecraft.entity.EntityList;
import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

import noppes.npcs.entity.EntityCustomNpc;

/**
 * An NPC as the game has it once the ai mixins add its control flags and task access; registered
 * under its own id. The last one built is kept, so a test can see what a snapshot was built into.
 */
public class WandTestNpc extends EntityCustomNpc implements NpcControlAccess, INpcTasksAccess {
    /**
     * Previews carry this id as CNPCPlusPreviewType, so a snapshot can be rebuilt as this class.
     */
    public static final ResourceLocation ID = new ResourceLocation("cnpcplus_test", "wand_npc");
    public static WandTestNpc last;

    static {
        EntityList.register(ID, WandTestNpc.class);
    }

    private boolean frozen;

    public WandTestNpc(World world) {
        super(world);
        // Set by every construction, including ones made from snapshots, so tests set it to null
        // before they check it.
        last = this;
    }

    /** A named NPC at the position, added to the world. */
    public static WandTestNpc spawn(World world, String name, double x, double y, double z) {
        WandTestNpc npc = new WandTestNpc(world);
        npc.display.name = name;
        npc.func_70107_b(x, y, z);
        world.func_72838_d(npc);
        return npc;
    }

    @Override
    public boolean cnpcplus$isFrozen() {
        return frozen;
    }

    @Override
    public void cnpcplus$setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    @Override
    public boolean cnpcplus$isDisengaging() {
        return false;
    }

    @Override
    public boolean cnpcplus$isForcedReturning() {
        return false;
    }

    @Override
    public EntityAITasks cnpcplus$getTasks() {
        return field_70714_bg;
    }
}
