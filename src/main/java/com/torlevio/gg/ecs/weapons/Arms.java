/*
 * Maps weapon identifiers to freshly built weapon spec objects and keeps a shared list of the
 * identifiers offered to the player.
 */
package com.torlevio.gg.ecs.weapons;

import com.badlogic.gdx.utils.Array;
import com.torlevio.gg.ecs.weapons.arms.SpecBite;
import com.torlevio.gg.ecs.weapons.arms.SpecBoulder;
import com.torlevio.gg.ecs.weapons.arms.SpecClub;
import com.torlevio.gg.ecs.weapons.arms.SpecFly;
import com.torlevio.gg.ecs.weapons.arms.SpecHeavy;
import com.torlevio.gg.ecs.weapons.arms.SpecHigh;
import com.torlevio.gg.ecs.weapons.arms.SpecLight;
import com.torlevio.gg.ecs.weapons.arms.SpecSpawnBox;
import com.torlevio.gg.ecs.weapons.arms.SpecSpawnBug;
import com.torlevio.gg.ecs.weapons.arms.SpecSpawnFly;
import com.torlevio.gg.ecs.weapons.arms.SpecTripleHard;
import com.torlevio.gg.ecs.weapons.arms.SpecTripleSoft;

public class Arms {

    /**
     * A single static list shared by all callers; each of its four identifiers has a case in
     * createSpec.
     */
    public static Array<Integer> armsForPlayer = new Array<>(new Integer[]{
            ArmID.LIGHT,
            ArmID.HEAVY,
            ArmID.BOULDER,
            ArmID.HIGH});

    /**
     * Builds a new instance on every call, so two calls never return the same object. Twelve
     * identifiers have cases; anything else, including NONE (0) and unknown numbers such as 106,
     * falls to default and returns null, so callers must check the result before use.
     */
    public static Spec createSpec(int armID) {
        Spec spec;
        switch (armID) {
            case ArmID.LIGHT:
                spec = new SpecLight();
                break;
            case ArmID.HEAVY:
                spec = new SpecHeavy();
                break;
            case ArmID.BOULDER:
                spec = new SpecBoulder();
                break;
            case ArmID.HIGH:
                spec = new SpecHigh();
                break;
            case ArmID.CLUB:
                spec = new SpecClub();
                break;
            case ArmID.BITE:
                spec = new SpecBite();
                break;
            case ArmID.TRIPLE_SOFT:
                spec = new SpecTripleSoft();
                break;
            case ArmID.TRIPLE_HARD:
                spec = new SpecTripleHard();
                break;
            case ArmID.SPAWN_BUG:
                spec = new SpecSpawnBug();
                break;
            case ArmID.SPAWN_FLY:
                spec = new SpecSpawnFly();
                break;
            case ArmID.SPAWN_BOX:
                spec = new SpecSpawnBox();
                break;
            case ArmID.FLY:
                spec = new SpecFly();
                break;
            default:
                spec = null;
        }
        return spec;
    }

}
