/*
 * Builds a render-only entity with a frame sprite and a green fill sprite, and a
 * CompletionBarScript given the bar width. The fill sprite starts empty and is handed to the
 * script, which holds it as the ribbon.
 */
package com.torlevio.gg.ecs.entities.minors;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.GameObject;
import com.torlevio.gg.ecs.scripts.CompletionBarScript;
import com.torlevio.gg.tools.Factory;

public class CompletionBar extends GameObject {
    /**
     * The bar measures 0.5 by 0.07 in world units, shared by every instance.
     */
    private static final Vector2 SIZE = new Vector2(0.5f, 0.07f);

    private RenderComp renderC;

    private final CompletionBarScript script;

    public CompletionBar() {
        script = new CompletionBarScript(SIZE.x);

        setRenderC();

        Factory.addComponentsToEntity(getEntity(), renderC, script);
    }

    private void setRenderC() {
        renderC = Builder.renderC();

        final Sprite deck = new Sprite(Meat.gg.assets.imagesMap.get("items/bar_frame"));
        deck.setSize(SIZE.x, SIZE.y);
        deck.setOriginCenter();
        final Sprite sprite = new Sprite(Meat.gg.assets.imagesMap.get("controls/rect"));
        sprite.setColor(0.3f, 0.97f, 0.1f, 1f);
        // The fill starts at zero width and half the frame's height, so it shows nothing until
        // something widens it.
        sprite.setSize(0, SIZE.y * 0.5f);
        sprite.setOriginCenter();
        // The fill is added to the list before the frame.
        renderC.sprites.add(sprite);
        renderC.sprites.add(deck);

        script.setRibbon(sprite);
    }
}
