/*
 * Base wrapper that obtains a shader program by name and exposes it; subclasses set uniforms on
 * it, and dispose releases the program.
 */
package com.torlevio.gg.tools.shaders;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.torlevio.gg.tools.ShaderTool;

public class CommonShader {


    protected final ShaderProgram shaderProgram;

    public CommonShader(String shaderName) {
        shaderProgram = ShaderTool.getShader(shaderName);
    }


    public ShaderProgram getShaderProgram() {
        return shaderProgram;
    }

    public void dispose() {
        shaderProgram.dispose();
    }
}
