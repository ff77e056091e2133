/*
 * Sets the single colorChange uniform of a named shader program, starting at 0 and rebinding
 * before each update.
 */
package com.torlevio.gg.tools.shaders;

public class ColorDataShader extends CommonShader {


    public ColorDataShader(String shaderName) {
        super(shaderName);
        shaderProgram.bind();
        shaderProgram.setUniformf("colorChange", 0);
    }


    public void passData(float colorChange) {
        shaderProgram.bind();
        shaderProgram.setUniformf("colorChange", colorChange);
    }

}
