/*
 * Keeps HUDSystem in step with the engine. Each entity reported as added passes its HUD component
 * to addHUDComp, and each removed one passes it to removeHUDComp.
 */
package com.torlevio.gg.ecs.listeners;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.torlevio.gg.Meat;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.systems.HUDSystem;

public class HUDCompListener implements EntityListener {

    private final HUDSystem hudSystem;

    public HUDCompListener() {
        // The system is looked up once, so HUDSystem must already be in the engine when this
        // listener is built; Ashley's getSystem returns null otherwise.
        hudSystem = Meat.engine.getSystem(HUDSystem.class);
    }

    @Override
    public void entityAdded(Entity entity) {
        hudSystem.addHUDComp(MM.HUD.get(entity));
    }

    @Override
    public void entityRemoved(Entity entity) {
        hudSystem.removeHUDComp(MM.HUD.get(entity));
    }
}
