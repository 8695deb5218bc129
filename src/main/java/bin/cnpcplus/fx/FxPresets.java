/*
 * Builds the shape lists for four named presets and gives the translation key for each. Each
 * preset sets radius, duration, density and RotSpeed through FxShape.set, so its values are
 * clamped the same way as user edits.
 */
package bin.cnpcplus.fx;

import java.util.ArrayList;
import java.util.List;

/** Built-in shape presets; displayed labels are localized by key. */
public final class FxPresets {
    public static final String[] KEYS = {"ring", "helix", "vertical", "burst"};

    private FxPresets() {
    }

    public static String langKey(int index) {
        // Out-of-range indexes clamp to the ends, so -1 gives ring, while build wraps with
        // floorMod, so build(-1) gives burst.
        return "cnpcplus.fx.preset." + KEYS[Math.max(0, Math.min(KEYS.length - 1, index))];
    }

    public static List<FxShape> build(int index) {
        List<FxShape> shapes = new ArrayList<>();
        switch (Math.floorMod(index, KEYS.length)) {
            case 0: {
                shapes.add(shape(ShapeType.CIRCLE, 0.8, 20, 1.0, 0.25));
                break;
            }
            case 1: {
                FxShape helix = shape(ShapeType.DOUBLE_SPIRAL, 0.45, 30, 1.2, 0.3);
                // Field 5 is RotSpeedZ, which adds a spin about the Z axis on top of the Y spin.
                helix.set(5, 0.2);
                shapes.add(helix);
                break;
            }
            case 2: {
                FxShape vertical = shape(ShapeType.CIRCLE, 0.7, 20, 1.0, 0.2);
                // Field 4 is RotationX; 90 degrees tips the flat circle upright.
                vertical.set(4, 90);
                shapes.add(vertical);
                break;
            }
            default: {
                // The default branch covers index 3, burst, which stacks two layers.
                shapes.add(shape(ShapeType.RANDOM, 0.9, 10, 1.4, 0.0));
                shapes.add(shape(ShapeType.RING_DOTS, 0.35, 10, 0.5, 0.4));
                break;
            }
        }
        return shapes;
    }

    private static FxShape shape(ShapeType type, double radius, double duration, double density, double spin) {
        FxShape shape = new FxShape();
        shape.type = type;
        shape.set(0, radius);
        shape.set(8, duration);
        shape.set(9, density);
        shape.set(1, spin);
        return shape;
    }
}
