/*
 * Loads every map of every PackType through LevManager in one game in menu mode and builds each in
 * a new GameScreen. For each map it checks the size, the three required logic objects, and that
 * the key boxes match the level data. It then runs 60 frames and checks the player is alive and
 * inside the map. Each screen is disposed before the next map is loaded, and the maps must total
 * 14.
 */
package com.torlevio.gg;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.pojos.LevelData;
import com.torlevio.gg.pojos.LevelInfo;
import com.torlevio.gg.screens.GameScreen;
import com.torlevio.gg.tools.LevManager;
import com.torlevio.gg.tools.LevManager.PackType;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Every map the game ships loads through MyTmxMapLoader and builds a playable world through the Factory. */
class MapsTest {
    @Test
    void everyMapBuildsAPlayableWorld() {
        GG gg = Harness.startToMenu(); // menu mode: nothing is saved
        Account.makeSandboxAccount(); // full vitals, empty trunk
        LevManager lm = gg.master.levManager;
        int built = 0;
        for (PackType pack : PackType.values())
            for (LevelInfo info : pack == PackType.CAMPAIGN ? lm.levelsMain : pack == PackType.SANDBOX ? lm.levelsSandbox : lm.levelsTemplate) {
                String at = pack + " " + info.number;
                lm.setLevel(pack, info);
                LevelData d = lm.levData;
                // 6.4 by 3.84 is the smallest map accepted, per the message the camera's size.
                assertTrue(d.mapW >= 6.4f && d.mapH >= 3.84f, at + " smaller than the camera");
                GameScreen screen = new GameScreen(gg); // Factory.parseGroupsMetaData and parseObjectsInMap
                for (int flag : new int[]{415, 500, 501}) // exit door, keys collector, time counter
                    assertNotNull(find(flag), at + " has no logic object " + flag);
                int keyBoxes = 0;
                for (Entity e : Meat.engine.getEntities())
                    if (e.flags == 411 && MM.ITEM.get(e).boolBag) keyBoxes++;
                assertEquals(d.keysToFind, keyBoxes, at + " key boxes");

                // The world is stepped through meat.update with the harness's DT, without
                // rendering the screen.
                for (int i = 0; i < 60; i++) screen.meat.update(Harness.DT);
                Entity player = screen.meat.player;
                Vector2 pos = MM.TRANSFORM.get(player).pos;
                assertTrue(MM.HEALTH.get(player).value > 0, at + ": the player dies at the spawn");
                assertTrue(pos.x > 0 && pos.x < d.mapW && pos.y > 0 && pos.y < d.mapH, at + ": player left the map at " + pos);
                screen.dispose();
                built++;
            }
        assertEquals(14, built);
    }

    /**
     * The first entity with this flag, or null if none exists.
     */
    private static Entity find(int flag) {
        for (Entity e : Meat.engine.getEntities()) if (e.flags == flag) return e;
        return null;
    }
}
