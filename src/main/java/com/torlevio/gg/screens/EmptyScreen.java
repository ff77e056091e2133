/*
 * Shows an otherwise empty playfield where the rain and gold coins can be touched, along with a
 * gold counter and a Back button to CampaignScreen. Construction switches the cosmos to its gold
 * behaviour and turns celestial bodies on. Dispose switches the behaviour off and restores the
 * celestial-bodies flag from Settings. Render checks no transition, so the Back button is the way
 * out.
 */
package com.torlevio.gg.screens;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.torlevio.gg.CS;
import com.torlevio.gg.GG;
import com.torlevio.gg.Settings;
import com.torlevio.gg.Vars;
import com.torlevio.gg.tools.UITool;
import com.torlevio.gg.ui.Gold;
import com.torlevio.gg.ui.custom.MyTextButton;

public class EmptyScreen extends ParentScreen {
  private Gold gold;

  EmptyScreen(GG gg, int coinsAvailable) {
    super(gg, true);
    // Rain input is added to this screen's multiplexer so the rain can respond to touches, with
    // coinsAvailable as the limit on gold coins that hits can credit.
    master.addRainListenerToMultiplexer(multiplexer, coinsAvailable);
    master.cosmos.changeGoldBehavior(true);
    makeGold();
    makeBackButton();
    // must show planets later
    Actor actor = new Actor();
    actor.addAction(
        Actions.sequence(Actions.delay(0), Actions.run(() -> Vars.Other.celestialBodies = true)));
    ovStage.addActor(actor);
  }

  @Override
  public void render(float delta) {
    super.render(delta);
    master.renderRain(delta);
    renderOverStage(delta);
    if (isDark) darken(((OrthographicCamera) ovStage.getCamera()), delta);
    renderSuperStage(delta);
    super.machineUpdate(delta);
  }

  @Override
  public void resize(int width, int height) {
    super.resize(width, height);
    master.resizeRain(width, height);
  }

  @Override
  public void dispose() {
    master.cosmos.changeGoldBehavior(false);
    super.dispose();
    // The flag is restored after super.dispose, so the saved setting replaces the true set by the
    // constructor.
    Vars.Other.celestialBodies = Settings.getBoolean(Settings.BoolVal.CELESTIAL_BODIES);
  }

  public void onGoldChanged() {
    gold.updateLabel();
  }

  private void makeGold() {
    gold = new Gold(assets);
    gold.setPosition(252.48001F, 548.928F);
    ovStage.addActor(gold);
  }

  private void makeBackButton() {
    MyTextButton button = new MyTextButton("Back", skin, MyTextButton.TYPE.SMALL);
    button.setPosition(
        CS.UI.VIEWPORT_WIDTH - button.getWidth(), CS.UI.VIEWPORT_HEIGHT - button.getHeight());
    button.addListener(
        new ClickListener() {
          @Override
          public void clicked(InputEvent event, float x, float y) {
            gg.master.changeScreen(new CampaignScreen(gg));
            // Clearing the listeners after the first click stops further taps from building more
            // CampaignScreens while the change runs.
            button.clearListeners();
          }
        });
    // The button blinks twice, then settles at 30% opacity over one second.
    button.addAction(Actions.sequence(UITool.getBlinkAction(2), Actions.alpha(0.3f, 1f)));
    ovStage.addActor(button);
  }
}
