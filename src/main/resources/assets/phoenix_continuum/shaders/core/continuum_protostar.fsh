#version 150

// The plain form: one flat colour, the Color the code sets.
uniform vec3 Color;

out vec4 fragColor;

void main() {
    fragColor = vec4(Color, 1.0);
}
