package com.torlevio.gg;

/**
 * Holds per-level goal and spawn settings in static fields that other code reads after one of the
 * two setters has chosen a preset. setRulesForLevel picks by campaign level number and
 * setRulesForSandbox by sandbox index; every branch calls all three helpers, which write all
 * eleven fields, so nothing from an earlier preset survives.
 */
public class Rules {
    public static int boxes, keys;
    public static float time;

    public static int weaponMin, x_weaponMin;
    public static float weaponChance, x_weaponChance;

    public static int itemMin, bossMin;
    public static float itemChance, bossChance;

    public static void setRulesForLevel(int level) {
        // Levels 1 to 9 have their own presets and 100 to 102 share one; any other number gets the
        // default: 6 boxes, no keys, time 30, and zero counts and chances.
        switch (level){
            case 1:
                setMain_____(4, 1, 105);
                setWeapons__(1, 0.8f, 0, 0);
                setItemBoss_(1, 0.6f, 0, 0);
                break;
            case 2:
                setMain_____(6, 2, 160);
                setWeapons__(2, 0.6f, 0, 0);
                setItemBoss_(2, 0.5f, 0, 0);
                break;
            case 3:
                setMain_____(6, 2, 210);
                setWeapons__(2, 0.5f, 1, 0.5f);
                setItemBoss_(2, 0.5f, 0, 0);
                break;
            case 4:
                setMain_____(8, 2, 230);
                setWeapons__(2, 0.5f, 1, 0.5f);
                setItemBoss_(2, 0.5f, 0, 0);
                break;
            case 5:
                setMain_____(8, 3, 250);
                setWeapons__(3, 0.5f, 1, 0.5f);
                setItemBoss_(3, 0.5f, 0, 0);
                break;
            case 6:
                setMain_____(8, 3, 250);
                setWeapons__(2, 0.5f, 1, 0.5f);
                setItemBoss_(10, 0.35f, 1, 0.02f);
                break;
            case 7:
                setMain_____(20, 7, 380);
                setWeapons__(4, 0.5f, 2, 0.6f);
                setItemBoss_(18, 0.45f, 2, 0.06f);
                break;
            case 8:
                setMain_____(8, 4, 450);
                setWeapons__(6, 0.6f, 4, 0.6f);
                setItemBoss_(16, 0.5f, 2, 0.12f);
                break;
            case 9:
                setMain_____(14, 8, 540);
                setWeapons__(12, 0.6f, 5, 0.6f);
                setItemBoss_(26, 0.5f, 4, 0.12f);
                break;
            // 100, 101 and 102 fall through to one shared preset.
            case 100:
            case 101:
            case 102:
                setMain_____(6, 2, 600);
                setWeapons__(2, 0.6f, 5, 0.5f);
                setItemBoss_(2, 0.6f, 5, 0.5f);
                break;
            default:
                setMain_____(6, 0, 30);
                setWeapons__(0, 0, 0, 0);
                setItemBoss_(0, 0, 0, 0);
        }
    }
    public static void setRulesForSandbox(int sandboxLevel) {
        // Both sandbox presets set zero boxes; indexes 1 to 3 add 2 keys and higher counts at
        // lower chances, and every other index gets no keys.
        switch (sandboxLevel) {
            case 1:
            case 2:
            case 3:
                setMain_____(0, 2, 300);
                setWeapons__(40, 0.25f, 40, 0.25f);
                setItemBoss_(40, 0.25f, 40, 0.1f);
                break;
            default:
                setMain_____(0, 0, 300);
                setWeapons__(10, 0.5f, 10, 0.5f);
                setItemBoss_(10, 0.5f, 10, 0.1f);
        }
    }
    /**
     * Positional: boxes, keys, time; e.g. level 1's (4, 1, 105) gives 4 boxes, 1 key and time 105.
     */
    private static void setMain_____(int boxes, int keys, float time)    {
        Rules.boxes = boxes;
        Rules.keys = keys;
        Rules.time = time;
    }
    /**
     * Each pair is a minimum count then a chance, given as a fraction from 0 to 1 in every preset;
     * level 3 sets weaponMin 2 at 0.5 and x_weaponMin 1 at 0.5.
     */
    private static void setWeapons__(int weaponMin, float weaponChance, int x_weaponMin, float x_weaponChance)    {
        Rules.weaponMin = weaponMin;
        Rules.weaponChance = weaponChance;
        Rules.x_weaponMin = x_weaponMin;
        Rules.x_weaponChance = x_weaponChance;
    }
    /**
     * Same pairing for items and bosses; level 6 sets itemMin 10 at 0.35 and bossMin 1 at 0.02.
     */
    private static void setItemBoss_(int itemMin, float itemChance, int bossMin, float bossChance)    {
        Rules.itemMin = itemMin;
        Rules.itemChance = itemChance;
        Rules.bossMin = bossMin;
        Rules.bossChance = bossChance;
    }
}
