/*
 * Reads the GLSL sources for four shader names into a static cache, builds ShaderProgram objects
 * from that cache, and renders a two-pass blurred copy of a texture region into an off-screen
 * frame buffer. loadAllShaders has to run before getShader, because the cache is filled only there
 * and returns null for names not yet loaded. getBlurFBO first draws the region unblurred into one
 * buffer, then blurs horizontally into a second buffer and vertically back into the first, which
 * it returns.
 */
package com.torlevio.gg.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.ArrayMap;
import com.torlevio.gg.tools.shaders.CommonShader;

public class ShaderTool {
    /**
     * Side length of both blur frame buffers, also passed to the blur shader as its resolution
     * uniform.
     */
    private static final int FBO_SIZE = 256;
    /**
     * Each name maps to two files, e.g. "shaders/blur" to "shaders/blur_vertex.glsl" and
     * "shaders/blur_fragment.glsl".
     */
    private static final String[] _Shaders = {Shaders.LAYER, Shaders.EMBOSS, Shaders.BLUR, Shaders.PRE_M};
    private static final ArrayMap<String, String> shaderCache = new ArrayMap<>();

    public static void loadAllShaders() {

        for (final var shader : _Shaders) {
            final var vertexName = shader + "_vertex.glsl";
            final var fragmentName = shader + "_fragment.glsl";

            shaderCache.put(vertexName, Gdx.files.internal(vertexName).readString());
            shaderCache.put(fragmentName, Gdx.files.internal(fragmentName).readString());
        }
    }

    @SuppressWarnings("ConstantConditions")
    public static ShaderProgram getShader(final String shader) {

        return new ShaderProgram(shaderCache.get(shader + "_vertex.glsl"),
                                 shaderCache.get(shader + "_fragment.glsl"));
    }

    @SuppressWarnings("ConstantConditions")
    public static FrameBuffer getBlurFBO(final SpriteBatch batch,
                                         final OrthographicCamera camera,
                                         final TextureRegion textureRegion) {
        final CommonShader blurShader = new CommonShader(Shaders.BLUR);
        final ShaderProgram blurShaderProgram = blurShader.getShaderProgram();

        final float w = camera.viewportWidth;
        final float h = camera.viewportHeight;

        final FrameBuffer layerFbo = new FrameBuffer(Pixmap.Format.RGBA8888, FBO_SIZE, FBO_SIZE, false);
        final FrameBuffer auxiliaryFbo = new FrameBuffer(Pixmap.Format.RGBA8888, FBO_SIZE, FBO_SIZE, false);

        blurShaderProgram.bind();
        blurShaderProgram.setUniformf("direction", 0f, 0f);
        blurShaderProgram.setUniformf("resolution", FBO_SIZE, FBO_SIZE);

        layerFbo.begin();

        Gdx.gl20.glClearColor(0.5f, 0.5f, 0.5f, 1f);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.setShader(null);
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        // The quad spans -w/2..w/2 and -h/2..h/2, which fills the viewport only when the camera is
        // centred on the origin.
        batch.draw(textureRegion, -w * 0.5f, -h * 0.5f, w, h);
        // Flushing before end makes the pending draw land in this buffer rather than the next
        // render target.
        batch.flush();

        layerFbo.end();

        auxiliaryFbo.begin();
        batch.setShader(blurShaderProgram);
        // Horizontal pass: it reads the unblurred layerFbo and writes auxiliaryFbo.
        blurShaderProgram.setUniformf("direction", 0.75f, 0f);
        batch.draw(layerFbo.getColorBufferTexture(), -w * 0.5f, -h * 0.5f, w, h);
        batch.flush();
        auxiliaryFbo.end();

        layerFbo.begin();
        // Vertical pass: it reads the horizontally blurred auxiliaryFbo and writes back into
        // layerFbo.
        blurShaderProgram.setUniformf("direction", 0f, 0.75f);
        batch.draw(auxiliaryFbo.getColorBufferTexture(), -w * 0.5f, -h * 0.5f, w, h);

        batch.flush();

        layerFbo.end();

        batch.setShader(null);
        batch.end();

        // Only the temporary shader and the intermediate buffer are freed; layerFbo is returned.
        blurShader.dispose();
        auxiliaryFbo.dispose();

        return layerFbo;
    }

    public static class Shaders {
        public static final String LAYER = "shaders/layer";
        public static final String BLUR = "shaders/blur";
        public static final String PRE_M = "shaders/preM";
        public static final String EMBOSS = "shaders/emboss";
    }
}
