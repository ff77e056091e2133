package com.torlevio.gg;

import com.badlogic.gdx.math.MathUtils;

/**
 * Static helpers that read Account progress against the main level list.
 */
public class Mediator {
    public static int getHalfCostOfCurrentLevel(GG gg) {
        int currentLevel = Account.levelUnlocked;
        // levelUnlocked is 1-based; e.g. levelUnlocked 3 whose level costs 7 gives ceil(3.5) = 4.
        return MathUtils.ceil(0.5f * gg.master.levManager.levelsMain.get(currentLevel - 1).cost);
    }
    public static boolean previousLevelLost() {
        return Account.bonus > 0 || Account.levelTriesPrev > 0;
    }
}
