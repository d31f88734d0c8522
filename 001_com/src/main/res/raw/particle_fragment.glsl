precision mediump float;
uniform sampler2D uTexture;
uniform int uTextureValid;
varying vec2 vTexture;
varying float vAlpha;
void main() {
    vec4 color = uTextureValid == 1 ? texture2D(uTexture, vTexture) : vec4(1.0);
    gl_FragColor = vec4(color.rgb, color.a * vAlpha);
}
