/*
 * Builds the main menu on top of ParentScreen: the constructor sets the mode to NONE, then adds a
 * title image and a column of buttons to ovStage. The column is positioned from the campaign
 * button, plus a controls-guide button to its right and, when Dbg.DEV_ON is set, two extra buttons
 * at the bottom-left. Buttons that leave the menu pass a new screen to gg.master.changeScreen and
 * then clear their own listeners. Options, Quit and the guide instead show a panel or dialog over
 * this screen. render draws the cleared background, rain, the over stage, an optional darkening
 * overlay and the super stage, then advances the transition state machine.
 */
package com.torlevio.gg.screens;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.torlevio.gg.CS;
import com.torlevio.gg.GG;
import com.torlevio.gg.ui.Options;
import com.torlevio.gg.ui.custom.MyTextButton;
import com.torlevio.gg.ui.dialogs.QuitGameDialog;
import com.torlevio.gg.ui.dialogs.StartTutorialDialog;
import com.torlevio.gg.zdebug.Dbg;

public class MenuScreen extends ParentScreen {
    // Fields
    private MyTextButton campaignButton;
    /**
     * Created once in makeOptionsButton with this screen as owner; every click on the Options
     * button shows this same instance.
     */
    private Options options;
    /**
     * Vertical gap between stacked buttons; Quit sits four steps (322.56 units) below Campaign, so
     * with Campaign at y 374.4 it lands at y 51.84.
     */
    private static final float BUTTON_STEP = 80.64f;
    // Constructors
    public MenuScreen(final GG gg) {
        super(gg);
        gg.setMode(GG.Mode.NONE);
        makeGameName();
        // Must run before every later make call, because Sandbox, Options, Credits, Quit and the
        // guide button all read campaignButton's position or width; calling them first would throw
        // a NullPointerException.
        makeCampaignButton();
        makeSandboxButtons();
        makeOptionsButton(this);
        makeCreditsButton();
        makeQuitButton();
        makeTutorialButton();
        if (Dbg.DEV_ON) makeDevButtons();
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        master.renderRain(delta);
        renderOverStage(delta);
        // The darkening rectangle is drawn after the over stage but before the super stage, so
        // anything on the super stage stays undimmed.
        if (isDark) darken((OrthographicCamera)ovStage.getCamera(), delta);
        renderSuperStage(delta);
        // Runs last so the fade rectangle drawn by the current state covers everything else drawn
        // in this frame.
        super.machineUpdate(delta);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // The rain is resized together with the two stages so all of them use the new window size.
        master.resizeRain(width, height);
    }
    @Override
    public void dispose() {
        super.dispose();
    }

    // Methods
    private void makeDevButtons() {
        MyTextButton quickTestButton = new MyTextButton("Quick test", skin, MyTextButton.TYPE.STANDARD);
        quickTestButton.addListener(new QuickTestListener(this, quickTestButton));
        // Dev buttons are pinned near the bottom-left corner, with the Template button one step
        // above Quick test.
        quickTestButton.setPosition(20, 20);
        ovStage.addActor(quickTestButton);
        MyTextButton templateButton = new MyTextButton("Template", skin, MyTextButton.TYPE.STANDARD);
        templateButton.addListener(new TemplateListener(this, templateButton));
        templateButton.setPosition(20, 20 + BUTTON_STEP);
        ovStage.addActor(templateButton);
    }
    private void makeGameName() {
        Image name = new Image(gg.assets.splashMap.get("game_name"));
        name.setSize(CS.GAME_NAME_WIDTH, CS.GAME_NAME_HEIGHT);
        // Subtracting half the width puts the image's centre on x 480; the same centring is used
        // for the campaign button.
        name.setPosition(480 - name.getWidth()/2, 460.8f);
        ovStage.addActor(name);
    }
    private void makeCampaignButton() {
        campaignButton = new MyTextButton("Campaign", skin, MyTextButton.TYPE.STANDARD);
        campaignButton.getLabel().setColor(CS.COLORS.BUTTON_CAMPAIGN);
        campaignButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gg.master.changeScreen(new CampaignScreen(gg));
                // Clearing the listeners right after requesting the new screen stops further
                // clicks during the fade-out from creating more screens.
                campaignButton.clearListeners();
            }
        });
        campaignButton.setPosition(480 - campaignButton.getWidth()/2, 374.4f);
        ovStage.addActor(campaignButton);
    }
    private void makeSandboxButtons() {
        final MyTextButton button = new MyTextButton("Sandbox", skin, MyTextButton.TYPE.STANDARD);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gg.master.changeScreen(new SandboxScreen(gg));
                button.clearListeners();
            }
        });
        // The other menu buttons share Campaign's x, so the whole column is left-aligned to it and
        // stacked downward in whole steps.
        button.setPosition(campaignButton.getX(), campaignButton.getY()-BUTTON_STEP);
        ovStage.addActor(button);
    }
    private void makeOptionsButton(ParentScreen screen) {
        options = new Options(screen);
        final MyTextButton button = new MyTextButton("Options", skin, MyTextButton.TYPE.STANDARD);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Reuses the single Options instance built above, showing it on the over stage
                // each time.
                options.show(ovStage);
            }
        });
        button.setPosition(campaignButton.getX(), campaignButton.getY()-2*BUTTON_STEP);
        ovStage.addActor(button);
    }
    private void makeCreditsButton() {
        final MyTextButton button = new MyTextButton("Credits", skin, MyTextButton.TYPE.STANDARD);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gg.master.changeScreen(new CreditsScreen(gg));
                button.clearListeners();
            }
        });
        button.setPosition(campaignButton.getX(), campaignButton.getY()-3*BUTTON_STEP);
        ovStage.addActor(button);
    }
    private void makeQuitButton() {
        final MyTextButton button = new MyTextButton("Quit Game", skin, MyTextButton.TYPE.STANDARD);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // MenuScreen.this is needed because plain this here would be the anonymous
                // listener, not a screen.
                new QuitGameDialog("Quit game?", MenuScreen.this).show();
            }
        });
        button.setPosition(campaignButton.getX(), campaignButton.getY()-4*BUTTON_STEP);
        ovStage.addActor(button);
    }
    private void makeTutorialButton() {
        final MyTextButton tutorialButton = new MyTextButton("Controls Guide", skin, MyTextButton.TYPE.STANDARD);
        tutorialButton.getLabel().setColor(CS.COLORS.BUTTON_TUTORIAL);
        // Forces the label back to scale 1 whatever scale the button type would otherwise use.
        tutorialButton.getLabel().setFontScale(1);
        tutorialButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                new StartTutorialDialog(" Start controls guide? ", MenuScreen.this).show();
            }
        });
        // To the right Campaign
        tutorialButton.setPosition(campaignButton.getX()+campaignButton.getWidth()+CS.UI.BUTTON_HOR_PAD, campaignButton.getY());
        ovStage.addActor(tutorialButton);
    }
}
