/*
 * A three-dimensional vector stored as Cartesian components, with longitude, latitude and radius
 * kept alongside. The normalized flag records whether those spherical fields match the components.
 * divideBy, subtract, add and auToKm clear the flag, computeSpherical refreshes the spherical
 * fields only while it is false, and the spherical constructor sets it because it fills both forms
 * at once. The static helpers return new vectors or scalars and leave their inputs unchanged.
 */
package unnamed;

public final class Vector33 implements Cloneable {
    public boolean normalized;
    public double latitude;
    public double longitude;
    public double radius;
    /**
     * Holds x, y and z in order; the array is final, so it is only overwritten in place and never
     * replaced.
     */
    public final double[] components;

    public Vector33() {
        this.components = new double[3];
        this.normalized = false;
        this.latitude = 0.0d;
        this.longitude = 0.0d;
        this.radius = 0.0d;
        this.components[0] = 0.0d;
        this.components[1] = 0.0d;
        this.components[2] = 0.0d;
    }

    public Vector33(double x, double y, double z) {
        this.components = new double[3];
        this.normalized = false;
        this.latitude = 0.0d;
        this.longitude = 0.0d;
        this.radius = 0.0d;
        this.components[0] = x;
        this.components[1] = y;
        this.components[2] = z;
    }

    /**
     * Fills both forms: x = r cos(lat) cos(lon), y = r cos(lat) sin(lon), z = r sin(lat). For r =
     * 2, lat = 0 and lon = π/2 this gives about (0, 2, 0).
     */
    public Vector33(Vector32 spherical) {
        this.components = new double[3];
        this.normalized = true;
        this.latitude = spherical.latitude;
        this.longitude = spherical.longitude;
        this.radius = spherical.radius;
        double cos = Math.cos(this.latitude);
        this.components[0] = Math.cos(this.longitude) * this.radius * cos;
        this.components[1] = Math.sin(this.longitude) * this.radius * cos;
        this.components[2] = Math.sin(this.latitude) * this.radius;
    }

    public static Vector33 cross(Vector33 a, Vector33 b) {
        Vector33 result = new Vector33();
        result.components[0] = (a.components[1] * b.components[2]) - (b.components[1] * a.components[2]);
        result.components[1] = (a.components[2] * b.components[0]) - (b.components[2] * a.components[0]);
        result.components[2] = (a.components[0] * b.components[1]) - (a.components[1] * b.components[0]);
        return result;
    }

    /**
     * The divisor comes first; a zero divisor gives infinities or NaN under IEEE arithmetic.
     */
    public static Vector33 divide(double divisor, Vector33 a) {
        return new Vector33(a.components[0] / divisor, a.components[1] / divisor, a.components[2] / divisor);
    }

    public static double dot(Vector33 a, Vector33 b) {
        return ((a.components[0] * b.components[0]) + (a.components[1] * b.components[1])) + (a.components[2] * b.components[2]);
    }

    /**
     * Returns the angle in radians, from 0 to π, using the dot product over the product of
     * lengths; a zero-length input divides by zero and gives NaN.
     */
    public static double angleBetween(Vector33 a, Vector33 b) {
        double d = ((a.components[0] * b.components[0]) + (a.components[1] * b.components[1])) + (a.components[2] * b.components[2]);
        return Math.acos(d / (Math.sqrt(((a.components[0] * a.components[0]) + (a.components[1] * a.components[1])) + (a.components[2] * a.components[2])) * Math.sqrt(((b.components[0] * b.components[0]) + (b.components[1] * b.components[1])) + (b.components[2] * b.components[2]))));
    }

    public static Vector33 difference(Vector33 a, Vector33 b) {
        Vector33 result = new Vector33();
        // Copies a first so that neither input is modified.
        result.copyFrom(a);
        result.subtract(b);
        return result;
    }

    public static Vector33 multiply(double factor, Vector33 a) {
        return new Vector33(a.components[0] * factor, a.components[1] * factor, a.components[2] * factor);
    }

    /**
     * matrix.value is read as a 3x3 double[][]. Each result component is the dot product of one
     * row with a, and the result starts with normalized false.
     */
    public static Vector33 transform(TaggedHolder matrix, Vector33 a) {
        Vector33 result = new Vector33();
        for (int row = 0; row < 3; row++) {
            double sum = 0.0d;
            for (int col = 0; col < 3; col++) {
                sum += ((double[][]) matrix.value)[row][col] * a.components[col];
            }
            result.components[row] = sum;
        }
        return result;
    }

    public static Vector33 negate(Vector33 a) {
        return new Vector33(-a.components[0], -a.components[1], -a.components[2]);
    }

    public final void copyFrom(Vector33 other) {
        this.normalized = other.normalized;
        this.longitude = other.longitude;
        this.radius = other.radius;
        this.latitude = other.latitude;
        this.components[0] = other.components[0];
        this.components[1] = other.components[1];
        this.components[2] = other.components[2];
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        Vector33 copy = new Vector33();
        copy.copyFrom(this);
        return copy;
    }

    public final void divideBy(double divisor) {
        double[] dArr = this.components;
        dArr[0] = dArr[0] / divisor;
        dArr = this.components;
        dArr[1] = dArr[1] / divisor;
        dArr = this.components;
        dArr[2] = dArr[2] / divisor;
        this.normalized = false;
    }

    public final void subtract(Vector33 other) {
        double[] dArr = this.components;
        dArr[0] = dArr[0] - other.components[0];
        dArr = this.components;
        dArr[1] = dArr[1] - other.components[1];
        dArr = this.components;
        dArr[2] = dArr[2] - other.components[2];
        this.normalized = false;
    }

    /**
     * Scales by 1.4959787e8 km per astronomical unit, so (1, 0, 0) becomes (149597870, 0, 0).
     */
    public final void auToKm() {
        double[] dArr = this.components;
        dArr[0] = dArr[0] * 1.4959787E8d;
        dArr = this.components;
        dArr[1] = dArr[1] * 1.4959787E8d;
        dArr = this.components;
        dArr[2] = dArr[2] * 1.4959787E8d;
        this.normalized = false;
    }

    public final void add(Vector33 other) {
        double[] dArr = this.components;
        dArr[0] = dArr[0] + other.components[0];
        dArr = this.components;
        dArr[1] = dArr[1] + other.components[1];
        dArr = this.components;
        dArr[2] = dArr[2] + other.components[2];
        this.normalized = false;
    }

    public final void computeSpherical() {
        if (!this.normalized) {
            // Radius is the Euclidean length, so (3, 4, 0) gives 5.
            this.radius = Math.sqrt(((this.components[0] * this.components[0]) + (this.components[1] * this.components[1])) + (this.components[2] * this.components[2]));
            // On the z axis atan2 gives no useful direction, so longitude is pinned to 0 there.
            if (this.components[0] == 0.0d && this.components[1] == 0.0d) {
                this.longitude = 0.0d;
            } else {
                this.longitude = Math.atan2(this.components[1], this.components[0]);
            }
            // atan2 returns values in (-π, π]; shifting negatives into [0, 2π) makes (0, -1, 0)
            // come out as 3π/2 instead of -π/2.
            if (this.longitude < 0.0d) {
                this.longitude += 6.283185307179586d;
            }
            double sqrt = Math.sqrt((this.components[0] * this.components[0]) + (this.components[1] * this.components[1]));
            if (this.components[2] == 0.0d && sqrt == 0.0d) {
                this.latitude = 0.0d;
            } else {
                // Latitude stays within [-π/2, π/2] because the second atan2 argument is never
                // negative.
                this.latitude = Math.atan2(this.components[2], sqrt);
            }
            this.normalized = true;
        }
    }

    /**
     * Rewrites the components from the spherical fields and leaves normalized unchanged.
     */
    public final void computeCartesian() {
        double cos = Math.cos(this.latitude);
        this.components[0] = Math.cos(this.longitude) * this.radius * cos;
        this.components[1] = Math.sin(this.longitude) * this.radius * cos;
        this.components[2] = this.radius * Math.sin(this.latitude);
    }

    public final void rotateX(double angle) {
        // Both old values are saved first, so the second output is computed from the coordinate as
        // it was before the rotation.
        double z = this.components[2];
        double y = this.components[1];
        this.components[1] = MathUtils.rotateFirst(angle, z, Math.cos(angle) * y);
        this.components[2] = AngleUtil2.rotateSecond(angle, z, Math.sin(angle) * y);
    }

    public final void rotateZ(double angle) {
        // As in rotateX, x and y are read before either is written, so neither result sees a
        // half-rotated value.
        double x = this.components[0];
        double y = this.components[1];
        this.components[0] = MathUtils.rotateFirst(angle, y, Math.cos(angle) * x);
        this.components[1] = AngleUtil2.rotateSecond(angle, y, Math.sin(angle) * x);
    }
}
