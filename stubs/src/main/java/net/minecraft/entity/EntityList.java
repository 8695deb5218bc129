// Stand-in for the host class net.minecraft.entity.EntityList, written from this project's calls, not the host's code.
package net.minecraft.entity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

import java.util.LinkedHashMap;
import java.util.Map;

public class EntityList {
    private static final Map<ResourceLocation, Class<? extends Entity>> BY_KEY = new LinkedHashMap<>();
    private static final Map<Class<? extends Entity>, ResourceLocation> BY_CLASS = new LinkedHashMap<>();

    // Stand-in only: the host fills this table from entity registration; here the run registers its types.
    public static void register(ResourceLocation key, Class<? extends Entity> type) {
        BY_KEY.put(key, type);
        BY_CLASS.put(type, key);
    }

    public static ResourceLocation func_191301_a(Entity entity) {
        return func_191306_a(entity.getClass());
    }

    public static ResourceLocation func_191306_a(Class<? extends Entity> type) {
        return BY_CLASS.get(type);
    }

    public static String func_75621_b(Entity entity) {
        ResourceLocation key = func_191301_a(entity);
        // Gives the key's path, while the game's version gives the translation name registered for
        // the type.
        return key == null ? null : key.func_110623_a();
    }

    public static Entity func_188429_b(ResourceLocation key, World world) {
        return create(BY_KEY.get(key), world);
    }

    // Builds the entity named by "id" and loads the tag into it; riders in "Passengers" are left out.
    public static Entity func_75615_a(NBTTagCompound compound, World world) {
        Entity entity = create(BY_KEY.get(new ResourceLocation(compound.func_74779_i("id"))), world);
        if (entity == null) return null;
        try {
            entity.func_70020_e(compound);
        } catch (RuntimeException e) {
            return null;
        }
        return entity;
    }

    private static Entity create(Class<? extends Entity> type, World world) {
        if (type == null) return null;
        try {
            return type.getConstructor(World.class).newInstance(world);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
