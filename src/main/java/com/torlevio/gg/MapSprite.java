package com.torlevio.gg;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.torlevio.gg.pojos.SpriteData;

/**
 * Sprite built from SpriteData with its origin at the lower-left corner, so the rotation turns it
 * around that corner, plus a cached bounding rectangle.
 */
public class MapSprite extends Sprite {
    private final Rectangle boundingBox = new Rectangle();
    public MapSprite(SpriteData data) {
        super(data.region);
        setOrigin(0,0);
        setRotation(data.rotation);
        setBounds(data.position.x, data.position.y, data.size.x, data.size.y);

        if (data.color != null) setColor(data.color);

        updateBB();
    }
    public Rectangle getBB() {
        return boundingBox;
    }
    /**
     * getBB never recomputes, so call this after any move, resize or rotation to refresh the
     * cached box.
     */
    public void updateBB() {
        boundingBox.set(getBoundingRectangle());
    }
}
