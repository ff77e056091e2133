/*
 * Helpers for player health feedback and fall damage. tintDamage shifts an entity's render tint
 * toward red the first time its health falls below half. playerFallPrepare records the baseline
 * height and vertical velocity that playerFallUpdate then compares on each call to detect a hard
 * landing and apply damage, so it must run before the first update.
 */
package com.torlevio.gg.tools;

import com.badlogic.ashley.core.Entity;
import com.torlevio.gg.Assets;
import com.torlevio.gg.components.HealthComp;
import com.torlevio.gg.components.PhysicsComp;
import com.torlevio.gg.components.PlayerComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.ecs.MM;

public final class MiscTool {

    public static void tintDamage(HealthComp health, RenderComp render) {
        // isDamaged latches, so the tint shifts only once; with maxValue 100, value 49 tints and
        // value 50 does not. Green and blue each drop by 0.2 while red stays, pushing the colour
        // toward red.
        if (!health.isDamaged && health.value < health.maxValue * 0.5f) {
            health.isDamaged = true;
            render.setTint( render.getTint().r, render.getTint().g - 0.2f, render.getTint().b - 0.2f, 1.0f );
        } //tint
    }

    public static void playerFallPrepare(Entity player) {
        MM.PLAYER.get( player ).prevVelY = 0;
        MM.PLAYER.get( player ).startY = MM.PHYSICS.get( player ).body.getPosition().y;
    }

    public static void playerFallUpdate(Entity player, PhysicsComp physics, PlayerComp pc) {
        // A sudden rise in vertical velocity marks a landing; falling at -8 and then stopping at 0
        // gives velDiff 8, which passes the 3.0 threshold.
        float velDiff = physics.body.getLinearVelocity().y - pc.prevVelY;
        if ( velDiff > 3.0f ) {
            float dh = pc.startY - physics.body.getPosition().y;
            // startY is reset at every detected landing, even one too soft to hurt, so the next
            // fall height is measured from here.
            pc.startY = physics.body.getPosition().y;
            HealthComp playerHC = MM.HEALTH.get( player );
            // With velDiff 8 and dh 2: 64*0.05 + 1 + 4*0.25 = 5.2, which is at least 3, so 5.2*0.7
            // = 3.64 damage is applied.
            float fallDamage = velDiff*velDiff*0.05f + 1.0f + dh*dh*0.25f;
            if ( fallDamage >= 3.0f ) {
                playerHC.damageable.onTakeDamage( player, playerHC, fallDamage*0.7f );
                AudioManager.playDistanceSound( Assets.Sounds.PLAYER_FALL.path, player );
            }
        } //velDiff
        // Saved so the next call measures the velocity change over one step.
        pc.prevVelY = physics.body.getLinearVelocity().y;
    }

}
