/*
 * Callbacks a relation strategy implements for its own removal and for losing a child.
 */
package com.torlevio.gg.ecs;

import com.badlogic.ashley.core.Entity;
import com.torlevio.gg.components.RelationComp;

public interface RelationIF {

    void onRemove(Entity entity, RelationComp relationComp);

    void childRemove(Entity entity, RelationComp relationComp);
}
