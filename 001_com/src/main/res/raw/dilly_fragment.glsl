precision mediump float;
uniform sampler2D uTexture0;
uniform sampler2D uTexture1;
uniform ivec2 uTextureValid;
uniform ivec2 uRGB2BGR;
uniform float uBlendRadio;
uniform float uAlphaRadio;
varying vec2 vTexture;
vec4 sample(sampler2D tex, int valid, int swap) {
    if (valid == 0) {
        return vec4(0.0);
    }
    vec4 c = texture2D(tex, vTexture);
    return swap == 1 ? c.bgra : c;
}
void main() {
    vec4 c0 = sample(uTexture0, uTextureValid.x, uRGB2BGR.x);
    vec4 c1 = sample(uTexture1, uTextureValid.y, uRGB2BGR.y);
    vec4 color = uTextureValid.y == 1 ? mix(c1, c0, uBlendRadio) : c0;
    gl_FragColor = vec4(color.rgb, color.a * uAlphaRadio);
}
