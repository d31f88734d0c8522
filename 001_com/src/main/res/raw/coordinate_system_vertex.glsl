uniform mat4 uMatrixPVM;
attribute vec4 aPosition;
varying vec3 vColor;
void main() {
    vColor = abs(normalize(aPosition.xyz + vec3(0.0001)));
    gl_Position = uMatrixPVM * aPosition;
}
