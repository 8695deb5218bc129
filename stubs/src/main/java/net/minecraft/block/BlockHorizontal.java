// Stand-in for the host class net.minecraft.block.BlockHorizontal, written from this project's calls, not the host's code.
package net.minecraft.block;

import java.util.Arrays;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.util.EnumFacing;

public abstract class BlockHorizontal extends Block {
    public static final PropertyDirection field_185512_D = PropertyDirection.func_177712_a("facing", Arrays.asList(EnumFacing.field_176754_o));

    protected BlockHorizontal(Material material) {
        super(material);
    }
}
