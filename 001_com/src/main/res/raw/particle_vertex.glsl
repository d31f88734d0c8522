uniform mat4 uMatrixPVM;
attribute vec4 aPosition;
attribute vec2 aTexture;
attribute vec3 aCentroid;
attribute float aScale;
attribute float aAlpha;
varying vec2 vTexture;
varying float vAlpha;
void main() {
    vTexture = aTexture;
    vAlpha = aAlpha;
    gl_Position = uMatrixPVM * vec4(aPosition.xyz * aScale + aCentroid, 1.0);
}
