#version 150

// The plain form: one flat colour, the PrimaryColor the code sets.
uniform vec3 PrimaryColor;

out vec4 fragColor;

void main() {
    fragColor = vec4(PrimaryColor, 1.0);
}
