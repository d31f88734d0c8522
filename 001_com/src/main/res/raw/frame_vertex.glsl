uniform mat4 uMatrixPVM;
attribute vec4 aPosition;
void main() {
    gl_Position = uMatrixPVM * aPosition;
}
