/*
 * Generates flat point patterns for named shapes as interleaved x,z doubles, roughly within -1..1.
 * Point i is placed from its fraction of the count. Outline shapes walk their perimeter by that
 * fraction, using polygon for straight edges and star for edges that alternate between tip and
 * inner radii. Scattered shapes draw from a Random seeded with the given seed, so the same seed
 * and count always give the same points.
 */
package bin.cnpcplus.fx;

import java.util.Random;

public enum ShapeType {
    CIRCLE, SQUARE, TRIANGLE, PENTAGON, HEXAGON, PENTA_STAR, HEX_STAR, DIAMOND, RECT_FRAME, ELLIPSE,
    HEART, SPIRAL, DOUBLE_SPIRAL, LINE, CROSS, X_SHAPE, T_SHAPE, L_SHAPE, ARROW, WAVE, GRID,
    DISC, SQUARE_FILL, RANDOM, RING_DOTS, DIAMOND_STAR;

    public double[] sample(int count, long seed) {
        // The count is clamped to 1..256, so 0 or a negative count still yields one point and 1000
        // yields 256. The Random is built once per call, so the whole sequence follows from the
        // seed.
        count = Math.max(1, Math.min(256, count)); double[] p = new double[count * 2]; Random r = new Random(seed);
        for (int i = 0; i < count; i++) {
            // t runs over [0,1) so closed outlines do not repeat their first point, while u
            // reaches exactly 1 at the last point; with count 4, t is 0, .25, .5, .75 and u is 0,
            // 1/3, 2/3, 1. x and z default to a point on the unit circle, which CIRCLE keeps.
            double t = i / (double) count, u = i / (double) Math.max(1, count - 1), a = t * Math.PI * 2, x = Math.cos(a), z = Math.sin(a); double[] q = null;
            switch (this) {
                case SQUARE: q = polygon(t, 4, Math.PI / 4); break;
                case TRIANGLE: q = polygon(t, 3, -Math.PI / 2); break;
                case PENTAGON: q = polygon(t, 5, -Math.PI / 2); break;
                case HEXAGON: q = polygon(t, 6, -Math.PI / 2); break;
                case PENTA_STAR: q = star(t, 5, .45); break;
                case HEX_STAR: q = star(t, 6, .55); break;
                case DIAMOND_STAR: q = star(t, 4, .4); break;
                // Dividing by |x|+|z| pushes the circle point onto the diamond |x|+|z|=1; for
                // example, 45 degrees gives (.707,.707)/1.414 = (.5,.5).
                case DIAMOND: double d = Math.abs(x) + Math.abs(z); x /= d; z /= d; break;
                case RECT_FRAME: q = polygon(t, 4, Math.PI / 4); q[0] *= Math.sqrt(2); q[1] *= Math.sqrt(2) * .6; break;
                case ELLIPSE: z *= .6; break;
                // The parametric heart curve is divided by 17 to bring it to about unit size; a=pi
                // gives the tip at z=1.
                case HEART: x = 16 * Math.pow(Math.sin(a), 3) / 17; z = -(13 * Math.cos(a) - 5 * Math.cos(2 * a) - 2 * Math.cos(3 * a) - Math.cos(4 * a)) / 17; break;
                case SPIRAL: a = 3 * Math.PI * u; x = Math.cos(a) * u; z = Math.sin(a) * u; break;
                // Even and odd indices form two arms half a turn apart, each stepping its own u
                // from i/2; with count 5, indices 0..4 get u 0, 0, .5, .5, 1.
                case DOUBLE_SPIRAL: u = (i / 2) / (double) Math.max(1, (count - 1) / 2); a = 3 * Math.PI * u + (i % 2) * Math.PI; x = Math.cos(a) * u; z = Math.sin(a) * u; break;
                case LINE: x = -1 + 2 * u; z = 0; break;
                case CROSS: case X_SHAPE: case T_SHAPE: case L_SHAPE:
                    // Indices are paired as in DOUBLE_SPIRAL: even indices draw one stroke and odd
                    // indices the other, with v running -1..1 along each stroke.
                    u = (i / 2) / (double) Math.max(1, (count - 1) / 2); double v = -1 + 2 * u;
                    if (this == CROSS) { x = i % 2 == 0 ? v : 0; z = i % 2 == 0 ? 0 : v; }
                    if (this == X_SHAPE) { x = v; z = i % 2 == 0 ? v : -v; }
                    if (this == T_SHAPE) { x = i % 2 == 0 ? v : 0; z = i % 2 == 0 ? -.5 : -.5 + u; }
                    if (this == L_SHAPE) { x = i % 2 == 0 ? -.6 : -.6 + u; z = i % 2 == 0 ? -.5 + u : .5; }
                    break;
                case ARROW:
                    // The first half of t draws the shaft from x=-1 to 1. The third and fourth
                    // quarters each draw one barb back from the tip at (1,0), and the modulo
                    // restarts hu at 0 for each quarter.
                    if (t < .5) { x = -1 + t * 4; z = 0; } else { double hu = ((t - .5) * 4) % 1; x = 1 - .6 * hu; z = (t < .75 ? -.6 : .6) * hu; }
                    break;
                case WAVE: x = -1 + 2 * u; z = Math.sin(u * Math.PI * 3) * .5; break;
                // Each point lands on a random node of a 5x5 lattice spaced .5 apart, so points
                // can repeat.
                case GRID: x = -1 + r.nextInt(5) * .5; z = -1 + r.nextInt(5) * .5; break;
                // Taking the square root of the uniform radius spreads points evenly over the
                // disc's area instead of crowding the centre.
                case DISC: case RANDOM: a = r.nextDouble() * Math.PI * 2; double rr = Math.sqrt(r.nextDouble()); x = Math.cos(a) * rr; z = Math.sin(a) * rr; break;
                case SQUARE_FILL: x = r.nextDouble() * 2 - 1; z = r.nextDouble() * 2 - 1; break;
                // Only 16 angles exist, so points past the 16th overlay earlier ones; with fewer
                // than 16 points the circle is divided by count instead.
                case RING_DOTS: a = Math.PI * 2 * (i % 16) / Math.min(16, count); x = Math.cos(a); z = Math.sin(a); break;
            }
            if (q != null) { x = q[0]; z = q[1]; }
            // result holds interleaved x,z pairs
            p[i * 2] = x; p[i * 2 + 1] = z;
        }
        return p;
    }

    /**
     * Edge k = floor(t*sides) is interpolated linearly between its two corners on the unit circle;
     * t=.3 with 4 sides gives s=1.2, so the point is 20% along edge 1.
     */
    private static double[] polygon(double t, int sides, double phase) {
        double s = t * sides; int k = (int) s; double u = s - k;
        double a1 = phase + 2 * Math.PI * k / sides, a2 = phase + 2 * Math.PI * (k + 1) / sides;
        return new double[] { Math.cos(a1) + (Math.cos(a2) - Math.cos(a1)) * u, Math.sin(a1) + (Math.sin(a2) - Math.sin(a1)) * u };
    }

    /**
     * Works like polygon, but over 2*tips edges whose ends alternate between radius 1 (even k, a
     * tip) and inner, starting with a tip at angle -pi/2.
     */
    private static double[] star(double t, int tips, double inner) {
        double s = t * tips * 2; int k = (int) s; double u = s - k;
        double r1 = k % 2 == 0 ? 1 : inner, r2 = k % 2 == 0 ? inner : 1; double a1 = -Math.PI / 2 + Math.PI * k / tips, a2 = a1 + Math.PI / tips;
        return new double[] { Math.cos(a1) * r1 + (Math.cos(a2) * r2 - Math.cos(a1) * r1) * u, Math.sin(a1) * r1 + (Math.sin(a2) * r2 - Math.sin(a1) * r1) * u };
    }
}
