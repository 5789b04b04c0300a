/*
 * Builds an Earth sphere for OpenGL ES 2.0 that blends a day texture into a night texture across
 * the lit boundary. The constructor tessellates the sphere into triangle positions, requests
 * texture coordinates, compiles both shaders and caches each attribute and uniform location.
 * loadTexture prepares textures whose ids the caller stores in dayTextureId and nightTextureId
 * before draw. draw pushes the shared MatrixStack, binds both textures and all uniforms, issues
 * one triangle draw and pops the stack, and finalize releases the GL objects. All GL work needs a
 * current GL context on the calling thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public final class DayNightGlobe {
    /**
     * Direct, native-order buffers, as GLES20 needs for client-side vertex arrays; vertexBuffer
     * holds xyz triples and also serves as the normal array.
     */
    public final FloatBuffer vertexBuffer, texCoordBuffer;
    /**
     * Number of vertices: 43200 for the 3-degree steps, from 60 latitude bands times 120 longitude
     * steps times 6 vertices.
     */
    public final int vertexCount;
    public final int program, positionLocation, texCoordLocation, modelMatrixLocation,
            mvpMatrixLocation, dayTextureLocation, nightTextureLocation, lightLocation, normalLocation, ambientRLocation,
            ambientGLocation, ambientBLocation, dayShiftLocation, nightShiftLocation, useDayAmbLocation;
    /**
     * Both ids start at 0 and must be set by the caller, for example from loadTexture, before draw
     * binds them.
     */
    public int dayTextureId, nightTextureId;
    /**
     * A scaleFactor other than 1 scales the model inside draw. nightShift is the diffuse level
     * below which the pure night texture is shown, and is sent as uNightBegShift.
     */
    public float scaleFactor = 1.0f, nightShift = -0.1f;
    /**
     * A value of 1 makes the fragment shader light the day texture with ambient plus diffuse; any
     * other value shows it unlit.
     */
    public int useDayAmbient = 1;

    public DayNightGlobe(float radius) {
        // latitude and longitude steps in degrees
        int latitudeStep = 3;
        int longitudeStep = 3;

        // declaration for vertices and normals
        ArrayList<Float> vertices = new ArrayList<>();

        // Despite its name, z is the ring radius at latitude t1, meaning the distance from the
        // polar axis, not a coordinate.
        double z;

        // t1 walks latitude from 90 down to -87 (60 bands) and t2 walks longitude from 360 down to
        // 3 (120 steps); each cell spans t1 to t1-3 and t2 to t2-3.
        for (float t1=90.0f; t1>-90.0f; t1-=latitudeStep) {
            for (float t2=360.0f; t2>0.0f; t2-=longitudeStep) {
                // A sphere point for latitude a and longitude b is y = r·sin a, x = ring·cos b, z
                // = ring·sin b, with ring = r·cos a. x1/z2 use (t1,t2), x2/z3 use (t1,t2-3), x4/z5
                // use (t1-3,t2) and x3/z4 use (t1-3,t2-3).
                z = radius * java.lang.Math.cos(java.lang.Math.toRadians(t1));
                // At t1 = 90 the ring radius is effectively 0, so the first triangle of the top
                // row collapses onto the pole and covers no area. The second triangle of the
                // bottom row does the same at -90.
                double z1 = radius * java.lang.Math.cos(java.lang.Math.toRadians(t1 - latitudeStep));
                float x1 = (float)(z * java.lang.Math.cos(java.lang.Math.toRadians(t2)));
                float y = (float)(radius * java.lang.Math.sin(java.lang.Math.toRadians(t1)));
                float x2 = (float)(z * java.lang.Math.cos(java.lang.Math.toRadians(t2 - longitudeStep)));
                float x3 = (float)(z1 * java.lang.Math.cos(java.lang.Math.toRadians(t2 - longitudeStep)));
                float y1 = (float)(radius * java.lang.Math.sin(java.lang.Math.toRadians(t1 - latitudeStep)));
                float z2 = (float)(z * java.lang.Math.sin(java.lang.Math.toRadians(t2)));
                float z3 = (float)(z * java.lang.Math.sin(java.lang.Math.toRadians(t2 - longitudeStep)));
                float z4 = (float)(z1 * java.lang.Math.sin(java.lang.Math.toRadians(t2 - longitudeStep)));
                float x4 = (float)(z1 * java.lang.Math.cos(java.lang.Math.toRadians(t2)));
                float z5 = (float)(z1 * java.lang.Math.sin(java.lang.Math.toRadians(t2)));

                // Two triangles per cell, six vertices: (t1,t2), (t1-3,t2), (t1,t2-3), then
                // (t1,t2-3), (t1-3,t2), (t1-3,t2-3).
                vertices.add(x1);
                vertices.add(y);
                vertices.add(z2);

                vertices.add(x4);
                vertices.add(y1);
                vertices.add(z5);

                vertices.add(x2);
                vertices.add(y);
                vertices.add(z3);

                vertices.add(x2);
                vertices.add(y);
                vertices.add(z3);

                vertices.add(x4);
                vertices.add(y1);
                vertices.add(z5);

                vertices.add(x3);
                vertices.add(y1);
                vertices.add(z4);
            }

        }

        // convert to buffers
        vertexCount = vertices.size() / 3;
        float[] result = new float[vertices.size()];
        for (int i = 0; i < vertices.size(); i++){
            result[i] = vertices.get(i);
        }
        // Uses 4 bytes per float; position(0) rewinds after put so that GL reads from the first
        // float.
        vertexBuffer = ByteBuffer.allocateDirect(result.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(result).position(0);

        // coordinate texture to vertices
        float[] textureCoordinates = DeviceUtils.createSphereTexCoords(360/longitudeStep, 180/latitudeStep);
        texCoordBuffer = ByteBuffer.allocateDirect(textureCoordinates.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer.put(textureCoordinates).position(0);

        // The vertex shader transforms the normal by uMMatrix as the difference of two transformed
        // points, which cancels the translation. It then sets diffuse to max(-0.1, normal·light
        // direction) and ambient to the uniform colour.
        String vertexShaderCode =
                        "uniform mat4 uMVPMatrix;\n" +
                        "uniform mat4 uMMatrix;\n" +
                        "uniform vec3 uLightLocationSun;\n" +
                        "uniform float uLightAmbientR;\n"+
                        "uniform float uLightAmbientG;\n"+
                        "uniform float uLightAmbientB;\n"+
                        "attribute vec3 aPosition;\n" +
                        "attribute vec2 aTexCoord;\n" +
                        "attribute vec3 aNormal;\n" +
                        "varying  vec2 vTextureCoord;\n" +
                        "varying  vec4 vAmbient;\n" +
                        "varying  vec4 vDiffuse;\n" +
                        "void pointLight(\n" +
                        "    in vec3 normal,\n" +
                        "    inout vec4 ambient,\n" +
                        "    inout vec4 diffuse,\n" +
                        "    in vec3 lightLocation,\n" +
                        "    in vec4 lightAmbient,\n" +
                        "    in vec4 lightDiffuse\n" +
                        "){\n" +
                        "    ambient = lightAmbient;\n" +
                        "    vec3 normalTarget = aPosition + normal;\n" +
                        "    vec3 newNormal = (uMMatrix*vec4(normalTarget,1)).xyz - (uMMatrix*vec4(aPosition,1)).xyz;\n" +
                        "    newNormal = normalize(newNormal);\n" +

                        "    vec3 vp = normalize(lightLocation);\n" +
                        "    vp = normalize(vp);\n" +
                        "    float nDotViewPosition = max(-0.10, dot(newNormal,vp));\n" +
                        "    diffuse = lightDiffuse*nDotViewPosition;\n" +
                        "}\n" +
                        "void main() {\n" +
                        "    gl_Position = uMVPMatrix * vec4(aPosition,1);\n" +
                        "    vec4 ambientTemp = vec4(0.0,0.0,0.0,0.0);\n" +
                        "    vec4 diffuseTemp = vec4(0.0,0.0,0.0,0.0);\n" +
                        "    pointLight(\n" +
                        "        normalize(aNormal),\n" +
                        "        ambientTemp,\n" +
                        "        diffuseTemp,\n" +
                        "        uLightLocationSun,\n" +
                        "        vec4(uLightAmbientR,uLightAmbientG,uLightAmbientB,1.0),\n" +
                        "        vec4(1.0,1.0,1.0,1.0));\n" +
                        "   vAmbient = ambientTemp;\n" +
                        "   vDiffuse = diffuseTemp;\n" +
                        "   vTextureCoord = aTexCoord;\n" +
                        "}";

        // The fragment shader dims the night texture to 70% RGB, and vDiffuse.x picks the colour:
        // above uDayBegShift it is day, below uNightBegShift night, otherwise a linear mix. With
        // 0.1 and -0.1, a diffuse of 0 gives t = (0+0.1)/0.2 = 0.5, an even blend.
        String fragmentShaderCode =
                                "precision mediump float;\n" +
                                "varying vec2 vTextureCoord;\n" +
                                "varying vec4 vAmbient;\n" +
                                "varying vec4 vDiffuse;\n" +
                                "uniform sampler2D sTextureDay;\n" +
                                "uniform sampler2D sTextureNight;\n" +
                                "uniform float uDayBegShift;\n" +
                                "uniform float uNightBegShift;\n" +
                                "uniform int uUseDayAmbAndDiffuse;\n" +
                                "void main()\n" +
                                "{\n" +
                                "    vec4 finalColorDay;\n" +
                                "    vec4 finalColorNight;\n" +
                                "    finalColorDay = texture2D(sTextureDay, vTextureCoord);\n" +
                                "    if (uUseDayAmbAndDiffuse == 1) {\n" +
                                "       finalColorDay = finalColorDay*vAmbient + finalColorDay*vDiffuse;\n" +
                                "    }\n" +
                                "    finalColorNight = texture2D(sTextureNight, vTextureCoord);\n" +
                                "    finalColorNight = finalColorNight*vec4(0.7,0.7,0.7,1.0);\n" +
                                "    if (vDiffuse.x > uDayBegShift)  {\n" +
                                "        gl_FragColor = finalColorDay;\n" +
                                "    } else if(vDiffuse.x < uNightBegShift)  {\n" +
                                "        gl_FragColor = finalColorNight;\n" +
                                "    } else  {\n" +
                                "        float t = (vDiffuse.x - uNightBegShift)/(uDayBegShift - uNightBegShift);\n" +
                                "        gl_FragColor = t*finalColorDay+(1.0-t)*finalColorNight;\n" +
                                "    }\n" +
                                "}";

        // prepare shader and OpengGL program
        program = DeviceUtils.createProgram(vertexShaderCode, fragmentShaderCode);
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(program, "aTexCoord");
        // Normals are read through this attribute from the position buffer in draw. This works
        // because each vertex of an origin-centred sphere points along its normal, and the shader
        // normalizes it.
        normalLocation = GLES20.glGetAttribLocation(program, "aNormal");
        mvpMatrixLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        lightLocation = GLES20.glGetUniformLocation(program, "uLightLocationSun");
        dayTextureLocation = GLES20.glGetUniformLocation(program, "sTextureDay");
        nightTextureLocation = GLES20.glGetUniformLocation(program, "sTextureNight");
        modelMatrixLocation = GLES20.glGetUniformLocation(program, "uMMatrix");
        ambientRLocation  = GLES20.glGetUniformLocation(program, "uLightAmbientR");
        ambientGLocation  = GLES20.glGetUniformLocation(program, "uLightAmbientG");
        ambientBLocation  = GLES20.glGetUniformLocation(program, "uLightAmbientB");
        dayShiftLocation = GLES20.glGetUniformLocation(program, "uDayBegShift");
        nightShiftLocation = GLES20.glGetUniformLocation(program, "uNightBegShift");
        useDayAmbLocation = GLES20.glGetUniformLocation(program, "uUseDayAmbAndDiffuse");


        // A program id of 0 means creation failed; it is logged and construction ends with the
        // NullPointerException that throw null raises.
        if (program == 0) {
            android.util.Log.e("DayNightGlobe", "Error loading shader programs...");
            throw null;
        }
    }

    /**
     * Returns a texture id, or -1 when the resource cannot be decoded. The bitmap is decoded
     * mutable because a Canvas draws on it before upload.
     */
    public static int loadTexture(Context ctx, int resourceId) {
        int result = -1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        Bitmap sourceBitmap = BitmapFactory.decodeResource(ctx.getResources(), resourceId, options);
        if (sourceBitmap != null) {

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(0);
            paint.setShader(null);
            paint.setColor(0xFFBBFFFF);
            paint.setSubpixelText(true);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            // Dash pattern of 4 dp drawn and 6 dp gap, converted to pixels for this device.
            float[] intervals = new float[]{BitmapUtils.dpToPx(4f, ctx), BitmapUtils.dpToPx(6f, ctx)};
            paint.setPathEffect(new DashPathEffect(intervals, 0));

            Canvas cnvs = new Canvas(sourceBitmap);
            // Dashed lines are drawn along the horizontal and vertical centre lines of the image,
            // so they appear on the globe wherever those rows and columns are mapped.
            cnvs.drawLine(0.0f, (float)sourceBitmap.getHeight() / 2, sourceBitmap.getWidth(), (float)sourceBitmap.getHeight() / 2, paint); // horizontal line
            cnvs.drawLine((float)sourceBitmap.getWidth() / 2, 0.0f, (float)sourceBitmap.getWidth() / 2, sourceBitmap.getHeight(), paint);  // vertical

            // The bitmap is recycled right after createTexture, so that call must have finished
            // reading its pixels.
            result = DeviceUtils.createTexture(sourceBitmap);
            sourceBitmap.recycle();
        }
        return result;
    }

    /**
     * The light direction is read from MatrixStack.vectorBuffer, so the caller must fill it before
     * drawing.
     */
    public final void draw() {
        MatrixStack.pushMatrix();
        // Scaling happens after pushMatrix, so popMatrix at the end removes it from the shared
        // stack.
        if (scaleFactor != 1.0f)
            MatrixStack.scale(scaleFactor);

        GLES20.glUseProgram(program);

        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, MatrixStack.getMvpMatrix(), 0);
        GLES20.glUniformMatrix4fv(modelMatrixLocation, 1, false, MatrixStack.modelMatrix, 0);
        GLES20.glUniform3fv(lightLocation, 1, MatrixStack.vectorBuffer);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, texCoordBuffer);
        GLES20.glVertexAttribPointer(normalLocation, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glEnableVertexAttribArray(normalLocation);
        // Ambient is a fixed grey of 0.3 per channel and the day threshold a fixed 0.1; only
        // nightShift and useDayAmbient vary between draws.
        GLES20.glUniform1f(ambientRLocation, 0.3f);
        GLES20.glUniform1f(ambientGLocation, 0.3f);
        GLES20.glUniform1f(ambientBLocation, 0.3f);
        GLES20.glUniform1i(useDayAmbLocation, useDayAmbient);
        GLES20.glUniform1f(dayShiftLocation, 0.1f);
        GLES20.glUniform1f(nightShiftLocation, nightShift);

        // assign day texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Units 0 and 1 carry the day and night textures; the sampler uniforms receive those unit
        // numbers, not the texture ids.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, dayTextureId);
        GLES20.glUniform1i(dayTextureLocation, 0);

        // assign night texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, nightTextureId);
        GLES20.glUniform1i(nightTextureLocation, 1);

        //draw the Earth
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);

        //disable arrays after drawing
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glDisableVertexAttribArray(normalLocation);

        MatrixStack.popMatrix();
    }

    //delete the program and textures
    @Override
    public final void finalize() throws Throwable {
        // Deletes the program and any texture id above 0, so the default 0 and the -1 failure
        // value from loadTexture are never passed to glDeleteTextures.
        super.finalize();
        GLES20.glDeleteProgram(program);
        if (dayTextureId > 0) {
            int[] t = new int[1];
            t[0] = dayTextureId;
            GLES20.glDeleteTextures(1, t, 0);
        }
        if (nightTextureId > 0) {
            int[] t = new int[1];
            t[0] = nightTextureId;
            GLES20.glDeleteTextures(1, t, 0);
        }
        dayTextureId = 0;
        nightTextureId = 0;
    }
}
