package com.torlevio.gg;

import com.torlevio.gg.screens.MenuScreen;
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
}
