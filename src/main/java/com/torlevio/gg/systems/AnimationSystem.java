/*
 * Advances each visible animated entity's clock and copies the matching key frame into its render
 * component. Entities carrying CulledComp are skipped, so their animation time stops advancing
 * while they are culled.
 */
package com.torlevio.gg.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.torlevio.gg.CS;
import com.torlevio.gg.components.AnimComp;
import com.torlevio.gg.components.CulledComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.ecs.MM;

public class AnimationSystem extends IteratingSystem {

    public AnimationSystem() {
        super(Family
                .all(AnimComp.class, RenderComp.class)
                .exclude(CulledComp.class).get(), CS.SYSTEM_PRIORITIES.ANIMATION);
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        AnimComp animC = MM.ANIM.get(entity);
        animC.time += deltaTime;
        // A state with no registered animation leaves the previous texture region in place, while
        // time still accumulates.
        Animation<TextureRegion> animation = animC.animations.get(animC.getState());

        if (animation != null) {
            MM.RENDER.get(entity).textureRegion = animation.getKeyFrame(animC.time);
        }
    }
}
