package com.torlevio.gg.ecs.data;

import com.badlogic.gdx.utils.Array;

public final class MyArrays {
    /** The factions an enemy may take when its faction is ANY or random. */
    public static Array<Faction> enemyFactions = Array.with(Faction.RED, Faction.GREEN, Faction.BLUE, Faction.BLACK);
}
