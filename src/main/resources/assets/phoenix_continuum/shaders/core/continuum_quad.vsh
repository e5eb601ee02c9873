#version 150

// Shared by the full-screen programs (starfield, sky and the bakes): their quad is already in
// clip space.
in vec3 Position;

void main() {
    gl_Position = vec4(Position, 1.0);
}
