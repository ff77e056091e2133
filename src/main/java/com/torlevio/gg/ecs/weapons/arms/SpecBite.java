/*
 * Configures the bite arm by setting only its type, a 0.5 cooldown and its impact sound,
 * particles, damage and health values. No gun or bullet asset is assigned.
 */
package com.torlevio.gg.ecs.weapons.arms;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.Assets;
import com.torlevio.gg.ecs.data.Faction;
import com.torlevio.gg.ecs.data.ParticlesType;
import com.torlevio.gg.ecs.weapons.ArmID;
import com.torlevio.gg.ecs.weapons.Spec;

public class SpecBite extends Spec {

    public SpecBite() {
        gunType = ArmID.BITE;
        gunCoolDown = 0.5f;

        bulSoundImpact = Assets.Sounds.ENEMY_BUG_BITE.path;
        bulParticlesType = ParticlesType.BUG_BITE;
        bulDamage = 5f;

        bulHealth = 6f;
    }

    /**
     * Firing creates nothing, because the body is empty.
     */
    @Override
    public void shoot(Entity player, float playerAngle, Vector2 point, Vector2 projection, Faction faction) {}
}
