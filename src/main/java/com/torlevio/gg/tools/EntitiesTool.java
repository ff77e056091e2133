/*
 * Linear lookups over all entities in the shared engine, matching the Entity flags field exactly;
 * both return the first match in engine order, or null when none matches.
 */
package com.torlevio.gg.tools;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.torlevio.gg.Meat;
import com.torlevio.gg.ecs.MM;

import java.util.Iterator;

public final class EntitiesTool {
    // Find entity and return first found
    public static Entity findEntityByFlag(int ENTITY_ID) {
        Iterator<Entity> it = Meat.engine.getEntities().iterator();
        while (it.hasNext()) {
            Entity e = it.next();
            if(e.flags == ENTITY_ID) return e;
        }
        return null;
    }

    public static <T extends Component> T findEntityComponentByFlag(Class<T> compClass, int ENTITY_ID){
        Iterator<Entity> it = Meat.engine.getEntities().iterator();
        while (it.hasNext()) {
            Entity e = it.next();
            // Entities with the flag but lacking the component are skipped, so the search
            // continues past them.
            if(e.flags == ENTITY_ID && MM.hasComp(compClass, e)) return MM.getComp(compClass, e);
        }
        return null;
    }
}
