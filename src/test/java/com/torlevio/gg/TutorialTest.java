/*
 * Runs the controls guide from the menu into the tutorial screen on the second template level.
 * Each lesson is detected by searching the controls stage for label text. Lessons advance either
 * when their time runs out or through the navigation window, whose ImageButtons are taken in child
 * order as previous, exit, next. The class teardown resets settings and rereads Vars, because one
 * test saves a fire-off preference.
 */
package com.torlevio.gg;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Array;
import com.torlevio.gg.screens.MenuScreen;
import com.torlevio.gg.screens.TutorialScreen;
import com.torlevio.gg.ui.dialogs.ExitTutorialDialog;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.torlevio.gg.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

/** The controls guide on template_2, its lessons, navigation window and exit dialog. */
class TutorialTest {
    static GG gg;

    @BeforeAll
    static void start() {
        gg = startToMenu();
    }

    @AfterAll
    static void defaults() {
        // Resetting comes first so that readVars loads the default values back into Vars.
        Settings.resetSettings();
        Vars.readVars();
    }

    static TutorialScreen startGuide() {
        click(button(gg, "Controls Guide"));
        // These frames let the confirmation dialog appear before Yes is clicked.
        frames(gg, 15);
        click(button(gg, "Yes"));
        TutorialScreen t = waitScreen(gg, TutorialScreen.class);
        // Index 1 of levelsTemplate is the second template level.
        assertSame(gg.master.levManager.levelsTemplate.get(1), t.getMeat().levelData.levInfo); // template_2
        return t;
    }

    /** A lesson's text is shown on the controls stage. */
    static boolean lesson(String text) {
        // Matches by substring, so a lesson counts as shown if any label on the stage contains the
        // text.
        return find(Meat.controls.getStage().getRoot(), Label.class, l -> l.getText().toString().contains(text)) != null;
    }

    /** The navigation window's buttons: previous, exit, next. */
    static Array<Actor> navigation() {
        // The window is matched by the simple class name "Navigation". The asserting lookup fails
        // the test whenever the window is absent.
        Window nav = find(Meat.controls.getStage().getRoot(), Window.class, w -> w.getClass().getSimpleName().equals("Navigation"));
        assertNotNull(nav, "navigation window shown");
        Array<Actor> buttons = new Array<>();
        for (Actor a : nav.getChildren()) if (a instanceof ImageButton) buttons.add(a);
        return buttons;
    }

    @Test
    void lessonsFollowTheNavigationArrowsAndTheLastOneReturnsToTheMenu() {
        startGuide();
        // At 1.5 s the intro lesson shows. Six more seconds bring the clock to 7.5 s, past the 7 s
        // intro.
        seconds(gg, 1.5f);
        assertTrue(lesson("Brief controls guide"));
        seconds(gg, 6);
        assertTrue(lesson("to move to the LEFT"), "lesson two after the 7 s intro");
        String[] next = {"to move to the RIGHT", "to use a WEAPON", "to make a JUMP", "to make a TURBO move",
            "to JUMP FORWARD", "to open the TRUNK", "drag the trunk WINDOW", "another SLOT for it",
            "repair kit item", "That's all for now"};
        // Each next click, followed by 20 frames, must show the following lesson in this exact
        // order, ending on the last lesson.
        for (String text : next) {
            click(navigation().get(2));
            frames(gg, 20);
            assertTrue(lesson(text), text);
        }
        click(navigation().get(0));
        frames(gg, 20);
        assertTrue(lesson("repair kit item"), "the left arrow goes back a lesson");
        // Twelve seconds without a click let the repair-kit lesson time out. Four more let the
        // last lesson return to the menu.
        seconds(gg, 12);
        assertTrue(lesson("That's all for now"), "a lesson moves on by itself when its time is up");
        seconds(gg, 4);
        waitScreen(gg, MenuScreen.class);
    }

    @Test
    void exitDialogPausesNoResumesYesLeavesToTheMenuWithTheOwnSettingsBack() {
        // Saving fire as off and rereading Vars gives a non-default interface. The guide must
        // replace it with the default one and restore it on exit.
        Settings.prefs.putBoolean(Settings.BoolVal.IF_FIRE.toString(), false).flush();
        Vars.readVars();
        TutorialScreen t = startGuide();
        assertTrue(Vars.IF.fireOn, "the guide shows the default interface");
        seconds(gg, 5);
        // Navigation index 1 is the exit button, and opening its dialog pauses the game.
        click(navigation().get(1));
        frames(gg, 15);
        assertTrue(t.getMeat().gamePaused);
        click(button(gg, "No"));
        frames(gg, 15);
        assertFalse(t.getMeat().gamePaused);
        // After No, no ExitTutorialDialog remains on the super stage.
        assertNull(find(t.getSuperStage().getRoot(), ExitTutorialDialog.class, d -> true));
        click(navigation().get(1));
        frames(gg, 15);
        click(button(gg, "Yes"));
        waitScreen(gg, MenuScreen.class);
        assertFalse(Vars.IF.fireOn, "the player's own settings are back");
    }
}
