/*
 * Click listener for the in-game Dev button: each click shows the one DevOptions dialog it was
 * built with on the owning GameScreen's ovStage.
 */
package com.torlevio.gg.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.torlevio.gg.zdebug.DevOptions;

class DevOptionsClickListener extends ClickListener {
  final GameScreen gameScreen;
  final DevOptions dialog;

  DevOptionsClickListener(GameScreen gameScreen, DevOptions devOptions) {
    this.gameScreen = gameScreen;
    this.dialog = devOptions;
  }

  @Override
  public void clicked(InputEvent event, float x, float y) {
    dialog.show(gameScreen.ovStage);
  }
}
