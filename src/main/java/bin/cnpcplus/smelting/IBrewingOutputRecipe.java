package bin.cnpcplus.smelting;

import net.minecraft.nbt.NBTTagCompound;

/** Implemented on the brewing stand: which recipe produced the bottle in each slot. */
public interface IBrewingOutputRecipe {

    /** The production record of the bottle slot; an empty tag when there is none. */
    NBTTagCompound cnpcplus$getProduced(int slot);
}
