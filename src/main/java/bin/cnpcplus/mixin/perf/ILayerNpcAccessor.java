/*
 * A mixin accessor that reads the layer's npc field, so code outside the layer classes can find
 * the NPC a layer draws.
 */
package bin.cnpcplus.mixin.perf;

import noppes.npcs.client.layer.LayerInterface;
import noppes.npcs.entity.EntityCustomNpc;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the NPC a layer is rendering; every NPC layer, the eye layer included, extends LayerInterface. */
@Mixin(value = LayerInterface.class, remap = false)
public interface ILayerNpcAccessor {

    @Accessor("npc")
    EntityCustomNpc cnpcplus$getNpc();
}
