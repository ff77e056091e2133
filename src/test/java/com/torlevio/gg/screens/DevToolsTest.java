/*
 * Exercises the developer buttons that screens build only when their dev flag is on. Each test
 * finds the screen's private make method by name, invokes it through reflection, and then clicks
 * the buttons by their text. After every test the dev settings, dev vars and Vars are restored.
 * Any running game is resumed and lost so that control leads back to the menu. The Box2D debug
 * option is checked by temporarily replacing Gdx.gl and Gdx.gl20 with a proxy that counts line
 * draws.
 */
package com.torlevio.gg.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.torlevio.gg.Account;
import com.torlevio.gg.GG;
import com.torlevio.gg.Meat;
import com.torlevio.gg.Vars;
import com.torlevio.gg.ui.FactoryPanel;
import com.torlevio.gg.ui.custom.CustomCheckBox;
import com.torlevio.gg.zdebug.Dbg;
import com.torlevio.gg.zdebug.DevOptions;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import static com.torlevio.gg.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Dbg.DEV_ON is a compile-time false, so each test wires the dev buttons the way the
 * screens do when it is on (their own private make methods) and then uses them as a player would.
 */
class DevToolsTest {
    static GG gg;

    @BeforeAll
    static void start() {
        gg = startToMenu();
    }

    @AfterEach
    void backToTheMenu() {
        Dbg.resetDevSettings();
        Dbg.readDevVars();
        Vars.readVars();
        // The game is resumed before lose() and the sandbox screen is awaited, so the Menu click
        // below is made from that screen.
        if (gg.getScreen() instanceof GameScreen) {
            ((GameScreen) gg.getScreen()).meat.resumeGame();
            Meat.logic.lose();
            waitScreen(gg, SandboxScreen.class);
        }
        // Any screen other than the menu is left through its Menu button.
        if (!(gg.getScreen() instanceof MenuScreen)) click(button(gg, "Menu"));
        waitScreen(gg, MenuScreen.class);
    }

    /** Runs the screen's own (private) dev wiring, as its constructor does when DEV_ON is true. */
    static void wireDevButtons(ParentScreen screen, String method) {
        try {
            // Runs the first declared method with the given name. A method with parameters
            // receives the screen itself as its single argument.
            for (Method m : screen.getClass().getDeclaredMethods())
                if (m.getName().equals(method)) {
                    m.setAccessible(true);
                    if (m.getParameterCount() == 0) m.invoke(screen);
                    else m.invoke(screen, screen);
                    return;
                }
        } catch (ReflectiveOperationException e) {
            // A reflective failure becomes a test failure, and finding no method reaches fail
            // below.
            throw new AssertionError(e);
        }
        fail("no " + method);
    }

    @Test
    void quickTestAndTemplateStartTheirMapsInSandboxMode() {
        wireDevButtons((MenuScreen) gg.getScreen(), "makeDevButtons");
        TextButton quick = button(gg, "Quick test");
        click(quick);
        GameScreen gs = waitScreen(gg, GameScreen.class);
        // Quick test opens campaign map 1 in sandbox mode, with a factory panel and no active
        // campaign.
        assertSame(gg.master.levManager.levelsMain.get(0), gs.meat.levelData.levInfo); // campaign map 1
        assertTrue(gg.isSandboxMode() && gs.meat.hasFactoryPanel && !Account.activeCampaign);
        // The quick button's listeners are gone after the first click.
        assertEquals(0, quick.getListeners().size, "a second click starts nothing");
        // Running the teardown here returns to a menu screen, whose dev buttons are wired again
        // before Template is clicked.
        backToTheMenu();
        wireDevButtons((MenuScreen) gg.getScreen(), "makeDevButtons");
        click(button(gg, "Template"));
        gs = waitScreen(gg, GameScreen.class);
        assertSame(gg.master.levManager.levelsTemplate.get(0), gs.meat.levelData.levInfo); // template_1
        assertTrue(gg.isSandboxMode());
    }

    @Test
    void campaignDevButtonsSaveAndReloadTheReserveShowAllLevelsAndOpenDevOptions() {
        // A fresh campaign account is created. The reserve saved from it holds 15 money and an
        // active flag, and the data source stays CAMPAIGN.
        Account.setDataSource(Account.DataSource.CAMPAIGN);
        Account.createNewCampaignAccount();
        click(button(gg, "Campaign"));
        CampaignScreen cs = waitScreen(gg, CampaignScreen.class);
        wireDevButtons(cs, "makeDevButtons");
        click(button(gg, "Save reserve"));
        Preferences reserve = Gdx.app.getPreferences("reserve");
        assertEquals(15, reserve.getInteger("MONEY"));
        assertTrue(reserve.getBoolean("ACTIVE"));
        assertEquals(Account.DataSource.CAMPAIGN, Account.getDataSource());
        // Money is raised by 30 and written. Reloading the reserve must bring both Account and the
        // campaign prefs back to 15.
        Account.moneyChange(30);
        Account.writeMainDataToPrefs();
        click(button(gg, "Reload reserve"));
        // The campaign screen is fetched again after the reload and rewired before its buttons are
        // used.
        frames(gg, 2);
        cs = waitScreen(gg, CampaignScreen.class);
        assertEquals(15, Account.money);
        assertEquals(15, Gdx.app.getPreferences("campaign").getInteger("MONEY"), "the reserve is copied into the campaign");
        wireDevButtons(cs, "makeDevButtons");
        // Before All levels is pressed, no level 9 button exists.
        assertNull(find(cs.ovStage.getRoot(), TextButton.class, b -> b.getText().toString().trim().equals("9")));
        click(button(gg, "All levels"));
        assertNotNull(button(gg, "9"));
        click(button(gg, "Dev options"));
        frames(gg, 15);
        assertNotNull(find(cs.ovStage.getRoot(), DevOptions.class, d -> true));
        // 15 from the reserve plus 100 gives 115, which the options must also show as a label.
        click(button(gg, "Add 100 gold"));
        assertEquals(115, Account.money);
        assertNotNull(find(cs.ovStage.getRoot(), Label.class, l -> l.getText().toString().trim().equals("115")), "gold shown");
        // Deleting the account and clearing the reserve leaves no saved campaign state for other
        // tests.
        Account.deleteCampaignAccount();
        reserve.clear();
        reserve.flush();
    }

    static GameScreen sandboxGame() {
        click(button(gg, "Sandbox"));
        waitScreen(gg, SandboxScreen.class);
        click(button(gg, "1"));
        GameScreen gs = waitScreen(gg, GameScreen.class);
        // The game screen's dev method adds the Dev button, whose click opens the options.
        wireDevButtons(gs, "createDevOptionsButton");
        click(button(gg, "Dev"));
        frames(gg, 15);
        return gs;
    }

    @Test
    void gameDevActionsShowTheInfoPanelSetOverSpawnAndAddGold() {
        GameScreen gs = sandboxGame();
        click(button(gg, "Show infoTable"));
        assertTrue(gs.allowInfoPanel);
        assertSame(gs.ovStage, gs.infoPanel.getStage());
        click(button(gg, "SetTempOverSpawn"));
        assertTrue(Vars.Other.overSpawn);
        click(button(gg, "Add 100 gold"));
        assertEquals(100, Account.money);
        FactoryPanel panel = gs.meat.factoryPanel;
        click(button(gg, "Show Factory panel"));
        // Pressing Show Factory panel while one exists keeps the same panel object.
        assertSame(panel, gs.meat.factoryPanel, "no second panel");
    }

    /** Counts the GL line drawings (the Box2D outlines) of n frames. */
    static int lineDraws(int n) {
        // The real GL is kept and put back in finally, so the proxy is removed even if a frame
        // throws.
        GL20 gl = Gdx.gl20;
        int[] draws = {0};
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, (p, m, a) -> {
            // Counts every glDraw call whose first argument is GL_LINES, and forwards every call
            // unchanged to the real GL.
            if (m.getName().startsWith("glDraw") && (Integer) a[0] == GL20.GL_LINES) draws[0]++;
            return m.invoke(gl, a);
        });
        try {
            frames(gg, n);
        } finally {
            Gdx.gl = Gdx.gl20 = gl;
        }
        return draws[0];
    }

    @Test
    void box2DDebugOptionIsSavedAppliedOnCloseDrawsTheBodiesAndResets() {
        GameScreen gs = sandboxGame();
        // With the option off, three frames draw no lines.
        assertEquals(0, lineDraws(3));
        click(button(gg, "Dev")); // the tab
        Label row = find(gs.ovStage.getRoot(), Label.class, l -> l.getText().toString().equals("Box2D debug"));
        CustomCheckBox box2D = find(row.getParent().getParent(), CustomCheckBox.class, c -> true);
        // Checking the box saves the preference at once, but Dbg.Vars changes only when Close is
        // pressed.
        click(box2D);
        assertTrue(Dbg.prefs.getBoolean("BOX2D_DEBUG"));
        assertFalse(Dbg.Vars.box2DDebug, "applied on Close");
        click(button(gg, "Close"));
        assertTrue(Dbg.Vars.box2DDebug);
        frames(gg, 15);
        assertTrue(lineDraws(3) > 0, "the Box2D bodies are drawn over the scene");
        click(button(gg, "Dev"));
        frames(gg, 15);
        // Reset unchecks the box and clears the preference. After Close the flag is false and no
        // lines are drawn.
        click(button(gg, "Reset"));
        assertFalse(box2D.isChecked());
        assertFalse(Dbg.prefs.getBoolean("BOX2D_DEBUG"));
        click(button(gg, "Close"));
        assertFalse(Dbg.Vars.box2DDebug);
        frames(gg, 15);
        assertEquals(0, lineDraws(3));
    }
}
