/*
 * Adds script setters and getters to DataDisplay for hitbox size, shadow scale and boss bar color.
 * Hitbox and shadow values live in NpcHitboxStore, keyed by this DataDisplay. Boss bar settings
 * live in BossBarData, keyed by the NPC. Each setter throws IllegalArgumentException on bad input
 * before storing anything.
 */
package bin.cnpcplus.mixin.script;

import bin.cnpcplus.bossbar.BossBarData;
import bin.cnpcplus.bossbar.BossBarSettings;
import bin.cnpcplus.data.NpcHitboxStore;

import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.entity.data.DataDisplay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = DataDisplay.class, remap = false)
public abstract class MixinDataDisplayScriptExtensions {

    @Shadow EntityNPCInterface npc;

    @Unique
    public void setHitbox(float length, float width, float height) {
        // Each dimension must be finite and within 0..NpcHitboxStore.MAX. NaN and infinities fail
        // isFinite, and one bad value rejects all three.
        for (float value : new float[]{length, width, height}) {
            if (!Float.isFinite(value) || value < 0 || value > NpcHitboxStore.MAX) {
                throw new IllegalArgumentException("Hitbox dimensions must be 0..100 blocks (0 = native)");
            }
        }
        NpcHitboxStore.put((DataDisplay) (Object) this,
                new NpcHitboxStore.Settings(length, width, height));
        // After storing, the NPC recomputes its hitbox and is flagged through updateClient.
        npc.updateHitbox();
        npc.updateClient = true;
    }

    @Unique public float getHitboxLength() { return NpcHitboxStore.get((DataDisplay) (Object) this).length; }
    @Unique public float getHitboxWidth() { return NpcHitboxStore.get((DataDisplay) (Object) this).width; }
    @Unique public float getHitboxHeight() { return NpcHitboxStore.get((DataDisplay) (Object) this).height; }
    /**
     * Single-axis setters reread the other two dimensions and go through setHitbox, so validation
     * and the hitbox update still run. For example, setHitboxWidth(2) with length 1 and height 3
     * calls setHitbox(1, 2, 3).
     */
    @Unique public void setHitboxLength(float value) { setHitbox(value, getHitboxWidth(), getHitboxHeight()); }
    @Unique public void setHitboxWidth(float value) { setHitbox(getHitboxLength(), value, getHitboxHeight()); }
    @Unique public void setHitboxHeight(float value) { setHitbox(getHitboxLength(), getHitboxWidth(), value); }

    @Unique
    public void setShadowScale(float value) {
        if (!Float.isFinite(value) || value < 0 || value > 1) {
            throw new IllegalArgumentException("Shadow scale must be 0..1");
        }
        NpcHitboxStore.shadow((DataDisplay) (Object) this, value);
        npc.updateClient = true;
    }

    @Unique public float getShadowScale() { return NpcHitboxStore.shadow((DataDisplay) (Object) this); }

    @Unique
    public void setBossBarColor(int red, int green, int blue) {
        // OR-ing the channels is negative exactly when some channel is negative, so one test
        // covers all three lower bounds. Channels 255, 128, 0 pack to 0xFF8000, and the current
        // mode is kept.
        if ((red | green | blue) < 0 || red > 255 || green > 255 || blue > 255) {
            throw new IllegalArgumentException("RGB channels must be 0..255");
        }
        BossBarData.put(npc, new BossBarSettings(BossBarData.get(npc.display).mode,
                (red << 16) | (green << 8) | blue));
    }

    @Unique
    public void setBossBarColor(String hex) {
        if (hex == null || !hex.matches("#?[0-9a-fA-F]{6}")) {
            throw new IllegalArgumentException("Boss color must be RRGGBB");
        }
        BossBarData.put(npc, new BossBarSettings(BossBarData.get(npc.display).mode,
                Integer.parseInt(hex.replace("#", ""), 16)));
    }

    @Unique public String getBossBarColor() { return String.format("%06X", BossBarData.get(npc.display).rgb); }
}
