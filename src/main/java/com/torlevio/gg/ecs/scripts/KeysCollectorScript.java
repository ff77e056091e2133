/*
 * Counts picked-up keys against a required total, refreshes the HUD on each pickup and asks the
 * exit door's script to open when told to.
 */
package com.torlevio.gg.ecs.scripts;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.torlevio.gg.components.HUDComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.tools.EntitiesTool;

public class KeysCollectorScript implements Component {

    private int keysCollected = 0;
    private Entity exitDoor;

    private final int keysRequired;
    private final HUDComp hudComp;

    public KeysCollectorScript(int keysRequired, HUDComp hudComp) {
        this.keysRequired = keysRequired;
        this.hudComp = hudComp;
    }

    public void findExitDoor() {
        // 415 is the exit door's entity flag
        exitDoor = EntitiesTool.findEntityByFlag(415);
    }

    /**
     * Does nothing until findExitDoor has located an entity with that flag.
     */
    public void openDoor() {
        if (exitDoor != null) {
            MM.getComp(ExitDoorScript.class, exitDoor).openExitDoor();
        }
    }

    public int getKeysRequired() {
        return keysRequired;
    }

    /**
     * The count is not capped at keysRequired here, and the HUD refresh is skipped when no
     * updatable is attached.
     */
    public void pickupKey() {
        keysCollected++;
        if (hudComp.updatable != null) hudComp.updatable.updateUI();
    }

    public int getCollectedKeys() {
        return keysCollected;
    }

}
