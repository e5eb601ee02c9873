// Stand-in for Blaze3D's VertexFormat: a named vertex layout (its element names and byte size) and the primitive modes.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final String name;
    private final List<String> elementNames;
    private final int vertexSize;

    public VertexFormat(String name, List<String> elementNames, int vertexSize) {
        this.name = name;
        this.elementNames = List.copyOf(elementNames);
        this.vertexSize = vertexSize;
    }

    public List<String> getElementAttributeNames() { return elementNames; }

    public int getVertexSize() { return vertexSize; }

    @Override
    public String toString() { return "VertexFormat[" + name + "]"; }

    /** How vertices join into primitives. */
    public enum Mode {
        LINES(2, 2, false),
        LINE_STRIP(2, 1, true),
        DEBUG_LINES(2, 2, false),
        DEBUG_LINE_STRIP(2, 1, true),
        TRIANGLES(3, 3, false),
        TRIANGLE_STRIP(3, 1, true),
        TRIANGLE_FAN(3, 1, true),
        QUADS(4, 4, false);

        public final int primitiveLength;
        public final int primitiveStride;
        public final boolean connectedPrimitives;

        Mode(int primitiveLength, int primitiveStride, boolean connectedPrimitives) {
            this.primitiveLength = primitiveLength;
            this.primitiveStride = primitiveStride;
            this.connectedPrimitives = connectedPrimitives;
        }

        public int indexCount(int vertices) {
            // Only QUADS turn each 4 vertices into 6 indices here; in Minecraft, LINES, which are
            // drawn as quads, do the same.
            return this == QUADS ? vertices / 4 * 6 : vertices;
        }
    }
}
