/*
 * Single firing contract that the abstract Spec implements, leaving shoot to its subclasses.
 */
package com.torlevio.gg.ecs.weapons;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.ecs.data.Faction;

public interface ShootIF {
    void shoot(Entity shooter, float delta, Vector2 tapOffset, Vector2 tapForce, Faction faction);
}
