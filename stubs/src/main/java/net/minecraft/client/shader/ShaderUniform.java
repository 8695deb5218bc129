// Stand-in for the host class net.minecraft.client.shader.ShaderUniform, written from this project's calls, not the host's code.
package net.minecraft.client.shader;

import org.lwjgl.util.vector.Matrix4f;

// Keeps the values it is given; upload sends nothing. uniformCount and uniformType carry the names
// the project's accessor mixin reads.
public class ShaderUniform {
    private final String name;
    private final int uniformCount;
    private final int uniformType;
    private final int[] intValues;
    private final float[] floatValues;

    public ShaderUniform(String name, int type, int count, ShaderManager manager) {
        this.name = name;
        this.uniformCount = count;
        this.uniformType = type;
        this.intValues = new int[type <= 3 ? count : 0];
        this.floatValues = new float[type <= 3 ? 0 : count];
    }

    String name() {
        return name;
    }

    public void func_148090_a(float value) {
        if (floatValues.length > 0) floatValues[0] = value;
    }

    public void func_148095_a(float x, float y, float z) {
        func_148097_a(new float[] {x, y, z});
    }

    public void func_148083_a(int x, int y, int z, int w) {
        int[] values = {x, y, z, w};
        for (int i = 0; i < intValues.length && i < 4; i++) intValues[i] = values[i];
    }

    public void func_148097_a(float[] values) {
        System.arraycopy(values, 0, floatValues, 0, Math.min(values.length, floatValues.length));
    }

    public void func_148094_a(float m00, float m01, float m02, float m03, float m10, float m11, float m12, float m13,
            float m20, float m21, float m22, float m23, float m30, float m31, float m32, float m33) {
        func_148097_a(new float[] {m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, m30, m31, m32, m33});
    }

    public void func_148088_a(Matrix4f matrix) {
        func_148094_a(matrix.m00, matrix.m01, matrix.m02, matrix.m03, matrix.m10, matrix.m11, matrix.m12, matrix.m13,
                matrix.m20, matrix.m21, matrix.m22, matrix.m23, matrix.m30, matrix.m31, matrix.m32, matrix.m33);
    }

    /**
     * No setter here marks the uniform dirty either; in the host each setter does, so that the
     * next upload sends the change.
     */
    public void func_148093_b() {
    }
}
