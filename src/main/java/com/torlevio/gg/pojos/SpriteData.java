/*
 * Mutable draw parameters for one sprite; size and position start as zero vectors, not null.
 */
package com.torlevio.gg.pojos;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class SpriteData
{
    public TextureRegion region;
    public Vector2 size = new Vector2();
    public Vector2 position = new Vector2();
    public float rotation;
    public Color color;
}
