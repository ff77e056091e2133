/*
 * Pooled drawing state for one entity: a texture region with size and origin, facing and
 * visibility flags, named child sprites with local offsets, a culling rectangle and a tint colour.
 * reset returns each field to its declared default, so a recycled instance draws like a new one.
 */
package com.torlevio.gg.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Pool;

public class RenderComp implements Component, Pool.Poolable {

    public TextureRegion textureRegion = null;

    public boolean      isVisible = true;
    public boolean      canRotate = true;
    public boolean      faceRight = true;

    public float        changeFacingTime = 0.0f;

    public float texWidth = 0.0f;
    public float texHeight = 0.0f;
    public float originX = 0.0f;
    public float originY = 0.0f;

    public boolean  hasChildren = false;
    public ArrayMap<String, Child> children = new ArrayMap<>();

    // The rectangle that is used for culling
    public Rectangle bb;

    /**
     * The Color is final and only changed in place, so a reference obtained from getTint reflects
     * later setTint calls. setTint copies the argument's channels rather than keeping the
     * argument.
     */
    private final Color tint = new Color(Color.WHITE);

    public void setTint(final Color color) {
        tint.set(color);
    }

    public void setTint(final float r, final float g, final float b, final float a) {
        tint.set(r, g, b, a);
    }

    public Color getTint() {
        return tint;
    }

    public void setTintAlpha(final float alpha) {
        tint.a = alpha;
    }

    public float getTintAlpha() {
        return tint.a;
    }

    /**
     * Stores the rectangle by reference, not a copy; reset sets it back to null.
     */
    public void setBB(final Rectangle bb) {
        this.bb = bb;
    }

    public Array<Sprite> sprites = new Array<>();


    @Override
    public void reset() {
        tint.set(Color.WHITE);
        textureRegion = null;

        isVisible = true;
        canRotate = true;
        faceRight = true;

        changeFacingTime = 0.0f;

        texWidth = 0.0f;
        texHeight = 0.0f;
        originX = 0.0f;
        originY = 0.0f;

        hasChildren = false;
        children.clear();

        bb = null;

        sprites.clear();
    }


    /**
     * A sub-sprite placed relative to its parent and keyed by name in the children map. Its fields
     * are not reset one by one, because reset clears the whole map.
     */
    public static class Child {

        public TextureRegion textureRegion = null;

        public boolean isVisible = true;
        public boolean facingParent = true;

        public  Vector2 localPos = new Vector2();
        public float localRotation = 0.0f;

        public float texWidth = 0.0f;
        public float texHeight = 0.0f;
        public float originX = 0.0f;
        public float originY = 0.0f;
    }
}
