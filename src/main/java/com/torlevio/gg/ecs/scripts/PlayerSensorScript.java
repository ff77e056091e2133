package com.torlevio.gg.ecs.scripts;

import com.badlogic.ashley.core.Component;

/** Whether the player stands on a player sensor (one of the door portal's three). */
public class PlayerSensorScript implements Component {
    private boolean pressed;

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean isPressed() {
        return pressed;
    }
}
