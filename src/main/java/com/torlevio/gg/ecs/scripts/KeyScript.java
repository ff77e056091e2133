/*
 * Carries a Key game object and forwards laterAddComponents to it; keysCollector is a public field
 * that this class itself never reads or writes.
 */
package com.torlevio.gg.ecs.scripts;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.torlevio.gg.ecs.entities.items.Key;

public class KeyScript implements Component {

    public Entity keysCollector;
    private final Key keyGameObject;

    public KeyScript(Key keyGameObject) {
        this.keyGameObject = keyGameObject;
    }

    public void laterAddComponents() {
        keyGameObject.laterAddComponents();
    }

}
