/*
 * Checks how a level ends: a Logic object keeps the first of win or lose until reset, and building
 * a RewardLevelScreen on a campaign account settles money, replay tries, bonus and the unlocked
 * level, then saves progress. The game is booted to the menu once and shared by both tests, and
 * each summary run starts from a fresh campaign account.
 */
package com.torlevio.gg.screens;

import com.badlogic.gdx.Gdx;
import com.torlevio.gg.Account;
import com.torlevio.gg.GG;
import com.torlevio.gg.Harness;
import com.torlevio.gg.Logic;
import com.torlevio.gg.pojos.LevelInfo;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

import static org.junit.jupiter.api.Assertions.*;

/** Level end: the first of win or lose counts, and the summary screen settles money, bonus and unlocks. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class LogicTest {
    GG gg;

    @BeforeAll
    void boot() {
        gg = Harness.startToMenu();
    }

    @Test
    void onlyTheFirstOutcomeCountsUntilReset() {
        Logic logic = new Logic();
        assertFalse(logic.isOver());
        // Winning first fixes the outcome, so the lose() after it changes nothing.
        logic.win();
        logic.lose(); // e.g. the timer runs out while standing in the portal
        assertTrue(logic.isOver() && logic.isWon() && !logic.isLost());
        logic.reset();
        assertFalse(logic.isOver() || logic.isWon() || logic.isLost());
        // After reset the order is flipped: lose comes first, and the later win() is ignored.
        logic.lose();
        logic.win();
        assertTrue(logic.isOver() && logic.isLost() && !logic.isWon());
    }

    /** Runs the summary screen of a level end with the given account; returns {unlocked, tries, bonus, money}. */
    private int[] end(int level, boolean won, int unlocked, int tries, int bonus) {
        // A new account per call keeps earlier runs from leaving money, tries or bonus behind; the
        // fields below then overwrite its values.
        Account.setDataSource(Account.DataSource.CAMPAIGN);
        Account.createNewCampaignAccount();
        Account.levelUnlocked = unlocked;
        Account.levelTriesPrev = tries;
        Account.bonus = bonus;
        Account.money = 100;
        Account.coinsCollected = 3;
        // The main level list is zero-based, so level 1 is at index 0.
        LevelInfo info = gg.master.levManager.levelsMain.get(level - 1);
        // Building the screen is what settles the level end; it is disposed at once because only
        // its effects on Account and the saved preferences are checked.
        new RewardLevelScreen(gg, info, won, 0).dispose();
        assertTrue(Account.allowWatchAd);
        assertEquals(0, Account.coinsCollected);
        assertEquals(Account.levelUnlocked, Gdx.app.getPreferences("campaign").getInteger("LEVEL_UNLOCKED"), "progress not saved");
        return new int[]{Account.levelUnlocked, Account.levelTriesPrev, Account.bonus, Account.money};
    }

    /**
     * Newest level 3 won: unlocked goes from 3 to 4 and money from 100 to 100 + 12 = 112.
     */
    @Test
    void summaryPaysRewardBonusAndUnlocksOnlyTheNewestLevel() {
        // level 3: cost 6, reward 12
        assertArrayEquals(new int[]{4, 0, 0, 112}, end(3, true, 3, 0, 0), "newest level won");
        // Replay of level 3 with 4 unlocked and bonus 5: money 100 + 12 + 5 = 117, tries go from 1
        // to 2 and the bonus is spent.
        assertArrayEquals(new int[]{4, 2, 0, 117}, end(3, true, 4, 1, 5), "replay won: reward plus bonus, no more replays");
        // 40% of the cost 6 is 2.4, and the expected bonus is 3.
        assertArrayEquals(new int[]{3, 0, 3, 100}, end(3, false, 3, 0, 0), "newest level lost: bonus of 40% of its cost");
        assertArrayEquals(new int[]{1, 0, 0, 100}, end(1, false, 1, 0, 0), "level 1 lost: no bonus");
        assertArrayEquals(new int[]{4, 2, 0, 100}, end(3, false, 4, 2, 5), "second replay lost: bonus gone");
        assertArrayEquals(new int[]{4, 1, 5, 100}, end(3, false, 4, 1, 5), "first replay lost: bonus kept");
    }
}
