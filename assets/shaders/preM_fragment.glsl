#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;

// Outputs premultiplied alpha, for blending with GL_ONE, GL_ONE_MINUS_SRC_ALPHA.
void main() {
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    gl_FragColor = vec4(c.rgb * c.a, c.a);
}
