package com.torlevio.gg;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Half the cost of the newest level: the View Ad reward and the Catch Gold allowance. */
class MediatorTest {
    @Test
    void halfCostOfTheNewestLevelRoundsUp() {
        GG gg = Harness.newGame(); // the level list is all it needs
        int[] expected = {3, 3, 3, 3, 4, 4, 5, 5, 6}; // costs 5 5 6 6 8 8 10 10 12
        for (int level = 1; level <= 9; level++) {
            Account.levelUnlocked = level;
            assertEquals(expected[level - 1], Mediator.getHalfCostOfCurrentLevel(gg), "level " + level);
        }
    }
}
