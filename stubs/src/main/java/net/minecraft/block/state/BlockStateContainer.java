// Stand-in for the host class net.minecraft.block.state.BlockStateContainer, written from this project's calls, not the host's code.
package net.minecraft.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

// Holds one canonical state per combination of property values, made when first asked for.
public class BlockStateContainer {
    private final Block block;
    private final List<IProperty<?>> properties;
    private final Map<Map<IProperty<?>, Comparable<?>>, StateImplementation> states = new HashMap<>();
    private final StateImplementation baseState;

    /**
     * Unlike the host, which rejects badly formed property or value names and properties with one
     * value or fewer, nothing is checked here.
     */
    public BlockStateContainer(Block block, IProperty<?>... properties) {
        this.block = block;
        List<IProperty<?>> list = new ArrayList<>();
        Collections.addAll(list, properties);
        list.sort(Comparator.comparing(IProperty::func_177701_a));
        this.properties = Collections.unmodifiableList(list);
        Map<IProperty<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (IProperty<?> p : this.properties) values.put(p, p.func_177700_c().iterator().next());
        this.baseState = state(values);
    }

    private StateImplementation state(Map<IProperty<?>, Comparable<?>> values) {
        StateImplementation s = states.get(values);
        if (s == null) {
            s = new StateImplementation(block, Collections.unmodifiableMap(values), this);
            states.put(values, s);
        }
        return s;
    }

    public IBlockState func_177621_b() {
        return baseState;
    }

    public static class StateImplementation implements IBlockState {
        private final Block block;
        private final Map<IProperty<?>, Comparable<?>> properties;
        private final BlockStateContainer container;

        protected StateImplementation(Block block, Map<IProperty<?>, Comparable<?>> properties, BlockStateContainer container) {
            this.block = block;
            this.properties = properties;
            this.container = container;
        }

        public Collection<IProperty<?>> func_177227_a() {
            return Collections.unmodifiableCollection(properties.keySet());
        }

        public <T extends Comparable<T>> T func_177229_b(IProperty<T> property) {
            Comparable<?> value = properties.get(property);
            // The message shows the container's default Object text, where the host's container
            // prints its block and property names; the same holds for the set message below.
            if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + container);
            return property.func_177699_b().cast(value);
        }

        public <T extends Comparable<T>, V extends T> IBlockState func_177226_a(IProperty<T> property, V value) {
            Comparable<?> old = properties.get(property);
            if (old == null) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + container);
            if (!property.func_177700_c().contains(value)) {
                throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on block " + block + ", it is not an allowed value");
            }
            if (old.equals(value)) return this;
            Map<IProperty<?>, Comparable<?>> values = new LinkedHashMap<>(properties);
            values.put(property, value);
            return container.state(values);
        }

        public Block func_177230_c() {
            return block;
        }

        public Material func_185904_a() {
            return block.func_149688_o(this);
        }

        public boolean func_185917_h() {
            return block.func_149730_j(this);
        }

        public boolean func_185914_p() {
            return block.func_149662_c(this);
        }

        public AxisAlignedBB func_185900_c(World world, BlockPos pos) {
            return block.func_180640_a(this, world, pos);
        }

        public AxisAlignedBB func_185890_d(IBlockAccess world, BlockPos pos) {
            return block.func_180646_a(this, world, pos);
        }

        public AxisAlignedBB func_185496_a(IBlockAccess world, BlockPos pos) {
            return block.func_185496_a(this, world, pos);
        }

        public RayTraceResult func_185910_a(World world, BlockPos pos, Vec3d start, Vec3d end) {
            return block.func_180636_a(this, world, pos, start, end);
        }

        public boolean isSideSolid(IBlockAccess world, BlockPos pos, EnumFacing side) {
            return block.isSideSolid(this, world, pos, side);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(String.valueOf(block.getRegistryName()));
            if (!properties.isEmpty()) {
                sb.append('[');
                boolean first = true;
                for (Map.Entry<IProperty<?>, Comparable<?>> e : properties.entrySet()) {
                    if (!first) sb.append(',');
                    first = false;
                    // Prints each value's toString, where the host prints the property's own name
                    // for the value (func_177702_a).
                    sb.append(e.getKey().func_177701_a()).append('=').append(e.getValue());
                }
                sb.append(']');
            }
            return sb.toString();
        }
    }
}
