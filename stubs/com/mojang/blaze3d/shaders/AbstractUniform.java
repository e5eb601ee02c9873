// Stand-in for Blaze3D's AbstractUniform: a shader uniform that accepts values; with no GL program it keeps nothing.
package com.mojang.blaze3d.shaders;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public class AbstractUniform {
    public void set(float x) {}

    public void set(float x, float y) {}

    public void set(int x, int y) {}

    public void set(float x, float y, float z) {}

    public void set(int x, int y, int z) {}

    public void set(float x, float y, float z, float w) {}

    public void set(int x, int y, int z, int w) {}

    public void setSafe(float x, float y, float z, float w) {}

    public void setSafe(int x, int y, int z, int w) {}

    public void set(int x) {}

    public void set(float[] values) {}

    public void set(Vector3f vector) {}

    public void set(Vector4f vector) {}

    public void setMat2x2(float m00, float m01, float m10, float m11) {}

    public void set(Matrix4f matrix) {}

    public void set(Matrix3f matrix) {}
}
