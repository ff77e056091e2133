/*
 * Rotates two child render parts so each points along a path segment: the incoming arrow along
 * current-to-next position and the outgoing arrow along next-to-after-next.
 */
package com.torlevio.gg.ecs.scripts;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.components.RenderComp;

public class ArrivePointerScript implements Component {

    private Vector2 nextPos, currentPos;
    private RenderComp.Child inArrow, outArrow;

    public void setInArrow(RenderComp.Child inArrow) {
        this.inArrow = inArrow;
    }

    public void setOutArrow(RenderComp.Child outArrow) {
        this.outArrow = outArrow;
    }

    public void setCurrentPos(Vector2 currentPos) {
        this.currentPos = currentPos;
    }

    /**
     * currentPos and inArrow must be set first. Example: current (0,0) and next (0,2) give angle
     * 90, so rotation 0; next (2,0) gives rotation -90.
     */
    public void setNextPos(Vector2 nextPos) {
        this.nextPos = nextPos;
        Vector2 vecIn = nextPos.cpy().sub(currentPos);
        inArrow.localRotation = vecIn.angleDeg() - 90;
    }

    public void setAfterNextPos(Vector2 afterNextPos) {
        Vector2 vecOut = afterNextPos.sub(nextPos);
        outArrow.localRotation = vecOut.angleDeg() - 90;
    }
}
