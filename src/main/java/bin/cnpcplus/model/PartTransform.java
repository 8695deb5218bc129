/*
 * Holds a per-part scale and offset, with indexes 0-2 for scale and 3-5 for offset and identity
 * defaults of 1 and 0. Every value passes through set, so it is always clamped. The NBT form under
 * its own key is written only when the transform differs from identity.
 */
package bin.cnpcplus.model;

import net.minecraft.nbt.NBTTagCompound;

public final class PartTransform {

    /**
     * Implemented by objects that carry a transform; the client renderer casts model part data to
     * it.
     */
    public interface Access {
        PartTransform cnpcplus$partTransform();
    }

    private static final String KEY = "CNPCPlusTransform";
    private static final String[] AXES = {"ScaleX", "ScaleY", "ScaleZ", "OffsetX", "OffsetY", "OffsetZ"};
    private final float[] values = {1f, 1f, 1f, 0f, 0f, 0f};

    public float get(int axis) {
        return values[axis];
    }

    public void set(int axis, float value) {
        // Scale is clamped to 0.05-8 and offset to -64-64, and NaN or infinite input resets the
        // axis, e.g. set(0, 20) stores 8 and set(4, NaN) stores 0.
        values[axis] = Float.isFinite(value) ? Math.max(axis < 3 ? 0.05f : -64f, Math.min(axis < 3 ? 8f : 64f, value)) : axis < 3 ? 1f : 0f;
    }

    public boolean isIdentity() {
        for (int i = 0; i < 6; ++i) {
            if (values[i] != (i < 3 ? 1f : 0f)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A part without the tag yields an empty compound, so every axis falls back to identity.
     */
    public void read(NBTTagCompound part) {
        NBTTagCompound tag = part.func_74775_l(KEY);
        for (int i = 0; i < 6; ++i) {
            set(i, tag.func_150297_b(AXES[i], 99) ? tag.func_74760_g(AXES[i]) : i < 3 ? 1f : 0f);
        }
    }

    public void write(NBTTagCompound part) {
        if (isIdentity()) {
            part.func_82580_o(KEY);
        } else {
            NBTTagCompound tag = new NBTTagCompound();
            for (int i = 0; i < 6; ++i) {
                tag.func_74776_a(AXES[i], values[i]);
            }
            part.func_74782_a(KEY, tag);
        }
    }
}
