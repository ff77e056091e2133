/*
 * Grows a sprite's width toward a fixed end width and shrinks it back at half speed, latching a
 * completed flag once the end width is reached.
 */
package com.torlevio.gg.ecs.scripts;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class CompletionBarScript implements Component {

    private Sprite ribbon;
    private final float fillDuration = 2f;
    private boolean isCompleted = false;
    private float width = 0;
    private final float endWidth;

    public CompletionBarScript(float endWidth) {
        this.endWidth = endWidth;
    }

    public void setRibbon(Sprite ribbon) {
        this.ribbon = ribbon;
    }

    /**
     * Width rises by value/2, so with frame deltas as value and endWidth 1, two summed seconds
     * fill it. Reaching endWidth sets isCompleted, which decrement never clears.
     */
    public void increment(float value) {
        width += value / fillDuration;
        if (width >= endWidth) {
            width = endWidth;
            isCompleted = true;
        }
        ribbon.setSize(width, ribbon.getHeight());
        ribbon.setOriginCenter();
    }

    public void decrement(float value) {
        width -= value / (fillDuration * 2);
        if (width <= 0) {
            width = 0;
        }
        ribbon.setSize(width, ribbon.getHeight());
        ribbon.setOriginCenter();
    }

    public boolean isCompleted() {
        return isCompleted;
    }
}
