/*
 * Lists the particle effects the game can eject, each with its effect file and the sizes of its
 * pool. Because the pool index comes from the ordinal, inserting or reordering constants moves
 * effects into other pools.
 */
package com.torlevio.gg.ecs.data;

/**
 * The particle effects; file is relative to particles/. The ordinal is the pool index.
 */
public enum ParticlesType {
    /**
     * Arguments are the file, the initial pool size and the maximum pool size; for example, GAS
     * starts with 1 pooled effect and may hold up to 4.
     */
    DEFAULT("default.p", 4, 30),
    EXPLOSION("explosion.p", 2, 20),
    EXPLOSION_SMALL("explosion_small.p", 4, 30),
    BULLET_OUT("bullet_out.p", 4, 30),
    BOULDER_LIVE("boulder_live.p", 1, 10),
    BOULDER_TOUCH("boulder_touch.p", 2, 20),
    BOULDER_DIE("boulder_die.p", 1, 10),
    BOX_BREAK("box_break.p", 2, 20),
    BOX_BIG_BREAK("box_big_break.p", 1, 10),
    CONTAINER("container.p", 1, 10),
    ITEM_OUT("item_out.p", 2, 20),
    ITEM_DIE("item_die.p", 2, 20),
    BUG_BITE("bug_bite.p", 2, 20),
    CLUB("club.p", 2, 20),
    GAS("gas.p", 1, 4),
    TURBO("turbo.p", 1, 4),
    JUMP("jump.p", 2, 10),
    LOG_LIGHT_BREAK("log_light_break.p", 2, 20),
    LOG_HEAVY_BREAK("log_heavy_break.p", 2, 20),
    PLATFORM_WOOD_BREAK("platform_wood_break.p", 4, 40),
    PLATFORM_METAL_BREAK("platform_metal_break.p", 4, 40);

    public final String file;
    public final int initialPoolSize;
    public final int maxPoolSize;

    ParticlesType(String file, int initialPoolSize, int maxPoolSize) {
        this.file = file;
        this.initialPoolSize = initialPoolSize;
        this.maxPoolSize = maxPoolSize;
    }
}
