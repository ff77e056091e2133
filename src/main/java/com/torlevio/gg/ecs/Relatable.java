/*
 * Default relation handling for entities linked into a parent/child tree. On removal, the entity
 * detaches from its parent and removes all of its children from the engine. A targetable entity
 * also announces its removal through the gdx-ai MessageManager.
 */
package com.torlevio.gg.ecs;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.msg.MessageManager;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.RelationComp;

public class Relatable implements RelationIF {

    @Override
    public void onRemove(Entity entity, RelationComp relationComp) {
        if(relationComp.getParent()!=null){
            // The parent may have lost its RelationComp, in which case the mapper returns null and
            // detaching is skipped.
            RelationComp parentRC = MM.RELATION.get(relationComp.getParent());
            if(parentRC!=null){
                parentRC.relatable.childRemove(entity, parentRC);
            }
        }
        // Children are walked from the end backwards. A child's removal can call back into
        // childRemove on this same array and shrink it, and going backwards keeps the remaining
        // indices valid.
        for (int i = relationComp.children.size - 1; i >= 0; i--) {
            Entity child = relationComp.children.get(i);
            Meat.engine.removeEntity(child);
        }
        if(relationComp.isTargetable){
            // Dispatches message code 2 with no delay, passing the removed entity as extra info.
            MessageManager.getInstance().dispatchMessage(0, 2, entity);
        }
    }

    @Override
    public void childRemove(Entity entity, RelationComp relationComp) {
        // Identity comparison (true) removes this exact entity instance rather than an equal one.
        relationComp.children.removeValue(entity, true);
    }
}
