package com.torlevio.gg.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

/**
 * Pooled text data: an optional image Symbol, a list of Symbols each with offset, size, origin and
 * texture region, and a tint colour.
 */
public class LabelComp implements Component, Pool.Poolable {

    public static class Symbol {
        public float dx, texWidth, texHeight, originX, originY;
        public TextureRegion texRegion;
    }

    public Symbol image;
    public Array<Symbol> symbols = new Array<>();
    /**
     * Owns its own Color copy, so reset can set it back to white in place without changing the
     * shared Color.WHITE.
     */
    public Color color = new Color(Color.WHITE);

    @Override
    public void reset() {
        image = null;
        symbols.clear();
        color.set(Color.WHITE);
    }
}
