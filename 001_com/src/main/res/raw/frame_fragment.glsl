precision mediump float;
uniform int uFocused;
void main() {
    if (uFocused > 0) {
        gl_FragColor = vec4(1.0, 0.8, 0.0, 1.0);
    } else if (uFocused < 0) {
        gl_FragColor = vec4(0.0, 0.2, 1.0, 1.0);
    } else {
        gl_FragColor = vec4(1.0, 1.0, 1.0, 0.6);
    }
}
