package com.torlevio.gg;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.torlevio.gg.components.PlayerComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.screens.GameScreen;
import com.torlevio.gg.screens.SandboxScreen;
import com.torlevio.gg.tools.FSMTool;
import com.torlevio.gg.ui.Controls;

import java.util.ArrayList;
import java.util.List;

/**
 * A running level reached as a player reaches it (menu, Sandbox, map button), with the on-screen
 * controls held by fingers on their stage: the stage turns a held touch into the enter and exit
 * events InputSystem listens to.
 */
final class LevelRig {
    static final long SEED = Long.getLong("rig.seed", 7);
    final GG gg;
    final GameScreen screen;
    final Entity player;
    /** Entities added to (with their kinds) and removed from the engine since the last clear. */
    final List<Entity> born = new ArrayList<>(), gone = new ArrayList<>();
    final List<Integer> bornKinds = new ArrayList<>();
    final List<Vector2> bornAt = new ArrayList<>();

    private LevelRig(GG gg) {
        this.gg = gg;
        screen = Harness.waitScreen(gg, GameScreen.class);
        player = screen.meat.player;
        Meat.engine.addEntityListener(new EntityListener() {
            public void entityAdded(Entity e) {
                born.add(e);
                bornKinds.add(e.flags);
                bornAt.add(MM.TRANSFORM.has(e) ? MM.TRANSFORM.get(e).pos.cpy() : null);
            }
            public void entityRemoved(Entity e) { gone.add(e); }
        });
        Harness.runUntil(gg, () -> pc().isActive && pc().footContacts > 0, 300);
        frames(10);
    }

    /** Menu → Sandbox → map n (random numbers seeded), until the player has landed. */
    static LevelRig sandbox(int n) {
        GG gg = Harness.startToMenu();
        Harness.click(Harness.button(gg, "Sandbox"));
        Harness.waitScreen(gg, SandboxScreen.class);
        MathUtils.random.setSeed(SEED);
        Harness.click(Harness.button(gg, String.valueOf(n)));
        return new LevelRig(gg);
    }

    void clearBorn() {
        born.clear();
        bornKinds.clear();
        bornAt.clear();
        gone.clear();
    }

    /** How many entities of this kind were added since the last clear. */
    long born(int flag) { return bornKinds.stream().filter(f -> f == flag).count(); }

    PlayerComp pc() { return MM.PLAYER.get(player); }
    Body body() { return MM.PHYSICS.get(player).body; }
    Vector2 pos() { return body().getPosition().cpy(); }
    void frames(int n) { Harness.frames(gg, n); }

    /** A finger goes down on the control, through its stage, as the input multiplexer passes it on. */
    static void press(Actor a) {
        Vector2 p = a.localToScreenCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
        a.getStage().touchDown((int) p.x, (int) p.y, pointer(a), 0);
    }

    static void release(Actor a) {
        Vector2 p = a.localToScreenCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
        a.getStage().touchUp((int) p.x, (int) p.y, pointer(a), 0);
    }

    /** One finger per control, so several can be held at once. */
    private static int pointer(Actor a) {
        Controls c = Meat.controls;
        Actor[] buttons = {c.leftButton, c.rightButton, c.upButton, c.fireButton, c.turboButton};
        for (int i = 0; i < buttons.length; i++) if (buttons[i] == a) return i;
        return buttons.length;
    }

    /** Holds the control for n frames, then lets go. */
    void hold(Actor a, int n) {
        press(a);
        frames(n);
        release(a);
    }

    /** Moves the player (hull and wheels) by the offset, at rest and awake. */
    void teleport(float dx, float dy) {
        PlayerComp p = pc();
        for (Body b : new Body[]{body(), p.wheelLeft, p.wheelCenter, p.wheelRight}) {
            b.setTransform(b.getPosition().x + dx, b.getPosition().y + dy, b.getAngle());
            b.setLinearVelocity(0, 0);
            b.setAngularVelocity(0);
            b.setAwake(true);
        }
    }

    /** The player deals the damage, through the game's damage rule. */
    void hit(Entity e, float damage) {
        FSMTool.inflictDamage(player, e, damage);
        frames(3);
    }

    static ImmutableArray<Entity> all(Class<? extends Component> type) {
        return Meat.engine.getEntitiesFor(Family.all(type).get());
    }

    /** Entities in the engine of this kind (entity flag). */
    static int count(int flag) {
        int n = 0;
        for (Entity e : Meat.engine.getEntities()) if (e.flags == flag) n++;
        return n;
    }

    /** The newest entity of this kind. */
    static Entity last(int flag) {
        Entity found = null;
        for (Entity e : Meat.engine.getEntities()) if (e.flags == flag) found = e;
        return found;
    }
}
