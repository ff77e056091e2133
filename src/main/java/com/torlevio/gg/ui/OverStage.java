/*
 * Owns a stage drawn through a FitViewport of the fixed UI size, so its content keeps that aspect
 * ratio when the window is resized. Callers pass frame time to render and window size to resize,
 * and call dispose to free the stage.
 */
package com.torlevio.gg.ui;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.torlevio.gg.CS;

public class OverStage implements Disposable {

    private final Viewport viewport;
    private final Stage stage;

    public OverStage() {
        OrthographicCamera camera = new OrthographicCamera();
        viewport = new FitViewport(CS.UI.VIEWPORT_WIDTH, CS.UI.VIEWPORT_HEIGHT, camera);
        viewport.apply();
        this.stage = new Stage(viewport);
        // Centres the camera on the world so that world point (0,0) appears at the viewport's
        // bottom-left corner.
        camera.position.set(viewport.getWorldWidth() / 2, viewport.getWorldHeight() / 2, 0);
    }

    public void render(float delta) {
        stage.act(delta);
        stage.draw();
    }

    public void resize(int width, int height) {
        viewport.update(width, height);
    }

    public Stage getStage() {
        return stage;
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
