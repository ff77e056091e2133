/*
 * Pooled component that links an entity to one parent and to child entities, and also holds a
 * relatable reference and a targetable flag, all cleared by reset before reuse.
 */
package com.torlevio.gg.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.Relatable;

public class RelationComp implements Component, Pool.Poolable {

    public Relatable relatable = null;

    private Entity parent = null;
    public Array<Entity> children = new Array<>(2);

    public boolean isTargetable = false;


    /**
     * A null parent leaves the stored parent unchanged. The child joins the parent's list only
     * when the parent has a RelationComp, and each call appends it again.
     */
    public void setParent(Entity child, Entity parent) {
        if (parent != null) {
            this.parent = parent;

            if (MM.RELATION.has(parent))
                MM.RELATION.get(parent).children.add(child);
        }
    }

    public Entity getParent() {
        return parent;
    }


    @Override
    public void reset() {
        relatable = null;
        parent = null;
        children.clear();
        isTargetable = false;
    }
}
