#version 150

// The plain form: one flat colour, the Zenith the code sets.
uniform vec3 Zenith;

out vec4 fragColor;

void main() {
    fragColor = vec4(Zenith, 1.0);
}
