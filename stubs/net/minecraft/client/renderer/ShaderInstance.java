// Stand-in for Minecraft's ShaderInstance: a core shader program, read from its .json, .vsh and .fsh and compiled and linked on the game's GL context; uniform values, apply() and drawing are no-ops. With no context, a missing file or a stage that does not compile, construction fails with an IOException, and the mod's "shaders not loaded" path is used.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.opengl.GL20;

public class ShaderInstance implements AutoCloseable {
    private static final AbstractUniform DUMMY_UNIFORM = new AbstractUniform();

    private final String name;
    private final VertexFormat vertexFormat;
    private final int programId;
    /** The uniforms the .json declares that the linked program uses. */
    private final Map<String, Uniform> uniforms = new HashMap<>();

    public ShaderInstance(ResourceProvider resourceProvider, String name, VertexFormat vertexFormat) throws IOException {
        this(resourceProvider, ResourceLocation.parse(name), vertexFormat);
    }

    public ShaderInstance(ResourceProvider resourceProvider, ResourceLocation id, VertexFormat vertexFormat) throws IOException {
        this.name = id.toString();
        this.vertexFormat = vertexFormat;
        if (!GlStateManager.hasContext()) throw new IOException("cannot compile shader program '" + id + "': no OpenGL context");
        JsonObject json;
        try (Reader r = new InputStreamReader(resourceProvider.open(file(id.toString(), ".json")), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(r).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new IOException("invalid shader program '" + id + "': " + e.getMessage(), e);
        }
        int vertex = compile(resourceProvider, json.get("vertex").getAsString(), ".vsh", GL20.GL_VERTEX_SHADER);
        int fragment;
        try {
            fragment = compile(resourceProvider, json.get("fragment").getAsString(), ".fsh", GL20.GL_FRAGMENT_SHADER);
        } catch (IOException e) {
            GL20.glDeleteShader(vertex);
            throw e;
        }
        programId = GL20.glCreateProgram();
        GL20.glAttachShader(programId, vertex);
        GL20.glAttachShader(programId, fragment);
        List<String> attributes = vertexFormat.getElementAttributeNames();
        for (int i = 0; i < attributes.size(); i++) GL20.glBindAttribLocation(programId, i, attributes.get(i));
        GL20.glLinkProgram(programId);
        GL20.glDeleteShader(vertex);
        GL20.glDeleteShader(fragment);
        if (GL20.glGetProgrami(programId, GL20.GL_LINK_STATUS) == 0) {
            String log = GL20.glGetProgramInfoLog(programId).strip();
            GL20.glDeleteProgram(programId);
            throw new IOException("cannot link shader program '" + id + "': " + log);
        }
        if (json.has("uniforms")) {
            for (JsonElement u : json.getAsJsonArray("uniforms")) {
                // Only the name is read: the type, count and default values Minecraft takes from
                // each entry are ignored, and the .json's samplers and blend are never read.
                String uniform = u.getAsJsonObject().get("name").getAsString();
                if (GL20.glGetUniformLocation(programId, uniform) != -1) uniforms.put(uniform, new Uniform(uniform));
            }
        }
    }

    /** A core shader file: NS:NAME is assets/NS/shaders/core/NAME with the extension. */
    private static ResourceLocation file(String id, String extension) {
        ResourceLocation name = ResourceLocation.parse(id);
        return ResourceLocation.fromNamespaceAndPath(name.getNamespace(), "shaders/core/" + name.getPath() + extension);
    }

    /**
     * Each instance compiles its own stages, unlike Minecraft, which caches compiled stages by
     * name and shares them between programs.
     */
    private static int compile(ResourceProvider resources, String id, String extension, int type) throws IOException {
        ResourceLocation file = file(id, extension);
        String source;
        try (InputStream in = resources.open(file)) {
            source = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == 0) {
            String log = GL20.glGetShaderInfoLog(shader).strip();
            GL20.glDeleteShader(shader);
            throw new IOException("cannot compile shader '" + file + "': " + log);
        }
        return shader;
    }

    public String getName() {
        return name;
    }

    public VertexFormat getVertexFormat() {
        return vertexFormat;
    }

    public void apply() {}

    /**
     * Nothing is unbound, whereas Minecraft's clear() unbinds the program and the sampler
     * textures.
     */
    public void clear() {}

    /**
     * The texture is dropped, whereas Minecraft keeps it to bind in apply().
     */
    public void setSampler(String name, Object texture) {}

    public void setDefaultUniforms(com.mojang.blaze3d.vertex.VertexFormat.Mode mode, org.joml.Matrix4f modelView,
            org.joml.Matrix4f projection, com.mojang.blaze3d.platform.Window window) {}

    @Nullable
    public Uniform getUniform(String name) {
        return uniforms.get(name);
    }

    public AbstractUniform safeGetUniform(String name) {
        Uniform uniform = getUniform(name);
        return uniform != null ? uniform : DUMMY_UNIFORM;
    }

    public int getId() {
        return programId;
    }

    @Override
    public void close() {
        uniforms.values().forEach(Uniform::close);
        GL20.glDeleteProgram(programId);
    }
}
