/*
 * Global model, view and projection matrices for OpenGL drawing, stored as float[16] in the layout
 * used by android.opengl.Matrix. Transforms change modelMatrix in place, pushMatrix and popMatrix
 * save and restore copies of it, and getMvpMatrix combines projection, view and model.
 * resetModelMatrix must run before anything reads modelMatrix, because modelMatrix starts out
 * null.
 */
package unnamed;

import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Stack;

public abstract class MatrixStack {
    public static FloatBuffer matrixBuffer;
    public static float[] modelMatrix;
    public static final float[] projectionMatrix = new float[16];
    public static final float[] viewMatrix = new float[16];
    public static FloatBuffer vectorBuffer;
    public static final float[] vector = {0.0f, 0.0f, 0.0f};
    public static final Stack<float[]> matrixStack = new Stack<>();

    public static float[] getMvpMatrix() {
        float[] result = new float[16];
        float[] viewModel = new float[16];
        // Multiplies view by model first, so the result is projection * (view * model); swapping
        // the operands would apply the transforms in the wrong order.
        Matrix.multiplyMM(viewModel, 0, viewMatrix, 0, modelMatrix, 0);
        Matrix.multiplyMM(result, 0, projectionMatrix, 0, viewModel, 0);
        return result;
    }

    public static void popMatrix() {
        modelMatrix = matrixStack.pop();
    }

    public static void pushMatrix() {
        // Pushes a clone so that later in-place edits to modelMatrix leave the saved copy
        // unchanged.
        matrixStack.push(modelMatrix.clone());
    }

    public static void rotate(float angle, float x, float y, float z) {
        Matrix.rotateM(modelMatrix, 0, angle, x, y, z);
    }

    public static void scale(float factor) {
        Matrix.scaleM(modelMatrix, 0, factor, factor, factor);
    }

    public static void resetModelMatrix() {
        float[] matrix = new float[16];
        modelMatrix = matrix;
        // A rotation of 0 degrees produces the identity matrix.
        Matrix.setRotateM(matrix, 0, 0.0f, 1.0f, 0.0f, 0.0f);
    }

    public static void setVector(float x, float y, float z) {
        float[] values = vector;
        values[0] = x;
        values[1] = y;
        values[2] = z;
        // Allocates a direct buffer in native byte order with four bytes per float. The position
        // is reset to 0 so that readers start at the first value.
        ByteBuffer allocateDirect = ByteBuffer.allocateDirect(values.length * 4);
        allocateDirect.order(ByteOrder.nativeOrder());
        vectorBuffer = allocateDirect.asFloatBuffer();
        vectorBuffer.put(values);
        ((Buffer) vectorBuffer).position(0);
    }
}
