/*
 * Plays the prologue cut-scenes at the start of a new campaign, then hands over to CampaignScreen.
 * The constructor resets the campaign account and loads the prologue into a SceneManager drawn on
 * ovStage, with a skip button on the super stage. Each frame advances the scenes only while the
 * state machine is LIVE and ends the screen's life once they finish. On TIME_OUT it switches to
 * CampaignScreen and starts the menu music.
 */
package com.torlevio.gg.screens;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.torlevio.gg.Account;
import com.torlevio.gg.GG;
import com.torlevio.gg.tools.FixerTool;
import com.torlevio.gg.tools.SceneManager;
import com.torlevio.gg.tools.UITool;
import com.torlevio.gg.ui.custom.MyTinyButton;

public class CampaignStartScreen extends ParentScreen {
  private final SceneManager sceneManager;

  public CampaignStartScreen(GG gg) {
    super(gg);
    screenLifeTime = 60;
    setTweenDurations(tweenInDuration, tweenOutDuration);
    Account.createNewCampaignAccount();
    sceneManager = new SceneManager(gg, ovStage);
    sceneManager.setPrologueScenes();
    MyTinyButton skipButton = UITool.makeSkipCutSceneButton(this, skin);
    getSuperStage().addActor(skipButton);
  }

  @Override
  public void render(float delta) {
    delta = FixerTool.clampDeltaTime(delta);
    super.render(delta);
    if (machine.getCurrentState() == ScreenFSM.LIVE) sceneManager.update();
    // Zeroing the lifetime ends the screen as soon as the scenes finish, instead of waiting out
    // the 60 set in the constructor.
    if (sceneManager.isFinished) screenLifeTime = 0;
    renderOverStage(delta);
    if (isDark) darken(((OrthographicCamera) ovStage.getCamera()), delta);
    renderSuperStage(delta);
    super.machineUpdate(delta);
    if (machine.getCurrentState() == ScreenFSM.TIME_OUT && !isMadeNewScreen) {
      gg.master.changeScreen(new CampaignScreen(gg));
      master.audioManager.startMusic(master.audioManager.menuMusic);
    }
  }

  @Override
  public void resize(int width, int height) {
    super.resize(width, height);
  }

  @Override
  public void dispose() {
    super.dispose();
  }
}
