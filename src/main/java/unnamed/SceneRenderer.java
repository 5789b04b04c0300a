/*
 * OpenGL ES 1.x renderer that draws an ordered list of AngleUtil nodes held in a GridMesh. The
 * model-view is built from a translation, rotations about X, Y and Z, an optional pitch-and-yaw
 * tilt and a uniform scale. onSurfaceChanged sets the GL viewport and projection and keeps copies
 * of both, so projectPoint can map a 3D point to window coordinates with a matching transform
 * chain. onDrawFrame can throttle to targetFps, runs periodicTask at most about once a second and
 * can advance rotationY. Fields are plain public values read by the GL callbacks without any
 * locking.
 */
package unnamed;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.os.SystemClock;


import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class SceneRenderer implements GLSurfaceView.Renderer {
    public SceneView owner;
    /**
     * Draw order is list order, which is why the insert methods place nodes relative to an index
     * or another node.
     */
    public final GridMesh sceneGraph = new GridMesh();
    /**
     * Set in onSurfaceChanged to twice the frustum's right and top extents; centered mode shifts
     * the scene down by half of worldHeight.
     */
    public float worldWidth;
    public float worldHeight;
    public float rotationX = 0.0f;
    public float rotationY = 0.0f;
    public float rotationZ = 0.0f;
    public float scale = 1.0f;
    public float translateX = 0.0f, translateY = 0.0f;
    /**
     * Fixed per constructor: -7 for the SceneView constructor and 0 for the other two.
     */
    public final float translateZ;
    public float pitch = 0.0f, yaw = 0.0f;
    public final boolean centered;
    public boolean tilted = false;
    public final boolean transparentBackground;
    public final boolean flipped;
    public int viewportWidth, viewportHeight;
    /**
     * These defaults apply to the boolean constructors; the SceneView constructor replaces them
     * with 2 and 1000 and switches to perspective.
     */
    public float nearPlane = -1.5f, farPlane = 100.0f;

    /**
     * Mirrors the GL projection so projectPoint can work without reading GL state; it stays all
     * zeros until the first onSurfaceChanged.
     */
    public final float[] projectionMatrix = new float[16];
    public final int[] viewport = new int[4];
    public boolean orthographic = true;

    /**
     * A value of 0 or less turns off both frame throttling and auto-rotation.
     */
    public int targetFps = 0;
    public long lastFrameTime;
    /**
     * 0 means periodicTask has not run since creation or the last resume, so it runs on the next
     * frame.
     */
    public long lastRefreshTime = 0;
    public Runnable periodicTask = null;
    public Runnable onSurfaceCreatedTask = null;
    public Runnable onSurfaceChangedTask = null;

    public boolean autoRotate = false;

    /**
     * Perspective setup for use inside a SceneView: the camera is pulled back 7 units, near is 2,
     * far is 1000, and the view is opaque and not flipped.
     */
    public SceneRenderer(SceneView sceneView) {
        this.translateZ = -7.0f;
        this.centered = false;
        this.transparentBackground = false;
        this.flipped = false;
        this.orthographic = false;
        this.nearPlane = 2f;
        this.farPlane = 1000;
        this.owner = sceneView;
    }

    public final void insertAt(int index, AngleUtil node) {
        this.sceneGraph.insertNode(index, node);
    }

    public final void addNode(AngleUtil node) {
        this.sceneGraph.nodes.add(node);
    }

    /**
     * A null or absent anchor appends the node. Otherwise insertNode gets the anchor's index when
     * before is true, or that index plus 1 when it is false; with anchor at index 2, these are 2
     * and 3.
     */
    public final void insertBeside(AngleUtil anchor, AngleUtil node, boolean before) {
        int indexOf;
        GridMesh graph = this.sceneGraph;
        if (anchor == null) {
            graph.nodes.add(node);
        } else if ((indexOf = graph.nodes.indexOf(anchor)) < 0) {
            graph.nodes.add(node);
        } else if (before) {
            graph.insertNode(indexOf, node);
        } else {
            graph.insertNode(indexOf + 1, node);
        }
    }

    /**
     * Every node whose name equals the given name receives the transform. Nodes with a null name
     * never match, and no match leaves the scene unchanged.
     */
    public final void applyTransformByName(String name, float[] transform) {
        GridMesh graph = this.sceneGraph;
        int size = graph.nodes.size();
        for (int i = 0; i < size; i++) {
            AngleUtil node = (AngleUtil) graph.nodes.get(i);
            if (node.name != null && node.name.equals(name)) {
                node.applyTransform(transform);
            }
        }
    }

    /** Gives every node with a matching name the colour rgba (r, g, b, a). */
    public final void setGroupColor(String name, float[] rgba) {
        GridMesh graph = this.sceneGraph;
        int size = graph.nodes.size();
        for (int i = 0; i < size; i++) {
            AngleUtil node = (AngleUtil) graph.nodes.get(i);
            if (node.name != null && node.name.equals(name)) {
                node.setColor(rgba);
            }
        }
    }

    public final int indexOfNode(AngleUtil node) {
        return this.sceneGraph.nodes.indexOf(node);
    }

    /**
     * The bitmap is recycled only when the node opts in with recycleBitmap; a null node is
     * ignored.
     */
    public final void removeNode(AngleUtil node) {
        GridMesh graph = this.sceneGraph;
        if (node != null) {
            if (node.bitmap != null && node.recycleBitmap) {
                node.bitmap.recycle();
                node.bitmap = null;
            }
            graph.nodes.remove(node);
        }
    }

    public final void removeNodesByName(String name) {
        GridMesh graph = this.sceneGraph;
        // The loop walks backwards so a removal does not shift the entries still to be visited.
        for (int index = graph.nodes.size() - 1; index >= 0; index--) {
            AngleUtil node = (AngleUtil) graph.nodes.get(index);
            if (node.name != null && node.name.equals(name)) {
                if (node.bitmap != null && node.recycleBitmap) {
                    node.bitmap.recycle();
                    node.bitmap = null;
                }
                graph.nodes.remove(node);
            }
        }
    }

    /**
     * Each angle is passed through AngleUtil.normalizeAngle, so stored rotations stay in that
     * method's range.
     */
    public final void setRotation(float x, float y, float z) {
        this.rotationX = AngleUtil.normalizeAngle(x);
        this.rotationY = AngleUtil.normalizeAngle(y);
        this.rotationZ = AngleUtil.normalizeAngle(z);
    }

    /**
     * Only X and Y change; Z is re-normalised with nothing added.
     */
    public final void rotateBy(double deltaX, double deltaY) {
        this.rotationX = AngleUtil.normalizeAngle(this.rotationX + ((float) deltaX));
        this.rotationY = AngleUtil.normalizeAngle(this.rotationY + ((float) deltaY));
        this.rotationZ = AngleUtil.normalizeAngle(this.rotationZ + 0.0f);
    }

    /** After a pause: the frame budget and the once-a-second task start counting afresh. */
    public final void resume() {
        this.lastFrameTime = SystemClock.elapsedRealtime();
        this.lastRefreshTime = 0;
    }

    /**
     * Every node marked updatable is flagged for an update; other nodes keep their flag.
     */
    public final void markDirtyNodes() {
        GridMesh graph = this.sceneGraph;
        int size = graph.nodes.size();
        for (int i = 0; i < size; i++) {
            if (((AngleUtil) graph.nodes.get(i)).updatable) {
                ((AngleUtil) graph.nodes.get(i)).needsUpdate = true;
            }
        }
    }

    /**
     * Returns window x and y from GLU.gluProject, using the projection and viewport saved by
     * onSurfaceChanged; the projected depth is dropped.
     */
    public final ChartPoint projectPoint(float[] point) {
        float[] modelView = new float[16];
        float[] screen = new float[3];
        Matrix.setIdentityM(modelView, 0);
        if (this.centered) {
            Matrix.translateM(modelView, 0, 0.0f, -this.worldHeight / 2.0f, 0.0f);
        } else {
            Matrix.translateM(modelView, 0, this.translateX, this.translateY, this.translateZ);
        }
        Matrix.rotateM(modelView, 0, this.rotationX, 1.0f, 0.0f, 0.0f);
        Matrix.rotateM(modelView, 0, this.rotationY, 0.0f, 1.0f, 0.0f);
        Matrix.rotateM(modelView, 0, this.rotationZ, 0.0f, 0.0f, 1.0f);

        // The scene is tilted by 90 - pitch about X, turned by -yaw about Y, then tilted back, so
        // the yaw turns about an axis leaning by the pitch. For example, pitch 30 gives rotations
        // of 60, -yaw and -60.
        if (this.tilted) {
            Matrix.rotateM(modelView, 0, 90.0f - this.pitch, 1.0f, 0.0f, 0.0f);
            Matrix.rotateM(modelView, 0, -this.yaw, 0.0f, 1.0f, 0.0f);
            Matrix.rotateM(modelView, 0, -(90.0f - this.pitch), 1.0f, 0.0f, 0.0f);
        }
        Matrix.scaleM(modelView, 0, this.scale, this.scale, this.scale);
        GLU.gluProject(point[0], point[1], point[2], modelView, 0, this.projectionMatrix, 0, this.viewport, 0, screen, 0);
        return new ChartPoint(screen[0], screen[1]);
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        int targetFps = this.targetFps;
        if (targetFps > 0) {
            // sleep out the rest of the frame to hold the target rate
            long elapsed = SystemClock.elapsedRealtime() - this.lastFrameTime;
            // For example, targetFps 30 gives a budget of 1000/30 = 33 ms under integer division;
            // after 20 ms the frame sleeps 13 ms. lastFrameTime is reset after the sleep.
            long delay = (1000 / ((long) targetFps)) - elapsed;
            if (delay > 0) {
                SystemClock.sleep(delay);
            }
            this.lastFrameTime = SystemClock.elapsedRealtime();
        }
        // The task runs on the first frame after creation or resume, and after that only once more
        // than 1000 ms have passed.
        if (this.periodicTask != null && (this.lastRefreshTime == 0 || SystemClock.elapsedRealtime() - this.lastRefreshTime > 1000)) {
            this.lastRefreshTime = SystemClock.elapsedRealtime();
            this.periodicTask.run();
        }
        gl.glClear(16640);
        gl.glLoadIdentity();
        if (this.centered) {
            gl.glTranslatef(this.translateX, -this.worldHeight / 2.0f, this.translateZ);
        } else {
            gl.glTranslatef(this.translateX, this.translateY, this.translateZ);
        }
        gl.glRotatef(this.rotationX, 1.0f, 0.0f, 0.0f);
        gl.glRotatef(this.rotationY, 0.0f, 1.0f, 0.0f);
        gl.glRotatef(this.rotationZ, 0.0f, 0.0f, 1.0f);

        if (this.tilted) {
            gl.glRotatef(90.0f - this.pitch, 1.0f, 0.0f, 0.0f);
            gl.glRotatef(-this.yaw, 0.0f, 1.0f, 0.0f);
            gl.glRotatef(-(90.0f - this.pitch), 1.0f, 0.0f, 0.0f);
        }
        gl.glScalef(this.scale, this.scale, this.scale);
        GridMesh graph = this.sceneGraph;
        float rotX = this.rotationX;
        float rotY = this.rotationY;
        float rotZ = this.rotationZ;
        float currentScale = this.scale;
        float currentPitch = this.pitch;
        float currentYaw = this.yaw;
        boolean isTilted = this.tilted;
        // Nodes receive the same rotation, scale, pitch, yaw and tilt values used to build the
        // matrix above.
        graph.draw(gl, rotX, rotY, rotZ, currentScale, 1.0f, currentPitch, currentYaw, isTilted);
        // The spin is 0.05 degrees per frame and only happens while throttled, so 30 fps gives 1.5
        // degrees per second; the loops wrap rotationY into 0 to 360.
        if (this.autoRotate && this.targetFps > 0) {
            this.rotationY += 0.05f;
            while (true) {
                float angle = this.rotationY;
                if (angle >= 0.0f) {
                    break;
                }
                this.rotationY += 360.0f;
            }
            while (this.rotationY >= 360.0f) {
                this.rotationY -= 360.0f;
            }
        }
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        float widthF = width;
        float heightF = height;
        float aspect = widthF / heightF;
        // Flipped landscape surfaces grow the height by half, capped at the width. For example,
        // 1000x400 becomes 1000x600, giving an aspect of about 1.667.
        if (this.flipped && aspect > 1.0f) {
            height = Math.min((int) (heightF + (heightF * 0.5f)), width);
            aspect = widthF / ((float) height);
        }

        // The stored size is taken before the zero-height guard below.
        this.viewportWidth = width;
        this.viewportHeight = height;
        // A zero height becomes 1 for glViewport and for the saved viewport array.
        if (height == 0) {
            height = 1;
        }
        gl.glViewport(0, 0, width, height);
        int[] viewport = this.viewport;
        viewport[0] = 0;
        viewport[1] = 0;
        viewport[2] = width;
        viewport[3] = height;
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();

        float left, right, top, bottom;
        // The longer side spans plus or minus the aspect ratio and the shorter side spans plus or
        // minus 1. For example, 800x400 gives left and right of 2 with top and bottom of 1;
        // 400x800 gives top and bottom of 2.
        if (width > height) {
            top = 1.0f;
            bottom = 1.0f;
            left = aspect;
            right = aspect;
        } else {
            left = 1.0f;
            right = 1.0f;
            top = 1.0f / aspect;
            bottom = 1.0f / aspect;
        }

        if (this.flipped) {
            // translateY becomes -0.75 times top; with top at 1 the scene moves down by 0.75.
            this.translateY = -top + (top / 4f);
        }
        if (this.orthographic) {
            gl.glOrthof(-left, right, -bottom, top, this.nearPlane, this.farPlane);
        } else {
            gl.glFrustumf(-left, right, -bottom, top, this.nearPlane, this.farPlane);
        }
        float[] projection = this.projectionMatrix;
        Matrix.setIdentityM(projection, 0);
        float near = this.nearPlane;
        // bottom and top are swapped relative to the GL projection above
        if (this.orthographic) {
            Matrix.orthoM(projection, 0, -left, right, bottom, -top, near, this.farPlane);
        } else {
            Matrix.frustumM(projection, 0, -left, right, bottom, -top, near, this.farPlane);
        }

        // These are full world extents; 800x400 gives a world 4 wide and 2 high.
        this.worldWidth = right * 2.0f;
        this.worldHeight = top * 2.0f;
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        SceneView sceneView = this.owner;
        if (sceneView != null) {
            // sceneAngleZ receives view pixels per world unit; an 800 px view over a world 4 wide
            // gives 200.
            sceneView.sceneAngleZ = ((float) sceneView.getWidth()) / this.worldWidth;
            // The scene is built once, on the first surface change.
            if (!sceneView.ready) new ViewportUpdate(sceneView, right, top).run();
        }

        // This runs after the viewport, projection and world size are updated, so the task sees
        // the new values.
        if (this.onSurfaceChangedTask != null) {
            this.onSurfaceChangedTask.run();
        }
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The task runs before the clear colour and depth settings below, so those settings take
        // effect after anything the task sets.
        if (this.onSurfaceCreatedTask != null) {
            this.onSurfaceCreatedTask.run();
        }
        if (this.transparentBackground) {
            gl.glClearColor(0f, 0f, 0f, 0f);
        } else {
            gl.glClearColor(0f, 0f, 0f, 1f);
        }

        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        // LEQUAL lets a fragment at equal depth pass, so something drawn later at the same depth
        // still shows.
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
    }

    /**
     * Orthographic, flipped layout with near -1.5, far 100 and no owner, so onSurfaceChanged skips
     * the SceneView update.
     */
    public SceneRenderer(boolean transparent) {
        this.translateZ = 0.0f;
        this.centered = false;
        this.transparentBackground = transparent;
        this.flipped = true;
    }

    /**
     * Orthographic and not flipped; with centered set, the origin moves down by half the world
     * height.
     */
    public SceneRenderer(boolean centered, boolean transparent) {
        this.translateZ = 0.0f;
        this.centered = centered;
        this.transparentBackground = transparent;
        this.flipped = false;
    }

}
