/*
 * Integer weapon identifiers grouped by hundreds, with NONE as 0; Arms.createSpec switches on
 * these values, and Spec defaults gunType to LIGHT.
 */
package com.torlevio.gg.ecs.weapons;

public class ArmID {

    /**
     * NONE has no case in createSpec, so it yields null.
     */
    public static final int NONE = 0;

    public static final int CLUB = 50;

    public static final int LIGHT = 100;
    public static final int HEAVY = 101;
    public static final int BOULDER = 102;
    public static final int HIGH = 103;

    public static final int TRIPLE_SOFT = 104;
    public static final int TRIPLE_HARD = 105;

    public static final int BITE = 200;
    public static final int FLY = 201;

    public static final int SPAWN_BUG = 300;
    public static final int SPAWN_FLY = 301;
    public static final int SPAWN_BOX = 302;

}
