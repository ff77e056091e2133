/*
 * Holds the three sensor entities and the completion bar entity that belong to one portal, passed
 * in together at construction and exposed as public fields for other code.
 */
package com.torlevio.gg.ecs.scripts;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;

public class DoorPortalScript implements Component {

    public Entity leftSensor;
    public Entity rightSensor;
    public Entity downSensor;
    public Entity completionBar;

    public DoorPortalScript(Entity leftSensor, Entity rightSensor, Entity downSensor, Entity completionBar) {
        this.leftSensor = leftSensor;
        this.rightSensor = rightSensor;
        this.downSensor = downSensor;
        this.completionBar = completionBar;
    }

}
