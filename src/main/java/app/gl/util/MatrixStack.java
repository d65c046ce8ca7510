/*
 * Holds view, projection and model matrices, each starting as identity, and combines them as
 * projection × view × model. push and pop save and restore only the model matrix, while scale and
 * rotate modify it in place.
 */
package app.gl.util;

import android.opengl.Matrix;

import java.util.Arrays;
import java.util.Stack;

public class MatrixStack {

    public float[] viewMatrix;
    public float[] projectionMatrix;
    public float[] modelMatrix;

    public Stack<float[]> stack;

    public MatrixStack() {
        this.stack = new Stack<>();
        this.viewMatrix = newIdentityMatrix();
        this.projectionMatrix = newIdentityMatrix();
        this.modelMatrix = newIdentityMatrix();
    }

    public void setLookAt(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ, float upX, float upY, float upZ) {
        Matrix.setLookAtM(viewMatrix, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
    }

    public void setFrustum(float left, float right, float bottom, float top, float near, float far) {
        Matrix.frustumM(projectionMatrix, 0, left, right, bottom, top, near, far);
    }

    /**
     * Returns a new array on each call: view × model is computed first, then projection is
     * multiplied by that result.
     */
    public float[] getMVPMatrix() {
        float[] m = new float[16];
        float[] vm = new float[16];
        Matrix.multiplyMM(vm, 0, viewMatrix, 0, modelMatrix, 0);
        Matrix.multiplyMM(m, 0, projectionMatrix, 0, vm, 0);
        return m;
    }

    public float[] newIdentityMatrix() {
        float[] i = new float[16];
        Matrix.setIdentityM(i, 0);
        return i;
    }

    /**
     * A copy is pushed, so later scale or rotate calls leave the saved matrix untouched; pop on an
     * empty stack throws EmptyStackException.
     */
    public void push() {
        stack.push(Arrays.copyOf(modelMatrix, 16));
    }

    public void pop() {
        modelMatrix = stack.pop();
    }

    public void scale(float x, float y, float z) {
        Matrix.scaleM(modelMatrix, 0, x, y, z);
    }

    public void rotate(float a, float x, float y, float z) {
        Matrix.rotateM(modelMatrix, 0, a, x, y, z);
    }

}
