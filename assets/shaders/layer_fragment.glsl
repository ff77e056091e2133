#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float colorChange;

// colorChange 0 leaves the colour as is; positive values brighten, negative darken.
void main() {
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    gl_FragColor = vec4(clamp(c.rgb * (1.0 + colorChange), 0.0, 1.0), c.a);
}
