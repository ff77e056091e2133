/*
 * Drives the app from start-up. On a normal GPU the splash hands over to a menu that has all its
 * buttons. On a GPU limited to 1024-pixel textures the splash shows a message and stays, without
 * loading the main assets, and a touch quits the app.
 */
package com.torlevio.gg;

import com.badlogic.gdx.Gdx;
import com.torlevio.gg.screens.MenuScreen;
import com.torlevio.gg.screens.ParentScreen;
import com.torlevio.gg.screens.SplashScreen;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class AppFlowTest {
    @Test
    void splashLoadsEverythingThenShowsTheMenu() {
        GG gg = Harness.startToMenu();
        assertInstanceOf(MenuScreen.class, gg.getScreen());
        for (String b : new String[]{"Campaign", "Sandbox", "Options", "Credits", "Quit Game", "Controls Guide"})
            assertNotNull(Harness.button(gg, b));
    }

    @Test
    void gpuWithoutTwoKTexturesGetsTheMessageNoMenuAndExitsOnTouch() {
        // The GL reports a maximum texture size of 1024, below the 2k that the splash checks for.
        Gdx.gl = Gdx.gl20 = Harness.gl(1024);
        try {
            GG gg = Harness.newGame();
            // the splash atlas loads on the manager's thread; then logo 4 s and move 3 s, then the check
            Harness.runUntil(gg, () -> { Harness.sleep(5); return Harness.hasLabel(gg, "doesn't support 2k textures"); }, 3000);
            // Five more seconds show that the splash never moves on to the menu.
            Harness.seconds(gg, 5);
            assertInstanceOf(SplashScreen.class, gg.getScreen());
            assertFalse(gg.assets.getManager().isLoaded("audio/music/menu.mp3"), "main assets must not load");
            // The flag is cleared first, so only the touch below can set it.
            Harness.app.exited = false;
            Harness.click(((ParentScreen) gg.getScreen()).ovStage.getRoot());
            assertTrue(Harness.app.exited);
        } finally {
            // Restores a 4096 GL, since Gdx.gl is static and the other tests need the normal
            // start-up.
            Gdx.gl = Gdx.gl20 = Harness.gl(4096);
            Harness.app.exited = false;
        }
    }
}
