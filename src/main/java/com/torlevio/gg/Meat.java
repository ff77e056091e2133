package com.torlevio.gg;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.torlevio.gg.components.HUDComp;
import com.torlevio.gg.components.PhysicsComp;
import com.torlevio.gg.components.PlayerComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.CollisionListener;
import com.torlevio.gg.ecs.PhysicsEntityListener;
import com.torlevio.gg.ecs.listeners.HUDCompListener;
import com.torlevio.gg.pojos.LevelData;
import com.torlevio.gg.screens.ParentScreen;
import com.torlevio.gg.systems.AnimationSystem;
import com.torlevio.gg.systems.AudioSystem;
import com.torlevio.gg.systems.CameraSystem;
import com.torlevio.gg.systems.CullingSystem;
import com.torlevio.gg.systems.DebugSystem;
import com.torlevio.gg.systems.FSMSystem;
import com.torlevio.gg.systems.HUDSystem;
import com.torlevio.gg.systems.HealthSystem;
import com.torlevio.gg.systems.InputSystem;
import com.torlevio.gg.systems.ModifierSystem;
import com.torlevio.gg.systems.PhysicsSystem;
import com.torlevio.gg.systems.PlayerSystem;
import com.torlevio.gg.systems.RenderSystem;
import com.torlevio.gg.systems.SpawningSystem;
import com.torlevio.gg.systems.SteeringSystem;
import com.torlevio.gg.systems.TransformSystem;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.LevManager;
import com.torlevio.gg.tools.SpriteParser;
import com.torlevio.gg.ui.Controls;
import com.torlevio.gg.ui.FactoryPanel;
import com.torlevio.gg.ui.Trunk;
import com.torlevio.gg.ui.custom.MyTextButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and runs one level session: it creates the physics world, camera, ECS engine and HUD
 * stage, parses the current level data through Factory, finds the player entity, then adds the
 * systems and listeners that act on it. World, engine, logic, camera, controls and trunk sit in
 * static fields so other classes reach them without a reference, and each new Meat overwrites
 * them. Pausing turns off a fixed list of systems; RenderSystem, HUDSystem and DebugSystem are not
 * in it and keep processing. dispose clears entities, systems, the world and controls.
 */
public class Meat implements Disposable {
    public Entity player;
    public LevelData levelData;
    public boolean gamePaused = false;
    /**
     * Filled once in createSystems; pauseGame and resumeGame flip setProcessing on exactly these
     * systems.
     */
    private final List<EntitySystem> pauseSystems = new ArrayList<>(); // used for pause/resume functionality
    private final InputMultiplexer multiplexer;
    private final MyTextButton pauseButton;

    public static World world; // b2D
    public static Logic logic; // rules and conditions
    public static OrthographicCamera camera;
    public static PooledEngine engine; //ECS
    public Viewport viewport;

    private final Layers layers;
    private final SpriteParser spriteParser;
    private final LevManager levManager;

    // UI
    private final Stage hudSystemStage;
    /**
     * Static like the world and engine, and replaced by each new Meat.
     */
    public static Trunk trunk;
    public static Controls controls;
    public FactoryPanel factoryPanel;
    /**
     * Set only by createFactoryPanel; update tests this flag before touching factoryPanel.
     */
    public boolean hasFactoryPanel = false;
    public ParentScreen screen;

    public static GG gg;


    public Meat(GG gg, ParentScreen screen, InputMultiplexer multiplexer, MyTextButton pauseButton) {
        Meat.gg = gg;
        this.screen = screen;
        this.multiplexer = multiplexer;
        this.pauseButton = pauseButton;

        logic = new Logic();
        engine = new PooledEngine();
        // Gravity points down the y axis, hence the negated CS.GRAVITY; the second argument lets
        // resting bodies sleep.
        world = new World(new Vector2(0, -CS.GRAVITY), true);
        camera = new OrthographicCamera();
        controls = new Controls(screen.assets);
        viewport = new FitViewport(CS.MAIN_VIEW_WIDTH, CS.MAIN_VIEW_HEIGHT, camera);
        viewport.apply();

        // The HUD stage shares the controls stage viewport, so both scale together when
        // controls.resize updates it.
        hudSystemStage = new Stage(controls.getStage().getViewport());
        // Set before the level is parsed; the player lookup below expects the parsed entities to
        // be in this engine.
        Builder.setEngine(engine);

        this.levManager = gg.master.levManager;
        this.levelData = levManager.levData;

        layers = new Layers();
        spriteParser = new SpriteParser();

        // Group metadata goes into layers first; the same Layers object is later handed to
        // RenderSystem and CameraSystem.
        Factory.parseGroupsMetaData(levelData, layers);
        Factory.parseObjectsInMap(levelData, spriteParser);

        // The first entity with a PlayerComp is used; if the level has none, first() throws, and
        // any extra players are ignored.
        player = engine.getEntitiesFor(Family.all(PlayerComp.class).get()).first();

        // The player must be found before Trunk and createSystems, since both take it.
        trunk = new Trunk(gg, controls.getStage(), this, player);
        createSystems();
        createListeners();

        // The mode has to be set on gg before this constructor runs, as only sandbox mode gets the
        // factory panel.
        if (gg.isSandboxMode()) createFactoryPanel();
    }

    @Override
    public void dispose() {
        logic.reset();
        engine.removeAllEntities();
        engine.clearPools();
        if (factoryPanel != null) factoryPanel.dispose();

        // remove systems/disposables one by one
        while (engine.getSystems().size() > 0) {
            EntitySystem system = engine.getSystems().first();
            if (system instanceof Disposable) ((Disposable) system).dispose();

            engine.removeSystem(system);
        }
        // The world is disposed only after every system has been disposed and removed.
        world.dispose();
        controls.dispose();
        Factory.dispose();
    }
    public void update(float delta) {
        engine.update(delta);
        // The factory panel updates after the engine step each frame, and only when one was
        // created.
        if (hasFactoryPanel) factoryPanel.update();
    }
    public void resize(int width, int height) {
        viewport.update(width, height);
        controls.resize(width, height);
    }
    private void createSystems() {
        // our systems must be added here in the order
        // according to dependency between each other

        engine.addSystem(new TransformSystem());
        engine.addSystem(new PhysicsSystem());
        // PlayerSystem, InputSystem, HUDSystem and CameraSystem all receive the player entity
        // looked up in the constructor.
        engine.addSystem(new PlayerSystem(player));
        engine.addSystem(new InputSystem(multiplexer, player, controls));
        engine.addSystem(new AnimationSystem());
        engine.addSystem(new RenderSystem(levelData, layers, controls, this, spriteParser));
        engine.addSystem(new HUDSystem(hudSystemStage, controls, player));
        engine.addSystem(new CameraSystem(levManager, layers, player));
        engine.addSystem(new HealthSystem());
        engine.addSystem(new SpawningSystem());
        engine.addSystem(new FSMSystem());
        engine.addSystem(new SteeringSystem());
        engine.addSystem(new ModifierSystem());
        engine.addSystem(new CullingSystem(levelData));
        engine.addSystem(new AudioSystem());
        engine.addSystem(new DebugSystem(multiplexer, this)); // keep DEBUG system last

        //add only crucial systems to pause systems list
        pauseSystems.add(engine.getSystem(TransformSystem.class));
        pauseSystems.add(engine.getSystem(PhysicsSystem.class));
        pauseSystems.add(engine.getSystem(PlayerSystem.class));
        pauseSystems.add(engine.getSystem(InputSystem.class));
        pauseSystems.add(engine.getSystem(AnimationSystem.class));
        // Looks up the nested particle system by its class; RenderSystem itself is left out, so it
        // keeps processing while paused.
        pauseSystems.add(engine.getSystem(RenderSystem.ParticleSystem.class));
        pauseSystems.add(engine.getSystem(CameraSystem.class));
        pauseSystems.add(engine.getSystem(HealthSystem.class));
        pauseSystems.add(engine.getSystem(SpawningSystem.class));
        pauseSystems.add(engine.getSystem(FSMSystem.class));
        pauseSystems.add(engine.getSystem(SteeringSystem.class));
        pauseSystems.add(engine.getSystem(ModifierSystem.class));
        pauseSystems.add(engine.getSystem(CullingSystem.class));
        pauseSystems.add(engine.getSystem(AudioSystem.class));
    }
    public void createFactoryPanel() {
        factoryPanel = new FactoryPanel(this, player, multiplexer);
        hasFactoryPanel = true;
    }
    private void createListeners() {
        // Listeners are added after the level was parsed, so they are notified only for entities
        // added or removed from now on, not for those already in the engine.
        world.setContactListener(new CollisionListener());

        engine.addEntityListener(Family.all(PhysicsComp.class).get(), new PhysicsEntityListener(world));
        engine.addEntityListener(Family.all(HUDComp.class).get(),     new HUDCompListener());
    }

    public Controls getControls() {
        return controls;
    }

    public void pauseGame(boolean pauseImmediately) {
        // The mute runs before the gamePaused check, so pauseGame(true) mutes again even when
        // already paused; systems and the button pulse change only on the first call.
        if (pauseImmediately) muteGameAudio();
        if (gamePaused) return;
        for (EntitySystem s : pauseSystems) s.setProcessing(false);
        gamePaused = true;
        // The pause button pulses between alpha 0.1 and 0.5 every 0.3 s until resumeGame clears
        // its actions.
        pauseButton.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.1f, 0.3f), Actions.alpha(0.5f, 0.3f))));
    }
    public void resumeGame() {
        if (!gamePaused) return;
        // Music resumes before the trunk check: with trunk.open the music plays, but systems stay
        // off and gamePaused stays true.
        deMuteGameMusic();

        if (trunk.open) return;

        for (EntitySystem s : pauseSystems) s.setProcessing(true);
        gamePaused = false;
        pauseButton.clearActions();
        pauseButton.addAction(Actions.alpha(0.5f, 0.3f));
        deMuteGameAudio();
    }

    public void mutePlayerSounds() {
        engine.getSystem(PlayerSystem.class).mutePlayerSounds();
    }
    private void muteGameAudio() {
        // Input buttons are reset, then player and game sounds are stopped and the current music,
        // if any, is paused.
        engine.getSystem(InputSystem.class).resetButtons();
        engine.getSystem(PlayerSystem.class).mutePlayerSounds();
        engine.getSystem(AudioSystem.class).stopSounds();

        if (screen.master.audioManager.curMusic != null)
            screen.master.audioManager.curMusic.pause();
    }
    private void deMuteGameAudio() {
        // Player sounds return only when sound is enabled, and music only when enabled and a track
        // exists.
        if (Vars.Audio.soundEnabled)
            engine.getSystem(PlayerSystem.class).deMutePlayerSounds();
        if (Vars.Audio.musicEnabled && screen.master.audioManager.curMusic != null)
            screen.master.audioManager.curMusic.play();
    }
    private void deMuteGameMusic() {
        // Music only: player sounds stay muted, which keeps the game quiet apart from music while
        // the trunk holds it paused.
        if (Vars.Audio.musicEnabled && screen.master.audioManager.curMusic != null)
            screen.master.audioManager.curMusic.play();
    }
}
