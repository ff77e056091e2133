/*
 * Campaign level-selection screen, built on ovStage. The constructor reloads account data from
 * preferences, registers for dispatcher messages and always adds the Menu and New Campaign
 * buttons. Only with an active campaign does it add the store, Catch Gold and Store buttons,
 * vitals, gold, level buttons and the rewarded-ad button. Level buttons read Account fields to
 * decide which levels are playable and affordable, and updateLevelButtons recomputes this when the
 * store closes. State is written through saveState on pause and before leaving via Menu or Catch
 * Gold, and dispose unregisters the listener.
 */
package com.torlevio.gg.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.torlevio.gg.Account;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.GG;
import com.torlevio.gg.Mediator;
import com.torlevio.gg.pojos.LevelInfo;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.tools.UITool;
import com.torlevio.gg.tools.msg.IGameTelegraph;
import com.torlevio.gg.tools.msg.MsgCode;
import com.torlevio.gg.ui.Gold;
import com.torlevio.gg.ui.Price;
import com.torlevio.gg.ui.Store;
import com.torlevio.gg.ui.Vitals;
import com.torlevio.gg.ui.custom.CustomLabel;
import com.torlevio.gg.ui.custom.MyDoubleButton;
import com.torlevio.gg.ui.custom.MyTextButton;
import com.torlevio.gg.ui.dialogs.LevelSelectDialog;
import com.torlevio.gg.ui.dialogs.NewCampaignDialog;
import com.torlevio.gg.ui.dialogs.SimpleNotifyDialog;
import com.torlevio.gg.ui.dialogs.ViewAdRewardDialog;
import com.torlevio.gg.zdebug.Dbg;
import com.torlevio.gg.zdebug.DevOptions;

public class CampaignScreen extends ParentScreen implements IGameTelegraph
{
    public Gold gold;
    public Vitals vitals;
    /**
     * Tint for level buttons that cannot be played; the ad button also wears it until an ad is
     * reported loaded.
     */
    private final static Color COLOR_DISABLED = new Color(0.8f, 0.75f, 0.55f, 0.5f);
    private final static Color COLOR_ONCE_PLAYED = new Color(0.7f, 0.80f, 0.4f, 0.85f);
    private final static Color COLOR_PARENTHESIS = new Color(0.3f, 0.7f, 0.3f, 0.6f);
    private final static Color COLOR_TEXT_LAST_LEVEL = new Color(0.5f, 0.5f, 1f, 1f);

    /**
     * Held in levelsMain order. updateLevelButtons and layoutLevelButtons walk this array, so it
     * must hold exactly the buttons on screen.
     */
    private final Array<LevelButton> levelButtons = new Array<>();
    private ShapeRenderer shapeRenderer;
    private Table topDeck;
    private Table bottomDeck;
    private Table newCampaignButton;
    private Table catchButton;

    Store store;
    /**
     * Read once from Account in the constructor. When it is false, store, vitals, gold and
     * catchButton are never created and stay null, which is why render and saveState test this
     * flag before using them.
     */
    private final boolean activeCampaign;
    /**
     * Set by handleMessage when the dispatcher reports a loaded rewarded ad, and read by the ad
     * button's polling action.
     */
    private boolean isRewardedAdLoaded = false;

    public CampaignScreen(GG gg)
    {
        super(gg);
        gg.setMode(GG.Mode.CAMPAIGN);
        // Account data must be loaded before activeCampaign is read and before any button reads
        // levelUnlocked, money or bonus.
        Account.readMainDataFromPrefs();
        activeCampaign = Account.activeCampaign;
        GG.msgDispatcher.addListener(this);
        setup();
        makeMenuButton();
        makeNewCampaignButton();
        // Call order matters here. The catch button is placed below newCampaignButton, and the
        // store and ad buttons are placed beside catchButton, so each must exist before the next
        // one is positioned.
        if(activeCampaign)
        {
            createStore();
            makeCatchGoldButton();
            makeStoreButton();
            makeVitals();
            makeGold();
            makeLabel();
            makeLevelButtons();
            layoutLevelButtons();
            performAdStuff();
            if(Dbg.DEV_ON) makeDevButtons(this);
        }
    }

    @Override public void render(float delta)
    {
        super.render(delta);
        master.renderRain(delta);
        renderOverStage(delta);
        if(activeCampaign)
        {
            // Vitals are refreshed from Account every frame, so changes made elsewhere show up
            // without extra calls.
            vitals.update(Account.healthValue, Account.healthMax, Account.fuelValue, Account.fuelMax);
            Gdx.gl20.glEnable(GL20.GL_BLEND);
            Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.end();
            Gdx.gl20.glDisable(GL20.GL_BLEND);
        }
        if(isDark) darken((OrthographicCamera) ovStage.getCamera(), delta);
        renderSuperStage(delta);
        super.machineUpdate(delta);
    }

    @Override public void resize(int width, int height)
    {
        super.resize(width, height);
        master.resizeRain(width, height);
    }

    @Override public void pause()
    {
        super.pause();
        saveState();
    }

    @Override public void dispose()
    {
        super.dispose();
        // Removing the listener keeps the dispatcher from calling handleMessage on a disposed
        // screen.
        shapeRenderer.dispose();
        GG.msgDispatcher.removeListener(this);
    }

    @Override public void handleMessage(MsgCode msgCode)
    {
        if(msgCode == MsgCode.REWARDED_AD_IS_LOADED) isRewardedAdLoaded = true;
    }

    /**
     * Writes nothing when there is no active campaign, because store is then null.
     */
    public void saveState() { if(activeCampaign) Account.saveFromCampaignScreenToPrefs(store); }

    public void onGoldChanged()
    {
        gold.updateLabel();
    }

    /**
     * Recomputes each button from current Account values and then reapplies the previous-level
     * rule on top; it is called when the store closes.
     */
    private void updateLevelButtons()
    {
        for(int i = 0; i < levelButtons.size; i++)
        {
            LevelButton button = levelButtons.get(i);
            int currLevel       = button.levInfo.number;
            // Only the unlocked level and the one before it are playable; with levelUnlocked 5,
            // levels 4 and 5 are open.
            boolean allow      = currLevel <= Account.levelUnlocked && currLevel >= Account.levelUnlocked - 1;
            boolean hasMoney   = !Account.lowMoney(button.levInfo.cost);
            // makeListener only adds a listener, so the old one is removed first; otherwise both
            // would fire and one click could open two dialogs.
            button.removeListener(button.clickListener);
            button.makeListener(allow, hasMoney);
            checkPreviousLevel(button, hasMoney);
        }
    }

    private void setup()
    {
        // The shape renderer uses ovStage's camera. The top deck takes the upper 45% of the stage
        // for the title label, and the bottom deck takes the lower 55% for the level grid.
        this.shapeRenderer = new ShapeRenderer();
        shapeRenderer.setProjectionMatrix(ovStage.getCamera().combined);

        topDeck = new Table();
        topDeck.setBounds(0, ovStage.getHeight() * 0.55f, ovStage.getWidth(), ovStage.getHeight() * 0.45f);
        bottomDeck = new Table();
        bottomDeck.setBounds(0, 0, ovStage.getWidth(), ovStage.getHeight() * 0.55f);

        ovStage.addActor(topDeck);
        ovStage.addActor(bottomDeck);
    }

    private void createStore() { store = new Store(ovStage, this); }

    private void makeVitals()
    {
        vitals = new Vitals(assets);
        vitals.top().left().padLeft(19.199999f).padTop(17.279999f);
        ovStage.addActor(vitals);
    }

    private void makeGold()
    {
        gold = new Gold(assets);
        gold.setPosition(252.48001f, 548.928f);
        ovStage.addActor(gold);
    }

    private void makeMenuButton()
    {
        final MyTextButton button = new MyTextButton("Menu", skin, MyTextButton.TYPE.SMALL);
        // Saves before switching screens. Clearing listeners afterwards makes later clicks on this
        // button do nothing while the screen changes.
        button.addListener(new ClickListener(){ @Override public void clicked(InputEvent event, float x, float y)
        {
            saveState();
            gg.master.changeScreen(new MenuScreen(gg));
            button.clearListeners();
        }});
        button.setPosition(CS.UI.VIEWPORT_WIDTH - button.getWidth() - CS.UI.BUTTON_HOR_PAD,
                CS.UI.VIEWPORT_HEIGHT - button.getHeight() - CS.UI.BUTTON_VER_PAD);
        ovStage.addActor(button);
    }

    private void makeNewCampaignButton()
    {
        final MyTextButton button = new MyTextButton("New Campaign", skin, MyTextButton.TYPE.STANDARD);
        if(!activeCampaign) button.getLabel().addAction(UITool.getBlinkForeverAction());
        button.setWidth(button.getWidth() * 1.1f);
        button.addListener(new ClickListener(){ @Override public void clicked(InputEvent event, float x, float y)
        {
            // With an active campaign, a click only opens a confirmation dialog. Otherwise it goes
            // straight to the start screen and drops its listeners so repeat clicks are ignored.
            if(activeCampaign) new NewCampaignDialog("Start new campaign?", CampaignScreen.this).show();
            else
            {
                gg.master.changeScreen(new CampaignStartScreen(gg));
                button.clearListeners();
            }
        }});
        newCampaignButton = button;
        // Centred on x = 480, the same axis the Catch Gold button uses.
        button.setPosition(480 - button.getWidth() / 2, CS.UI.VIEWPORT_HEIGHT - button.getHeight() - CS.UI.BUTTON_VER_PAD);
        ovStage.addActor(button);
    }

    private void makeCatchGoldButton()
    {
        // Computed once here, so the price on the button and the amount handed to EmptyScreen
        // always match, even if Account changes before the click.
        final int coinsAvailable = getAvailableCoins();
        final MyDoubleButton button = new MyDoubleButton("Catch Gold", skin, true);
        button.addListener(new ClickListener(){ @Override public void clicked(InputEvent event, float x, float y)
        {
            saveState();
            gg.master.changeScreen(new EmptyScreen(gg, coinsAvailable));
            button.clearListeners();
        }});
        catchButton = button;
        Price price = new Price(true, coinsAvailable, assets);
        button.secondRow.add(price);
        button.setPosition(480 - button.getWidth() / 2, newCampaignButton.getY() - button.getHeight() - CS.UI.BUTTON_VER_PAD);
        ovStage.addActor(button);
    }

    private void makeStoreButton()
    {
        final MyTextButton button = new MyTextButton("Store", skin, false, MyTextButton.TYPE.STANDARD);
        button.getLabel().setColor(CS.COLORS.TEXT_SPECIAL);
        button.getLabel().addAction(UITool.getBlinkAction(2));
        button.addListener(new ClickListener(){ @Override public void clicked(InputEvent event, float x, float y)
        {
            // store.open decides which way the toggle goes. Closing refreshes the level buttons so
            // their allowed and affordable state reflects any spending in the store.
            if(!store.open)
            {
                store.open = true;
                store.show();
                AudioManager.playUISound(Assets.Sounds.G_TRUNK_OPEN.path);
            }
            else
            {
                store.open = false;
                store.hide();
                updateLevelButtons();
                AudioManager.playUISound(Assets.Sounds.G_TRUNK_CLOSE.path);
            }
        }});
        button.setPosition(catchButton.getX() + catchButton.getWidth() + CS.UI.BUTTON_HOR_PAD, catchButton.getY());
        ovStage.addActor(button);
    }

    private void makeLabel()
    {
        CustomLabel label = new CustomLabel("Select level", skin);
        label.setFontScale(1.3f);
        label.setColor(CS.COLORS.TEXT_GAME);
        topDeck.add(label).expand().bottom().padBottom(17.279999f);
    }

    private void performAdStuff()
    {
        if(Account.allowWatchAd) makeViewAdButton();
    }

    private void makeViewAdButton()
    {
        // Fixed when the button is built; the same value fills the price row and is passed to the
        // reward dialog.
        final int reward = Mediator.getHalfCostOfCurrentLevel(gg);
        final MyDoubleButton button = new MyDoubleButton("View Ad", skin, true);
        button.setColor(COLOR_DISABLED);
        final EventListener listener = new ClickListener(){
            @Override public void clicked(InputEvent event, float x, float y)
            {
                new ViewAdRewardDialog(" View ad? ", CampaignScreen.this, reward).show();
            }};

        Price price = new Price(true, reward, assets);
        button.secondRow.add(price);
        button.setPosition(catchButton.getX() - button.getWidth() - 19.199999f, catchButton.getY());
        // run_1 asks the ad controller, if there is one, to look for an ad. run_2 runs shortly
        // after and reacts to the flag set by handleMessage. The sequence fires run_1 at 0, 4, 9,
        // 19, 29 and 39 seconds, then every 22 seconds from 61 seconds, with the last run_2 at 481
        // seconds.
        Runnable run_1 = () -> { if(gg.adController != null) gg.adController.checkForRewardedAd(); };
        Runnable run_2 = () ->
        {
            try
            {
                if(!isRewardedAdLoaded) button.setColor(COLOR_DISABLED);
                else
                {
                    // Once an ad is loaded, the click listener is attached and clearActions
                    // removes the polling sequence this runnable runs in, so no further checks
                    // happen. The button then fades to the normal button colour over 0.4 seconds.
                    button.addListener(listener);
                    button.clearActions();
                    button.addAction(Actions.color(CS.COLORS.COMMON_BUTTON, 0.4f));
                }
            }
            catch (Exception ignored) { button.setColor(COLOR_DISABLED); }
        };
        // Poll for a rewarded ad with growing pauses between checks
        button.addAction(Actions.sequence(
            Actions.repeat(1, Actions.sequence(Actions.delay(0), Actions.run(run_1), Actions.delay(1.0f), Actions.run(run_2))),
            Actions.repeat(2, Actions.sequence(Actions.delay(3), Actions.run(run_1), Actions.delay(2.0f), Actions.run(run_2))),
            Actions.repeat(3, Actions.sequence(Actions.delay(8), Actions.run(run_1), Actions.delay(2.0f), Actions.run(run_2))),
            Actions.repeat(20,Actions.sequence(Actions.delay(20),Actions.run(run_1), Actions.delay(2.0f), Actions.run(run_2)))));
        ovStage.addActor(button);
    }

    private int getAvailableCoins()
    {
        // Outside levels 1 to 9 no coins are offered. Otherwise the result is Mediator's value
        // minus coins already collected; for example, 50 minus 20 gives 30.
        if(Account.levelUnlocked < 1 || Account.levelUnlocked > 9) return 0;
        return Mediator.getHalfCostOfCurrentLevel(gg) - Account.coinsCollected;
    }

    private void layoutLevelButtons()
    {
        Table table = new Table();
        Table row   = new Table();
        // Packs four buttons per row. With 10 buttons the rows hold 4, 4 and 2, and the last,
        // short row is added after the loop.
        int counter = 0;
        for(int i = 0; i < levelButtons.size; i++)
        {
            row.add(levelButtons.get(i)).size(CS.UI.BUTTON_LEVEL_WIDTH, CS.UI.BUTTON_H).padLeft(9.599999f).padRight(9.599999f);
            counter++;
            if(counter >= 4) { table.add(row).padBottom(17.279999f); table.row(); row = new Table(); counter = 0; }
        }
        if(counter > 0) table.add(row);
        bottomDeck.add(table).expand().top();
    }

    private void makeLevelButtons()
    {
        // Needs a non-empty levelsMain, because the last entry is read directly.
        int levelsTotal   = gg.master.levManager.levelsMain.size;
        int lastLevelNumber = gg.master.levManager.levelsMain.get(levelsTotal - 1).number;

        // Buttons are made in order up to and including the level equal to levelUnlocked, so later
        // levels never appear. For example, with levels 1 to 10 and levelUnlocked 3, buttons 1 to
        // 3 are made, with 2 and 3 allowed and 1 disabled. Reaching the last level also ends the
        // loop.
        for(int i = 0; i < levelsTotal; i++)
        {
            LevelInfo levInfo    = gg.master.levManager.levelsMain.get(i);
            boolean allow      = levInfo.number <= Account.levelUnlocked && levInfo.number >= Account.levelUnlocked - 1;
            boolean hasMoney   = !Account.lowMoney(levInfo.cost);
            LevelButton button = new LevelButton(levInfo, allow, hasMoney);
            levelButtons.add(button);
            // The last level returns before checkPreviousLevel, so it gets its larger, recoloured
            // label but never the previous-level tint or lock here.
            if(checkMaxLevel(button, lastLevelNumber)) return;
            checkPreviousLevel(button, hasMoney);
            if(levInfo.number == Account.levelUnlocked) return;
        }
    }

    /**
     * Acts only on the level just before levelUnlocked. One earlier try gives it the once-played
     * tint, which must come after makeListener because it overrides the colour set there. More
     * than one try swaps in an inert listener and the disabled colour.
     */
    private void checkPreviousLevel(LevelButton button, boolean hasMoney)
    {
        if(button.levInfo.number == Account.levelUnlocked - 1)
        {
            int tries = Account.levelTriesPrev;
            if(tries == 1) button.setColor(COLOR_ONCE_PLAYED);
            if(tries > 1) { button.removeListener(button.clickListener); button.makeListener(false, hasMoney); }
        }
    }

    private boolean checkMaxLevel(LevelButton button, int lastLevelNumber)
    {
        if(button.levInfo.number == lastLevelNumber)
        {
            Label label = button.getLabel();
            label.setFontScale(label.getFontScaleX() * 1.25f);
            label.setColor(COLOR_TEXT_LAST_LEVEL);
            return true;
        }
        return false;
    }

    private void makeDevButtons(ParentScreen screen)
    {
        Table table = new Table();
        // Dev-only stack of buttons pinned to the bottom right; each listener keeps a reference to
        // this screen.
        table.defaults().size(124.8f, 40.32f).padTop(4.8f);
        MyTextButton saveButton = new MyTextButton("Save reserve", skin, MyTextButton.TYPE.STANDARD);
        saveButton.addListener(new SaveReserveListener(this));
        MyTextButton loadButton = new MyTextButton("Reload reserve", skin, MyTextButton.TYPE.STANDARD);
        loadButton.addListener(new ReloadReserveListener(this, loadButton));
        MyTextButton allButton = new MyTextButton("All levels", skin, MyTextButton.TYPE.STANDARD);
        allButton.addListener(new ShowAllLevelsListener(this));
        MyTextButton devButton = new MyTextButton("Dev options", skin, MyTextButton.TYPE.STANDARD);
        devButton.addListener(new ShowDevOptionsListener(this, new DevOptions(screen)));
        table.add(saveButton).row();
        table.add(loadButton).row();
        table.add(allButton).row();
        table.add(devButton);
        table.pack();
        table.setPosition(960 - table.getWidth() - 9.6f, 17.279999f);
        ovStage.addActor(table);
    }

    /** Replaces the level buttons with a playable button for every level. */
    final void showAllLevels()
    {
        // Clearing both the deck and the array first stops layoutLevelButtons from adding the old
        // buttons again. Every level is allowed here, and the previous-level rule is not applied.
        bottomDeck.clearChildren();
        levelButtons.clear();
        for(LevelInfo levInfo : gg.master.levManager.levelsMain)
            levelButtons.add(new LevelButton(levInfo, true, !Account.lowMoney(levInfo.cost)));
        layoutLevelButtons();
    }

    /**
     * Button labelled with the level number, with cost and reward beside it. It keeps its current
     * listener so the listener can later be removed and replaced.
     */
    private class LevelButton extends MyTextButton
    {
        LevelInfo levInfo;
        EventListener clickListener;

        LevelButton(LevelInfo levInfo, boolean allow, boolean hasMoney)
        {
            super(" " + levInfo.number, CampaignScreen.this.skin);
            this.levInfo = levInfo;
            getLabel().setAlignment(Align.left);
            makeListener(allow, hasMoney);
            add(mkPricesTable()).padRight(9.6f);
        }

        private Table mkPricesTable()
        {
            Price costPrice = new Price(false, levInfo.cost, assets);
            // The previous level's reward adds Account.bonus; for example, reward 40 with bonus 10
            // shows 50. The value is fixed at construction, and updateLevelButtons does not
            // rebuild it.
            int achievedReward = (levInfo.number == Account.levelUnlocked - 1) ? levInfo.reward + Account.bonus : levInfo.reward;
            Price rewardPrice = new Price(true, achievedReward, assets);
            rewardPrice.setAlpha(0.4f);
            CustomLabel parenthesis1 = new CustomLabel("(", skin);
            parenthesis1.setFontScale(rewardPrice.costLabel.getFontScaleX());
            parenthesis1.setColor(COLOR_PARENTHESIS);
            CustomLabel parenthesis2 = new CustomLabel(")", skin);
            parenthesis2.setFontScale(rewardPrice.costLabel.getFontScaleX());
            parenthesis2.setColor(COLOR_PARENTHESIS);
            Table table = new Table();
            // With touch disabled, hits skip this table and its children, so clicks on the prices
            // reach the button's listener.
            table.setTouchable(Touchable.disabled);
            // Two rows: the cost spans two columns, right-aligned over an empty cell, then the
            // reward sits between parentheses.
            table.add(costPrice).colspan(2).right();
            table.add();
            table.row();
            table.add(parenthesis1).padRight(4.7999997f);
            table.add(rewardPrice);
            table.add(parenthesis2).padLeft(4.7999997f);
            return table;
        }

        /**
         * hasMoney is captured when the listener is built, so a change in money only takes effect
         * when makeListener runs again. Disallowed buttons still get an empty ClickListener, so
         * callers always have one to remove.
         */
        void makeListener(boolean allow, boolean hasMoney)
        {
            if(allow)
            {
                clickListener = new ClickListener(){ @Override public void clicked(InputEvent event, float x, float y)
                {
                    if(!hasMoney) new SimpleNotifyDialog("!", CampaignScreen.this, " Insufficient money! ").show();
                    else new LevelSelectDialog(" Start level? ", CampaignScreen.this, levInfo).show();
                }};
            }
            else clickListener = new ClickListener(){};

            setColor(allow ? CS.COLORS.BUTTON_LEVEL : COLOR_DISABLED);
            addListener(clickListener);
        }
    }
}
