#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec2 direction;
uniform vec2 resolution;

// 5-tap separable gaussian along direction (in texels); direction (0,0) is a plain copy.
void main() {
    vec2 o = direction / resolution;
    vec4 sum = texture2D(u_texture, v_texCoords) * 0.2270270270;
    sum += texture2D(u_texture, v_texCoords + o * 1.3846153846) * 0.3162162162;
    sum += texture2D(u_texture, v_texCoords - o * 1.3846153846) * 0.3162162162;
    sum += texture2D(u_texture, v_texCoords + o * 3.2307692308) * 0.0702702703;
    sum += texture2D(u_texture, v_texCoords - o * 3.2307692308) * 0.0702702703;
    gl_FragColor = v_color * sum;
}
