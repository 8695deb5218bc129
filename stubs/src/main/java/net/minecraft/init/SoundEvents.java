// Stand-in for the host class net.minecraft.init.SoundEvents, written from this project's calls, not the host's code.
package net.minecraft.init;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;

public class SoundEvents {
    public static final SoundEvent field_187698_i = sound("block.anvil.use");
    public static final SoundEvent field_187643_bs = sound("block.fire.ambient");

    private static SoundEvent sound(String name) {
        ResourceLocation id = new ResourceLocation(name);
        // Created unregistered here; the host reads them from its sound registry.
        SoundEvent event = new SoundEvent(id);
        event.setRegistryName(id);
        return event;
    }
}
