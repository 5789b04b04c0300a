/*
 * Draws an orbit as a line through points on an ellipse. The constructor sizes the vertex array
 * for one point per angle step over a full turn and fills it with zeros. buildOrbit must then be
 * called to place the points from orbital elements, scaled and shifted to a centre. It also
 * records both ends of the major axis in x1..z2 and pushes the vertices through updateVertices.
 */
package unnamed;

public final class OrbitPathShape extends AngleUtil {
    public final double angleStep;
    public final float[] vertices;
    public GroundBall endLabel;
    public GroundBall startLabel;
    public TextTexture leftBound;
    public TextTexture rightBound;
    public double x1;
    public double x2;
    public double y1;
    public double y2;
    public double z1;
    public double z2;

    public OrbitPathShape(double lonStep, float width, Vector3 centerPoint) {
        // lonStep is given in degrees and converted to radians, so 1 degree gives about 0.01745.
        this.angleStep = (lonStep * 3.141592653589793d) / 180.0d;
        int index = 0;
        // The array holds ceil(2π/step)+1 points of three floats each. For example, a 1 degree
        // step gives 361 points, which is 1083 floats.
        this.vertices = new float[(((int) Math.ceil(6.283185307179586d / this.angleStep)) + 1) * 3];
        double lon = 0.0d;
        while (lon <= 6.283185307179586d) {
            this.vertices[index] = 0.0f;
            this.vertices[index + 1] = 0.0f;
            this.vertices[index + 2] = 0.0f;
            index += 3;
            lon += this.angleStep;
        }
        this.lineWidth = width;
        // vertexCount counts only the points the loop actually wrote, and this can be fewer than
        // the array holds.
        this.vertexCount = index / 3;
        this.drawMode = 1028;
        setVertices(this.vertices);
        this.primitive = 2;
    }

    public final void buildOrbit(double eccentricity, double semiMajorAxis, double inclination, double rightAscension, double argumentOfPerihelion, double scale, Vector3 centerPoint) {
        double[] center = centerPoint.components;
        // b is the semi-minor axis, a·sqrt(1−e²). For e=0.6 and a=10 this gives 10·0.8 = 8.
        double b = Math.sqrt(1.0d - (eccentricity * eccentricity)) * semiMajorAxis;
        // The factor 0.0174532... is π/180, which converts degrees to radians.
        double i = inclination * 0.017453292519943295d;
        double raan = rightAscension * 0.017453292519943295d;
        double aop = 0.017453292519943295d * argumentOfPerihelion;
        // Orientation terms of the orbital plane
        double cosI = Math.cos(i);
        double p1 = Math.cos(raan) * cosI;
        double sinI = Math.sin(i);
        double px = MathUtils.sinTerm(raan, Math.cos(aop) * sinI, p1);
        double cosI2 = Math.cos(i);
        double p2 = Math.sin(raan) * cosI2;
        double sinI2 = Math.sin(i);
        double qx = AngleUtil2.cosTerm(raan, Math.cos(aop) * sinI2, p2);
        double sinI3 = Math.sin(i);
        double p3 = Math.cos(raan) * sinI3;
        double cosI3 = Math.cos(i);
        double py = MathUtils.sinTermPlus(raan, Math.cos(aop) * cosI3, p3);
        double q1 = -Math.sin(i);
        double q2 = Math.sin(raan) * q1;
        double cosI4 = Math.cos(i);
        double qy = AngleUtil2.cosTerm(raan, Math.cos(aop) * cosI4, q2);
        double sinAop = Math.sin(aop);
        double pz = Math.sin(raan) * sinAop;
        double sinAop2 = Math.sin(aop);
        double qz = Math.cos(raan) * sinAop2;
        double nu = 0.0d;
        int index = 0;
        // Trace the ellipse over a full turn of the anomaly
        while (nu <= 6.283185307179586d) {
            // a·cos(nu)−ae is the position along the major axis measured from the focus. The
            // helper calls combine it with the b-scaled second in-plane term.
            double cosNu = Math.cos(nu) * semiMajorAxis;
            double ea = eccentricity * semiMajorAxis;
            double p = MathUtils.sinTerm(nu, qx * b, (cosNu - ea) * px);
            double q = MathUtils.sinTermPlus(nu, qy * b, (Math.cos(nu) * semiMajorAxis - ea) * py);
            double r = MathUtils.sinTermPlus(nu, qz * b, (Math.cos(nu) * semiMajorAxis - ea) * pz);
            this.vertices[index] = (float) ((p * scale) + center[0]);
            this.vertices[index + 1] = (float) ((q * scale) + center[1]);
            this.vertices[index + 2] = (float) ((r * scale) + center[2]);
            index += 3;
            nu += this.angleStep;
        }
        // End points of the major axis
        double eccA = eccentricity * semiMajorAxis;
        // The near end of the major axis lies at a−ae from the focus. For a=10 and e=0.6 this is
        // 4.
        double periDist = semiMajorAxis - eccA;
        double cx = center[0];
        this.x1 = px * periDist * scale + cx;
        double cy = center[1];
        this.y1 = py * periDist * scale + cy;
        double cz = center[2];
        this.z1 = periDist * pz * scale + cz;
        // The far end lies at −a−ae along the same direction. With the numbers above this is −16,
        // so it sits 16 units on the opposite side.
        double apoDist = -semiMajorAxis - eccA;
        this.x2 = px * apoDist * scale + cx;
        this.y2 = py * apoDist * scale + cy;
        this.z2 = pz * apoDist * scale + cz;
        this.primitive = 2;
        // updateVertices refreshes the array that the constructor first registered through
        // setVertices.
        updateVertices(this.vertices);
    }
}
