// Stand-in for the host class net.minecraft.world.BossInfoServer, written from this project's calls, not the host's code.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.text.ITextComponent;

public class BossInfoServer extends BossInfo {
    private final Set<EntityPlayerMP> field_186762_h = new LinkedHashSet<>();
    private boolean field_186764_j = true;

    public BossInfoServer(ITextComponent name, BossInfo.Color color, BossInfo.Overlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    /**
     * Only the set changes here; the host also sends a visible bar to the added player.
     */
    public void func_186760_a(EntityPlayerMP player) {
        field_186762_h.add(player);
    }

    public void func_186761_b(EntityPlayerMP player) {
        field_186762_h.remove(player);
    }

    public void func_186758_d(boolean visible) {
        this.field_186764_j = visible;
    }

    public Collection<EntityPlayerMP> func_186757_c() {
        return Collections.unmodifiableCollection(new ArrayList<>(field_186762_h));
    }
}
