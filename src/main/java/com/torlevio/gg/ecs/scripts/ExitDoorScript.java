/*
 * Keeps the exit door, slider and portal entities together and moves each one's state machine,
 * reached through MM.FSM, into a named state on request.
 */
package com.torlevio.gg.ecs.scripts;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.entities.logic.exitDoor.DoorPortal;
import com.torlevio.gg.ecs.entities.logic.exitDoor.DoorSlider;
import com.torlevio.gg.ecs.entities.logic.exitDoor.ExitDoor;

public class ExitDoorScript implements Component {

    public Entity doorSlider, doorPortal;
    private final Entity exitDoor;

    /**
     * exitDoor is fixed after construction; the slider and portal references are public and can be
     * replaced.
     */
    public ExitDoorScript(Entity exitDoor, Entity doorSlider, Entity doorPortal) {
        this.exitDoor = exitDoor;
        this.doorSlider = doorSlider;
        this.doorPortal = doorPortal;
    }

    public void openExitDoor() {
        MM.FSM.get(exitDoor).stateMachine.changeState(ExitDoor.ExitDoorFSM.OPEN_SLIDER);
    }

    public void startSlider() {
        MM.FSM.get(doorSlider).stateMachine.changeState(DoorSlider.DoorSliderFSM.START_LIFT);
    }

    public void enablePortal() {
        MM.FSM.get(doorPortal).stateMachine.changeState(DoorPortal.DoorPortalFSM.ENABLE);
    }

    /**
     * Compares by reference against MOVED_UP, so any other current state, including START_LIFT,
     * reads as not up.
     */
    public boolean isSliderUp() {
        return MM.FSM.get(doorSlider).stateMachine.getCurrentState() == DoorSlider.DoorSliderFSM.MOVED_UP;
    }

}
