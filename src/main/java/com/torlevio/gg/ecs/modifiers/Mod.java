/*
 * Base for timed effects bound to one entity. Each subclass fixes a Type id and an additive flag,
 * advances its own time in updateMod, and marks itself complete when done. refreshMod, which some
 * subclasses leave empty, renews the effect. Subclasses differ in direction: some count time up
 * toward a cool-down, others count the seconds left down to zero.
 */
package com.torlevio.gg.ecs.modifiers;

import com.badlogic.ashley.core.Entity;

public abstract class Mod {

    private final int type;
    private final boolean additive;
    private boolean complete = false;
    public float time = 0;
    public Entity entity;

    /**
     * The constructor is package-private, so only classes in this package can extend Mod.
     */
    Mod(Entity entity, int type, boolean additive) {
        this.entity = entity;
        this.type = type;
        this.additive = additive;
    }

    public int getType() {
        return type;
    }

    public boolean isAdditive() {
        return additive;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public abstract void updateMod(float delta);

    public abstract void refreshMod();

    /**
     * Integer ids that each subclass constructor passes up and getType returns.
     */
    public static class Type {
        public static final int FUEL = 1;
        public static final int BOULDER = 2;
        public static final int PRESSURE = 3;
        public static final int SPEED_UP = 4;
        public static final int SPEED_DOWN = 5;
        public static final int JUMP_UP = 6;
        public static final int JUMP_DOWN = 7;
        public static final int TURBO_UP = 8;
    }
}
