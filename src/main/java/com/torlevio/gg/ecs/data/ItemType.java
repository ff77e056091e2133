package com.torlevio.gg.ecs.data;

/**
 * The items that can be kept in the trunk. The id is saved in the preferences, so it must never
 * change. Value is the health or fuel added, the seconds added by the clock, or the factor of a
 * speed, jump or turbo modifier.
 */
public enum ItemType {
    //        id  value  maxQty buyCost sellCost textureName
    HEALTH(   1,  20f,   5,     3,      1,       "items/health"),
    FUEL(     2,  50f,   5,     2,      1,       "items/fuel"),
    CLOCK(    3,  30f,   3,     4,      2,       "items/clock"),
    SPEED_UP( 4,  1.5f,  3,     4,      2,       "items/speed_up"),
    JUMP_UP(  5,  1.5f,  3,     4,      2,       "items/jump_up"),
    TURBO_UP( 6,  1.5f,  3,     4,      2,       "items/turbo_up"),
    BOOST(    7,  1f,    1,     10,     5,       "items/boost");

    public final int id;
    public final float value;
    public final int maxQty;
    public final int buyCost;
    public final int sellCost;
    public final String textureName;

    ItemType(int id, float value, int maxQty, int buyCost, int sellCost, String textureName) {
        this.id = id;
        this.value = value;
        this.maxQty = maxQty;
        this.buyCost = buyCost;
        this.sellCost = sellCost;
        this.textureName = textureName;
    }
}
