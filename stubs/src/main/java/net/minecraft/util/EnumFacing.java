// Stand-in for the host class net.minecraft.util.EnumFacing, written from this project's calls, not the host's code.
package net.minecraft.util;

/**
 * Each face here keeps only its opposite, horizontal index, name and axis. Minecraft's enum also
 * carries an index, an axis direction and an offset vector per face, and this stub has none of
 * them.
 */
public enum EnumFacing implements IStringSerializable {
    DOWN(1, -1, "down", EnumFacing.Axis.Y),
    UP(0, -1, "up", EnumFacing.Axis.Y),
    NORTH(3, 2, "north", EnumFacing.Axis.Z),
    SOUTH(2, 0, "south", EnumFacing.Axis.Z),
    WEST(5, 1, "west", EnumFacing.Axis.X),
    EAST(4, 3, "east", EnumFacing.Axis.X);

    public static final EnumFacing[] field_82609_l = values();
    public static final EnumFacing[] field_176754_o = {SOUTH, WEST, NORTH, EAST};

    private final int opposite;
    private final int horizontalIndex;
    private final String name;
    private final EnumFacing.Axis axis;

    EnumFacing(int opposite, int horizontalIndex, String name, EnumFacing.Axis axis) {
        this.opposite = opposite;
        this.horizontalIndex = horizontalIndex;
        this.name = name;
        this.axis = axis;
    }

    public int func_176736_b() {
        return horizontalIndex;
    }

    public EnumFacing.Axis func_176740_k() {
        return axis;
    }

    public EnumFacing func_176734_d() {
        return field_82609_l[opposite];
    }

    public EnumFacing func_176746_e() {
        switch (this) {
            case NORTH: return EAST;
            case EAST: return SOUTH;
            case SOUTH: return WEST;
            case WEST: return NORTH;
            default: throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        }
    }

    public EnumFacing func_176735_f() {
        switch (this) {
            case NORTH: return WEST;
            case EAST: return NORTH;
            case SOUTH: return EAST;
            case WEST: return SOUTH;
            default: throw new IllegalStateException("Unable to get CCW facing of " + this);
        }
    }

    public String func_176610_l() {
        return name;
    }

    public static EnumFacing func_176731_b(int horizontalIndex) {
        return field_176754_o[Math.abs(horizontalIndex % field_176754_o.length)];
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Axis implements IStringSerializable {
        X("x"), Y("y"), Z("z");

        private final String name;

        Axis(String name) {
            this.name = name;
        }

        public String func_176610_l() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
