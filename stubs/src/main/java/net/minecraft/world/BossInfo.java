// Stand-in for the host class net.minecraft.world.BossInfo, written from this project's calls, not the host's code.
package net.minecraft.world;

import java.util.UUID;
import net.minecraft.util.text.ITextComponent;

/**
 * Name, percent and overlay accessors and the host's sky, music and fog flags are absent here.
 */
public abstract class BossInfo {
    private final UUID field_186749_a;
    protected ITextComponent field_186745_a;
    protected float field_186750_b;
    protected BossInfo.Color field_186751_c;
    protected BossInfo.Overlay field_186752_d;

    public BossInfo(UUID uniqueId, ITextComponent name, BossInfo.Color color, BossInfo.Overlay overlay) {
        this.field_186749_a = uniqueId;
        this.field_186745_a = name;
        this.field_186751_c = color;
        this.field_186752_d = overlay;
        this.field_186750_b = 1.0F;
    }

    public UUID func_186737_d() {
        return field_186749_a;
    }

    public BossInfo.Color func_186736_g() {
        return field_186751_c;
    }

    public enum Color {
        PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE
    }

    public enum Overlay {
        PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20
    }
}
