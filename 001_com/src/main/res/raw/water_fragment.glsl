precision mediump float;
uniform sampler2D uTexture;
uniform int uTextureValid;
uniform int uAxisX;
uniform float uAspect;
uniform float uBoundary;
uniform vec4 uColor;
varying vec2 vTexture;
void main() {
    float t = uAxisX == 1 ? vTexture.x : 1.0 - vTexture.y;
    vec4 base = uTextureValid == 1 ? texture2D(uTexture, vTexture) : vec4(0.0);
    gl_FragColor = t <= uBoundary ? mix(base, uColor, uColor.a) : base;
}
