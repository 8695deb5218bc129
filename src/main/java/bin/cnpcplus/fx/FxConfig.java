/*
 * Holds one particle id with its list of shapes and converts such entries to and from NBT lists.
 * read is the one path that enforces limits and merges duplicates, and copy routes through write
 * and then read so every copy obeys the same rules. resolve maps a stored id string to a particle
 * type and returns null for anything it does not recognise.
 */
package bin.cnpcplus.fx;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.EnumParticleTypes;
import net.minecraftforge.common.util.Constants;

/** One particle effect; may carry several shape layers. */
public final class FxConfig {
    public String particleId;
    public final List<FxShape> shapes = new ArrayList<>();

    public FxConfig(String particleId) {
        this.particleId = particleId;
    }

    public NBTTagCompound toNBT() {
        NBTTagCompound c = new NBTTagCompound();
        c.func_74778_a("ParticleId", particleId);
        NBTTagList l = new NBTTagList();
        for (FxShape s : shapes) l.func_74742_a(s.toNBT());
        c.func_74782_a("Shapes", l);
        return c;
    }

    /** Parses a saved list, merging duplicate particle ids and skipping repeated shape types. */
    public static List<FxConfig> read(NBTTagList list) {
        Map<String, FxConfig> out = new LinkedHashMap<>();
        // At most 64 saved entries are scanned. Ids that are empty or over 128 characters are
        // skipped, and once 16 distinct ids exist a new id is dropped, while entries for an
        // already-seen id still merge in.
        for (int i = 0; i < list.func_74745_c() && i < 64; i++) {
            NBTTagCompound c = list.func_150305_b(i);
            String id = c.func_74779_i("ParticleId");
            if (id.isEmpty() || id.length() > 128 || !out.containsKey(id) && out.size() >= 16) continue;
            FxConfig e = out.computeIfAbsent(id, FxConfig::new);
            NBTTagList shapeTags = c.func_150295_c("Shapes", Constants.NBT.TAG_COMPOUND);
            for (int j = 0; j < shapeTags.func_74745_c() && j < 64; j++) {
                FxShape shape = FxShape.fromNBT(shapeTags.func_150305_b(j));
                // Only the first shape of each type survives per id, so two entries for
                // minecraft:flame that each hold a CIRCLE yield one config with one CIRCLE.
                if (e.shapes.stream().noneMatch(s -> s.type == shape.type)) e.shapes.add(shape);
            }
        }
        List<FxConfig> result = new ArrayList<>(out.values());
        // Ids whose shapes were all duplicates or absent are removed, so callers never receive an
        // entry with nothing to draw.
        result.removeIf(e -> e.shapes.isEmpty());
        return result;
    }

    public static NBTTagList write(List<FxConfig> list) {
        NBTTagList l = new NBTTagList();
        if (list != null) for (FxConfig e : list) if (e != null) l.func_74742_a(e.toNBT());
        return l;
    }

    /** Normalizes configurations through an NBT round trip, returning fresh objects. */
    public static List<FxConfig> copy(List<FxConfig> list) { return read(write(list)); }

    public static String id(EnumParticleTypes type) {
        return "minecraft:" + type.func_179346_b();
    }

    /** Accepts current ids, enum names and some alternate short names. */
    public static EnumParticleTypes resolve(String id) {
        if (id == null) return null;
        // A leading minecraft: (10 characters) is stripped, then the registered name and the
        // lowercased enum name are both compared; only types whose func_179345_d() is 0 qualify.
        String name = id.startsWith("minecraft:") ? id.substring(10) : id;
        for (EnumParticleTypes t : EnumParticleTypes.values()) {
            if (t.func_179345_d() == 0
                && (t.func_179346_b().equals(name) || t.name().toLowerCase(Locale.ROOT).equals(name))) return t;
        }
        // Names not matched above fall through to this fixed alias table.
        switch (name) {
            case "large_smoke": return EnumParticleTypes.SMOKE_LARGE;
            case "happy_villager": return EnumParticleTypes.VILLAGER_HAPPY;
            case "angry_villager": return EnumParticleTypes.VILLAGER_ANGRY;
            case "enchanted_hit": return EnumParticleTypes.CRIT_MAGIC;
            case "enchant": return EnumParticleTypes.ENCHANTMENT_TABLE;
            case "end_rod": return EnumParticleTypes.END_ROD;
            case "poof": return EnumParticleTypes.EXPLOSION_NORMAL;
            default: return null;
        }
    }
}
