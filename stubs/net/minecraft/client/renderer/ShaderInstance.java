// Stand-in for Minecraft's ShaderInstance: a core shader program. With no GL context a program cannot be compiled, so construction fails with an IOException (as a broken or missing shader does), and the mod's "shaders not loaded" path is used.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

import org.jetbrains.annotations.Nullable;

public class ShaderInstance implements AutoCloseable {
    private static final AbstractUniform DUMMY_UNIFORM = new AbstractUniform();

    @Nullable public final Uniform MODEL_VIEW_MATRIX = new Uniform("ModelViewMat");
    @Nullable public final Uniform PROJECTION_MATRIX = new Uniform("ProjMat");
    @Nullable public final Uniform TEXTURE_MATRIX = new Uniform("TextureMat");
    @Nullable public final Uniform SCREEN_SIZE = new Uniform("ScreenSize");
    @Nullable public final Uniform COLOR_MODULATOR = new Uniform("ColorModulator");
    @Nullable public final Uniform GAME_TIME = new Uniform("GameTime");

    private final String name;
    private final VertexFormat vertexFormat;

    public ShaderInstance(ResourceProvider resourceProvider, String name, VertexFormat vertexFormat) throws IOException {
        this(resourceProvider, ResourceLocation.parse(name), vertexFormat);
    }

    public ShaderInstance(ResourceProvider resourceProvider, ResourceLocation id, VertexFormat vertexFormat) throws IOException {
        this.name = id.toString();
        this.vertexFormat = vertexFormat;
        throw new IOException("cannot compile shader program '" + id + "': no OpenGL context");
    }

    public String getName() {
        return name;
    }

    public VertexFormat getVertexFormat() {
        return vertexFormat;
    }

    public void apply() {}

    public void clear() {}

    public void setSampler(String name, Object texture) {}

    public void setDefaultUniforms(com.mojang.blaze3d.vertex.VertexFormat.Mode mode, org.joml.Matrix4f modelView,
            org.joml.Matrix4f projection, com.mojang.blaze3d.platform.Window window) {}

    @Nullable
    public Uniform getUniform(String name) {
        return null;
    }

    public AbstractUniform safeGetUniform(String name) {
        return DUMMY_UNIFORM;
    }

    public int getId() {
        return 0;
    }

    @Override
    public void close() {}
}
