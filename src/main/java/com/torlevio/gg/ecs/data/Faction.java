package com.torlevio.gg.ecs.data;

import com.badlogic.gdx.graphics.Color;

/**
 * The sides of a fight. Enemies of other factions attack each other; NONE is for things that
 * belong to no side, ANY is resolved to a random enemy faction when an enemy is spawned.
 */
public enum Faction {
    //    color                               health damage size  speed view  pitch
    NONE(new Color(1f, 1f, 1f, 1f),           1f,    1f,    1f,   1f,   1f,   1f),
    ANY(new Color(1f, 1f, 1f, 1f),            1f,    1f,    1f,   1f,   1f,   1f),
    PLAYER(new Color(0.6f, 0.9f, 1f, 1f),     1f,    1f,    1f,   1f,   1f,   1.2f),
    RED(new Color(1f, 0.45f, 0.4f, 1f),       1f,    1.2f,  1f,   1.1f, 1f,   1f),
    GREEN(new Color(0.5f, 1f, 0.45f, 1f),     1.2f,  1f,    1.1f, 0.9f, 1f,   0.9f),
    BLUE(new Color(0.45f, 0.6f, 1f, 1f),      0.9f,  1f,    0.9f, 1f,   1.3f, 1.1f),
    BLACK(new Color(0.3f, 0.3f, 0.3f, 1f),    1.3f,  1.1f,  1.15f, 0.9f, 1.1f, 0.8f);

    public final Color color;
    public final float healthSc;
    public final float damageSc;
    public final float sizeSc;
    public final float speedSc;
    public final float viewSc;
    public final float pitch;

    Faction(Color color, float healthSc, float damageSc, float sizeSc, float speedSc, float viewSc, float pitch) {
        this.color = color;
        this.healthSc = healthSc;
        this.damageSc = damageSc;
        this.sizeSc = sizeSc;
        this.speedSc = speedSc;
        this.viewSc = viewSc;
        this.pitch = pitch;
    }
}
