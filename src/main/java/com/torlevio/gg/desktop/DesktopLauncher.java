/*
 * Opens a 960 by 576 desktop window titled gg and runs the game in it with a StandInAdController.
 */
package com.torlevio.gg.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.torlevio.gg.GG;

/** Starts the game on the desktop, with the ad network's stand-in. */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("gg");
        config.setWindowedMode(960, 576);
        StandInAdController ads = new StandInAdController();
        GG gg = new GG(ads);
        // The controller and the game point at each other, so this link is set only once both
        // exist.
        ads.setGame(gg);
        new Lwjgl3Application(gg, config);
    }
}
