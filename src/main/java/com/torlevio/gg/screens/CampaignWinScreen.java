/*
 * Plays the epilogue cut-scenes, which GameScreen shows when a campaign level ends with no active
 * campaign, then moves to CreditsScreen with the menu music. Its frame loop matches the prologue
 * screen: scenes advance only while the state machine is LIVE, and a finished scene list zeroes
 * the lifetime. TIME_OUT then triggers the switch.
 */
package com.torlevio.gg.screens;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.torlevio.gg.GG;
import com.torlevio.gg.tools.FixerTool;
import com.torlevio.gg.tools.SceneManager;
import com.torlevio.gg.tools.UITool;
import com.torlevio.gg.ui.custom.MyTinyButton;

public class CampaignWinScreen extends ParentScreen {
  private final SceneManager sceneManager;

  CampaignWinScreen(GG game) {
    super(game);
    screenLifeTime = 60;
    // The fade-out runs twice as long as the default, unlike the prologue screen, which keeps both
    // durations as they are.
    setTweenDurations(tweenInDuration, tweenOutDuration * 2);
    sceneManager = new SceneManager(gg, ovStage);
    sceneManager.setEpilogueScenes();
    MyTinyButton skipButton = UITool.makeSkipCutSceneButton(this, skin);
    getSuperStage().addActor(skipButton);
  }

  @Override
  public void render(float delta) {
    delta = FixerTool.clampDeltaTime(delta);
    super.render(delta);
    if (machine.getCurrentState() == ScreenFSM.LIVE) sceneManager.update();
    if (sceneManager.isFinished) screenLifeTime = 0;
    renderOverStage(delta);
    if (isDark) darken(((OrthographicCamera) ovStage.getCamera()), delta);
    renderSuperStage(delta);
    super.machineUpdate(delta);
    if (machine.getCurrentState() == ScreenFSM.TIME_OUT && !isMadeNewScreen) {
      gg.master.changeScreen(new CreditsScreen(gg));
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
