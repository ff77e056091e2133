/*
 * Loads every campaign, sandbox and template level through LevManager.setLevel and checks the
 * generated level data against Rules and against the Box areas read fresh from each map file. A
 * second test uses a campaign account with three levels unlocked. It starts the newest level and
 * then the one before it, checking that a replay costs a different fee and has its time and weapon
 * chance scaled by 0.8. Rules, Trackers and Account are static, so each assertion reads them right
 * after the call that sets them.
 */
package com.torlevio.gg.screens;

import com.badlogic.gdx.maps.MapGroupLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.torlevio.gg.Account;
import com.torlevio.gg.GG;
import com.torlevio.gg.Harness;
import com.torlevio.gg.Rules;
import com.torlevio.gg.ecs.entities.items.Container;
import com.torlevio.gg.pojos.LevelData;
import com.torlevio.gg.pojos.LevelInfo;
import com.torlevio.gg.tools.LevManager;
import com.torlevio.gg.tools.LevManager.PackType;
import com.torlevio.gg.tools.MapTool;
import com.torlevio.gg.tools.MyTmxMapLoader;
import com.torlevio.gg.tools.Trackers;
import com.torlevio.gg.ui.dialogs.LevelSelectDialog;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** Box, key and time placement of every level the game loads, and the cut of a replayed level. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class LevManagerTest {
    GG gg;

    @BeforeAll
    void boot() {
        gg = Harness.startToMenu();
    }

    @Test
    void everyLevelGetsItsKeysBoxesAndTimeInsideTheMapsBoxAreas() {
        LevManager lm = gg.master.levManager;
        check(PackType.CAMPAIGN, lm.levelsMain.toArray(LevelInfo.class), "maps/pack_campaign/map_");
        check(PackType.SANDBOX, lm.levelsSandbox.toArray(LevelInfo.class), "maps/pack_sandbox/sandbox_");
        check(PackType.TEMPLATE, lm.levelsTemplate.toArray(LevelInfo.class), "maps/pack_template/template_");
    }

    private void check(PackType pack, LevelInfo[] levels, String path) {
        for (LevelInfo info : levels) {
            // The map path is the pack's prefix followed by the level number.
            String at = path + info.number;
            gg.master.levManager.setLevel(pack, info);
            LevelData d = gg.master.levManager.levData;
            // For campaign levels, Rules must hold at least one key, no fewer boxes than keys, and
            // a time of at least 100.
            if (pack == PackType.CAMPAIGN) assertTrue(Rules.keys >= 1 && Rules.boxes >= Rules.keys && Rules.time >= 100, at + " has no tuning of its own");
            assertEquals(Rules.keys, d.keysToFind, at);
            // maxTime is Rules.time plus 1, and the level's time starts equal to it.
            assertEquals(Rules.time + 1, d.maxTime, 1e-4, at);
            assertEquals(d.maxTime, d.time, at);
            assertEquals(Rules.weaponChance, Trackers.weaponTracker.chance, at);
            assertEquals(Rules.bossMin, Trackers.bossTracker.min, at);

            // the untouched areas, read again from the file
            TiledMap fresh = new MyTmxMapLoader(gg.assets).load(at + ".tmx", new TmxMapLoader.Parameters());
            int keys = 0, boxes = 0, minKeysWanted = 0, minKeysMet = 0;
            // boxesPositions maps each box position to whether it holds a key, so true counts as a
            // key box.
            for (Map.Entry<Vector2, Boolean> box : d.boxesPositions.entrySet()) if (box.getValue()) keys++; else boxes++;
            int placed = 0;
            for (MapObject area : ((MapGroupLayer) fresh.getLayers().get("Objects")).getLayers().get("Items").getObjects()) {
                MapProperties p = area.getProperties();
                // Only rectangle objects whose ItemType is Box count as areas.
                if (!"Box".equals(p.get("ItemType")) || !(area instanceof RectangleMapObject)) continue;
                Rectangle r = MapTool.defineRectangle(p);
                int inKeys = 0, in = 0;
                for (Map.Entry<Vector2, Boolean> box : d.boxesPositions.entrySet())
                    if (r.contains(box.getKey())) { in++; if (box.getValue()) inKeys++; }
                if (p.containsKey("MaxBoxes")) assertTrue(in <= (int) p.get("MaxBoxes"), at + ": area over its MaxBoxes");
                // MinKeys is read from every Box area and cast to int.
                int min = (int) p.get("MinKeys");
                minKeysWanted += min;
                // Credits each area at most its MinKeys. For example, an area with MinKeys 2
                // holding 3 keys adds 2, and one holding 1 key adds 1.
                minKeysMet += Math.min(min, inKeys);
                placed += in;
            }
            fresh.dispose();
            assertEquals(Rules.keys, keys, at + ": key boxes");
            // Boxes without a key are Rules.boxes minus Rules.keys, floored at 0; for example 5
            // boxes and 2 keys leave 3.
            assertEquals(Math.max(0, Rules.boxes - Rules.keys), boxes, at + ": boxes without a key");
            assertEquals(keys + boxes, placed, at + ": a box outside every Box area");
            // The honoured minimum cannot exceed the total keys, so it is capped at Rules.keys.
            assertEquals(Math.min(minKeysWanted, Rules.keys), minKeysMet, at + ": MinKeys not honoured");
            int boosts = 0;
            for (Container.ContainerData c : d.containerDataArray)
                for (Container.ContainerItem item : c.items) if (item.type == Container.ContainerType.BOOST) boosts++;
            // A level with any containers must have at least one BOOST item among them.
            assertTrue(d.containerDataArray.size == 0 || boosts >= 1, at + ": no boost in any container");
        }
    }

    @Test
    void replayingThePreviousLevelCutsItsTimeAndChancesButTheNewestLevelKeepsThem() {
        Account.setDataSource(Account.DataSource.CAMPAIGN);
        Account.createNewCampaignAccount();
        // Three levels are unlocked and the account has 50 money, which the fees below are
        // subtracted from.
        Account.levelUnlocked = 3;
        Account.money = 50;
        Account.writeMainDataToPrefs();
        Harness.click(Harness.button(gg, "Campaign"));
        CampaignScreen screen = Harness.waitScreen(gg, CampaignScreen.class);

        // Level 3 is the newest: its time is not cut, levelTriesPrev stays 0, and the start costs
        // 6, leaving 44.
        LevelSelectDialog newest = startLevel(screen, "3", null);
        assertEquals(Rules.time + 1, gg.master.levManager.levData.time, 1e-4);
        assertEquals(0, Account.levelTriesPrev);
        assertEquals(50 - 6, Account.money);

        // The level 3 dialog is passed in so the search skips it if it is still on the stage.
        startLevel(screen, "2", newest);
        assertEquals(2, gg.master.levManager.levData.levInfo.number);
        // The replay time is (time + 1) * 0.8; for time 100 that is 80.8. The start costs 5,
        // leaving 39.
        assertEquals((Rules.time + 1) * 0.8f, gg.master.levManager.levData.time, 1e-3);
        assertEquals(1, Account.levelTriesPrev);
        assertEquals(50 - 6 - 5, Account.money);
        assertEquals(Rules.weaponChance * 0.8f, Trackers.weaponTracker.chance, 1e-6);
        assertEquals(0.2f, Trackers.bossTracker.chance, 1e-6); // level 2 spawns no boss until replayed
    }

    /** Taps the level button, then Yes on the dialog it opens (not on an earlier one). */
    private LevelSelectDialog startLevel(CampaignScreen screen, String level, LevelSelectDialog earlier) {
        Harness.click(Harness.button(gg, level));
        // Takes the first LevelSelectDialog that is not the earlier one.
        LevelSelectDialog dialog = Harness.find(screen.getSuperStage().getRoot(), LevelSelectDialog.class, d -> d != earlier);
        assertNotNull(dialog, "no dialog for level " + level);
        Harness.click(Harness.find(dialog, TextButton.class, b -> b.getText().toString().trim().equals("Yes")));
        return dialog;
    }
}
