/*
 * Runs one level of play, in campaign or sandbox mode, around a Meat instance that owns the game
 * world and its controls. The constructor builds the info panel, pause button, Meat, pause window
 * and optional dev button in dependency order, then shows an opening notice and starts the game
 * music. Each frame updates and draws the world, the stages and the state machine, checks whether
 * the level's logic is over and, if Vars allows, sleeps to cap the frame rate. When the level
 * ends, prepareExit runs once and picks the next screen from the mode, the ad schedule and the
 * campaign state. Campaign progress is saved on pause, resume and dispose.
 */
package com.torlevio.gg.screens;

import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.TimeUtils;
import com.torlevio.gg.Account;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.GG;
import com.torlevio.gg.Meat;
import com.torlevio.gg.Settings;
import com.torlevio.gg.Vars;
import com.torlevio.gg.components.CulledComp;
import com.torlevio.gg.components.EnemyComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.pojos.LevelInfo;
import com.torlevio.gg.systems.PlayerSystem;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.tools.FixerTool;
import com.torlevio.gg.ui.InfoPanel;
import com.torlevio.gg.ui.Notification;
import com.torlevio.gg.ui.PauseWindow;
import com.torlevio.gg.ui.custom.MyTextButton;
import com.torlevio.gg.zdebug.Dbg;
import com.torlevio.gg.zdebug.DevOptions;

public class GameScreen extends ParentScreen {

  public MyTextButton pauseButton;
  public Meat meat;
  public InfoPanel infoPanel;
  /**
   * True only in sandbox mode with the info-panel option on; it gates the per-frame panel update.
   */
  public boolean allowInfoPanel;
  private final PauseWindow pauseWindow;
  /**
   * Set by prepareExit, so the end-of-level exit runs only once.
   */
  private boolean isExitStarted = false;
  /**
   * Holds Account.bonus while the game is paused, since pause zeroes the bonus before saving.
   */
  private int tempBonus = 0;
  private int rewardAcquired = 0;
  /**
   * Length of the last limiter sleep in nanoseconds; it is zeroed again on show and resume.
   */
  private long sleepNanos = 0;

  public GameScreen(GG gg) {
    super(gg, true);
    setTweenDurations(tweenInDuration * 2f, tweenOutDuration * 2f);
    infoPanel = new InfoPanel(ovStage, assets);
    checkAllowInfoPanel();
    addParamsToInfoPanel();
    createPauseButton();
    // Meat is built after the pause button it receives, and before the pause window and first
    // notification, which both use it.
    meat = new Meat(gg, this, multiplexer, pauseButton);
    pauseWindow = new PauseWindow(this, meat);
    if (Dbg.DEV_ON) createDevOptionsButton();
    firstNotification();
    // Seeding both times with the current time makes the first limiter check measure from
    // construction.
    prevTime = curTime = TimeUtils.nanoTime();
    // Nanoseconds per frame at the target rate: 60 gives 1,000,000,000 / 60 = 16,666,666.
    frameStep = 1000000000L / (long) Vars.Other.FPSValue;
    master.audioManager.startMusic(master.audioManager.gameMusic);
  }

  @Override
  public void show() {
    super.show();
    sleepNanos = 0;
  }

  @Override
  public void render(float delta) {
    try {
      delta = FixerTool.clampDeltaTime(delta);
      updateGame(delta);
      // Unlike the other screens here, darkening uses the game camera and runs before the over
      // stage is drawn.
      if (isDark) darken(Meat.camera, delta);
      renderOverStage(delta);
      super.machineUpdate(delta);
      if (allowInfoPanel) infoPanel.update(delta);
      renderSuperStage(delta);
      processLogic();
      if (Vars.Other.limitFPS) limitFPS();
    } catch (Exception e) {
    }
  }

  @Override
  public void resize(int width, int height) {
    super.resize(width, height);
    meat.resize(width, height);
  }

  @Override
  public void pause() {
    super.pause();
    // The bonus is zeroed before saving, so the save made on pause stores 0; resume restores it
    // before saving again.
    tempBonus = Account.bonus;
    Account.bonus = 0;
    saveState();
    clickPause();
    // Sets the darkening alpha to 0.8 for the paused view.
    darkAlpha = 0.8f;
  }

  @Override
  public void resume() {
    super.resume();
    Account.bonus = tempBonus;
    saveState();
    sleepNanos = 0;
  }

  @Override
  public void dispose() {
    super.dispose();
    saveState();
    // The trunk position is stored in Settings in every mode, unlike saveState, which writes only
    // in campaign mode.
    saveTrunkPos();
    meat.dispose();
    master.pauseRain(false);
  }

  public void checkAllowInfoPanel() {
    if (Vars.Other.infoPanel && gg.isSandboxMode()) {
      infoPanel.show();
      allowInfoPanel = true;
    } else {
      infoPanel.hide();
      allowInfoPanel = false;
    }
  }

  private void createDevOptionsButton() {
    Table table = new Table();
    table.setFillParent(true);
    table.top().right().padTop(63.36F);
    MyTextButton devButton = new MyTextButton("Dev", skin);
    devButton.getColor().a = 0.5F;
    devButton.addListener(new DevOptionsClickListener(this, new DevOptions(this)));
    table.add(devButton).prefSize(CS.UI.BUTTON_SMALL_W, CS.UI.BUTTON_H);
    ovStage.addActor(table);
  }

  private void addParamsToInfoPanel() {
    infoPanel.addParam(
        new InfoPanel.Param(skin, "FPS           ", 1f) {
          public void refresh() {
            int fps = Gdx.graphics.getFramesPerSecond();
            setTextValue(fps + "");
            // Colour bands: above 57 is green, 46 to 57 yellow, 29 to 45 orange, and 28 and below
            // red.
            if (fps > 57) setColor(new Color(0.19f, 0.99f, 0, 1));
            else if (fps > 45) setColor(new Color(0.99f, 0.99f, 0, 1));
            else if (fps > 28) setColor(new Color(0.99f, 0.49f, 0.09f, 1));
            else setColor(new Color(0.99f, 0.19f, 0.09f, 1));
          }
        });
    infoPanel.addParam(
        new InfoPanel.Param(skin, "entities           ", 1f) {
          public void refresh() {
            setTextValue(
                Meat.engine.getEntitiesFor(Family.all(TransformComp.class).get()).size() + "");
          }
        });
    infoPanel.addParam(
        new InfoPanel.Param(skin, "paused            ", 1f) {
          public void refresh() {
            // Counts the entities that carry CulledComp, shown under the label "paused".
            setTextValue(Meat.engine.getEntitiesFor(Family.all(CulledComp.class).get()).size() + "");
          }
        });
    infoPanel.addParam(
        new InfoPanel.Param(skin, "enemies          ", 1f) {
          public void refresh() {
            setTextValue(Meat.engine.getEntitiesFor(Family.all(EnemyComp.class).get()).size() + "");
          }
        });
  }

  /**
   * Must be called after Vars.Other.FPSValue changes, because otherwise frameStep is set only in
   * the constructor; a value of 30 gives 33,333,333.
   */
  public void updateTimeStepFromFPS() {
    frameStep = 1000000000L / (long) Vars.Other.FPSValue;
  }

  /** Renders the screen and updates the game world */
  private void updateGame(float delta) {
    super.render(delta);
    meat.update(delta);
  }

  void clickPause() {
    meat.pauseGame(true);
    pauseWindow.show();
  }

  private void firstNotification() {
    if (gg.isCampaignMode() && Account.levelUnlocked == 1) {
      // Shown in campaign mode only while levelUnlocked is still 1.
      makeNotification("Find keys to activate exit door!", 3f);
    } else if (gg.isSandboxMode()) {
      makeNotification("Free mode", 2f);
    }
  }

  private void makeNotification(String text, float showTime) {
    // The note goes on the controls stage from Meat rather than on ovStage.
    Notification note = new Notification(text, this.assets, this.meat.getControls().getStage());
    note.setVisible(false);
    note.show();
    // The note waits 1 s hidden, fades in over 1 s, stays for showTime, fades out over 1 s and
    // removes itself; "Free mode" with 2 lasts 5 s.
    note.addAction(
        Actions.sequence(
            Actions.alpha(0f),
            Actions.delay(1f),
            Actions.visible(true),
            Actions.fadeIn(1f),
            Actions.delay(showTime),
            Actions.fadeOut(1f),
            Actions.removeActor()));
  }

  private void createPauseButton() {
    //-------- pause button -------------
    Table table = new Table();
    table.setFillParent(true);
    table.top().right();
    pauseButton = new MyTextButton("P", skin);
    pauseButton.getColor().a = 0.5F;
    pauseButton.addListener(
        new ClickListener() {
          public void clicked(InputEvent event, float x, float y) {
            clickPause();
          }
        });
    table.add(pauseButton).prefSize(CS.UI.BUTTON_SMALL_W, CS.UI.BUTTON_H);
    ovStage.addActor(table);
  }

  private void saveState() {
    if (gg.isCampaignMode()) {
      Account.saveFromGameScreenToPrefs(meat);
    }
  }

  private void saveTrunkPos() {
    Settings.saveTrunkPos(Meat.trunk.getX(), Meat.trunk.getY());
  }

  private long curTime;
  private long prevTime;
  private long frameStep;

  private void limitFPS() {
    sleepNanos = 0;
    curTime = TimeUtils.nanoTime();
    // If the frame took 10,000,000 ns against a 16,666,666 step, it sleeps 6,666,666 ns, which
    // nanosToMillis truncates to 6 ms; longer frames skip the sleep.
    long timeSpan = curTime - prevTime;
    if (timeSpan < frameStep) {
      sleep(TimeUtils.nanosToMillis(sleepNanos = frameStep - timeSpan));
    }
    // Resetting the time after the sleep makes the next span measure only the next frame's work.
    prevTime = TimeUtils.nanoTime();
  }

  private void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
    }
  }

  private void processLogic() {
    if (Meat.logic.isOver() && !isExitStarted) {
      prepareExit();
    }
  }

  private void prepareExit() {
    // Dropping ovStage from the multiplexer stops the pause button and other over-stage UI from
    // taking input during the exit.
    multiplexer.removeProcessor(this.ovStage);
    Meat.engine.getSystem(PlayerSystem.class).stopPlayerSounds();
    if (Meat.logic.isWon()) AudioManager.playUISound(Assets.Sounds.G_WON.path);
    else AudioManager.playUISound(Assets.Sounds.G_OVER.path);
    meat.pauseGame(false);
    isExitStarted = true;
    if (gg.isSandboxMode()) {
      if (gg.adsManager.isItTimeToShowInterstitial()) {
        master.audioManager.stopCurrentMusic();
        gg.master.changeScreen(
            new ViewAdInterstitialScreen(gg, ViewAdInterstitialScreen.Gate.SANDBOX_SCREEN));
      } else {
        master.audioManager.startMusic(master.audioManager.menuMusic);
        gg.master.changeScreen(new SandboxScreen(gg));
      }
    } else {
      // This runs before the activeCampaign check and may delete the campaign account when the
      // last level is won.
      preProcessAccountData(meat.levelData.levInfo, Meat.logic.isWon());
      if (Account.activeCampaign) {
        master.audioManager.stopCurrentMusic();
        gg.master.changeScreen(
            new RewardLevelScreen(
                gg, meat.levelData.levInfo, Meat.logic.isWon(), rewardAcquired));
      } else {
        master.audioManager.stopCurrentMusic();
        gg.master.changeScreen(new CampaignWinScreen(gg));
      }
    }
  }

  private void preProcessAccountData(LevelInfo levInfo, boolean isWon) {
    Account.allowNewStore(true);
    Account.setAllowBuying(true);
    // Read first; true when the played level's number equals Account.levelUnlocked.
    boolean isUnlockedLevel = (levInfo.number == Account.levelUnlocked);
    if (isWon) {
      int lastLevel =
          gg.master.levManager.levelsMain.get(gg.master.levManager.levelsMain.size - 1).number;
      boolean isCampaignEnding = (levInfo.number == lastLevel);
      if (isCampaignEnding) {
        Account.deleteCampaignAccount();
      }
      int reward = levInfo.reward;
      // Worked example: a reward of 100 and a bonus of 20 give 100 on the unlocked level and 120
      // on any other level. After a loss, rewardAcquired keeps its earlier value, which is 0 at
      // first.
      rewardAcquired = isUnlockedLevel ? reward : reward + Account.bonus;
    }
  }
}
