/*
 * Lets the player pick a sandbox map. The constructor switches the game to sandbox mode and
 * creates a sandbox account, then builds the layout. The screen is split into two tables on
 * ovStage: the title label sits in the top 45 percent, and a grid of level buttons, four per row,
 * sits in the bottom 55 percent. The call order matters: setup must run before the label and grid
 * use the decks, and makeLevelButtons must fill levelButtons before makeLevels lays them out.
 * Clicking a level opens a sandbox dialog, and the screen's isMadeNewScreen flag stops a second
 * dialog from opening.
 */
package com.torlevio.gg.screens;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.torlevio.gg.Account;
import com.torlevio.gg.CS;
import com.torlevio.gg.GG;
import com.torlevio.gg.pojos.LevelInfo;
import com.torlevio.gg.ui.custom.CustomLabel;
import com.torlevio.gg.ui.custom.MyTextButton;
import com.torlevio.gg.ui.dialogs.InvisibleSandboxDialog;

public class SandboxScreen extends ParentScreen {

    private Table topDeck, bottomDeck;
    /**
     * Filled by makeLevelButtons in the same order as levelsSandbox, and read by makeLevels to
     * build the grid.
     */
    private final Array<LevelButton> levelButtons = new Array<LevelButton>();

    SandboxScreen(GG gg) {
        super(gg);
        gg.setMode(GG.Mode.SANDBOX);
        Account.makeSandboxAccount();

        setup();
        makeMenuButton();
        makeLabel();
        makeLevelButtons();
        makeLevels();
    }


    @Override
    public void render(float delta) {
        // The base render runs first, then the rain, then the overlay stage, the optional
        // darkening of the overlay camera, the super stage, and finally the parent screen machine
        // update.
        super.render(delta);
        master.renderRain(delta);
        renderOverStage(delta);
        if (isDark) darken((OrthographicCamera) ovStage.getCamera(), delta);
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
        super.dispose();
    }

    private void setup() {
        topDeck = new Table();
        // Both decks take the full stage width. The top deck starts at 55 percent of the height
        // and is 45 percent tall, so it meets the bottom deck exactly.
        topDeck.setBounds(0, ovStage.getHeight() * 0.55f, ovStage.getWidth(), ovStage.getHeight() * 0.45f);
        bottomDeck = new Table();
        bottomDeck.setBounds(0, 0, ovStage.getWidth(), ovStage.getHeight() * 0.55f);
        ovStage.addActor(topDeck);
        ovStage.addActor(bottomDeck);
    }

    private void makeLabel() {
        CustomLabel label = new CustomLabel("Select map", skin);
        label.setFontScale(1.3f);
        label.setColor(CS.COLORS.TEXT_GAME);
        // expand().bottom() pushes the label to the lower edge of the top deck, just above the
        // level grid.
        topDeck.add(label).expand().bottom().padBottom(17.279999f);
    }

    private void makeLevels() {
        Table table = new Table();
        Table row = new Table();
        int cnt = 0;
        // cnt counts the buttons in the current row. When it reaches four, that row is added to
        // the grid and a new row is started. For example, 10 levels give rows of 4, 4 and 2.
        for (int i=0; i<levelButtons.size; i++) {
            // Each button gets a fixed size and about 9.6 units of padding on each side.
            row.add(levelButtons.get(i)).size(CS.UI.BUTTON_LEVEL_WIDTH, CS.UI.BUTTON_H).padLeft(9.599999f).padRight(9.599999f);
            cnt++;
            if (cnt >= 4) {
                cnt = 0;
                table.add(row).padBottom(17.279999f);
                table.row();
                row = new Table();
            }
        }
        // Adds the last partial row; when the count is an exact multiple of four, row is the
        // fresh empty table and is dropped.
        if (cnt > 0) table.add(row);
        // top() anchors the grid to the top of the bottom deck, just under the label.
        bottomDeck.add(table).expand().top();
    }

    private void makeLevelButtons() {
        // Creates one LevelButton per entry in levelsSandbox. With an empty list the grid stays
        // empty.
        int numLevels = gg.master.levManager.levelsSandbox.size;
        for (int i=0; i<numLevels; i++) {
            LevelInfo levInfo = gg.master.levManager.levelsSandbox.get(i);
            LevelButton btn = new LevelButton(levInfo);
            levelButtons.add(btn);
        }
    }

    private void makeMenuButton() {
        final MyTextButton menuButton = new MyTextButton("Menu", skin, MyTextButton.TYPE.SMALL);
        menuButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gg.master.changeScreen(new MenuScreen(gg));
                // Removing the listeners after the first click stops further clicks from creating
                // another MenuScreen.
                menuButton.clearListeners();
            }
        });
        // Places the button in the top-right corner, inset by the horizontal and vertical button
        // padding, and measured against the fixed viewport size rather than the stage size.
        menuButton.setPosition(
                CS.UI.VIEWPORT_WIDTH - menuButton.getWidth() - CS.UI.BUTTON_HOR_PAD,
                CS.UI.VIEWPORT_HEIGHT - menuButton.getHeight() - CS.UI.BUTTON_VER_PAD
        );
        ovStage.addActor(menuButton);
    }


    /**
     * A text button whose caption is the level number. It keeps its LevelInfo so the dialog knows
     * which map to open.
     */
    private class LevelButton extends MyTextButton {
        LevelInfo levInfo;

        LevelButton(LevelInfo levInfo) {
            super(levInfo.number + "", skin);
            this.levInfo = levInfo;
            this.setColor(CS.COLORS.BUTTON_LEVEL);
            makeListener();
        }

        void makeListener() {
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Block double click
                    if (isMadeNewScreen) return;
                    // Show level dialog
                    InvisibleSandboxDialog levelDialog = new InvisibleSandboxDialog("", SandboxScreen.this, levInfo);
                    levelDialog.show();
                    // Setting the flag after show() means any later click on any level button
                    // returns early.
                    isMadeNewScreen = true;
                }
            });
        }
    }
}
