/*
 * Saves an entity to NBT, either alone or with its whole riding stack, and spawns such NBT back
 * into a world on an all-or-nothing basis. The full-stack capture walks the live stack
 * breadth-first from its root entity. It saves only the root. members() then walks the saved tree
 * in the same breadth-first order, so the two lists pair up by index and each member can be given
 * its registry id. spawn flattens a copy of the tree the same way, builds each member and mounts
 * it on the entity made from its parent compound. If any step fails, it discards every entity it
 * has created.
 */
package bin.cnpcplus.clone;

import bin.cnpcplus.CnpcPlus;
import bin.cnpcplus.data.NpcExternalData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.controllers.ServerCloneController;
import noppes.npcs.entity.EntityNPCInterface;

public final class CloneMounts {
    /**
     * Key in an item stack's compound that turns rider copying off when stored as false.
     */
    public static final String COPY_RIDERS = "CNPCPlusCopyRiders";
    /**
     * Key under which captureForEditor stores the descriptor of the entity that was captured.
     */
    public static final String SOURCE = "CNPCPlusCloneSource";

    private CloneMounts() {}

    /**
     * Defaults to true when the stack has no compound or no COPY_RIDERS entry, so only an explicit
     * false turns rider copying off.
     */
    public static boolean copyRiders(ItemStack stack) {
        NBTTagCompound compound = stack.func_77978_p();
        return compound == null || !compound.func_74764_b(COPY_RIDERS)
                || compound.func_74767_n(COPY_RIDERS);
    }

    public static void setCopyRiders(ItemStack stack, boolean value) {
        // Creates a compound when the stack has none, so the following write has somewhere to go.
        if (stack.func_77978_p() == null) {
            stack.func_77982_d(new NBTTagCompound());
        }
        stack.func_77978_p().func_74757_a(COPY_RIDERS, value);
    }

    /**
     * Any IOException from capture propagates before SOURCE is added. HasRiders is true when the
     * entity has passengers or when func_184218_aH reports true, even if riders were not included.
     */
    public static NBTTagCompound captureForEditor(Entity entity, boolean includeRiders)
            throws IOException {
        NBTTagCompound compound = capture(entity, includeRiders);
        NBTTagCompound source = new NBTTagCompound();
        source.func_74768_a("Id", entity.func_145782_y());
        source.func_186854_a("UUID", entity.func_110124_au());
        source.func_74757_a("Riders", includeRiders);
        source.func_74757_a("HasRiders",
                !entity.func_184188_bt().isEmpty() || entity.func_184218_aH());
        compound.func_74782_a(SOURCE, source);
        return compound;
    }

    public static NBTTagCompound capture(Entity entity, boolean includeRiders) throws IOException {
        if (includeRiders) {
            return capture(entity);
        }

        // Players, and entities with field_70128_L set, are refused outright.
        if (entity instanceof EntityPlayer || entity.field_70128_L) {
            throw new IOException("\u65e0\u6cd5\u590d\u5236\u73a9\u5bb6\u6216\u5df2\u79fb\u9664\u5b9e\u4f53");
        }
        NBTTagCompound compound = new NBTTagCompound();
        // A false result means the entity was not saved, so nothing partial is returned.
        if (!entity.func_184198_c(compound)) {
            throw new IOException("\u5b9e\u4f53\u65e0\u6cd5\u4fdd\u5b58\uff0c\u672a\u590d\u5236");
        }
        // Drops any nested passengers, so a rider-less capture never brings riders along.
        compound.func_82580_o("Passengers");
        // members() and spawn require a non-empty string id on every compound, so the registry id
        // is written explicitly.
        compound.func_74778_a("id", EntityList.func_191301_a(entity).toString());
        // Fails instead of returning a compound for which NpcExternalData.makePortable reported
        // failure.
        if (!NpcExternalData.makePortable(compound)) {
            throw new IOException("\u5916\u7f6e\u6570\u636e\u65e0\u6cd5\u8bfb\u53d6\uff0c\u4fdd\u7559\u539f\u514b\u9686");
        }
        return compound;
    }

    public static NBTTagCompound capture(Entity entity) throws IOException {
        Entity root = entity.func_184208_bv();
        List<Entity> live = new ArrayList<Entity>();
        live.add(root);
        // The list grows while it is iterated, which gives breadth-first order. For example, a
        // horse carrying A and B, with A carrying C, yields [horse, A, B, C].
        for (int i = 0; i < live.size(); i++) {
            Entity current = live.get(i);
            // A single player or flagged member anywhere in the stack aborts the whole capture.
            if (current instanceof EntityPlayer || current.field_70128_L) {
                throw new IOException("\u9a91\u4e58\u7ec4\u5408\u542b\u73a9\u5bb6\u6216\u5df2\u79fb\u9664\u6210\u5458\uff0c\u672a\u590d\u5236");
            }
            live.addAll(current.func_184188_bt());
        }

        NBTTagCompound compound = new NBTTagCompound();
        // Only the root is written; its passengers are expected to be nested under Passengers.
        if (!root.func_70039_c(compound)) {
            throw new IOException("\u9a91\u4e58\u6839\u5b9e\u4f53\u65e0\u6cd5\u4fdd\u5b58\uff0c\u672a\u590d\u5236");
        }
        List<NBTTagCompound> saved = members(compound);
        // A count mismatch means some passenger was not written, so the capture stops rather than
        // pairing ids with the wrong entities.
        if (saved.size() != live.size()) {
            throw new IOException("\u9a91\u4e58\u6210\u5458\u65e0\u6cd5\u4fdd\u5b58\uff0c\u672a\u590d\u5236\u4e0d\u5b8c\u6574\u7ec4\u5408");
        }
        // Both lists are breadth-first in passenger order, so index i matches. In the horse
        // example, saved[3] gets C's id.
        for (int i = 0; i < saved.size(); i++) {
            saved.get(i).func_74778_a("id", EntityList.func_191301_a(live.get(i)).toString());
        }
        if (!NpcExternalData.makePortable(compound)) {
            throw new IOException("\u5916\u7f6e\u6570\u636e\u65e0\u6cd5\u8bfb\u53d6\uff0c\u4fdd\u7559\u539f\u514b\u9686");
        }
        return compound;
    }

    /**
     * Flattens the root and its nested Passengers lists breadth-first, so a parent always comes
     * before its riders.
     */
    public static List<NBTTagCompound> members(NBTTagCompound root) throws IOException {
        if (root == null) {
            throw new IOException("\u7f3a\u5c11\u514b\u9686\u6570\u636e");
        }
        List<NBTTagCompound> members = new ArrayList<NBTTagCompound>();
        members.add(root);
        for (int i = 0; i < members.size(); i++) {
            NBTTagCompound compound = members.get(i);
            // Each member needs a non-empty string-typed (tag type 8) id.
            if (!compound.func_150297_b("id", 8) || compound.func_74779_i("id").isEmpty()) {
                throw new IOException("\u7f3a\u5c11\u9a91\u4e58\u6210\u5458\u5b9e\u4f53ID");
            }
            if (compound.func_74764_b("Passengers")) {
                if (!(compound.func_74781_a("Passengers") instanceof NBTTagList)) {
                    throw new IOException("\u65e0\u6548\u7684\u9a91\u4e58\u6570\u7ec4");
                }
                NBTTagList list = (NBTTagList) compound.func_74781_a("Passengers");
                // An empty Passengers list is accepted; a non-empty one must hold compounds.
                if (!list.func_82582_d() && list.func_150303_d() != Constants.NBT.TAG_COMPOUND) {
                    throw new IOException("\u65e0\u6548\u7684\u9a91\u4e58\u6210\u5458");
                }
                for (int j = 0; j < list.func_74745_c(); j++) {
                    members.add(list.func_150305_b(j));
                }
            }
        }
        return members;
    }

    /**
     * Returns the root entity spawned, or null on any failure. When world.field_72995_K is set or
     * a coordinate is NaN or infinite, it returns null before creating anything.
     */
    public static Entity spawn(NBTTagCompound root, double x, double y, double z, World world,
            Entity vehicle) {
        if (world.field_72995_K || !Double.isFinite(x) || !Double.isFinite(y)
                || !Double.isFinite(z)) {
            return null;
        }

        // Every entity made is recorded here so the finally block can undo a partial spawn.
        List<Entity> created = new ArrayList<Entity>();
        boolean completed = false;
        try {
            NBTTagCompound copy = root.func_74737_b();
            // members come from copy, which is then passed through makePortable and cleanTags
            // before any entity is built.
            List<NBTTagCompound> members = members(copy);
            if (!NpcExternalData.makePortable(copy)) {
                return null;
            }
            ServerCloneController.Instance.cleanTags(copy);

            // Keyed by identity so that two rider compounds with equal contents still map to their
            // own parent entities.
            Map<NBTTagCompound, Entity> parents =
                    new IdentityHashMap<NBTTagCompound, Entity>();
            for (NBTTagCompound compound : members) {
                Entity entity = EntityList.func_75615_a(compound, world);
                if (entity == null || entity instanceof EntityPlayer) {
                    return null;
                }
                created.add(entity);
                // Every member is placed at the same point and keeps its own stored rotation.
                entity.func_70012_b(x, y, z, entity.field_70177_z, entity.field_70125_A);
                if (entity instanceof EntityNPCInterface) {
                    ((EntityNPCInterface) entity).ais
                            .setStartPos(new BlockPos(entity));
                }

                // Only the root has no parent entry, because breadth-first order builds each
                // parent before its riders.
                Entity parent = parents.get(compound);
                if (parent != null && !entity.func_184205_a(parent, true)) {
                    return null;
                }
                // Records this entity as the parent of each of its rider compounds, which are
                // reached later in the loop.
                NBTTagList riders = compound.func_150295_c("Passengers",
                        Constants.NBT.TAG_COMPOUND);
                for (int i = 0; i < riders.func_74745_c(); i++) {
                    parents.put(riders.func_150305_b(i), entity);
                }
            }

            // The root is always the first member.
            Entity spawned = created.get(0);
            if (vehicle != null && !spawned.func_184205_a(vehicle, true)) {
                return null;
            }
            // Entities are added to the world only after the whole stack is mounted. If any add is
            // refused, the spawn aborts.
            for (Entity entity : created) {
                if (!world.func_72838_d(entity)) {
                    return null;
                }
            }
            // Set only after every step succeeds; the finally block relies on it.
            completed = true;
            return spawned;
        } catch (IOException | RuntimeException exception) {
            CnpcPlus.LOGGER.error("Cannot spawn complete clone mount", exception);
            return null;
        } finally {
            // Rollback covers every created entity, including those already added to the world. If
            // the third of four adds fails, all four are dismounted and flagged with
            // field_70128_L.
            if (!completed) {
                for (Entity entity : created) {
                    entity.func_184210_p();
                    entity.field_70128_L = true;
                }
            }
        }
    }
}
