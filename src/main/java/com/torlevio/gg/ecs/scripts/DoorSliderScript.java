/*
 * Shortens a slider sprite from full height to endHeight over summed deltas, cropping texture rows
 * to match and flagging when it is fully shrunk.
 */
package com.torlevio.gg.ecs.scripts;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class DoorSliderScript implements Component {

    private Sprite sliderSprite;
    private static final float MOVE_DURATION = 2;

    private float height;
    private float endHeight = 0;
    private float displacement;
    private float texHeight;
    private boolean isShrunk = false;
    private float startV;
    private float deltaV;

    /**
     * Must run before shrinkSlider, as it captures the full height and V span.
     */
    public void setSliderSprite(Sprite sliderSprite) {
        this.sliderSprite = sliderSprite;
        height = sliderSprite.getHeight();
        endHeight *= height;
        displacement = height - endHeight;
        texHeight = height;
        startV = sliderSprite.getV();
        deltaV = sliderSprite.getV2() - startV;
    }

    public void shrinkSlider(float delta) {
        texHeight -= (delta * displacement / MOVE_DURATION);
        if (texHeight <= endHeight) {
            texHeight = endHeight;
            isShrunk = true;
        }
        // Example: height 4 and texHeight 2 give ratio 0.5, so v moves halfway from startV toward
        // V2, and the origin sits at 0, still height/2 below the top edge.
        float ratio = texHeight / height;
        float v = startV + deltaV * (1 - ratio);
        sliderSprite.setV(v);
        sliderSprite.setSize(sliderSprite.getWidth(), texHeight);
        sliderSprite.setOrigin(sliderSprite.getOriginX(), texHeight - height / 2);
    }

    public boolean isShrunk() {
        return isShrunk;
    }

}
