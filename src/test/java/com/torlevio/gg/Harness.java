package com.torlevio.gg;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.torlevio.gg.desktop.StandInAdController;
import com.torlevio.gg.screens.MenuScreen;
import com.torlevio.gg.screens.ParentScreen;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * Runs the game on the headless backend, frame by frame on the test thread: a GL20 that does
 * nothing and reports shaders compiled, a 960x576 screen, 1/30 s frames, preferences in a
 * folder of their own, and clicks fired on the actors themselves.
 */
public final class Harness {
    public static final float DT = 1f / 30f;
    /** Under the home folder, one folder per test run, removed when the run ends. */
    static final String PREFS_DIR = ".prefs-gg-test/" + ProcessHandle.current().pid() + "/";
    static TestApp app;
    /** The game started last: the static parts of the game (audio, engine, account) belong to it. */
    static GG latest;

    public static class TestApp extends HeadlessApplication {
        public boolean exited;

        TestApp(HeadlessApplicationConfiguration config) {
            super(new ApplicationAdapter() {}, config);
        }

        @Override
        public void exit() {
            exited = true;
        }
    }

    /** Starts the backend once per test run; wipes the saved preferences. */
    public static synchronized void boot() {
        if (app != null) return;
        File prefs = new File(System.getProperty("user.home"), PREFS_DIR);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> deleteTree(prefs)));
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = -1; // no loop thread: the tests render the frames
        config.preferencesDirectory = PREFS_DIR;
        app = new TestApp(config);
        Gdx.graphics = new MockGraphics() {
            @Override public int getWidth() { return 960; }
            @Override public int getHeight() { return 576; }
            @Override public int getBackBufferWidth() { return 960; }
            @Override public int getBackBufferHeight() { return 576; }
            @Override public float getDeltaTime() { return DT; }
            @Override public int getFramesPerSecond() { return 30; }
        };
        Gdx.gl = Gdx.gl20 = gl(4096);
    }

    /** A GL20 that draws nothing; shaders compile and link, uniforms exist, framebuffers complete. */
    public static GL20 gl(int maxTextureSize) {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
            (proxy, method, args) -> {
                switch (method.getName()) {
                    case "glGetShaderiv":
                    case "glGetProgramiv":
                        int pname = (Integer) args[1];
                        ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                        return null;
                    case "glGetIntegerv":
                        ((IntBuffer) args[1]).put(0, (Integer) args[0] == GL20.GL_MAX_TEXTURE_SIZE ? maxTextureSize : 1);
                        return null;
                    case "glCheckFramebufferStatus": return GL20.GL_FRAMEBUFFER_COMPLETE;
                    case "glGetShaderInfoLog":
                    case "glGetProgramInfoLog":
                    case "glGetString":
                    case "glGetActiveUniform":
                    case "glGetActiveAttrib": return "";
                }
                Class<?> r = method.getReturnType();
                if (r == int.class) return method.getName().startsWith("glGetAttrib") ? 0 : 1;
                if (r == boolean.class) return false;
                if (r == float.class) return 0f;
                return null;
            });
    }

    /** Boots the backend and starts a new game through GG.create. */
    public static GG newGame() {
        boot();
        StandInAdController ads = new StandInAdController();
        GG gg = new GG(ads);
        ads.setGame(gg);
        gg.create();
        latest = gg;
        return gg;
    }

    /** Boots a new game and renders until the splash screen has handed over to the menu. */
    public static GG startToMenu() {
        GG gg = newGame();
        // The asset manager loads on its own thread: the frames wait for it as a real display would.
        runUntil(gg, () -> {
            sleep(5);
            return gg.getScreen() instanceof MenuScreen && !busy(gg);
        }, 3000);
        return gg;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static void frames(GG gg, int n) {
        for (int i = 0; i < n; i++) {
            app.executeRunnables();
            gg.render();
        }
    }

    public static void seconds(GG gg, float s) {
        frames(gg, Math.round(s / DT));
    }

    /** Renders frames until the condition holds; fails after maxFrames. */
    public static void runUntil(GG gg, BooleanSupplier condition, int maxFrames) {
        for (int i = 0; i < maxFrames; i++) {
            if (condition.getAsBoolean()) return;
            frames(gg, 1);
        }
        assertTrue(condition.getAsBoolean(), "condition not reached in " + maxFrames + " frames");
    }

    /** Renders until the given screen class is current and its fade-in is over. */
    @SuppressWarnings("unchecked")
    public static <T extends Screen> T waitScreen(GG gg, Class<T> type) {
        runUntil(gg, () -> type.isInstance(gg.getScreen()) && !busy(gg), 900);
        return (T) gg.getScreen();
    }

    /** True until the current screen has faded in. */
    static boolean busy(GG gg) {
        return ((ParentScreen) gg.getScreen()).machine.getCurrentState() != ParentScreen.ScreenFSM.LIVE;
    }

    /** Presses and releases the pointer over the middle of the actor, as a player's tap. */
    public static void click(Actor actor) {
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(actor.getStage());
            event.setStageX(p.x);
            event.setStageY(p.y);
            event.setPointer(0);
            event.setButton(0);
            actor.fire(event);
        }
    }

    /** The visible text button with this text (trimmed) on any of the screen's stages. */
    public static TextButton button(GG gg, String text) {
        ParentScreen screen = (ParentScreen) gg.getScreen();
        for (Stage stage : stages(screen)) {
            TextButton b = find(stage.getRoot(), TextButton.class, t -> t.getText().toString().trim().equals(text));
            if (b != null) return b;
        }
        fail("no button '" + text + "' on " + screen.getClass().getSimpleName());
        return null;
    }

    /** Whether a visible label with this text stands on any of the screen's stages. */
    public static boolean hasLabel(GG gg, String text) {
        for (Stage stage : stages((ParentScreen) gg.getScreen()))
            if (find(stage.getRoot(), Label.class, l -> l.getText().toString().contains(text)) != null) return true;
        return false;
    }

    static Stage[] stages(ParentScreen screen) {
        return new Stage[]{screen.getSuperStage(), screen.ovStage};
    }

    public interface Match<T> { boolean test(T t); }

    /** Depth-first search for a visible actor of the class that matches. */
    public static <T extends Actor> T find(Group group, Class<T> type, Match<T> match) {
        Array<Actor> children = group.getChildren();
        for (int i = children.size - 1; i >= 0; i--) {
            Actor a = children.get(i);
            if (!a.isVisible()) continue;
            if (type.isInstance(a) && match.test(type.cast(a))) return type.cast(a);
            if (a instanceof Group) {
                T t = find((Group) a, type, match);
                if (t != null) return t;
            }
        }
        return null;
    }

    static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteTree(c);
        f.delete();
    }
}
