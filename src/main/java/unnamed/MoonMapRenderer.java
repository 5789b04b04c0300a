/*
 * Renders a rotatable, zoomable, textured moon sphere with GLES 2.0 and overlays text labels for
 * lunar features taken from a RawTableLoader. onSurfaceCreated builds the quad, the sphere and
 * five label lists. Each label is its own textured quad made by createLabel, and it is nudged in
 * latitude when it collides with a label already placed. onDrawFrame draws the sphere and shows
 * each list only once zoom passes that list's threshold. findVisibleCity and findVisiblePlace map
 * a screen point to the first front-facing feature within a zoom-scaled radius. createLabel issues
 * GL calls and reads moonMap.radius, so it needs the GL thread and a non-null moonMap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import com.selverel.android.moon_phase.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class MoonMapRenderer extends GlGlobeRenderer implements GLSurfaceView.Renderer {

    /**
     * Source of the feature lists listM to listQ; when it is null, no labels are built.
     */
    public final RawTableLoader phaseData;
    /**
     * Label lists filled in onSurfaceCreated. They differ only in source list, diameter filter,
     * color, and the zoom above which onDrawFrame draws them.
     */
    public final ArrayList primaryLabels;
    public final ArrayList secondaryLabels;
    public TexturedSphere moonMap;
    /**
     * When true, onDrawFrame also draws the inherited sphere marker.
     */
    public boolean showMarker = false;
    public final ArrayList cyanLabels;
    public final ArrayList tertiaryLabels;
    public final ArrayList quaternaryLabels;


    public final Label createLabel(String text, float lat, float lon, int color) {
        Context ctx = this.context;
        // Half the shorter screen side, in pixels, sets the label bitmap size; a 1080 by 2340
        // screen gives 540.
        float maxDim = Math.min((float) BitmapUtils.getScreenWidth(ctx), (float) BitmapUtils.getScreenHeight(ctx)) / 2.0f;
        float[] tempPos = new float[3];
        float latRad = (float) (lat * 0.017453292519943295d);
        float lonRad = (float) (lon * 0.017453292519943295d);
        Label lbl = new Label();
        lbl.color = -1;
        // Twelve bytes hold six shorts: indices 0,1,2 and 1,3,2 form the two triangles of the
        // quad.
        ByteBuffer bb = ByteBuffer.allocateDirect(12);
        bb.order(ByteOrder.nativeOrder());
        lbl.indexBuffer = bb.asShortBuffer();
        lbl.indexBuffer.put(new short[]{0, 1, 2, 1, 3, 2});
        lbl.indexBuffer.position(0);
        lbl.indexCount = 6;
        // 48 bytes hold four xyz vertices of a flat 1.28 by 0.08 quad centred on the origin.
        ByteBuffer vertexBytes = ByteBuffer.allocateDirect(48);
        vertexBytes.order(ByteOrder.nativeOrder());
        lbl.vertexBuffer = vertexBytes.asFloatBuffer();
        lbl.vertexBuffer.put(new float[]{-0.64f, -0.04f, 0.0f, 0.64f, -0.04f, 0.0f, -0.64f, 0.04f, 0.0f, 0.64f, 0.04f, 0.0f});
        lbl.vertexBuffer.position(0);
        // Eight texture coordinates: v runs from 1 at the bottom vertices to 0 at the top, which
        // matches the bitmap's top-down rows so the text is upright.
        ByteBuffer texCoordBytes = ByteBuffer.allocateDirect(32);
        texCoordBytes.order(ByteOrder.nativeOrder());
        lbl.texCoordBuffer = texCoordBytes.asFloatBuffer();
        lbl.texCoordBuffer.put(new float[]{0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        lbl.texCoordBuffer.position(0);
        lbl.program = DeviceUtils.createProgram(
                "uniform mat4 uMVPMatrix;\n" +
                        "attribute vec3 aPosition;\n" +
                        "attribute vec2 aTexCoord;\n" +
                        "varying  vec2 vTextureCoord;\n" +
                        "void main() {\n" +
                        "gl_Position = uMVPMatrix * vec4(aPosition,1);\n" +
                        "vTextureCoord = aTexCoord;\n" +
                        "}\n",
                "precision mediump float;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "uniform sampler2D sTexture;\n" +
                        "void main() {\n" +
                        "gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                        "}\n");
        lbl.positionHandle = GLES20.glGetAttribLocation(lbl.program, "aPosition");
        lbl.texCoordHandle = GLES20.glGetAttribLocation(lbl.program, "aTexCoord");
        lbl.mvpMatrixHandle = GLES20.glGetUniformLocation(lbl.program, "uMVPMatrix");
        // A program handle of 0 means the shaders failed. All texture work is then skipped and
        // null is returned after logging, and callers drop null labels.
        if (lbl.program != 0) {
            lbl.color = color;
            int rawW = (int) (1.28f * maxDim);
            // Width and height are rounded down to powers of two, which GLES 2.0 requires for the
            // REPEAT wrapping set below. A maxDim of 540 gives rawW 691 and width 512, and rawH 43
            // and height 32.
            int width = (int) Math.pow(2.0d, (int) Math.floor(Math.log10(rawW) / Math.log10(2.0)));
            int rawH = (int) (maxDim * 0.08f);
            int height = (int) Math.pow(2.0d, (int) Math.floor(Math.log10(rawH) / Math.log10(2.0)));
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas c = new Canvas(bmp);
            bmp.eraseColor(0);
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setStrokeWidth(0.0f);
            p.setSubpixelText(true);
            p.setColor(lbl.color);
            p.setTextSize(48.0f);
            Rect rect = new Rect();
            // Measuring Pg at size 48 gives the full span from ascender to descender. Scaling by
            // height over that span makes the text fill the bitmap's height: a 45-pixel span with
            // height 32 gives a size of about 34.1.
            p.getTextBounds("Pg", 0, 2, rect);
            float fontSize = (height * 48.0f) / rect.height();
            p.setTextSize(fontSize);
            // rect.bottom is the descent below the baseline at size 48; scaling it to the new size
            // places the baseline so that descenders end at the bitmap's bottom edge.
            int bottomShift = (int) ((fontSize / 48.0f) * rect.bottom);
            Rect textBounds = new Rect();
            p.getTextBounds(text, 0, text.length(), textBounds);
            // The text is centred horizontally; text wider than the bitmap starts at a negative x
            // and is clipped on both sides.
            float x = (width / 2.0f) - (textBounds.width() / 2.0f);
            float y = height - bottomShift;
            c.drawText(text, x, y, p);
            // The second pass draws the text again over the first, this time with a shadow layer
            // offset by 3 pixels and blurred by radius 2.
            p.setShadowLayer(2.0f, 3.0f, 3.0f, -16777216);
            c.drawText(text, x, y, p);
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            lbl.textureId = ids[0];
            GLES20.glBindTexture(3553, lbl.textureId);
            // Sets the 2D texture to nearest minification, linear magnification, and repeat
            // wrapping on both axes.
            GLES20.glTexParameteri(3553, 10241, 9728);
            GLES20.glTexParameteri(3553, 10240, 9729);
            GLES20.glTexParameteri(3553, 10242, 10497);
            GLES20.glTexParameteri(3553, 10243, 10497);
            try {
                // An upload failure is swallowed and leaves the texture without image data. The
                // bitmap is recycled either way because GL keeps its own copy of the pixels.
                GLUtils.texImage2D(3553, 0, bmp, 0);
            } catch (Exception ignored) {
            }
            bmp.recycle();
            MoonTimeUtil.sphericalToCartesian(this.moonMap.radius, latRad, lonRad, tempPos);
            lbl.x = tempPos[0];
            lbl.y = tempPos[1];
            lbl.z = tempPos[2];
            lbl.latitude = latRad;
            // The stored longitude is 270 minus the normalized negated longitude, converted to
            // radians; checkOverlap compares these transformed values.
            double fixedLon = DisplayUtils.normalizeDegrees(270.0f - ((float) DisplayUtils.normalizeDegrees(-lon)));
            lbl.longitude = (float) (fixedLon * 0.017453292519943295d);
            // The new label is compared with labels already placed, list by list in this order.
            // The first list that reports an overlap sets the direction, and if none does the
            // label keeps its spot.
            int overlapDir = checkOverlap(lbl, this.cyanLabels);
            if (overlapDir <= 0) {
                overlapDir = checkOverlap(lbl, this.tertiaryLabels);
                if (overlapDir <= 0) {
                    overlapDir = checkOverlap(lbl, this.primaryLabels);
                    if (overlapDir <= 0) {
                        overlapDir = checkOverlap(lbl, this.tertiaryLabels);
                        if (overlapDir <= 0) {
                            overlapDir = checkOverlap(lbl, this.quaternaryLabels);
                            if (overlapDir <= 0) {
                                overlapDir = checkOverlap(lbl, this.secondaryLabels);
                                if (overlapDir <= 0) {
                                    return lbl;
                                }
                            }
                        }
                    }
                }
            }
            // Move the label in latitude away from the one it overlaps
            float dlY = 0.08f / (5.0f * this.moonMap.radius);
            // The shift is 0.08 over 5r, twice checkOverlap's latitude limit, which is about
            // 0.0168 radians for radius 0.95. Direction 1 raises the latitude and 2 lowers it, and
            // the moved label is not checked again.
            float newLatRad = latRad + ((overlapDir == 1) ? dlY : -dlY);
            MoonTimeUtil.sphericalToCartesian(this.moonMap.radius, newLatRad, lonRad, tempPos);
            lbl.x = tempPos[0];
            lbl.y = tempPos[1];
            lbl.z = tempPos[2];
            lbl.latitude = newLatRad;
            return lbl;
        }
        android.util.Log.e("MoonMapRenderer", "Error loading shader programs...");
        return null;
    }

    /**
     * Returns the first feature in data, in list order, that faces the viewer and whose hit radius
     * contains the point, or null if there is none. The radius is the diameter capped at 80,
     * divided by 2250, times zoom over 2; at zoom 2 a diameter of 120 gives about 0.0356.
     * posBuffer is overwritten as scratch, and a non-numeric diameter throws
     * NumberFormatException.
     */
    public final LunarFeature findVisibleCity(float threshold, ArrayList data, float[] posBuffer, float x, float y) {
        Iterator it = data.iterator();
        while(it.hasNext()) {
            LunarFeature ci = (LunarFeature) it.next();
            MoonTimeUtil.sphericalToCartesian(this.moonMap.radius, (float) (ci.latitude * 0.017453292519943295d), (float) (ci.longitude * 0.017453292519943295d), posBuffer);
            if (isFrontFacing(posBuffer) && hitTest(threshold, posBuffer, (Math.min(80.0f, Float.parseFloat(ci.diameter)) / 2250.0f) * this.zoom / 2.0f, x, y)) {
                return ci;
            }
        }
        return null;
    }

    /**
     * The same search as findVisibleCity, except that the diameter is capped at 100 only once zoom
     * exceeds 1.05. At lower zoom a large diameter keeps its full radius.
     */
    public final LunarFeature findVisiblePlace(float threshold, ArrayList data, float[] posBuffer, float x, float y) {
        Iterator it = data.iterator();
        while(it.hasNext()) {
            LunarFeature pi = (LunarFeature) it.next();
            MoonTimeUtil.sphericalToCartesian(this.moonMap.radius, (float) (pi.latitude * 0.017453292519943295d), (float) (pi.longitude * 0.017453292519943295d), posBuffer);
            if (isFrontFacing(posBuffer)) {
                float mag = Float.parseFloat(pi.diameter);
                if (this.zoom > 1.05f) { mag = Math.min(100.0f, mag); }
                if (hitTest(threshold, posBuffer, (mag / 2250.0f) * this.zoom / 2.0f, x, y)) {
                    return pi;
                }
            }
        }
        return null;
    }

    /**
     * Starts with yaw 0 and empty label lists; the sphere, textures and labels need a GL context,
     * so they are made in onSurfaceCreated.
     */
    public MoonMapRenderer(Context context, RawTableLoader phaseData) {
        super(context);
        this.phaseData = phaseData;
        this.yaw = 0.0f;
        this.primaryLabels = new ArrayList();
        this.secondaryLabels = new ArrayList();
        this.cyanLabels = new ArrayList();
        this.tertiaryLabels = new ArrayList();
        this.quaternaryLabels = new ArrayList();
    }

    // Returns 1 or 2 for the side of an overlapping label in the list, 0 if none overlaps
    public final int checkOverlap(Label label, ArrayList list) {
        // Both limits shrink as the sphere grows: for radius 0.95, latLimit is about 0.0084 and
        // lonLimit about 0.202. A result of 1 means the new label lies at or above the other, and
        // 2 means it lies below.
        float rad = this.moonMap.radius;
        float latLimit = 0.04f / (rad * 5.0f);
        float lonLimit = 0.96f / (rad * 5.0f);
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Label other = (Label) it.next();
            float dLat = label.latitude - other.latitude;
            if (Math.abs(dLat) < latLimit && Math.abs(label.longitude - other.longitude) < lonLimit) {
                return (dLat >= 0.0f) ? 1 : 2;
            }
        }
        return 0;
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        // Clears the colour and depth buffers and enables source-alpha blending, so the
        // transparent parts of the label bitmaps show what lies behind them.
        GLES20.glClear(16640);
        GLES20.glEnable(3042);
        GLES20.glBlendFunc(770, 771);
        // The zoom scale applies to everything drawn until the matching popMatrix at the end of
        // the frame.
        MatrixStack.pushMatrix();
        MatrixStack.scale(this.zoom);
        // The quad is drawn before the moon sphere, and the labels come after both so they sit on
        // top.
        if (this.texture != null) this.texture.draw(this.pitch, this.yaw);
        if (this.moonMap != null) this.moonMap.draw(1.0f);

        // Each list has its own zoom threshold: above 1.5 for primary and secondary, above 3.0 for
        // tertiary and quaternary, and above 4.5 for cyan. At zoom 2 only the first two lists
        // show.
        if (!this.primaryLabels.isEmpty() && this.zoom > 1.5f) {
            Iterator it = this.primaryLabels.iterator();
            while (it.hasNext()) {
                ((Label) it.next()).draw(this.zoom);
            }
        }
        if (!this.secondaryLabels.isEmpty() && this.zoom > 1.5f) {
            Iterator it = this.secondaryLabels.iterator();
            while (it.hasNext()) {
                ((Label) it.next()).draw(this.zoom);
            }
        }
        if (!this.cyanLabels.isEmpty() && this.zoom > 4.5f) {
            Iterator it = this.cyanLabels.iterator();
            while (it.hasNext()) {
                ((Label) it.next()).draw(this.zoom);
            }
        }
        if (!this.tertiaryLabels.isEmpty() && this.zoom > 3.0f) {
            Iterator it = this.tertiaryLabels.iterator();
            while (it.hasNext()) {
                ((Label) it.next()).draw(this.zoom);
            }
        }
        if (!this.quaternaryLabels.isEmpty() && this.zoom > 3.0f) {
            Iterator it = this.quaternaryLabels.iterator();
            while (it.hasNext()) {
                ((Label) it.next()).draw(this.zoom);
            }
        }
        if (this.sphere != null && this.showMarker) {
            this.sphere.draw(this.zoom);
        }
        MatrixStack.popMatrix();
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        Context ctx = this.context;
        try {
            // A failure to build the quad or the sphere leaves that field null, and onDrawFrame
            // checks for null before drawing.
            this.texture = new TexturedQuad(2.8025f, 2.8025f);
        } catch (Exception e) {
            this.texture = null;
        }
        if (this.texture != null) {
            int resId = DeviceUtils.loadResourceId(ctx, R.drawable.txt_transp_ball2);
            // A non-positive id from loadResourceId is ignored for the quad but drops the moon
            // sphere entirely.
            if (resId > 0) this.texture.textureId = resId;
        }
        try {
            this.moonMap = new TexturedSphere(0.95f, 50, false);
        } catch (Exception e) {
            this.moonMap = null;
        }
        // Setting moonMap to null here also stops label creation, because createLabel reads
        // moonMap.radius and the resulting exception ends each label loop through its catch.
        if (this.moonMap != null) {
            int resId = DeviceUtils.loadResourceId(ctx, R.drawable.txt_moon_map);
            if (resId > 0) this.moonMap.textureId = resId;
            else this.moonMap = null;
        }
        loadTexture(ctx);
        if (this.sphere != null) {
            this.sphere.setPosition(0, 0, 0);
        }
        if (this.phaseData != null) {
            // The lists are cleared and rebuilt on every surface creation, because the old labels'
            // GL programs and textures belonged to the previous context.
            this.primaryLabels.clear();
            // Each list has its own try, so an exception such as an unparsable diameter stops only
            // that list and keeps the labels added before it.
            try {
                Iterator it = this.phaseData.listM.iterator();
                while (it.hasNext()) {
                    LunarFeature pi = (LunarFeature) it.next();
                    // Only features with a diameter over 150 get labels, except for the secondary
                    // list from listN, which labels every feature.
                    if (Float.parseFloat(pi.diameter) > 150.0f) {
                        Label lbl = createLabel(pi.name, pi.latitude, pi.longitude, -256);
                        if (lbl != null) this.primaryLabels.add(lbl);
                    }
                }
            } catch (Exception ignored) {
            }
            this.secondaryLabels.clear();
            try {
                Iterator it = this.phaseData.listN.iterator();
                while (it.hasNext()) {
                    LunarFeature pi = (LunarFeature) it.next();
                    Label lbl = createLabel(pi.name, pi.latitude, pi.longitude, -256);
                    if (lbl != null) this.secondaryLabels.add(lbl);
                }
            } catch (Exception ignored) {
            }
            this.cyanLabels.clear();
            try {
                Iterator it = this.phaseData.listO.iterator();
                while (it.hasNext()) {
                    LunarFeature pi = (LunarFeature) it.next();
                    if (Float.parseFloat(pi.diameter) > 150.0f) {
                        // Cyan labels use the color -16711681; all the other lists use -256.
                        Label lbl = createLabel(pi.name, pi.latitude, pi.longitude, -16711681);
                        if (lbl != null) this.cyanLabels.add(lbl);
                    }
                }
            } catch (Exception ignored) {
            }
            this.tertiaryLabels.clear();
            try {
                Iterator it = this.phaseData.listP.iterator();
                while (it.hasNext()) {
                    LunarFeature pi = (LunarFeature) it.next();
                    if (Float.parseFloat(pi.diameter) > 150.0f) {
                        Label lbl = createLabel(pi.name, pi.latitude, pi.longitude, -256);
                        if (lbl != null) this.tertiaryLabels.add(lbl);
                    }
                }
            } catch (Exception ignored) {
            }
            this.quaternaryLabels.clear();
            try {
                Iterator it = this.phaseData.listQ.iterator();
                while (it.hasNext()) {
                    LunarFeature pi = (LunarFeature) it.next();
                    if (Float.parseFloat(pi.diameter) > 150.0f) {
                        Label lbl = createLabel(pi.name, pi.latitude, pi.longitude, -256);
                        if (lbl != null) this.quaternaryLabels.add(lbl);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        MatrixStack.resetModelMatrix();
    }
}
