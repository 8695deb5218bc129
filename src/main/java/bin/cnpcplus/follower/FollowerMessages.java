/*
 * Stores two texts per follower role, the hire-limit refusal and the dismissal, in a weak map
 * keyed by the role. It reads and writes them as a nested NBT compound under KEY, falling back to
 * the default texts. load supplies the legacy limit text used when no stored Limit exists. say
 * prefixes the NPC's name and formats the text before sending it to the player.
 */
package bin.cnpcplus.follower;

import bin.cnpcplus.config.CnpcPlusConfig;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.text.TextComponentString;

import noppes.npcs.NoppesStringUtils;
import noppes.npcs.roles.RoleFollower;

public final class FollowerMessages {
    public static final String KEY = "CNPCPlusFollowerMessages";
    public static final String LIMIT_DEFAULT = "抱歉，太多人了";
    public static final String DISMISS_DEFAULT = "祝你一路顺风";
    private static final Map<RoleFollower, Settings> VALUES = Collections.synchronizedMap(new WeakHashMap<>());

    private FollowerMessages() {
    }

    public static final class Settings {
        public final String limit;
        public final String dismiss;

        public Settings(String limit, String dismiss) {
            this.limit = limit;
            this.dismiss = dismiss;
        }

        /**
         * A Limit or Dismiss entry is used only if it is an NBT string (type 8). Otherwise Limit
         * falls back to the legacy text, and a null, blank or specific old default legacy text
         * maps to LIMIT_DEFAULT.
         */
        public static Settings read(NBTTagCompound tag, String legacy) {
            NBTTagCompound data = tag.func_74775_l(KEY);
            String migrated = legacy == null || legacy.trim().isEmpty()
                    || legacy.equals("你雇佣的人过多") ? LIMIT_DEFAULT : legacy;
            return new Settings(data.func_150297_b("Limit", 8) ? data.func_74779_i("Limit") : migrated,
                    data.func_150297_b("Dismiss", 8) ? data.func_74779_i("Dismiss") : DISMISS_DEFAULT);
        }

        /**
         * Always writes both texts, replacing any existing KEY compound.
         */
        public void write(NBTTagCompound tag) {
            NBTTagCompound data = new NBTTagCompound();
            data.func_74778_a("Limit", limit);
            data.func_74778_a("Dismiss", dismiss);
            tag.func_74782_a(KEY, data);
        }
    }

    public static Settings get(RoleFollower role) {
        // Roles with nothing stored get a fresh default Settings on each call, which is not saved
        // into the map.
        return VALUES.getOrDefault(role, new Settings(LIMIT_DEFAULT, DISMISS_DEFAULT));
    }

    public static void put(RoleFollower role, Settings value) {
        VALUES.put(role, value);
    }

    public static void load(RoleFollower role, NBTTagCompound tag) {
        // When role.npc.field_70170_p.field_72995_K is true the fallback is LIMIT_DEFAULT;
        // otherwise it is the configured hire-limit message.
        put(role, Settings.read(tag, role.npc.field_70170_p.field_72995_K ? LIMIT_DEFAULT
                : CnpcPlusConfig.getHireLimitMessage()));
    }

    public static void say(RoleFollower role, EntityPlayerMP player, String text) {
        // Whitespace-only text sends nothing, so an empty message turns that notice off.
        if (text.trim().isEmpty()) {
            return;
        }
        player.func_145747_a(new TextComponentString(role.npc.func_70005_c_() + ": "
                + NoppesStringUtils.formatText(text, player, role.npc)));
    }
}
