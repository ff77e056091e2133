/*
 * Loads and holds the game's skin, atlas images, animations, music and sounds through one libGDX
 * AssetManager. Work runs in two queue-then-build stages. First loadForSplash queues the skin and
 * splash atlas, and once the manager has finished them, createForSplash fetches the skin and fills
 * splashMap. Then loadAll queues the other atlases, three music tracks and every Sounds entry, and
 * once those finish, createAll cuts regions and animations out of the loaded atlases into public
 * maps and fields. Music and sounds are not cached here; callers fetch them from getManager by
 * path, and dispose releases everything the manager loaded.
 */
package com.torlevio.gg;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.torlevio.gg.ui.custom.CustomCheckBox;
import com.torlevio.gg.ui.custom.CustomScrollPane;
import com.torlevio.gg.ui.custom.CustomSlider;

import java.util.HashMap;
import java.util.Map;

/**
 * Instance state fills in stages: the animation fields and skin stay null, and the maps stay
 * empty, until the matching create method has run.
 */
public class Assets {

  // ATLAS
  private static final String AtlasSplash = "splash/splash.atlas";
  /**
   * Source of the control, symbol, mod and misc images; four create methods each fetch it from the
   * manager on their own.
   */
  private static final String AtlasUI = "ui/ui.atlas";
  /**
   * Holds the player frames and also the bug, fly and birth_of_enemy frames that createBug,
   * createFly and createBirth read.
   */
  private static final String AtlasPlayer = "characters/characters.atlas";
  private static final String AtlasCosmos = "cosmos/cosmos.atlas";
  private static final String AtlasBackground = "background/background.atlas";
  private static final String AtlasMachine = "machine/machine.atlas";
  /**
   * Feeds createWeaponry, createBlocks, createPlatforms and createItems.
   */
  private static final String AtlasObjects = "objects/objects_1.atlas";
  /**
   * Read as a whole by createEnvironment rather than through a list of region names, so every
   * region in it ends up in environmentMap.
   */
  private static final String AtlasEnvironment = "environment/environment_1.atlas";
  /**
   * Shared by the prologue and epilogue images; their folder prefixes keep same-named regions
   * apart.
   */
  private static final String AtlasCutScenes = "cut_scenes/cut_scenes.atlas";
  /**
   * Queued by loadAll but not read by any create method here; it is public so other code can get
   * the atlas from the manager with this exact path.
   */
  public static final String ATLAS_PARTICLES = "particles/atlas/particles.atlas";

  // SKIN
  private static final String SkinUI = "skin/sgx-ui.json";

  // MUSIC
  public static class Musics {
    public static final String MENU = "audio/music/menu.mp3";
    public static final String GAME = "audio/music/game.mp3";
    public static final String SCENE = "audio/music/scene.mp3";
  }

  // SOUNDS
  private static final String pathCommon = "audio/sound/common/";
  private static final String pathPlayer = "audio/sound/player/";
  private static final String pathEnemy = "audio/sound/enemies/";
  private static final String pathItem = "audio/sound/items/";
  private static final String pathGame = "audio/sound/game/";

  /**
   * Every constant is queued by loadAll's loop over values(). Adding a constant with a valid path
   * is enough to have it loaded, and a path with no file behind it makes the manager's loading
   * fail.
   */
  public enum Sounds {
    // ENEMIES
    ENEMY_BUG_BITE(pathEnemy + "bug_bite.wav"),
    ENEMY_BUG_HIT(pathEnemy + "bug_hit.wav"),
    ENEMY_BUG_DIE(pathEnemy + "bug_die.wav"),
    ENEMY_FLY_FIRE(pathEnemy + "fly_fire.wav"),
    ENEMY_FLY_HIT(pathEnemy + "fly_hit.wav"),
    ENEMY_FLY_DIE(pathEnemy + "fly_die.wav"),
    ENEMY_JUMP(pathEnemy + "enemy_jump.wav"),

    // PLAYER
    PLAYER_DIE(pathPlayer + "player_die.wav"),
    PLAYER_SLAP(pathPlayer + "player_slap.wav"),
    PLAYER_HIT(pathPlayer + "player_hit.wav"),
    PLAYER_BUMP(pathPlayer + "player_bump.wav"),
    PLAYER_JUMP(pathPlayer + "player_jump.wav"),
    PLAYER_FALL(pathPlayer + "player_fall.wav"),
    PLAYER_MOVE(pathPlayer + "player_move.wav"),
    PLAYER_TURBO(pathPlayer + "player_turbo.wav"),
    PLAYER_RELOAD(pathPlayer + "player_reload.wav"),
    PLAYER_NO_FUEL(pathPlayer + "player_no_fuel.wav"),
    PLAYER_ENGINE_WORK(pathPlayer + "engine_work.wav"),
    PLAYER_ENGINE_GAS(pathPlayer + "engine_gas.wav"),
    PLAYER_ENGINE_START(pathPlayer + "engine_start.wav"),
    PLAYER_ENGINE_STOP(pathPlayer + "engine_stop.wav"),

    // ITEMS
    ITEM_TAKE_KEY(pathItem + "take_key.wav"),
    ITEM_CLUB_BUMP(pathItem + "club_bump.wav"),
    ITEM_TAKE(pathItem + "item_take.wav"),
    ITEM_BREAK(pathItem + "item_break.wav"),

    BOX_HIT(pathItem + "box_hit.wav"),
    BOX_BREAK(pathItem + "box_break.wav"),
    CONTAINER_HIT(pathItem + "container_hit.wav"),
    CONTAINER_BREAK(pathItem + "container_break.wav"),

    GUN_LIGHT_BALL(pathItem + "gun_light_ball.wav"),
    GUN_HEAVY_BALL(pathItem + "gun_heavy_ball.wav"),
    GUN_BOULDER(pathItem + "gun_boulder.wav"),
    GUN_HIGH(pathItem + "gun_high.wav"),
    GUN_TRIPLE_SOFT(pathItem + "gun_triple_soft.wav"),
    GUN_TRIPLE_HARD(pathItem + "gun_triple_hard.wav"),
    GUN_SPAWN(pathItem + "gun_spawn.wav"),

    LOG_LIGHT_IMPACT(pathItem + "log_light_impact.wav"),
    LOG_LIGHT_BREAK(pathItem + "log_light_break.wav"),
    LOG_HEAVY_IMPACT(pathItem + "log_heavy_impact.wav"),
    LOG_HEAVY_BREAK(pathItem + "log_heavy_break.wav"),

    BOULDER_TOUCH(pathItem + "boulder_touch.wav"),
    BOULDER_DIE(pathItem + "boulder_die.wav"),

    PLATFORM_COG_1(pathItem + "platform_cog_1.wav"),
    PLATFORM_COG_2(pathItem + "platform_cog_2.wav"),
    PLATFORM_COG_3(pathItem + "platform_cog_3.wav"),
    PLATFORM_WOOD_HIT(pathItem + "platform_wood_hit.wav"),
    PLATFORM_WOOD_BREAK(pathItem + "platform_wood_break.wav"),
    PLATFORM_METAL_HIT(pathItem + "platform_metal_hit.wav"),
    PLATFORM_METAL_BREAK(pathItem + "platform_metal_break.wav"),

    // GAME
    G_WON(pathGame + "game_won.wav"),
    G_OVER(pathGame + "game_over.wav"),

    G_KEYS_COLLECTED(pathGame + "keys_collected.wav"),
    G_TIME_LOW(pathGame + "time_low.wav"),

    G_TRUNK_OPEN(pathGame + "trunk_open.wav"),
    G_TRUNK_CLOSE(pathGame + "trunk_close.wav"),
    G_TRUNK_MOVE(pathGame + "trunk_move.wav"),
    G_TRUNK_USE(pathGame + "trunk_use.wav"),
    G_TRUNK_DISPOSE(pathGame + "trunk_dispose.wav"),
    G_TRUNK_NO_ACTION(pathGame + "trunk_no_action.wav"),

    G_MONEY_GAIN(pathGame + "money_gain.wav"),
    G_MONEY_SPEND(pathGame + "money_spend.wav"),

    G_BUTTON_CLICK(pathGame + "button_click.wav"),
    G_SWITCH_WEAPONS(pathGame + "switch_weapons.wav"),

    // COMMON
    C_SQUEEZE(pathCommon + "squeeze.wav"),
    C_SQUEEZE_ENTITY(pathCommon + "squeeze_entity.wav"),

    /**
     * DEFAULT sits with the game sounds; ERROR is the only path outside audio/sound/.
     */
    DEFAULT(pathGame + "default.wav"),
    ERROR("audio/errors/my_error.wav");

    /**
     * Path relative to the assets root; it is also the key under which the loaded Sound is fetched
     * from getManager.
     */
    public final String path;

    private Sounds(String path) {
      this.path = path;
    }
  }

  // REGIONS
  public static class SplashTags {
    public static final String GAME_NAME = "game_name";
    public static final String LIBGDX_LOGO = "libgdx_logo";
    public static final String POWERED_BY = "powered_by";
  }

  /**
   * Each value carries the folder prefix used inside the UI atlas, and createUIControls stores
   * each region in imagesMap under a literal equal to that full name. For example, LEFT is
   * "controls/left", which is both the region looked up and its key.
   */
  public static class UIControls {
    private static final String DIR = "controls/";
    public static final String LEFT = DIR + "left";
    public static final String RIGHT = DIR + "right";
    public static final String UP = DIR + "up";
    public static final String FIRE = DIR + "fire";
    public static final String TURBO = DIR + "turbo";
    public static final String TRUNK = DIR + "trunk";
    /**
     * The constant name and its value differ: the region and its imagesMap key are both
     * "controls/framing".
     */
    public static final String FRAME = DIR + "framing";
    public static final String BACKGROUND = DIR + "background";
    public static final String BACK_IMAGE = DIR + "back_image";
    public static final String RECT = DIR + "rect";
    public static final String DEV = DIR + "dev";
    public static final String NAV_CLOSE = DIR + "nav_close";
    public static final String NAV_ARROW_RIGHT = DIR + "nav_arrow_right";
    public static final String NAV_ARROW_LEFT = DIR + "nav_arrow_left";
  }

  /**
   * Digit and sign images from the UI atlas, keyed in imagesMap by their full prefixed names such
   * as "symbols/seven".
   */
  public static class UISymbols {
    private static final String DIR = "symbols/";
    public static final String ZERO = DIR + "zero";
    public static final String ONE = DIR + "one";
    public static final String TWO = DIR + "two";
    public static final String THREE = DIR + "three";
    public static final String FOUR = DIR + "four";
    public static final String FIVE = DIR + "five";
    public static final String SIX = DIR + "six";
    public static final String SEVEN = DIR + "seven";
    public static final String EIGHT = DIR + "eight";
    public static final String NINE = DIR + "nine";
    public static final String PLUS = DIR + "plus";
    public static final String MINUS = DIR + "minus";
  }

  /**
   * The endings repeat names used by Machine and Items; only the ui_mods/ prefix keeps these
   * imagesMap keys separate from theirs.
   */
  public static class UIMods {
    private static final String DIR = "ui_mods/";
    public static final String SPEED_UP = DIR + "speed_up";
    public static final String SPEED_DOWN = DIR + "speed_down";
    public static final String JUMP_UP = DIR + "jump_up";
    public static final String JUMP_DOWN = DIR + "jump_down";
    public static final String TURBO_UP = DIR + "turbo_up";
  }

  /**
   * Misc UI images; SQUARE_32, RING_64 and CIRCLE_64 map to the values "square32", "ring64" and
   * "circle64", which have no underscore before the number.
   */
  public static class UIMisc {
    private static final String DIR = "ui_misc/";
    public static final String SQUARE_32 = DIR + "square32";
    public static final String SQUARE_BLURRED = DIR + "square_blurred";
    public static final String RING_64 = DIR + "ring64";
    public static final String CIRCLE_64 = DIR + "circle64";
    public static final String RECT_RIPPLED = DIR + "rect_rippled";
    public static final String BUG = DIR + "bug";
    public static final String FLY = DIR + "fly";
    public static final String RAND_BUG = DIR + "rand_bug";
    public static final String RAND_FLY = DIR + "rand_fly";
    public static final String RAND_WEAPON = DIR + "rand_weapon";
    public static final String RAND_ITEM = DIR + "rand_item";
  }

  /**
   * These names have no folder prefix. They are used bare both for the atlas lookup and as
   * imagesMap keys, so they share one key space with Background and Machine.
   */
  public static class Cosmos {
    public static final String NIGHT_SKY = "night_sky";
    public static final String ASTEROID_ONE = "asteroid_one";
    public static final String ASTEROID_TWO = "asteroid_two";
    public static final String ASTEROID_THREE = "asteroid_three";
    public static final String STAR_ONE = "star_one";
    public static final String STAR_TWO = "star_two";
    public static final String BLACK_HOLE = "black_hole";
  }

  /**
   * Bare names like Cosmos; their imagesMap keys are exactly "bg_one" to "bg_four".
   */
  public static class Background {
    public static final String BG_ONE = "bg_one";
    public static final String BG_TWO = "bg_two";
    public static final String BG_THREE = "bg_three";
    public static final String BG_FOUR = "bg_four";
  }

  /**
   * Also unprefixed. Keys such as "speed_up" differ from "ui_mods/speed_up" and "items/speed_up"
   * only by the missing prefix, and a later bare name equal to one of these would overwrite it in
   * imagesMap.
   */
  public static class Machine {
    public static final String CROSS = "cross";
    public static final String SPEED_UP = "speed_up";
    public static final String SPEED_DOWN = "speed_down";
    public static final String JUMP_UP = "jump_up";
    public static final String JUMP_DOWN = "jump_down";
    public static final String TURBO_UP = "turbo_up";
  }

  /**
   * Weapon images in the objects atlas, all under the weapons/ prefix that is repeated as the
   * imagesMap key.
   */
  public static class Weaponry {
    private static final String DIR = "weapons/";
    public static final String W_BASE = DIR + "w_base";
    public static final String G_LIGHT = DIR + "g_light";
    public static final String G_HEAVY = DIR + "g_heavy";
    public static final String G_BOULDER = DIR + "g_boulder";
    public static final String G_HIGH = DIR + "g_high";
    public static final String G_TRIPLE_SOFT = DIR + "g_triple_soft";
    public static final String G_TRIPLE_HARD = DIR + "g_triple_hard";
    public static final String G_SPAWN_BUG = DIR + "g_spawn_bug";
    public static final String G_SPAWN_FLY = DIR + "g_spawn_fly";
    public static final String G_SPAWN_BOX = DIR + "g_spawn_box";
    public static final String B_LIGHT = DIR + "b_light";
    public static final String B_HEAVY = DIR + "b_heavy";
    public static final String B_BOULDER = DIR + "b_boulder";
    public static final String B_HIGH = DIR + "b_high";
    public static final String B_TRIPLE_SOFT = DIR + "b_triple_soft";
    public static final String B_TRIPLE_HARD = DIR + "b_triple_hard";
    public static final String B_FLY = DIR + "b_fly";
  }

  /**
   * Block images from the objects atlas, keyed in imagesMap by their full prefixed names.
   */
  public static class Blocks {
    private static final String DIR = "blocks/";
    public static final String LIGHT_SMALL = DIR + "light_small";
    public static final String LIGHT_LONG = DIR + "light_long";
    public static final String LIGHT_BIG = DIR + "light_big";
    public static final String LIGHT_GRAND = DIR + "light_grand";
  }

  /**
   * Platform images from the objects atlas, keyed by their prefixed names.
   */
  public static class Platforms {
    private static final String DIR = "platforms/";
    public static final String WOOD_LONG = DIR + "wood_long";
    public static final String WOOD_SHORT = DIR + "wood_short";
    public static final String METAL_LONG = DIR + "metal_long";
    public static final String METAL_SHORT = DIR + "metal_short";
    public static final String COG = DIR + "cog";
  }

  /**
   * Item images from the objects atlas. Names like speed_up, jump_up and turbo_up recur in Machine
   * and UIMods, and only the items/ prefix keeps these keys distinct.
   */
  public static class Items {
    private static final String DIR = "items/";
    public static final String GOLD = DIR + "gold";
    public static final String KEY = DIR + "key";
    public static final String CLOCK = DIR + "clock";
    public static final String DOOR_FRAME = DIR + "door_frame";
    public static final String DOOR_SLIDER = DIR + "door_slider";
    public static final String DOOR_PORTAL = DIR + "door_portal";
    public static final String BAR_FRAME = DIR + "bar_frame";
    public static final String BOX_SOFT = DIR + "box_soft";
    public static final String BOX_HARD = DIR + "box_hard";
    public static final String CONTAINER = DIR + "container";
    public static final String HEALTH = DIR + "health";
    public static final String FUEL = DIR + "fuel";
    public static final String TIME = DIR + "time";
    public static final String SPEED_UP = DIR + "speed_up";
    public static final String JUMP_UP = DIR + "jump_up";
    public static final String TURBO_UP = DIR + "turbo_up";
    public static final String BOOST = DIR + "boost";
    public static final String BULLET = DIR + "bullet";
    public static final String DELETE = DIR + "delete";
  }

  /**
   * Prologue and Epilogue both use the names background and text1 to text3 in the same cut-scenes
   * atlas. The folder prefix is what separates them there and in imagesMap.
   */
  public static class Prologue {
    private static final String DIR = "prologue/";
    public static final String BACKGROUND = DIR + "background";
    public static final String TEXT_1 = DIR + "text1";
    public static final String TEXT_2 = DIR + "text2";
    public static final String TEXT_3 = DIR + "text3";
    public static final String TEXT_4 = DIR + "text4";
  }

  public static class Epilogue {
    private static final String DIR = "epilogue/";
    public static final String BACKGROUND = DIR + "background";
    public static final String TEXT_1 = DIR + "text1";
    public static final String TEXT_2 = DIR + "text2";
    public static final String TEXT_3 = DIR + "text3";
  }


  // PLAYER ASSETS
  public Animation<TextureRegion> playerIdle;
  public Animation<TextureRegion> playerStand;
  public Animation<TextureRegion> playerRun;
  public Animation<TextureRegion> playerJump;
  public Animation<TextureRegion> playerFall;
  public Animation<TextureRegion> playerDie;


  // BUG ASSETS
  public Animation<TextureRegion> bugStand;
  public Animation<TextureRegion> bugRun;
  public Animation<TextureRegion> bugJump;
  public Animation<TextureRegion> bugFall;
  public Animation<TextureRegion> bugPrepare;
  public Animation<TextureRegion> bugBite;


  // FLY ASSETS
  public Animation<TextureRegion> flyFly;
  public Animation<TextureRegion> flySeek;
  public Animation<TextureRegion> flyShoot;


  // BIRTH ASSETS
  public Animation<TextureRegion> birthOfEnemy;


  // SPLASH IMAGES
  public Map<String, TextureRegion> splashMap = new HashMap<String, TextureRegion>();


  // ENVIRONMENT MAP
  public Map<String, TextureRegion> environmentMap = new HashMap<String, TextureRegion>();


  // IMAGES
  public Map<String, TextureRegion> imagesMap = new HashMap<String, TextureRegion>();


  // MANAGER
  public Skin skin;
  /**
   * One manager owns every asset queued here, and with the default constructor, paths resolve
   * against the internal assets directory.
   */
  private final AssetManager manager = new AssetManager();


  // GETTER
  public AssetManager getManager() {
    return manager;
  }

  // SPLASH
  public void loadForSplash() {
    manager.load(SkinUI, Skin.class);
    manager.load(AtlasSplash, TextureAtlas.class);
  }

  // ASSETS
  public void loadAll() {
    manager.load(AtlasUI, TextureAtlas.class);
    manager.load(AtlasPlayer, TextureAtlas.class);
    manager.load(AtlasCosmos, TextureAtlas.class);
    manager.load(AtlasBackground, TextureAtlas.class);
    manager.load(AtlasMachine, TextureAtlas.class);
    manager.load(AtlasObjects, TextureAtlas.class);
    manager.load(AtlasEnvironment, TextureAtlas.class);
    manager.load(AtlasCutScenes, TextureAtlas.class);
    manager.load(ATLAS_PARTICLES, TextureAtlas.class);
    // Music is queued here but never fetched by this class; callers get it with manager.get and
    // the Musics path.
    manager.load(Musics.MENU, Music.class);
    manager.load(Musics.GAME, Music.class);
    manager.load(Musics.SCENE, Music.class);
    // Looping over values() keeps the load list in step with the enum, so no sound needs a
    // separate load line.
    for (Sounds sound : Sounds.values()) {
      manager.load(sound.path, Sound.class);
    }
  }

  // CREATE SPLASH
  public void createForSplash() {
    skin = manager.get(SkinUI);
    CustomSlider.initScaling(skin);
    CustomCheckBox.initScaling(skin);
    CustomScrollPane.initScaling(skin);
    createSplash();
  }

  /**
   * findRegion returns null for a name absent from the atlas, so a renamed region fails here, at
   * startup, when the TextureRegion copy is built.
   */
  private void createSplash() {
    TextureAtlas atlas = manager.get(AtlasSplash);
    // The keys are literals equal to the SplashTags values, so splashMap.get(SplashTags.GAME_NAME)
    // finds this entry.
    splashMap.put("game_name", new TextureRegion(atlas.findRegion(SplashTags.GAME_NAME)));
    splashMap.put("libgdx_logo", new TextureRegion(atlas.findRegion(SplashTags.LIBGDX_LOGO)));
    splashMap.put("powered_by", new TextureRegion(atlas.findRegion(SplashTags.POWERED_BY)));
  }

  // CREATE ASSETS
  public void createAll() {
    createUIControls();
    createUISymbols();
    createUIMods();
    createUIMisc();
    createPlayer();
    createBug();
    createFly();
    createBirth();
    createCosmos();
    createBackground();
    createMachine();
    createWeaponry();
    createBlocks();
    createPlatforms();
    createItems();
    createEnvironment();
    createPrologue();
    createEpilogue();
  }

  /**
   * Wraps each atlas region in a new TextureRegion over the same texture, so these copies hold no
   * texture memory of their own; the manager keeps ownership and frees it in dispose.
   */
  private void createUIControls() {
    TextureAtlas atlas = manager.get(AtlasUI);
    imagesMap.put("controls/left", new TextureRegion(atlas.findRegion(UIControls.LEFT)));
    imagesMap.put("controls/right", new TextureRegion(atlas.findRegion(UIControls.RIGHT)));
    imagesMap.put("controls/up", new TextureRegion(atlas.findRegion(UIControls.UP)));
    imagesMap.put("controls/fire", new TextureRegion(atlas.findRegion(UIControls.FIRE)));
    imagesMap.put("controls/turbo", new TextureRegion(atlas.findRegion(UIControls.TURBO)));
    imagesMap.put("controls/trunk", new TextureRegion(atlas.findRegion(UIControls.TRUNK)));
    imagesMap.put("controls/framing", new TextureRegion(atlas.findRegion(UIControls.FRAME)));
    imagesMap.put("controls/background",
        new TextureRegion(atlas.findRegion(UIControls.BACKGROUND)));
    imagesMap.put("controls/back_image",
        new TextureRegion(atlas.findRegion(UIControls.BACK_IMAGE)));
    imagesMap.put("controls/rect", new TextureRegion(atlas.findRegion(UIControls.RECT)));
    imagesMap.put("controls/dev", new TextureRegion(atlas.findRegion(UIControls.DEV)));
    imagesMap.put("controls/nav_close", new TextureRegion(atlas.findRegion(UIControls.NAV_CLOSE)));
    imagesMap.put("controls/nav_arrow_right",
        new TextureRegion(atlas.findRegion(UIControls.NAV_ARROW_RIGHT)));
    imagesMap.put("controls/nav_arrow_left",
        new TextureRegion(atlas.findRegion(UIControls.NAV_ARROW_LEFT)));
  }

  /**
   * Same pattern as createUIControls: each literal key equals the constant's full value, for
   * example "symbols/zero".
   */
  private void createUISymbols() {
    TextureAtlas atlas = manager.get(AtlasUI);
    imagesMap.put("symbols/zero", new TextureRegion(atlas.findRegion(UISymbols.ZERO)));
    imagesMap.put("symbols/one", new TextureRegion(atlas.findRegion(UISymbols.ONE)));
    imagesMap.put("symbols/two", new TextureRegion(atlas.findRegion(UISymbols.TWO)));
    imagesMap.put("symbols/three", new TextureRegion(atlas.findRegion(UISymbols.THREE)));
    imagesMap.put("symbols/four", new TextureRegion(atlas.findRegion(UISymbols.FOUR)));
    imagesMap.put("symbols/five", new TextureRegion(atlas.findRegion(UISymbols.FIVE)));
    imagesMap.put("symbols/six", new TextureRegion(atlas.findRegion(UISymbols.SIX)));
    imagesMap.put("symbols/seven", new TextureRegion(atlas.findRegion(UISymbols.SEVEN)));
    imagesMap.put("symbols/eight", new TextureRegion(atlas.findRegion(UISymbols.EIGHT)));
    imagesMap.put("symbols/nine", new TextureRegion(atlas.findRegion(UISymbols.NINE)));
    imagesMap.put("symbols/plus", new TextureRegion(atlas.findRegion(UISymbols.PLUS)));
    imagesMap.put("symbols/minus", new TextureRegion(atlas.findRegion(UISymbols.MINUS)));
  }

  /**
   * Keys keep the ui_mods/ prefix, which separates them from the bare Machine keys and the items/
   * keys with the same endings.
   */
  private void createUIMods() {
    TextureAtlas atlas = manager.get(AtlasUI);
    imagesMap.put("ui_mods/speed_up", new TextureRegion(atlas.findRegion(UIMods.SPEED_UP)));
    imagesMap.put("ui_mods/speed_down", new TextureRegion(atlas.findRegion(UIMods.SPEED_DOWN)));
    imagesMap.put("ui_mods/jump_up", new TextureRegion(atlas.findRegion(UIMods.JUMP_UP)));
    imagesMap.put("ui_mods/jump_down", new TextureRegion(atlas.findRegion(UIMods.JUMP_DOWN)));
    imagesMap.put("ui_mods/turbo_up", new TextureRegion(atlas.findRegion(UIMods.TURBO_UP)));
  }

  /**
   * Each key matches its constant's value, for example "ui_misc/ring64" for RING_64.
   */
  private void createUIMisc() {
    TextureAtlas atlas = manager.get(AtlasUI);
    imagesMap.put("ui_misc/square32", new TextureRegion(atlas.findRegion(UIMisc.SQUARE_32)));
    imagesMap.put("ui_misc/square_blurred",
        new TextureRegion(atlas.findRegion(UIMisc.SQUARE_BLURRED)));
    imagesMap.put("ui_misc/ring64", new TextureRegion(atlas.findRegion(UIMisc.RING_64)));
    imagesMap.put("ui_misc/circle64", new TextureRegion(atlas.findRegion(UIMisc.CIRCLE_64)));
    imagesMap.put("ui_misc/rect_rippled",
        new TextureRegion(atlas.findRegion(UIMisc.RECT_RIPPLED)));
    imagesMap.put("ui_misc/bug", new TextureRegion(atlas.findRegion(UIMisc.BUG)));
    imagesMap.put("ui_misc/fly", new TextureRegion(atlas.findRegion(UIMisc.FLY)));
    imagesMap.put("ui_misc/rand_bug", new TextureRegion(atlas.findRegion(UIMisc.RAND_BUG)));
    imagesMap.put("ui_misc/rand_fly", new TextureRegion(atlas.findRegion(UIMisc.RAND_FLY)));
    imagesMap.put("ui_misc/rand_weapon", new TextureRegion(atlas.findRegion(UIMisc.RAND_WEAPON)));
    imagesMap.put("ui_misc/rand_item", new TextureRegion(atlas.findRegion(UIMisc.RAND_ITEM)));
  }

  /**
   * findRegions collects every region with the given name, ordered by index, and each becomes one
   * frame of the animation in that order.
   */
  private void createPlayer() {
    TextureAtlas atlas = manager.get(AtlasPlayer);
    // With 1000 seconds per frame and NORMAL play, the frame index is (int)(t / 1000), capped at
    // the last frame. This gives index 0 for the first 1000 seconds, so the animation is
    // effectively a still pose taken from the same frames as playerStand.
    playerIdle = new Animation<TextureRegion>(1000f, atlas.findRegions("player/standing"),
        Animation.PlayMode.NORMAL);
    // LOOP wraps the frame index. At t = 1.1 s, (int)(1.1 / 0.25) = 4, and with three frames this
    // wraps to 4 % 3 = 1.
    playerStand = new Animation<TextureRegion>(0.25f, atlas.findRegions("player/standing"),
        Animation.PlayMode.LOOP);
    playerRun = new Animation<TextureRegion>(0.2f, atlas.findRegions("player/running"),
        Animation.PlayMode.LOOP);
    // NORMAL stops on the last frame once the sequence ends instead of repeating it; playerFall
    // and playerDie behave the same way.
    playerJump = new Animation<TextureRegion>(0.15f, atlas.findRegions("player/jumping"),
        Animation.PlayMode.NORMAL);
    playerFall = new Animation<TextureRegion>(0.15f, atlas.findRegions("player/falling"),
        Animation.PlayMode.NORMAL);
    playerDie = new Animation<TextureRegion>(0.25f, atlas.findRegions("player/dying"),
        Animation.PlayMode.NORMAL);
  }

  /**
   * The bug frames come from AtlasPlayer, under the bug/ folder.
   */
  private void createBug() {
    TextureAtlas atlas = manager.get(AtlasPlayer);
    bugStand = new Animation<TextureRegion>(0.25f, atlas.findRegions("bug/standing"),
        Animation.PlayMode.LOOP);
    bugRun = new Animation<TextureRegion>(0.2f, atlas.findRegions("bug/running"),
        Animation.PlayMode.LOOP);
    // At 0.1 s per frame, these two play faster than the player's jump and fall at 0.15 s per
    // frame.
    bugJump = new Animation<TextureRegion>(0.1f, atlas.findRegions("bug/jumping"),
        Animation.PlayMode.NORMAL);
    bugFall = new Animation<TextureRegion>(0.1f, atlas.findRegions("bug/falling"),
        Animation.PlayMode.NORMAL);
    // bugPrepare and bugBite play once and hold their last frame, unlike the looping stand and
    // run.
    bugPrepare = new Animation<TextureRegion>(0.15f, atlas.findRegions("bug/preparing"),
        Animation.PlayMode.NORMAL);
    bugBite = new Animation<TextureRegion>(0.1f, atlas.findRegions("bug/biting"),
        Animation.PlayMode.NORMAL);
  }

  /**
   * Frames from AtlasPlayer under fly/; all three run at 0.2 s per frame.
   */
  private void createFly() {
    TextureAtlas atlas = manager.get(AtlasPlayer);
    flyFly = new Animation<TextureRegion>(0.2f, atlas.findRegions("fly/flying"),
        Animation.PlayMode.LOOP);
    flySeek = new Animation<TextureRegion>(0.2f, atlas.findRegions("fly/seeking"),
        Animation.PlayMode.LOOP);
    flyShoot = new Animation<TextureRegion>(0.2f, atlas.findRegions("fly/shooting"),
        Animation.PlayMode.NORMAL);
  }

  /**
   * One play-once sequence at 0.25 s per frame, from the birth_of_enemy folder of AtlasPlayer.
   */
  private void createBirth() {
    TextureAtlas atlas = manager.get(AtlasPlayer);
    birthOfEnemy = new Animation<TextureRegion>(0.25f, atlas.findRegions("birth_of_enemy/birth"),
        Animation.PlayMode.NORMAL);
  }

  /**
   * Keys are the bare Cosmos names, which share imagesMap with the Background and Machine keys.
   */
  private void createCosmos() {
    TextureAtlas atlas = manager.get(AtlasCosmos);
    imagesMap.put("night_sky", new TextureRegion(atlas.findRegion(Cosmos.NIGHT_SKY)));
    imagesMap.put("asteroid_one", new TextureRegion(atlas.findRegion(Cosmos.ASTEROID_ONE)));
    imagesMap.put("asteroid_two", new TextureRegion(atlas.findRegion(Cosmos.ASTEROID_TWO)));
    imagesMap.put("asteroid_three", new TextureRegion(atlas.findRegion(Cosmos.ASTEROID_THREE)));
    imagesMap.put("star_one", new TextureRegion(atlas.findRegion(Cosmos.STAR_ONE)));
    imagesMap.put("star_two", new TextureRegion(atlas.findRegion(Cosmos.STAR_TWO)));
    imagesMap.put("black_hole", new TextureRegion(atlas.findRegion(Cosmos.BLACK_HOLE)));
  }

  /**
   * Keys are the bare names, such as "bg_one".
   */
  private void createBackground() {
    TextureAtlas atlas = manager.get(AtlasBackground);
    imagesMap.put("bg_one", new TextureRegion(atlas.findRegion(Background.BG_ONE)));
    imagesMap.put("bg_two", new TextureRegion(atlas.findRegion(Background.BG_TWO)));
    imagesMap.put("bg_three", new TextureRegion(atlas.findRegion(Background.BG_THREE)));
    imagesMap.put("bg_four", new TextureRegion(atlas.findRegion(Background.BG_FOUR)));
  }

  /**
   * Bare keys such as "speed_up" live beside "ui_mods/speed_up" and "items/speed_up" and differ
   * from them only by the prefix.
   */
  private void createMachine() {
    TextureAtlas atlas = manager.get(AtlasMachine);
    imagesMap.put("cross", new TextureRegion(atlas.findRegion(Machine.CROSS)));
    imagesMap.put("speed_up", new TextureRegion(atlas.findRegion(Machine.SPEED_UP)));
    imagesMap.put("speed_down", new TextureRegion(atlas.findRegion(Machine.SPEED_DOWN)));
    imagesMap.put("jump_up", new TextureRegion(atlas.findRegion(Machine.JUMP_UP)));
    imagesMap.put("jump_down", new TextureRegion(atlas.findRegion(Machine.JUMP_DOWN)));
    imagesMap.put("turbo_up", new TextureRegion(atlas.findRegion(Machine.TURBO_UP)));
  }

  /**
   * All from the objects atlas, each keyed by its full weapons/ name.
   */
  private void createWeaponry() {
    TextureAtlas atlas = manager.get(AtlasObjects);
    imagesMap.put("weapons/w_base", new TextureRegion(atlas.findRegion(Weaponry.W_BASE)));
    imagesMap.put("weapons/g_light", new TextureRegion(atlas.findRegion(Weaponry.G_LIGHT)));
    imagesMap.put("weapons/g_heavy", new TextureRegion(atlas.findRegion(Weaponry.G_HEAVY)));
    imagesMap.put("weapons/g_boulder", new TextureRegion(atlas.findRegion(Weaponry.G_BOULDER)));
    imagesMap.put("weapons/g_high", new TextureRegion(atlas.findRegion(Weaponry.G_HIGH)));
    imagesMap.put("weapons/g_triple_soft",
        new TextureRegion(atlas.findRegion(Weaponry.G_TRIPLE_SOFT)));
    imagesMap.put("weapons/g_triple_hard",
        new TextureRegion(atlas.findRegion(Weaponry.G_TRIPLE_HARD)));
    imagesMap.put("weapons/g_spawn_bug", new TextureRegion(atlas.findRegion(Weaponry.G_SPAWN_BUG)));
    imagesMap.put("weapons/g_spawn_fly", new TextureRegion(atlas.findRegion(Weaponry.G_SPAWN_FLY)));
    imagesMap.put("weapons/g_spawn_box", new TextureRegion(atlas.findRegion(Weaponry.G_SPAWN_BOX)));
    imagesMap.put("weapons/b_light", new TextureRegion(atlas.findRegion(Weaponry.B_LIGHT)));
    imagesMap.put("weapons/b_heavy", new TextureRegion(atlas.findRegion(Weaponry.B_HEAVY)));
    imagesMap.put("weapons/b_boulder", new TextureRegion(atlas.findRegion(Weaponry.B_BOULDER)));
    imagesMap.put("weapons/b_high", new TextureRegion(atlas.findRegion(Weaponry.B_HIGH)));
    imagesMap.put("weapons/b_triple_soft",
        new TextureRegion(atlas.findRegion(Weaponry.B_TRIPLE_SOFT)));
    imagesMap.put("weapons/b_triple_hard",
        new TextureRegion(atlas.findRegion(Weaponry.B_TRIPLE_HARD)));
    imagesMap.put("weapons/b_fly", new TextureRegion(atlas.findRegion(Weaponry.B_FLY)));
  }

  /**
   * Keys repeat the blocks/ prefixed names.
   */
  private void createBlocks() {
    TextureAtlas atlas = manager.get(AtlasObjects);
    imagesMap.put("blocks/light_small", new TextureRegion(atlas.findRegion(Blocks.LIGHT_SMALL)));
    imagesMap.put("blocks/light_long", new TextureRegion(atlas.findRegion(Blocks.LIGHT_LONG)));
    imagesMap.put("blocks/light_big", new TextureRegion(atlas.findRegion(Blocks.LIGHT_BIG)));
    imagesMap.put("blocks/light_grand", new TextureRegion(atlas.findRegion(Blocks.LIGHT_GRAND)));
  }

  /**
   * Keys repeat the platforms/ prefixed names.
   */
  private void createPlatforms() {
    TextureAtlas atlas = manager.get(AtlasObjects);
    imagesMap
        .put("platforms/wood_long", new TextureRegion(atlas.findRegion(Platforms.WOOD_LONG)));
    imagesMap.put("platforms/wood_short",
        new TextureRegion(atlas.findRegion(Platforms.WOOD_SHORT)));
    imagesMap.put("platforms/metal_long",
        new TextureRegion(atlas.findRegion(Platforms.METAL_LONG)));
    imagesMap.put("platforms/metal_short",
        new TextureRegion(atlas.findRegion(Platforms.METAL_SHORT)));
    imagesMap.put("platforms/cog", new TextureRegion(atlas.findRegion(Platforms.COG)));
  }

  /**
   * Keys repeat the items/ prefixed names, which separates these from the bare Machine keys with
   * the same endings.
   */
  private void createItems() {
    TextureAtlas atlas = manager.get(AtlasObjects);
    imagesMap.put("items/gold",
        new TextureRegion(atlas.findRegion(Items.GOLD)));
    imagesMap.put("items/key",
        new TextureRegion(atlas.findRegion(Items.KEY)));
    imagesMap.put("items/clock",
        new TextureRegion(atlas.findRegion(Items.CLOCK)));
    imagesMap.put("items/door_frame",
        new TextureRegion(atlas.findRegion(Items.DOOR_FRAME)));
    imagesMap.put("items/door_slider",
        new TextureRegion(atlas.findRegion(Items.DOOR_SLIDER)));
    imagesMap.put("items/door_portal",
        new TextureRegion(atlas.findRegion(Items.DOOR_PORTAL)));
    imagesMap.put("items/bar_frame",
        new TextureRegion(atlas.findRegion(Items.BAR_FRAME)));
    imagesMap.put("items/box_soft",
        new TextureRegion(atlas.findRegion(Items.BOX_SOFT)));
    imagesMap.put("items/box_hard",
        new TextureRegion(atlas.findRegion(Items.BOX_HARD)));
    imagesMap.put("items/container",
        new TextureRegion(atlas.findRegion(Items.CONTAINER)));
    imagesMap.put("items/health",
        new TextureRegion(atlas.findRegion(Items.HEALTH)));
    imagesMap.put("items/fuel",
        new TextureRegion(atlas.findRegion(Items.FUEL)));
    imagesMap.put("items/time",
        new TextureRegion(atlas.findRegion(Items.TIME)));
    imagesMap.put("items/speed_up",
        new TextureRegion(atlas.findRegion(Items.SPEED_UP)));
    imagesMap.put("items/jump_up",
        new TextureRegion(atlas.findRegion(Items.JUMP_UP)));
    imagesMap.put("items/turbo_up",
        new TextureRegion(atlas.findRegion(Items.TURBO_UP)));
    imagesMap.put("items/boost",
        new TextureRegion(atlas.findRegion(Items.BOOST)));
    imagesMap.put("items/bullet",
        new TextureRegion(atlas.findRegion(Items.BULLET)));
    imagesMap.put("items/delete",
        new TextureRegion(atlas.findRegion(Items.DELETE)));
  }

  /**
   * Copies every region of the environment atlas without a list of names, so new art needs no code
   * here. Regions that share a name, such as indexed frames, collapse to whichever comes last in
   * the atlas's region order, because put replaces the earlier entry.
   */
  private void createEnvironment() {
    TextureAtlas atlas = manager.get(AtlasEnvironment);
    for (int i = 0; i < atlas.getRegions().size; i++) {
      TextureAtlas.AtlasRegion region = atlas.getRegions().get(i);
      environmentMap.put(region.name, new TextureRegion(region));
    }
  }

  /**
   * Writes prologue/ keys; createEpilogue reads the same atlas with epilogue/ names.
   */
  private void createPrologue() {
    TextureAtlas atlas = manager.get(AtlasCutScenes);
    imagesMap.put("prologue/background", new TextureRegion(atlas.findRegion(Prologue.BACKGROUND)));
    imagesMap.put("prologue/text1", new TextureRegion(atlas.findRegion(Prologue.TEXT_1)));
    imagesMap.put("prologue/text2", new TextureRegion(atlas.findRegion(Prologue.TEXT_2)));
    imagesMap.put("prologue/text3", new TextureRegion(atlas.findRegion(Prologue.TEXT_3)));
    imagesMap.put("prologue/text4", new TextureRegion(atlas.findRegion(Prologue.TEXT_4)));
  }

  /**
   * Same shape as createPrologue, with three text images instead of four.
   */
  private void createEpilogue() {
    TextureAtlas atlas = manager.get(AtlasCutScenes);
    imagesMap.put("epilogue/background", new TextureRegion(atlas.findRegion(Epilogue.BACKGROUND)));
    imagesMap.put("epilogue/text1", new TextureRegion(atlas.findRegion(Epilogue.TEXT_1)));
    imagesMap.put("epilogue/text2", new TextureRegion(atlas.findRegion(Epilogue.TEXT_2)));
    imagesMap.put("epilogue/text3", new TextureRegion(atlas.findRegion(Epilogue.TEXT_3)));
  }

  // DISPOSE
  public void dispose() {
    manager.dispose();
  }
}
