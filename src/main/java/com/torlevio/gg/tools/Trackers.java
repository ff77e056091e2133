/*
 * Holds the shared random-drop state (chance trackers, item and weapon baskets, and container
 * items), all static; clear puts every one of them back to its empty start.
 */
package com.torlevio.gg.tools;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.torlevio.gg.ecs.entities.items.Container;

public class Trackers {

    //chance trackers
    public static ChanceTracker bossTracker = new ChanceTracker();
    public static ChanceTracker weaponTracker = new ChanceTracker();
    public static ChanceTracker itemTracker = new ChanceTracker();
    public static ChanceTracker weaponTracker_X = new ChanceTracker();

    //baskets for items and weapons
    public static Basket bWeapons = null;
    public static Basket bItems = null;
    public static Basket bWeapons_X = null;

    //list for container items
    static Array<Container.ContainerItem> containerItems = new Array<Container.ContainerItem>();

    /**
     * Succeeds with probability chance, since MathUtils.random() is in [0,1); after more than min
     * successes, each success cuts chance by 30%. For example, chance 0.5 with min 1 stays 0.5
     * after the first success and drops to 0.35 after the second.
     */
    public static boolean getChance(ChanceTracker tracker) {
        boolean res = (MathUtils.random() < tracker.chance);
        if (res) {
            tracker.instances++;
            if (tracker.instances > tracker.min)
                tracker.chance *= 0.7f;
        }
        return res;
    }

    public static void clear() {
        bossTracker.reset();
        weaponTracker.reset();
        itemTracker.reset();
        weaponTracker_X.reset();
        bWeapons = null;
        bItems = null;
        bWeapons_X = null;
        containerItems.clear();
    }

    public static class ChanceTracker {
        public float chance = 0f;
        public int min = 0;
        /**
         * Counts successes; reset zeroes it along with chance, so a cleared tracker never succeeds
         * until chance is set again.
         */
        int instances = 0;

        private void reset() {
            chance = 0f;
            min = 0;
            instances = 0;
        }
    }
}
