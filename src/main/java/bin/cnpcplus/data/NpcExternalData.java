/*
 * Moves each feature group of an NPC's saved NBT out of the entity tag into a snapshot file named
 * by the SHA-256 hex of the group's data, leaving only a reference key, and puts the keys back
 * when the NPC is read. Group decides which keys belong where, and seven built-in groups plus
 * runtime-registered addon groups share one load/save path. A per-entity, per-group State
 * remembers the last snapshot so unchanged data is not rewritten, and keeps references that could
 * not be resolved so save writes them back unchanged. load, loadModel or prepareLoad re-inline the
 * keys and record state before the NPC reads its tag; saveTree, saveModel or saveNpc compare
 * against that state and strip the keys again. makePortable re-embeds snapshots for export, and
 * every public entry point is synchronized on the class, which guards the shared static maps.
 */
package bin.cnpcplus.data;

import bin.cnpcplus.CnpcPlus;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;

import net.minecraft.entity.Entity;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.CustomNpcs;
import noppes.npcs.entity.EntityCustomNpc;
import noppes.npcs.entity.EntityNPCInterface;

/** Externalizes cohesive NPC feature groups into content-addressed snapshot files. */
public final class NpcExternalData {
    /**
     * Each group names the NBT keys it owns, by exact name or by prefix, the key under which its
     * snapshot hash is written, and the folder below data/cnpcplus holding its files. Every group
     * built in this class passes an empty parent, so host hands back the root tag itself.
     */
    private static final class Group {
        static final Group SCRIPTS = new Group("scripts", "CNPCPlusScriptsRef", "",
                new String[]{"Scripts", "ScriptLanguage", "ScriptEnabled"});
        static final Group SPAWNER = new Group("spawner", "CNPCPlusSpawnerRef", "",
                new String[]{"CNPCPlusSpawnerEntries", "SpawnerNBT1", "SpawnerNBT2", "SpawnerNBT3",
                "SpawnerNBT4", "SpawnerNBT5", "SpawnerNBT6"});
        static final Group INVENTORY = new Group("inventory", "CNPCPlusInventoryRef", "",
                new String[]{"NpcInv", "DropChance", "Armor", "Weapons", "LootMode", "MinExp", "MaxExp", "TransformInv"});
        static final Group TRADER = new Group("trader", "CNPCPlusTraderRef", "",
                new String[]{"TraderMarket", "TraderCurrency", "TraderSold", "TraderIgnoreDamage", "TraderIgnoreNBT"});
        /**
         * The two trailing prefixes add any key starting with Mercenary or CNPCPlusFollower to
         * this group, besides the listed names.
         */
        static final Group ADVANCED = new Group("advanced", "CNPCPlusAdvancedRef", "",
                new String[]{"NpcLines", "NpcKilledLines", "NpcInteractLines", "NpcAttackLines", "NpcKillLines",
                "NpcInteractNPCLines", "CNPCPlusMeleeLines", "OrderedLines", "NpcIdleSound",
                "NpcAngrySound", "NpcHurtSound", "NpcDeathSound", "NpcStepSound", "DisablePitch",
                "CNPCPlusSoundArrays", "NPCDialogOptions", "BossBar", "BossColor", "CNPCPlusBossbar",
                "TransformAdvanced", "TransformRole"},
                "Mercenary", "CNPCPlusFollower");
        /**
         * MODEL is also loaded and saved separately through loadModel and saveModel; load and
         * saveTree skip it for EntityCustomNpc.
         */
        static final Group MODEL = new Group("model", "CNPCPlusModelRef", "",
                new String[]{"NpcModelData", "TransformDisplay", "TransformJob"}, "Puppet", "CNPCPlusPuppet");
        static final Group RESISTANCES = new Group("resistances", "CNPCPlusResistancesRef", "",
                new String[]{"Resistances"});
        static final List<Group> BUILTINS = Collections.unmodifiableList(Arrays.asList(
                SCRIPTS, SPAWNER, INVENTORY, TRADER, ADVANCED, MODEL, RESISTANCES));
        /**
         * Starts as a mutable copy of BUILTINS and grows with each registerAddon call. Only the
         * store-less makePortable walks it; load and saveTree visit BUILTINS alone.
         */
        static final List<Group> ALL = new ArrayList<Group>(BUILTINS);
        final String folder;
        final String reference;
        final String parent;
        final Set<String> keys;
        final String[] prefixes;

        Group(String folder, String reference, String parent, String[] keys, String... prefixes) {
            this.folder = folder;
            this.reference = reference;
            this.parent = parent;
            this.keys = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(keys)));
            this.prefixes = prefixes;
        }

        /**
         * Returns null when the parent child is missing or not a compound, and callers then skip
         * the group entirely.
         */
        NBTTagCompound host(NBTTagCompound root) {
            if (parent.isEmpty()) return root;
            NBTBase value = root.func_74781_a(parent);
            return value instanceof NBTTagCompound ? (NBTTagCompound) value : null;
        }

        /**
         * Exact names are tried first, then prefixes; for MODEL a key such as PuppetArm matches
         * through the Puppet prefix. Addon groups have no prefixes, so they match only their
         * registered keys.
         */
        boolean includes(String key) {
            if (keys.contains(key)) return true;
            for (String prefix : prefixes) if (key.startsWith(prefix)) return true;
            return false;
        }
    }

    /** Opaque handle for one exclusively owned addon-local external snapshot. */
    public static final class Store {
        /**
         * The group whose keys, reference key and folder every call taking this store works on.
         */
        private final Group group;

        private Store(Group group) {
            this.group = group;
        }
    }

    /**
     * What load, migrateLegacy or save last learned about one group of one entity. save compares
     * data with the current inline keys, writes hash as the reference, and when failedReference is
     * set restores data and that reference unchanged.
     */
    private static final class State {
        NBTTagCompound data;
        String hash;
        /** Set when the referenced snapshot could not be restored. */
        String failedReference;
        CompletableFuture<Void> persisted;
    }

    /**
     * Entities are weak keys, so these per-group states do not keep an unloaded entity reachable.
     */
    private static final Map<Entity, Map<Group, State>> STATES = new WeakHashMap<Entity, Map<Group, State>>();
    /**
     * Registered addon groups by id, used to reject a repeated id and keys already claimed by an
     * earlier addon.
     */
    private static final Map<ResourceLocation, Group> ADDONS =
            new LinkedHashMap<ResourceLocation, Group>();

    private static final Map<Path, CompletableFuture<Void>> WRITES = new HashMap<Path, CompletableFuture<Void>>();
    /**
     * Exactly 64 lowercase hex digits, the form hash produces; a reference of any other form is
     * never turned into a file path.
     */
    private static final String HASH = "[0-9a-f]{64}";
    /**
     * Access-ordered map capped at 64 parsed snapshots: each get moves an entry to the newest end,
     * and inserting a 65th drops the least recently used. load stores the cached compound itself
     * in State.data, but only copies of its values go into NPC tags.
     */
    private static final Map<Path, NBTTagCompound> READS =
            new LinkedHashMap<Path, NBTTagCompound>(64, 0.75F, true) {
                @Override protected boolean removeEldestEntry(Map.Entry<Path, NBTTagCompound> eldest) {
                    return size() > 64;
                }
            };

    private NpcExternalData() {
    }

    /**
     * For the spawner group and hash h this is <world save>/data/cnpcplus/spawner/h.dat. With no
     * save directory it throws IllegalStateException, which load and save catch generically and
     * makePortable catches by name.
     */
    private static Path path(Group group, String hash) {
        File directory = CustomNpcs.getWorldSaveDirectory();
        if (directory == null) throw new IllegalStateException("world save directory unavailable");
        return directory.toPath().resolve("data/cnpcplus/" + group.folder).resolve(hash + ".dat");
    }

    private static Map<Group, State> states(Entity npc) {
        return STATES.computeIfAbsent(npc, key -> new HashMap<Group, State>());
    }

    /** Registers a safe {@code data/cnpcplus/addons/<domain>/<path>} NBT store owned by one addon. */
    public static synchronized Store registerAddon(ResourceLocation id, String... owned) {
        if (id == null) throw new IllegalArgumentException("NBT store id is required");
        String domain = id.func_110624_b(), name = id.func_110623_a();
        // The domain must be a single path element: . and .. and any slash or backslash are
        // rejected.
        if (domain.equals(".") || domain.equals("..") || domain.indexOf('/') >= 0
                || domain.indexOf('\\') >= 0 || name.indexOf('\\') >= 0) {
            throw new IllegalArgumentException("Unsafe NBT store id: " + id);
        }
        // Limit -1 keeps empty segments, so a/b passes while a//b and a/ fail on the empty part.
        for (String part : name.split("/", -1)) {
            if (part.isEmpty() || part.equals(".") || part.equals("..")) {
                throw new IllegalArgumentException("Unsafe NBT store path: " + id);
            }
        }
        if (ADDONS.containsKey(id)) throw new IllegalStateException("NBT store already registered: " + id);
        if (owned == null || owned.length == 0) {
            throw new IllegalArgumentException("At least one addon-owned NBT key is required");
        }
        Set<String> keys = new HashSet<String>();
        for (String key : owned) {
            // Each key must be non-blank, must not start with CNPCPlus, must not be reserved, and
            // must not be claimed by a built-in group, so an addon cannot take over Armor or a
            // Puppet-prefixed key.
            if (key == null || key.trim().isEmpty() || key.startsWith("CNPCPlus")
                    || isReservedKey(key)) {
                throw new IllegalArgumentException("Reserved or empty NBT key: " + key);
            }
            for (Group group : Group.BUILTINS) {
                if (group.includes(key)) {
                    throw new IllegalArgumentException("NBT key belongs to CNPCplus: " + key);
                }
            }
            // A repeat inside owned is caught here before the cross-addon check, which then
            // rejects keys an earlier addon owns.
            if (!keys.add(key)) throw new IllegalArgumentException("Duplicate NBT key: " + key);
            for (Group group : ADDONS.values()) {
                if (group.includes(key)) {
                    throw new IllegalArgumentException("NBT key already registered: " + key);
                }
            }
        }
        // The reference key starts with CNPCPlus, which owned keys may not, so this group's
        // includes never treats its own reference as data.
        String reference = "CNPCPlusAddon:" + id;
        Group group = new Group("addons/" + domain + "/" + name, reference + ":Id", "", owned.clone());
        ADDONS.put(id, group);
        // Adding to ALL makes store-less makePortable export this addon too; load and saveTree do
        // not visit it, so the addon calls prepareLoad and saveNpc itself.
        Group.ALL.add(group);
        return new Store(group);
    }

    private static boolean isReservedKey(String key) {
        return java.util.Arrays.asList(
                "UUID", "id", "Pos", "Motion", "Rotation", "Passengers", "Riding",
                "ForgeData", "ForgeCaps", "TraderCurrency", "TraderSold", "TraderPages",
                "PageTitles", "FullPages").contains(key);
    }

    public static synchronized void load(EntityNPCInterface npc, NBTTagCompound root) {
        // Nothing happens when the NPC has no world or the world's field_72995_K flag is set.
        if (npc.field_70170_p == null || npc.field_70170_p.field_72995_K) return;
        for (Group group : Group.BUILTINS) {
            if (group == Group.MODEL && npc instanceof EntityCustomNpc) continue;
            load(npc, root, group);
        }
    }

    public static synchronized void loadModel(EntityNPCInterface npc, NBTTagCompound root) {
        if (npc.field_70170_p != null && !npc.field_70170_p.field_72995_K) load(npc, root, Group.MODEL);
    }

    /**
     * Drops the group's previous state first, so an empty or skipped load leaves no stale hash for
     * save. Returns true only when a hash reference resolved to a readable file.
     */
    private static boolean load(EntityNPCInterface npc, NBTTagCompound root, Group group) {
        states(npc).remove(group);
        NBTTagCompound container = group.host(root);
        if (container == null) return false;
        String reference = container.func_74779_i(group.reference);
        // Inline group keys take precedence over a reference: migrateLegacy snapshots them and
        // leaves them in the tag for the NPC to read.
        boolean legacy = hasInline(container, group);
        if (legacy) {
            migrateLegacy(npc, container, group, reference);
            return false;
        }
        // A reference key that is present but not a hash becomes a failed state, so save writes it
        // back instead of losing it; with no reference key nothing is recorded.
        if (!reference.matches(HASH)) {
            if (container.func_74764_b(group.reference)) {
                State blank = new State();
                blank.failedReference = reference;
                blank.data = extract(container, group);
                states(npc).put(group, blank);
            }
            return false;
        }
        State state = new State();
        try {
            Path file = path(group, reference);
            // Existence is checked before the cache, so a deleted file fails even while its parsed
            // copy is still cached.
            if (!Files.isRegularFile(file)) throw new IOException("Missing external NPC data: " + file);
            state.data = READS.get(file);
            if (state.data == null) {
                state.data = NbtFiles.read(file);
                READS.put(file, state.data);
            }
            state.hash = reference;
            state.persisted = CompletableFuture.completedFuture(null);
            WRITES.putIfAbsent(file, state.persisted);
            // Owned keys from the snapshot are copied into the tag so the NPC reads them as if
            // saved inline; file keys the group does not include are ignored.
            for (String key : state.data.func_150296_c())
                if (group.includes(key)) container.func_74782_a(key, state.data.func_74781_a(key).func_74737_b());
        } catch (Exception ex) {
            state.failedReference = reference;
            state.data = extract(container, group);
            CnpcPlus.LOGGER.error("Cannot restore NPC {} {} data; retaining reference",
                    npc.func_110124_au(), group.folder, ex);
        }
        states(npc).put(group, state);
        return state.failedReference == null;
    }

    /** Restores an addon snapshot into the given NPC tag. */
    public static synchronized boolean prepareLoad(Store store, EntityNPCInterface npc, NBTTagCompound data) {
        // Null arguments, a missing world or a set field_72995_K flag return false without
        // touching state.
        if (store == null || npc == null || data == null || npc.field_70170_p == null
                || npc.field_70170_p.field_72995_K) return false;
        return load(npc, data, store.group);
    }

    /** Saves an addon snapshot and replaces its inline keys with a reference. */
    public static synchronized void saveNpc(Store store, EntityNPCInterface npc, NBTTagCompound data) {
        if (store == null || npc == null || data == null || npc.field_70170_p == null
                || npc.field_70170_p.field_72995_K) return;
        save(npc, data, store.group);
    }

    private static void migrateLegacy(Entity npc, NBTTagCompound container, Group group, String oldReference) {
        // Captured before the old snapshot is merged, so a failure restores exactly the inline
        // keys the tag arrived with.
        NBTTagCompound preserved = extract(container, group);
        try {
            if (container.func_74764_b(group.reference) && !oldReference.matches(HASH)) {
                throw new IOException("Invalid NPC snapshot reference: " + oldReference);
            }
            // Only keys absent inline are filled from the old file: inline Armor plus a file
            // holding Armor and NpcInv keeps the inline Armor and takes NpcInv from the file.
            if (oldReference.matches(HASH)) {
                Path oldFile = path(group, oldReference);
                if (!Files.isRegularFile(oldFile)) throw new IOException("Missing external NPC data: " + oldFile);
                NBTTagCompound old = READS.get(oldFile);
                if (old == null) {
                    old = NbtFiles.read(oldFile);
                    READS.put(oldFile, old);
                }
                for (String key : old.func_150296_c()) {
                    if (group.includes(key) && !container.func_74764_b(key))
                        container.func_74782_a(key, old.func_74781_a(key).func_74737_b());
                }
            }
            NBTTagCompound data = extract(container, group);
            // Without substantial data no file is written, no state is recorded and the reference
            // key is left as it was.
            if (!nonempty(data)) return;
            String hash = hash(data);
            Path file = path(group, hash);
            // An existing file of this hash is reused; a new file is read back and compared before
            // the reference switches to it.
            if (!Files.isRegularFile(file)) {
                NbtFiles.writeNow(file, data);
                if (!data.equals(NbtFiles.read(file)))
                    throw new IOException("migrated snapshot verification failed: " + file);
            }
            State state = new State();
            state.data = data.func_74737_b();
            state.hash = hash;
            state.persisted = CompletableFuture.completedFuture(null);
            states(npc).put(group, state);
            WRITES.putIfAbsent(file, state.persisted);
            // The inline keys are not stripped here; save removes them once it finds them equal to
            // state.data.
            container.func_74778_a(group.reference, hash);
        } catch (Exception ex) {
            // A failure is recorded only when the tag had a reference key; without one, the next
            // save treats the inline data as new.
            if (container.func_74764_b(group.reference)) {
                State failure = new State();
                failure.failedReference = oldReference;
                failure.data = preserved;
                states(npc).put(group, failure);
            }
            CnpcPlus.LOGGER.error("Cannot migrate NPC {} {} data; inline NBT retained",
                    npc.func_110124_au(), group.folder, ex);
        }
    }

    /**
     * Values are copied, so later edits to the container do not reach the result.
     */
    private static NBTTagCompound extract(NBTTagCompound container, Group group) {
        NBTTagCompound result = new NBTTagCompound();
        for (String key : container.func_150296_c()) {
            if (!group.includes(key)) continue;
            NBTBase value = container.func_74781_a(key);
            if (value != null) result.func_74782_a(key, value.func_74737_b());
        }
        return result;
    }

    /**
     * Lists and compounds count only when populated; any other tag counts at once. {Armor: [],
     * NpcInv: {}} is not substantial, while {MinExp: 0} is.
     */
    private static boolean nonempty(NBTTagCompound data) {
        for (String key : data.func_150296_c()) {
            NBTBase value = data.func_74781_a(key);
            if (value instanceof NBTTagList) {
                if (((NBTTagList) value).func_74745_c() > 0) return true;
            } else if (value instanceof NBTTagCompound) {
                if (!((NBTTagCompound) value).func_82582_d()) return true;
            } else {
                return true;
            }
        }
        return false;
    }

    private static boolean hasInline(NBTTagCompound container, Group group) {
        for (String key : container.func_150296_c()) if (group.includes(key)) return true;
        return false;
    }

    public static synchronized void saveTree(Entity root, NBTTagCompound data) {
        if (root.field_70170_p == null || root.field_70170_p.field_72995_K) return;
        // Only NPC entities are handled; for EntityCustomNpc the MODEL group is left to saveModel.
        if (!(root instanceof EntityNPCInterface)) return;
        for (Group group : Group.BUILTINS) {
            if (group == Group.MODEL && root instanceof EntityCustomNpc) continue;
            save(root, data, group);
        }
    }

    public static synchronized void saveModel(EntityNPCInterface npc, NBTTagCompound root) {
        if (npc.field_70170_p != null && !npc.field_70170_p.field_72995_K) save(npc, root, Group.MODEL);
    }

    /**
     * The reference is written and keys stripped only as the last steps, so any exception leaves
     * the group's inline NBT in the tag.
     */
    private static void save(Entity npc, NBTTagCompound root, Group group) {
        try {
            NBTTagCompound container = group.host(root);
            if (container == null) return;
            State state = states(npc).get(group);
            // After a failed load, current inline group keys are replaced by the preserved ones
            // plus the unresolved reference, and no new snapshot is written.
            if (state != null && state.failedReference != null) {
                strip(container, group);
                container.func_179237_a(state.data.func_74737_b());
                container.func_74778_a(group.reference, state.failedReference);
                return;
            }
            // With nothing inline, the known hash is written back so the reference survives;
            // without state the tag is left alone.
            if (!hasInline(container, group)) {
                if (state != null && state.hash != null) container.func_74778_a(group.reference, state.hash);
                return;
            }
            NBTTagCompound data = extract(container, group);
            boolean substantial = nonempty(data);
            // A group never externalized that holds only empty lists or compounds stays inline and
            // gets no file.
            if (state == null && !substantial) return;
            // Data equal to the last snapshot skips hashing and writing; a load followed by a save
            // with no edits only rewrites the reference and strips the keys.
            if (state == null || state.data == null || !state.data.equals(data)) {
                String hash = hash(data);
                // A new file is trusted only after reading it back equals the data; a mismatch
                // throws before state or reference change.
                if (state == null || !hash.equals(state.hash)) {
                    Path file = path(group, hash);
                    NbtFiles.writeNow(file, data);
                    NBTTagCompound verified = NbtFiles.read(file);
                    if (!data.equals(verified))
                        throw new IOException("External NPC snapshot verification failed: " + file);
                    READS.put(file, verified);
                    WRITES.putIfAbsent(file, CompletableFuture.completedFuture(null));
                }
                if (state == null) state = new State();
                state.data = data.func_74737_b();
                state.hash = hash;
                state.failedReference = null;
                state.persisted = CompletableFuture.completedFuture(null);
                states(npc).put(group, state);
            }
            container.func_74778_a(group.reference, state.hash);
            strip(container, group);
        } catch (Exception ex) {
            CnpcPlus.LOGGER.error("Cannot externalize NPC {} {}; inline NBT retained",
                    npc.func_110124_au(), group.folder, ex);
        }
    }

    private static void strip(NBTTagCompound container, Group group) {
        // Iterates a copy of the key set so removals do not disturb the iteration.
        for (String key : new ArrayList<String>(container.func_150296_c())) if (group.includes(key)) container.func_82580_o(key);
    }

    /** Re-embeds every external snapshot reachable from a portable NBT tree. */
    public static synchronized boolean makePortable(NBTTagCompound root) {
        return makePortable(null, root);
    }

    /** Re-embeds one addon snapshot reachable from a portable NBT tree. */
    public static synchronized boolean makePortable(Store store, NBTTagCompound root) {
        // Snapshots are read straight from disk, bypassing READS. Keys already inline win, and the
        // reference is removed only after the merge succeeds; a failing group keeps its reference
        // and makes the result false.
        if (root == null) return false;
        boolean complete = true;
        for (Group group : store == null ? Group.ALL : Collections.singletonList(store.group)) {
            NBTTagCompound container = group.host(root);
            if (container == null || !container.func_74764_b(group.reference)) continue;
            String reference = container.func_74779_i(group.reference);
            try {
                if (!reference.matches(HASH)) throw new IOException("Invalid NPC snapshot reference: " + reference);
                Path file = path(group, reference);
                if (!Files.isRegularFile(file)) throw new IOException("Missing external NPC data: " + file);
                NBTTagCompound data = NbtFiles.read(file);
                for (String key : data.func_150296_c())
                    if (group.includes(key) && !container.func_74764_b(key))
                        container.func_74782_a(key, data.func_74781_a(key).func_74737_b());
                container.func_82580_o(group.reference);
            } catch (IOException | IllegalStateException ex) {
                complete = false;
                CnpcPlus.LOGGER.error("Cannot export NPC {} snapshot; retaining inline NBT/reference {}",
                        group.folder, reference, ex);
            }
        }
        if (store == null) {
            // Passengers are walked only for the all-groups call; &= keeps processing the rest
            // after one fails.
            NBTTagList passengers = root.func_150295_c("Passengers", Constants.NBT.TAG_COMPOUND);
            for (int index = 0; index < passengers.func_74745_c(); index++)
                complete &= makePortable(passengers.func_150305_b(index));
        }
        return complete;
    }

    private static String hash(NBTTagCompound data) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CompressedStreamTools.func_74800_a(data, new DataOutputStream(bytes));
        byte[] raw = MessageDigest.getInstance("SHA-256").digest(bytes.toByteArray());
        StringBuilder hex = new StringBuilder(raw.length * 2);
        // Each byte gives two lowercase digits, high nibble first; the & 15 drops sign extension,
        // so byte 0xA3 (-93) yields 10 then 3, i.e. a3, and 32 bytes make the 64 digits HASH
        // expects.
        for (byte value : raw) hex.append(Character.forDigit((value >>> 4) & 15, 16)).append(Character.forDigit(value & 15, 16));
        return hex.toString();
    }

    public static synchronized void clear() {
        // NbtFiles.flush runs before the caches are emptied; ADDONS and Group.ALL are kept, so
        // addon registrations outlive a clear.
        NbtFiles.flush();
        STATES.clear();
        WRITES.clear();
        READS.clear();
    }
}
