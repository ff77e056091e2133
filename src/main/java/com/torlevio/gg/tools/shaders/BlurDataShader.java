/*
 * Sets the blur uniforms on a named shader program: resolution once, from a square buffer size,
 * and direction and radius on each passData call.
 */
package com.torlevio.gg.tools.shaders;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class BlurDataShader extends CommonShader {


    public BlurDataShader(String shaderName, int bufferResolution) {
        super(shaderName);
        shaderProgram.bind();
        shaderProgram.setUniformf("direction", 0, 0);
        shaderProgram.setUniformf("resolution", bufferResolution, bufferResolution);
    }


    public void passData(float angle, float blurRadius) {
        // Binding first makes the uniform write go to this program rather than to whichever one
        // was bound last.
        shaderProgram.bind();
        shaderProgram.setUniformf("direction", angle, blurRadius);
    }

}
