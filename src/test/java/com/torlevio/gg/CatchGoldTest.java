/*
 * Tests the gold-catching screen by tapping where falling gold coins will be, reading the coin
 * rain's private state through reflection. catchCoin polls the droplets each frame, aims a tap
 * ahead of a gold coin that can still be caught, and reports success once that coin's fixture
 * stops colliding. The test checks that caught coins add gold only up to the allowance left by the
 * coins caught before.
 */
package com.torlevio.gg;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.torlevio.gg.screens.CampaignScreen;
import com.torlevio.gg.screens.EmptyScreen;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;

import static com.torlevio.gg.Campaigns.*;
import static com.torlevio.gg.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

/** Catching the gold coins of the rain, as many as the allowance. */
class CatchGoldTest {
    private static final int GOLD = 20; // Cosmos.CelestialType.GOLD

    @Test
    void eachCoinCaughtAddsOneGoldUpToTheAllowanceThenBack() throws Exception {
        // Level 1 costs 5: the allowance is ceil(5 / 2) = 3 less the 2 coins already caught.
        CampaignScreen campaign = start(() -> Account.coinsCollected = 2);
        GG gg = campaign.gg;
        // A fixed seed makes the coin rain repeat from run to run.
        MathUtils.random.setSeed(7);
        click(button(gg, "Catch Gold"));
        EmptyScreen screen = waitScreen(gg, EmptyScreen.class);

        assertTrue(catchCoin(gg, screen), "first coin");
        // The one coin still allowed turns 15 gold into 16, in memory, on disk and on screen.
        assertEquals(16, Account.money);
        assertEquals(3, Account.coinsCollected);
        assertEquals(16, disk().getInteger("MONEY"));
        assertTrue(hasLabel(gg, "16"));
        assertTrue(catchCoin(gg, screen), "second coin");
        // The second catch still succeeds but pays nothing, since 3 coins is the whole allowance.
        assertEquals(16, Account.money, "the allowance is used up");

        click(button(gg, "Back"));
        assertEquals("16", waitScreen(gg, CampaignScreen.class).gold.label.getText().toString());
    }

    /** Waits for a coin to cross the sky and taps where it will be when the tap's star flares. */
    private static boolean catchCoin(GG gg, EmptyScreen screen) throws Exception {
        Cosmos cosmos = gg.master.cosmos;
        @SuppressWarnings("unchecked") Array<Object> drops = (Array<Object>) field(Cosmos.class, "dropletArray").get(cosmos);
        Viewport viewport = (Viewport) field(Cosmos.class, "viewport").get(cosmos);
        Class<?> droplet = Class.forName("com.torlevio.gg.Cosmos$Droplet");
        Field type = field(droplet, "celestialType"), body = field(droplet, "body");
        Object target = null;
        int lastTap = -100;
        // Gives up after 3000 frames, 100 s of game time.
        for (int frame = 0; frame < 3000; frame++) {
            frames(gg, 1);
            // A coin counts as caught when it is still among the droplets but its collision
            // category has been cleared to 0.
            if (target != null && drops.contains(target, true)
                && ((Body) body.get(target)).getFixtureList().first().getFilterData().categoryBits == 0) {
                frames(gg, 30); // the caught coin fades away
                return true;
            }
            // Taps are at least 36 frames, 1.2 s, apart.
            if (frame - lastTap < 36) continue;
            for (Object d : drops) {
                Body b = (Body) body.get(d);
                if (type.getInt(d) != GOLD || b.getFixtureList().first().getFilterData().categoryBits == 0) continue;
                // The star grows for about 0.44 s before it can touch anything, drifting down.
                Vector2 aim = new Vector2(b.getLinearVelocity()).scl(0.44f).add(b.getPosition()).add(0, 0.026f);
                // Aims near the sides, outside 0.3 to 7.7 in world x, are skipped.
                if (aim.x < 0.3f || aim.x > 7.7f) continue;
                viewport.project(aim);
                // project gives y up from the bottom, while touch input counts down from the top
                // of the 576-pixel screen: a projected y of 100 becomes 475.
                int x = Math.round(aim.x), y = 576 - 1 - Math.round(aim.y);
                screen.multiplexer.touchDown(x, y, 0, 0);
                screen.multiplexer.touchUp(x, y, 0, 0);
                target = d;
                lastTap = frame;
                break;
            }
        }
        return false;
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
