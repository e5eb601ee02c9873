// Stand-in for Blaze3D's Uniform: a named uniform of a shader program; values are accepted and dropped.
package com.mojang.blaze3d.shaders;

public class Uniform extends AbstractUniform implements AutoCloseable {
    private final String name;

    public Uniform(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public void upload() {}

    @Override
    public void close() {}
}
