/*
 * Drives the sandbox through its real screens and inputs: the menu opens a sandbox map, the
 * Factory panel is revealed from the controls stage and its slots, pause button and settings are
 * exercised, and taps, pinches and drags go straight into the game screen's input multiplexer.
 * Results are read back from the ECS engine, as enemies by faction and position and as entity
 * counts, and from the camera. The game is booted once and shared through a static field; after
 * each test the settings and vars are reread and any running level is lost so the next test starts
 * at the menu. The info-panel tests switch it through the Options dialog and read its labels.
 */
package com.torlevio.gg.ui;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.utils.Array;
import com.torlevio.gg.Account;
import com.torlevio.gg.GG;
import com.torlevio.gg.Meat;
import com.torlevio.gg.Settings;
import com.torlevio.gg.Vars;
import com.torlevio.gg.components.CulledComp;
import com.torlevio.gg.components.EnemyComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.data.Faction;
import com.torlevio.gg.screens.GameScreen;
import com.torlevio.gg.screens.MenuScreen;
import com.torlevio.gg.screens.SandboxScreen;
import com.torlevio.gg.tools.LevManager;
import com.torlevio.gg.ui.custom.CustomCheckBox;
import com.torlevio.gg.ui.custom.CustomSlider;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.torlevio.gg.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

/** The sandbox screen, the spawn panel and the info panel. */
class SandboxTest {
    static GG gg;

    @BeforeAll
    static void start() {
        gg = startToMenu();
    }

    @AfterEach
    void backToTheMenu() {
        // Settings and vars are reloaded so a flag set by one test, such as overSpawn or the info
        // panel, does not carry into the next.
        Settings.resetSettings();
        Vars.readVars();
        if (Account.activeCampaign) { // the campaign level of infoPanelIsSandboxOnly leaves through the sandbox exit
            Account.deleteCampaignAccount();
            gg.setMode(GG.Mode.SANDBOX);
        }
        // The game is resumed before losing so the level, paused by a test, can end and return to
        // the sandbox screen that the next step waits for.
        if (gg.getScreen() instanceof GameScreen) {
            ((GameScreen) gg.getScreen()).meat.resumeGame();
            Meat.logic.lose();
        }
        if (!(gg.getScreen() instanceof MenuScreen)) {
            waitScreen(gg, SandboxScreen.class);
            click(button(gg, "Menu"));
            waitScreen(gg, MenuScreen.class);
        }
    }

    static GameScreen play(int map) {
        click(button(gg, "Sandbox"));
        waitScreen(gg, SandboxScreen.class);
        // Sandbox maps are buttons labelled by number, so map n opens levelsSandbox entry n - 1.
        click(button(gg, "" + map));
        return waitScreen(gg, GameScreen.class);
    }

    static ImmutableArray<Entity> enemies() {
        return Meat.engine.getEntitiesFor(Family.all(EnemyComp.class).get());
    }

    /** Red enemies above the ground between x0 and x1, far from the level's own spawners. */
    static int redInTheAir(float x0, float x1) {
        int n = 0;
        for (Entity e : enemies()) {
            TransformComp t = MM.TRANSFORM.get(e);
            // Only red enemies strictly inside the x range and above y 1.5 count, which leaves out
            // those on the ground.
            if (MM.FACTION.get(e).faction == Faction.RED && t.pos.x > x0 && t.pos.x < x1 && t.pos.y > 1.5f) n++;
        }
        return n;
    }

    static Array<Entity> bigBoxes() {
        Array<Entity> boxes = new Array<>();
        // The flag value 412 is the entityFlag of the panel slot the spawn test uses for a big
        // box.
        for (Entity e : Meat.engine.getEntities()) if (e.flags == 412) boxes.add(e);
        return boxes;
    }

    static Window openPanel(GameScreen gs) {
        // The reveal button is the control whose class is exactly ImageButton, so subclasses are
        // skipped; two frames pass before the panel is looked up on the overlay stage.
        click(find(Meat.controls.getStage().getRoot(), ImageButton.class, b -> b.getClass() == ImageButton.class));
        frames(gg, 2);
        Window panel = find(gs.ovStage.getRoot(), Window.class, w -> w.getTitleLabel().getText().toString().equals("Factory"));
        assertNotNull(panel, "the reveal button shows the Factory panel");
        return panel;
    }

    static FactoryPanel.Slot slot(Group panel, Match<FactoryPanel.Slot> m) {
        return find(panel, FactoryPanel.Slot.class, m);
    }

    /** The panel's pause button (the "P" check box beside it keeps the panel persistent). */
    static TextButton pauseButton(Window panel) {
        // A CheckBox is also a TextButton, and both carry the text P, so the check box is excluded
        // by type.
        return find(panel, TextButton.class, t -> !(t instanceof CheckBox) && t.getText().toString().equals("P"));
    }

    /**
     * Touches the screen as a finger would (screen pixels, y down). Harness.click leaves its touch
     * focus on the stages, which would swallow the next real touchUp: it is dropped first.
     */
    static void touch(GameScreen gs, int... downDragUp) {
        gs.ovStage.cancelTouchFocus();
        Meat.controls.getStage().cancelTouchFocus();
        gs.multiplexer.touchDown(downDragUp[0], downDragUp[1], 0, 0);
        // The drag moves only in x, to the third value, keeping the y of the touch down.
        if (downDragUp.length > 2) gs.multiplexer.touchDragged(downDragUp[2], downDragUp[1], 0);
        // The touch lifts where the drag ended, or where it went down if there was no drag;
        // everything uses pointer 0.
        gs.multiplexer.touchUp(downDragUp[downDragUp.length > 2 ? 2 : 0], downDragUp[1], 0, 0);
    }

    /** A tap on open sky, clear of the panel and the controls, 1.8 units above the ground. */
    static void tapMap(GameScreen gs, int x) {
        // The y of 230 is in screen pixels counted from the top.
        touch(gs, x, 230);
    }

    @Test
    void sandboxMapsOpenTheirLevelAndMenuLeadsBack() {
        click(button(gg, "Sandbox"));
        waitScreen(gg, SandboxScreen.class);
        assertTrue(hasLabel(gg, "Select map"));
        assertNotNull(button(gg, "1"));
        assertNotNull(button(gg, "2"));
        click(button(gg, "3"));
        GameScreen gs = waitScreen(gg, GameScreen.class);
        // Map 3 is index 2 of the sandbox level list.
        assertSame(gg.master.levManager.levelsSandbox.get(2), gs.meat.levelData.levInfo);
        assertTrue(gg.isSandboxMode() && gs.meat.hasFactoryPanel);
        assertEquals(100, Account.healthMax);
        // Fifteen frames pass after each click so the dialog that click opens can be found by the
        // next one.
        click(gs.pauseButton);
        frames(gg, 15);
        click(button(gg, "Exit level"));
        frames(gg, 15);
        click(button(gg, "Yes"));
        waitScreen(gg, SandboxScreen.class);
        click(button(gg, "Menu"));
        waitScreen(gg, MenuScreen.class);
    }

    @Test
    void spawnPanelSetsAlphaAndFactionSpawnsWhereTappedZoomsAndPans() {
        GameScreen gs = play(1);
        Window panel = openPanel(gs);
        click(find(panel, CustomSlider.class, s -> true));
        // A click on the slider sets the panel's alpha, expected at 0.6 within 0.03.
        assertEquals(0.6f, panel.getColor().a, 0.03f, "the alpha slider sets the panel's alpha");
        // The faction slots have entityFlag 0 and are told apart by their image colour.
        click(slot(panel, s -> s.entityFlag == 0 && s.image.getColor().equals(Faction.RED.color)));
        click(slot(panel, s -> s.entityFlag == 100)); // the bug
        seconds(gg, 20); // the parked probe has long been falling when the taps come
        for (int x : new int[]{660, 740, 820}) {
            tapMap(gs, x);
            frames(gg, 3);
            // A tap at x 660 maps to 660 * 6.4 / 960 = 4.4 world units, so exactly one red enemy
            // must be found between 4.1 and 4.7.
            assertEquals(1, redInTheAir(x * 6.4f / 960 - 0.3f, x * 6.4f / 960 + 0.3f), "a red bug spawned under the tap at " + x);
        }

        gs.multiplexer.touchDown(650, 60, 0, 0); // a pinch: two fingers 180 px apart close to 20
        gs.multiplexer.touchDown(830, 60, 1, 0);
        gs.multiplexer.touchDragged(670, 60, 1);
        gs.multiplexer.touchUp(670, 60, 1, 0);
        gs.multiplexer.touchUp(650, 60, 0, 0);
        // The pinch, with no tap in between, sets the zoom to 1.016 within 0.001.
        assertEquals(1.016f, Meat.camera.zoom, 1e-3);

        click(find(panel, CustomCheckBox.class, c -> c.getText().toString().equals("F"))); // stop following
        // The camera x is recorded before the drag so the pan can be measured.
        float x = Meat.camera.position.x;
        Input input = Gdx.input;
        // The replaced Gdx.input reports a delta x of -40 during the drag; the finally block
        // restores the real input even if touch throws.
        Gdx.input = new MockInput() {
            @Override public int getDeltaX() { return -40; }
        };
        try {
            // Down at x 700 and up at 660 with y 60: a leftward drag of 40 px, after which the
            // camera x must grow.
            touch(gs, 700, 60, 660);
        } finally {
            Gdx.input = input;
        }
        frames(gg, 3);
        assertTrue(Meat.camera.position.x > x + 0.1f, "a drag pans the camera");
        // The three enemies are the bugs from the three taps above.
        assertEquals(3, redInTheAir(0, 8), "neither a pinch nor a drag spawns");

        click(slot(panel, s -> s.entityFlag == 412)); // a big box, left to rest on the ground, then tapped on
        tapMap(gs, 560);
        seconds(gg, 2);
        assertEquals(2, bigBoxes().size, "the map's and the tapped one");
        // The second big box found is taken as the tapped one; project gives pixels with y up.
        Vector3 at = Meat.camera.project(new Vector3(MM.TRANSFORM.get(bigBoxes().get(1)).pos, 0));
        // Subtracting from 576 turns the projected y into the top-down screen y that touch
        // expects.
        touch(gs, (int) at.x, 576 - (int) at.y);
        frames(gg, 3);
        assertEquals(2, bigBoxes().size, "a tap on a resting big box spawns nothing");
    }

    static void slots(Group group, Array<FactoryPanel.Slot> into) {
        for (Actor a : group.getChildren()) {
            // Faction slots, with entityFlag 0, are skipped; other groups are searched
            // recursively, so every spawnable slot in the panel is collected.
            if (a instanceof FactoryPanel.Slot && ((FactoryPanel.Slot) a).entityFlag != 0) into.add((FactoryPanel.Slot) a);
            else if (a instanceof Group) slots((Group) a, into);
        }
    }

    @Test
    void pausedPanelSpawnsOnlyWithOverSpawnEverySlotUpToItsStock() {
        GameScreen gs = play(1);
        Window panel = openPanel(gs);
        click(slot(panel, s -> s.entityFlag == 101)); // the fly
        click(pauseButton(panel));
        assertTrue(gs.meat.gamePaused);
        int before = enemies().size();
        // The tap comes while paused; the unpause and the frames after it show that no spawn was
        // queued for later.
        tapMap(gs, 700);
        frames(gg, 3);
        click(pauseButton(panel));
        frames(gg, 3);
        assertEquals(before, enemies().size(), "a tap while paused spawns nothing, then or later");
        click(pauseButton(panel));
        // With overSpawn on, taps spawn even while paused; the reload after each test turns it off
        // again.
        Vars.Other.overSpawn = true;
        Array<FactoryPanel.Slot> slots = new Array<>();
        slots(panel, slots);
        // The panel holds 27 spawnable slots.
        assertEquals(27, slots.size);
        for (FactoryPanel.Slot slot : slots) {
            click(slot);
            int n = Meat.engine.getEntities().size();
            tapMap(gs, 700);
            // Each slot must add at least one entity to the engine.
            assertTrue(Meat.engine.getEntities().size() > n, "OverSpawn spawns while paused: " + slot.entityFlag + " " + slot.type);
        }
        // With one unit used in the loop, these two taps use the other two, so the next tap finds
        // the stock at 0.
        tapMap(gs, 700); // the exit door, last, has 3 in stock
        tapMap(gs, 700);
        int n = Meat.engine.getEntities().size();
        tapMap(gs, 700);
        assertEquals(n, Meat.engine.getEntities().size(), "a depleted slot spawns nothing");
        click(pauseButton(panel));
        // The panel is unpaused, then the world is stepped directly so an exception from the
        // spawned entities fails the test.
        for (int i = 0; i < 60; i++) gs.meat.update(DT); // the spawned entities run (GameScreen.render would hide a throw)
    }

    // ---- Info panel

    static void toggleInfoPanelInOptions(GameScreen gs) {
        click(gs.pauseButton);
        frames(gg, 15);
        click(button(gg, "Options"));
        frames(gg, 15);
        click(button(gg, "Other"));
        Label name = find(gs.ovStage.getRoot(), Label.class, l -> l.getText().toString().equals("Info panel"));
        // The check box is looked up in the row that holds the Info panel label, two parents above
        // it.
        click(find(name.getParent().getParent(), CustomCheckBox.class, c -> true));
        click(button(gg, "Close")); // Options; the pause window stays open, so the world holds still
        frames(gg, 15);
    }

    static String value(GameScreen gs, String legend) {
        Label l = find(gs.infoPanel, Label.class, x -> x.getText().toString().startsWith(legend));
        // The value is the label's text after the legend, trimmed.
        return l.getText().toString().substring(legend.length()).trim();
    }

    @Test
    void infoPanelFromOptionsShowsFpsEntitiesPausedAndEnemies() {
        GameScreen gs = play(1);
        // The panel is not on any stage until the option turns it on.
        assertNull(gs.infoPanel.getStage());
        // Two seconds give off-screen entities time to be paused, so the paused count is not
        // trivially empty.
        seconds(gg, 2); // off-screen entities get paused
        toggleInfoPanelInOptions(gs);
        assertSame(gs.ovStage, gs.infoPanel.getStage());
        // The panel is expected to show 30 FPS here.
        assertEquals("30", value(gs, "FPS"));
        assertEquals("" + Meat.engine.getEntitiesFor(Family.all(TransformComp.class).get()).size(), value(gs, "entities"));
        assertEquals("" + Meat.engine.getEntitiesFor(Family.all(CulledComp.class).get()).size(), value(gs, "paused"));
        assertEquals("" + enemies().size(), value(gs, "enemies"));
        click(button(gg, "Close"));
        frames(gg, 15);
        toggleInfoPanelInOptions(gs);
        assertNull(gs.infoPanel.getStage());
    }

    @Test
    void infoPanelIsSandboxOnly() {
        // The setting is stored as on and the vars reread, so the campaign level starts with the
        // info panel requested.
        Settings.prefs.putBoolean(Settings.BoolVal.INFO_PANEL.toString(), true).flush();
        Vars.readVars();
        gg.setMode(GG.Mode.CAMPAIGN); // a campaign level, started as the level select dialog does
        Account.createNewCampaignAccount();
        gg.master.levManager.setLevel(LevManager.PackType.CAMPAIGN, gg.master.levManager.levelsMain.get(0));
        // The level is set before the screen change, as the level select dialog does.
        gg.master.changeToGameScreen(gg);
        GameScreen gs = waitScreen(gg, GameScreen.class);
        assertNull(gs.infoPanel.getStage());
        toggleInfoPanelInOptions(gs); // the row is greyed out and its box does not toggle
        // The stored setting stays on, yet the panel is still not shown in the campaign level.
        assertTrue(Settings.getBoolean(Settings.BoolVal.INFO_PANEL));
        assertNull(gs.infoPanel.getStage());
    }
}
