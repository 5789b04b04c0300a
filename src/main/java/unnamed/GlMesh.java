package unnamed;

import javax.microedition.khronos.opengles.GL10;

/* 0 represents a circle, 1 represents an image, 2 represents a line */
public final class GlMesh extends AngleUtil {

    /**
     * Set once by each constructor and selects the draw branch.
     */
    public final int mode;

    /**
     * Circle mesh: stepDegrees is the angular step in degrees, and the
     * next three angles rotate the ring. The array holds one xyz triple per step plus one spare.
     * Example: a 7-degree step gives ceil(51.43) + 1 = 53 triples, or 159 floats.
     */
    public GlMesh(double radius, double stepDegrees, double angleYDegrees, double angleXDegrees, double angleZDegrees, float lineWidth) {
        mode = 0;
        // 0.017453292519943295 is pi/180, converting degrees to radians.
        double step = stepDegrees * 0.017453292519943295;
        float[] vertices = new float[((int) Math.ceil((Math.PI * 2) / step) + 1) * 3];

        double angleX = angleXDegrees * 0.017453292519943295;
        float cosX = (float) Math.cos(angleX);
        double angleY = angleYDegrees * 0.017453292519943295;
        float cosY = (float) Math.cos(angleY);
        float sinX = (float) Math.sin(angleX);
        float sinY = (float) Math.sin(angleY);

        double angleZ = 0.017453292519943295 * angleZDegrees;
        float cosZ = (float) Math.cos(angleZ);
        float sinZ = (float) Math.sin(angleZ);

        int i = 0;
        // The bound includes 2pi, so the ring can close on its start point when a step lands
        // there.
        for (double z = 0.0; z <= (Math.PI * 2); z += step) {

            if ((z > (Math.PI * 2)) || (z < 0)) {
                vertices[i] = 0f;
                vertices[i + 1] = 0f;
                vertices[i + 2] = 0f;
                i += 3;
                continue;
            }

            float xx = (float) (Math.cos(z) * radius);
            float yy = (float) (Math.sin(z) * radius);

            float temp1, temp2, temp3;
            // Three successive plane rotations by the three angle arguments; the zero terms stand
            // for the circle's starting z of 0.
            temp1 = yy * sinY + cosY * 0.0F;
            temp2 = yy * cosY - 0.0F * sinY;
            temp3 = xx * sinX + temp2 * cosX;

            vertices[i] = xx * cosX - temp2 * sinX;
            vertices[i + 1] = temp3 * sinZ + temp1 * cosZ;
            vertices[i + 2] = temp3 * cosZ - temp1 * sinZ;

            i += 3;
        }

        this.lineWidth = lineWidth;
        // Counts only the triples written, which can be fewer than the array holds.
        vertexCount = i / 3;
        drawMode = 1028;
        setVertices(vertices);
        primitive = 2;

    }

    @Override
    public void draw(GL10 gl, float rotX, float rotY, float rotZ, float pitch, float yaw, boolean tilted) {
        switch (mode) {
            case 1:// image

                // Rotates by yaw about y, tilted about x by 90 - pitch and then tilted back.
                if (tilted) {

                    gl.glRotatef(90 - pitch, 1, 0, 0);
                    gl.glRotatef(yaw, 0, 1, 0);
                    gl.glRotatef(pitch - 90, 1, 0, 0);

                }

                gl.glTranslatef(this.posX, this.posY, this.posZ);


                // Applies the negated angles rotZ, rotY, rotX in z, y, x order, the reverse of x, y, z.
                gl.glRotatef(-rotZ, 0, 0, 1);
                gl.glRotatef(-rotY, 0, 1, 0);
                gl.glRotatef(-rotX, 1, 0, 0);


                break;


            case 2://line
                // The line draws first, so the rotation after it only affects what is drawn later.
                super.draw(gl, rotX, rotY, rotZ, pitch, yaw, tilted);

                if (tilted) {

                    gl.glRotatef(90 - pitch, 1, 0, 0);
                    gl.glRotatef(yaw, 0, 1, 0);
                    gl.glRotatef(pitch - 90, 1, 0, 0);

                }

                break;

            default:
                super.draw(gl, rotX, rotY, rotZ, pitch, yaw, tilted);
                break;


        }

    }

    // image constructor based on size
    public GlMesh(float lineWidth) {
        mode = 1;
        // Two triangles, 0-1-2 and 1-3-2, make a 0.15-wide square centred on the origin. Texture v
        // runs opposite to y, so the image's top maps to the upper vertices.
        short[] indices = {0, 1, 2, 1, 3, 2,};
        setIndices(indices);

        float r = 0.075f;
        float[] vertices = {-r, -r, 0f, r, -r, 0f, -r, r, 0f, r, r, 0f,};
        setVertices(vertices);

        float[] texCoords = {0, 1, 1, 1, 0, 0, 1, 0};

        setTexCoords(texCoords);

        super.primitive = GL10.GL_TRIANGLES;

        this.lineWidth = lineWidth;
        this.textured = true;
    }

    // line constructor from a specific point in 3D
    public GlMesh(float tipZ, float baseX1, float baseX2, float lineWidth) {
        mode = 2;

        float[] vertices = {0, 0.001f, tipZ, baseX1, 0.002f, 0, baseX2, 0.002f, 0};

        short[] indices = {0, 1, 2};
        setIndices(indices);

        setVertices(vertices);

        super.primitive = GL10.GL_TRIANGLES;

        this.lineWidth = lineWidth;

    }

}
