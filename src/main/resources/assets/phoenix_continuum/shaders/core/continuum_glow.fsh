#version 150

// The plain form: the vertex colour (the draw code binds no texture; its UVs span the quad).
in vec4 vertexColor;

out vec4 fragColor;

void main() {
    fragColor = vertexColor;
}
