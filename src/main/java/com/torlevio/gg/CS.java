package com.torlevio.gg;

import com.badlogic.gdx.graphics.Color;

//==================================================================================================
// Centralized storage for constants.
//==================================================================================================

public class CS {
    //----------------------------------------------------------------------------------------------
    // The font scale used for all text.
    //----------------------------------------------------------------------------------------------

    /** The scale of fonts. */
    private static final float FONT_SCALE = 1.0f;

    /** The font scale used for the main buttons. */
    public static final float FONT_BUTTON = FONT_SCALE * 1.3f;

    /** The font scale used for most text. */
    public static final float FONT_DEFAULT = 1.0f * FONT_SCALE;

    //----------------------------------------------------------------------------------------------
    // Pixels per meter defining the visual scale.
    //
    // It is a tweakable parameter of conversion between in-game units and graphical units.
    // Since Box2D is a 2D MKS simulator, it is better to have standard human scale objects.
    //----------------------------------------------------------------------------------------------

    /** The ratio used to convert screen pixels to "metres". */
    public static final float PPM = 60.0f;

    /** The conversion ratio of pixels per metre to base resolution units. */
    public static final float SCALE = PPM * 4.0f;

    /** The size scale multiplier that affects the size of level view, images and text. */
    public static final float INV_SCALE = 1.0f / SCALE;

    /** The size scale multiplier used by the UI numbers and labels. */
    public static final float UI_SCALE = 2.0f;

    //----------------------------------------------------------------------------------------------
    // Dimensions matched with the full width and height of the screen for splash and background.
    //----------------------------------------------------------------------------------------------

    /** The stage width in pixels to be used by (almost) full screen splash images. */
    public static final float STAGE_W = 960.0f;

    /** The stage height in pixels to be used by (almost) full screen splash images. */
    public static final float STAGE_H = 576.0f;

    //----------------------------------------------------------------------------------------------
    // The full virtual screen dimensions.
    //----------------------------------------------------------------------------------------------

    /** The virtual width for the long dimension of the screen. */
    public static final float VIRTUAL_WIDTH = STAGE_W / UI_SCALE;

    /** The virtual height for the short dimension of the screen. */
    public static final float VIRTUAL_HEIGHT = STAGE_H / UI_SCALE;

    //----------------------------------------------------------------------------------------------
    // The actual Box2D units world dimensions.
    //----------------------------------------------------------------------------------------------

    /** The world width in meters defining the horizontal span of the virtual world. */
    private static final float WORLD_WIDTH = STAGE_W / (PPM * UI_SCALE);

    /** The world height in meters defining the vertical span of the virtual world. */
    private static final float WORLD_HEIGHT = STAGE_H / (PPM * UI_SCALE);

    //----------------------------------------------------------------------------------------------
    // The world dimensions used by cameras at the base level resolution.
    //----------------------------------------------------------------------------------------------

    /** The maximum visible world width in meters for main viewport camera. */
    public static final float MAIN_VIEW_WIDTH = 6.4f;

    /** The maximum visible world height in meters for main viewport camera. */
    public static final float MAIN_VIEW_HEIGHT = 3.8400002f;

    //----------------------------------------------------------------------------------------------
    // The background view dimensions used by cameras at the base level resolution.
    //----------------------------------------------------------------------------------------------

    /** The game name frame width. */
    public static final float GAME_NAME_WIDTH = 384.0f;

    /** The game name frame height. */
    public static final float GAME_NAME_HEIGHT = 76.8f;

    /** The background screen width in meters. */
    public static final float RAIN_VIEW_WIDTH = 8.0f;

    /** The background screen height in meters. */
    public static final float RAIN_VIEW_HEIGHT = 4.8f;

    //----------------------------------------------------------------------------------------------
    // Physics simulation global parameters.
    //----------------------------------------------------------------------------------------------

    /** The constant pi, 180 degrees in radians. */
    public static final float PI = com.badlogic.gdx.math.MathUtils.PI;

    /** Gravity acceleration used by all bodies. */
    public static final float GRAVITY = 9.0f;

    /** The time delta used by calculations in physics simulation. */
    public static final float PHYSICS_TIME_STEP = 1.0f / 45.0f;

    /** The maximum time delta allowed to prevent too many physic steps that may lag the game. */
    public static final float MAX_DELTA_TIME = 1.0f / 15.0f;

    //----------------------------------------------------------------------------------------------
    // Common global game parameters.
    //----------------------------------------------------------------------------------------------

    /** The maximum sound distance in meters used to calculate the proportional sound decrease. */
    public static final float SOUND_DIST_MAX = 5.1200004f;

    /** The maximum sound distance inverse is used in a division to get a ratio of distance. */
    public static final float SOUND_DIST_MAX_INV = 0.19531249f;

    /** The minimum fraction a player has to charge up his jump in order to actually jump. */
    public static final float MIN_CHARGE_FACTOR = 0.3f;

    //----------------------------------------------------------------------------------------------
    // User interface dimensions.
    //----------------------------------------------------------------------------------------------

    public static final class UI {
        /** The dimensions of the UI viewport. */
        public static final float VIEWPORT_WIDTH = 960.0f;
        /**
         * Same as STAGE_H. UI sizes below are fractions of 960 x 576, e.g. BUTTON_W 192 = 0.2 *
         * 960.
         */
        public static final float VIEWPORT_HEIGHT = 576.0f;

        /** The bar dimensions. */
        public static final float BAR_W = 57.6f;
        /**
         * BAR_W 57.6 = 0.06 * 960 and BAR_H 11.52 = 0.02 * 576, with float rounding in the
         * literal.
         */
        public static final float BAR_H = 11.5199995f;

        /** The button dimensions. */
        public static final float BUTTON_W = 192.0f;
        /**
         * 63.36 = 0.11 * 576.
         */
        public static final float BUTTON_H = 63.36f;
        public static final float BUTTON_SMALL_W = 76.8f;
        public static final float BUTTON_TINY_W = 61.44f;
        public static final float BUTTON_TINY_H = 46.2528f;
        public static final float BUTTON_LEVEL_WIDTH = 153.6f;
        /**
         * 19.2 = 0.02 * 960 and 17.28 = 0.03 * 576. These equal the text paddings, which are
         * separate constants and must be changed together if they should stay equal.
         */
        public static final float BUTTON_HOR_PAD = 19.199999f;
        public static final float BUTTON_VER_PAD = 17.279999f;

        /** The text paddings. */
        public static final float TEXT_HOR_PAD = 19.199999f;
        public static final float TEXT_VER_PAD = 17.279999f;

        /** The minimum width of a number label. */
        public static final float NUMBER_MIN_WIDTH = 52.8f;

        /** The slot dimensions. */
        public static final float SLOT_W = 67.2f;
        /**
         * 57.6 = 0.1 * 576, the same value as BAR_W.
         */
        public static final float SLOT_H = 57.6f;

        /** The height of the window top. */
        public static final float WINDOW_TOP_H = 46.079998f;
    }

    //----------------------------------------------------------------------------------------------
    // Priorities of the entity systems.
    //----------------------------------------------------------------------------------------------

    public static final class SYSTEM_PRIORITIES {
        /**
         * Several systems share priority 40, so these constants alone do not fix their order
         * relative to each other.
         */
        public static final int RENDERING = 5;
        public static final int HUD = 12;
        public static final int ANIMATION = 13;
        public static final int CAMERA = 14;
        public static final int INPUT = 20;
        public static final int MODIFIER = 31;
        public static final int HEALTH = 32;
        public static final int SPAWN = 35;
        public static final int FSM = 40;
        /**
         * Equal to FSM, PLAYER and STEERING. TRANSFORM at 41 is the next value after them.
         */
        public static final int PHYSICS = 40;
        public static final int PLAYER = 40;
        public static final int STEERING = 40;
        public static final int TRANSFORM = 41;
        public static final int CULLING = 50;
        public static final int AUDIO = 60;
        public static final int DEBUG = 100;
    }

    //----------------------------------------------------------------------------------------------
    // Names of child objects.
    //----------------------------------------------------------------------------------------------

    public static final class CHILD {
        /**
         * These strings must match the child names in the assets exactly, including case. The
         * mixed snake_case and camelCase spellings are part of the names.
         */
        public static final String COG = "cog";
        public static final String DOOR_SLIDER = "door_slider";
        public static final String JUMP_DOWN = "jumpDown";
        public static final String JUMP_UP = "jumpUp";
        public static final String SPEED_DOWN = "speedDown";
        public static final String SPEED_UP = "speedUp";
        public static final String TURBO_UP = "turboUp";
        public static final String WEAPON = "weapon";
        public static final String WHEEL_C = "wheelC";
        public static final String WHEEL_L = "wheelL";
        public static final String WHEEL_R = "wheelR";
    }

    //----------------------------------------------------------------------------------------------
    // Shader names and uniforms.
    //----------------------------------------------------------------------------------------------

    public static final class SHADER {
        /**
         * Must match the shader name and the uniform name in its source exactly.
         */
        public static final String COLOR_CHANGE = "colorChange";
        public static final String U_STRENGTH = "u_strength";
    }

    //----------------------------------------------------------------------------------------------
    // Names of layers, groups, objects and properties in the Tiled maps.
    //----------------------------------------------------------------------------------------------

    public static final class TILED {
        /**
         * Tiled names are compared as written, so each value must match the map's layer, group,
         * object or property name exactly, including case.
         */
        public static final String BACKGROUND = "Background";
        public static final String COLOR = "Color";
        public static final String COLOR_CHANGE = "ColorChange";
        public static final String DYNAMIC = "Dynamic";
        public static final String ENEMIES_LIMIT = "EnemiesLimit";
        public static final String ENEMIES_MAX = "EnemiesMax";
        public static final String ENEMY_TYPE_BUG = "BUG";
        public static final String ENEMY_TYPE_FLY = "FLY";
        public static final String ENEMY_TYPE_NAME = "EnemyType";
        public static final String FACTION_ANY = "ANY";
        public static final String FACTION_BLACK = "BLACK";
        public static final String FACTION_BLUE = "BLUE";
        public static final String FACTION_GREEN = "GREEN";
        public static final String FACTION_NAME = "Faction";
        public static final String FACTION_RED = "RED";
        public static final String FACTOR = "Factor";
        /**
         * The lowercase values are standard attributes of Tiled objects; the capitalised ones are
         * custom properties.
         */
        public static final String GID = "gid";
        public static final String GROUP_BACK = "Back";
        public static final String GROUP_BG = "BG";
        public static final String GROUP_HILLS = "Hills";
        public static final String GROUP_MAIN = "Main";
        public static final String GROUP_OBJECTS = "Objects";
        public static final String GROUP_SKY = "Sky";
        public static final String HEIGHT = "height";
        public static final String ITEM_TYPE = "ItemType";
        public static final String ITEM_TYPE_BOX = "Box";
        public static final String ITEM_TYPE_BOX_AREA = "BoxArea";
        public static final String ITEM_TYPE_BOX_BIG = "BoxBig";
        public static final String ITEM_TYPE_BOX_BIG_AREA = "BoxBigArea";
        public static final String ITEM_TYPE_CONTAINER = "Container";
        public static final String ITEM_TYPE_CONTAINER_AREA = "ContainerArea";
        public static final String LAYER_BOXES = "Boxes";
        public static final String LAYER_ENEMIES = "Enemies";
        public static final String LAYER_GROUND = "Ground";
        public static final String LAYER_ITEMS = "Items";
        public static final String LAYER_LOGIC = "Logic";
        public static final String LAYER_LOGS = "Logs";
        public static final String LAYER_PLATFORMS = "Platforms";
        public static final String LAYER_PLAYER = "Player";
        public static final String LOG_FORM = "Form";
        public static final String LOG_MATERIAL = "Material";
        public static final String MAX_BOXES = "MaxBoxes";
        public static final String METAL_LONG = "METAL_LONG";
        public static final String METAL_SHORT = "METAL_SHORT";
        public static final String MIN_KEYS = "MinKeys";
        public static final String OBJECTS_CLOUDS = "Clouds";
        public static final String OBJECTS_STARS = "Stars";
        public static final String OBJ_EXIT_DOOR = "ExitDoor";
        public static final String OBJ_KEYS_COLLECTOR = "KeysCollector";
        public static final String OBJ_TIME_COUNTER = "TimeCounter";
        public static final String OBJ_TYPE = "type";
        public static final String PLATFORM_TYPE = "PlatformType";
        public static final String ROTATION = "rotation";
        public static final String SCALE_X = "ScaleX";
        public static final String SCALE_Y = "ScaleY";
        public static final String SPAWN_COOL_DOWN = "CoolDown";
        public static final String SPEED_FACTOR = "SpeedFactor";
        public static final String STIFFNESS = "Stiffness";
        public static final String WIDTH = "width";
        public static final String WOOD_LONG = "WOOD_LONG";
        public static final String WOOD_SHORT = "WOOD_SHORT";
        public static final String X = "x";
        public static final String Y = "y";
        public static final String ZOOM = "Zoom";
    }

    //----------------------------------------------------------------------------------------------
    // Playing field materials.
    //----------------------------------------------------------------------------------------------

    /** Constants used for materials. */
    public static final class MAT {
        /** The friction for anything to the ground. */
        public static final float FRICTION_GROUND = 0.3f;
        /** The friction of items. */
        public static final float FRICTION_ITEM = 0.6f;
        /** The friction of metal. */
        public static final float FRICTION_METAL = 0.2f;
        /** The friction of wood. */
        public static final float FRICTION_WOOD = 0.5f;
    }

    //----------------------------------------------------------------------------------------------
    // Sensor categories and masks used for players, items, and enemies interaction.
    //----------------------------------------------------------------------------------------------

    /** Categories and masks for the collision detection. */
    public static final class MASK {
        /**
         * Each category is a distinct single bit, so categories can be combined with | into masks.
         * The type is short, so at most 16 categories fit, and the top bit would make the value
         * negative.
         */
        public static final short NONE = 0;
        public static final short GROUND = 1;
        public static final short PLAYER_BODY = 2;
        public static final short PLAYER_WHEEL = 4;
        public static final short PLAYER_FOOT = 8;
        public static final short PLAYER_CLUB = 16;
        public static final short ENEMY = 32;
        public static final short ENEMY_SENSOR = 64;
        public static final short MAP_BORDER = 128;
        public static final short BULLET = 256;
        public static final short ITEM = 512;
        /**
         * Bit 10 is the highest used; the next free category is 2048.
         */
        public static final short HEART = 1024;
    }

    //----------------------------------------------------------------------------------------------
    // Constants used for miscellaneous values.
    //----------------------------------------------------------------------------------------------

    public static final class MISC {
        /** The tile dimension in pixels of the original map grid. */
        public static final int TILE_WIDTH = 128;
        /**
         * Map pixel coordinates divided by these give grid cells, e.g. x = 384 is column 3.
         */
        public static final int TILE_HEIGHT = 128;

        /** The minimum active time of a bite. */
        public static final float BITE_MIN_ACTIVE_TIME = 0.5f;

        /** The time to wait before the loading screen is to be displayed. */
        public static final float LOADING_SCREEN_DELAY = 0.1f;

        /** The time used to keep the reward shown. */
        public static final float SHOW_REWARD_DURATION = 7.0f;
    }

    //----------------------------------------------------------------------------------------------
    // The chances used to randomize some events that occur in the game.
    //----------------------------------------------------------------------------------------------

    public static final class CHANCE {
        /**
         * These values read as probabilities in the range 0 to 1, e.g. 0.1 is a 10% chance.
         */
        public static final float BUG_JUMP = 0.1f;
        public static final float BOULDER_ON_DIE_COIN = 0.2f;
        public static final float TRIPLE_HARD_ON_DIE_COIN = 0.1f;
    }

    //----------------------------------------------------------------------------------------------
    // Movement constants used for steering characters.
    //----------------------------------------------------------------------------------------------

    public static final class STEER {
        /** A maximum linear speed constant in meters per second. */
        public static final float MAX_LINEAR_SPEED = 1.0f;

        /** A maximum linear acceleration constant in meters per second squared. */
        public static final float MAX_LINEAR_ACCELERATION = 1.0f;

        /** A maximum angular speed constant in radians per second. */
        public static final float MAX_ANGULAR_SPEED = 15.0f;

        /** A maximum angular acceleration constant in radians per second squared. */
        public static final float MAX_ANGULAR_ACCELERATION = 1.0f;

        /**
         * Speeds below this are treated as zero, so steering does not react to tiny drift.
         */
        public static final float ZERO_LINEAR_SPEED_THRESHOLD = 0.01f;
    }

    //----------------------------------------------------------------------------------------------
    // Some of the transitioning time and factors used for different objects.
    //----------------------------------------------------------------------------------------------

    public static final class TRANS {
        /**
         * Each TIME is paired with the FACTOR below it for the same kind of object, and the two
         * should be changed together.
         */
        public static final float PLAYER_TIME = 1.5f;
        public static final float PLAYER_FACTOR = 0.1f;

        /**
         * Paired with ENEMY_FACTOR.
         */
        public static final float ENEMY_TIME = 1.0f;
        public static final float ENEMY_FACTOR = 0.4f;

        /**
         * Paired with PLATFORM_FACTOR.
         */
        public static final float PLATFORM_TIME = 3.0f;
        public static final float PLATFORM_FACTOR = 0.01f;

        /**
         * Paired with BOULDER_FACTOR.
         */
        public static final float BOULDER_TIME = 0.5f;
        public static final float BOULDER_FACTOR = 0.4f;

        /**
         * Paired with BULLET_FACTOR.
         */
        public static final float BULLET_TIME = 1.0f;
        public static final float BULLET_FACTOR = 0.3f;

        /**
         * Paired with ITEM_FACTOR.
         */
        public static final float ITEM_TIME = 0.5f;
        public static final float ITEM_FACTOR = 0.3f;
    }

    //----------------------------------------------------------------------------------------------
    // Common weaponry-related constants.
    //----------------------------------------------------------------------------------------------

    public static final class WEAPONRY {
        //------------------------------------------------------------------------------------------
        // Constants of the club.
        //------------------------------------------------------------------------------------------

        /** The maximum time allowed to the club object after spawning it. */
        public static final float CLUB_MAX_TIME = 3.0f;

        //------------------------------------------------------------------------------------------
        // Constants of the bullet.
        //------------------------------------------------------------------------------------------

        /** The maximum time allowed to the bullet object after spawning it. */
        public static final float BULLET_MAX_TIME = 60.0f;
    }

    //----------------------------------------------------------------------------------------------
    // Constants used for player character in terms of animations and movement.
    //----------------------------------------------------------------------------------------------

    public static final class PLAYER {
        /** The maximum angular velocity of the player body. */
        public static final float MAX_BODY_ANGULAR_VELOCITY = 0.5f;

        //------------------------------------------------------------------------------------------
        // Constants used to set up the engine and the motion.
        //------------------------------------------------------------------------------------------

        /** The minimum pitch of the engine sound. */
        public static final float MIN_GAS_PITCH = 0.8f;

        /** The pitch added to the engine sound on gas. */
        public static final float ADDED_GAS_PITCH = 0.4f;

        /** The engine idle value. */
        public static final float ENGINE_IDLE = 15.0f;

        /** The base angular speed of the wheels. */
        public static final float BASE_WHEEL_ANGULAR_SPEED = 30.0f;

        /** The maximum torque applied to the wheels. */
        public static final float MAX_WHEEL_TORQUE = 0.02f;

        /** The torque used to brake the wheels. */
        public static final float WHEEL_BRAKING_TORQUE = 0.01f;

        /** The factor of the fuel consumption. */
        public static final float FUEL_FACTOR = 0.5f;

        /** The damage taken by the player from pressure. */
        public static final float PRESSURE_DAMAGE = 3.0f;

        //------------------------------------------------------------------------------------------
        // Constants used for recoil following the enemies' hits.
        //------------------------------------------------------------------------------------------

        /** The factor of how strongly the player is recoiled. */
        public static final float RECOIL_FACTOR = 0.65f;

        //------------------------------------------------------------------------------------------
        // Constants used for states, dying and vitals.
        //------------------------------------------------------------------------------------------

        /** The minimum time spent in a state. */
        public static final float MIN_STATE_TIME = 0.2f;

        /** The time to determine the true fall against the false end of jump. */
        public static final float FALL_THRESHOLD = MIN_STATE_TIME * 0.5f;

        /** The time used by the player to be out of the game screen to be dropped. */
        public static final float OUT_TIME = 0.8f;

        /** The time used for the dying animation of the player. */
        public static final float DIE_TIME = 1.2f;

        /** The minimum fuel of the player. */
        static final float MIN_FUEL = 100.0f;

        /** The minimum health of the player. */
        static final float MIN_HEALTH = 20.0f;

        //------------------------------------------------------------------------------------------
        // Constants used for the jump and the turbo.
        //------------------------------------------------------------------------------------------

        /** The time to fully charge a jump. */
        public static final float JUMP_CHARGE_TIME = 0.2f;

        /** The cool-down between jumps. */
        public static final float JUMP_COOL_DOWN = JUMP_CHARGE_TIME * 4.0f;

        /** The base jump force of the player. */
        public static final float BASE_JUMP_FORCE = 18.9f;

        /** The force of the turbo boost applied to the player. */
        public static final float TURBO_FORCE = 210.0f;

        /** The duration of the turbo boost applied to the player. */
        public static final float TURBO_MAX_TIME = 0.4f;

        /** The cool-down between consecutive turbo boosts. */
        public static final float TURBO_COOL_DOWN = TURBO_MAX_TIME * 2.5f;

        /** The cool-down between consecutive hearts. */
        public static final float HEART_COOL_DOWN = 0.25f;
    }

    //----------------------------------------------------------------------------------------------
    // Constants used for enemies properties and characteristics.
    //----------------------------------------------------------------------------------------------

    public static final class ENEMY {
        /** The factor of how strongly hit enemies are recoiled away from the player. */
        public static final float RECOIL_FACTOR = 0.5f;

        /** The time used by the enemy to be out of the game screen to be dropped. */
        public static final float OUT_TIME = 0.5f;

        /** The time used for the dying animation of the enemy. */
        public static final float DIE_TIME = 1.0f;

        /** How long the default enemy will follow the player. */
        public static final float SEEK_TIME = 10.0f;

        /** The seek time for bugs and flies. */
        public static final float SEEK_TIME_BUG = 20.0f;
        /**
         * 10 * 2 = 20, the same as SEEK_TIME_BUG, but this value follows SEEK_TIME while the bug
         * value is a literal.
         */
        public static final float SEEK_TIME_FLY = SEEK_TIME * 2.0f;

        /** The time cool-down between consecutive attempts to change alerted enemy facing. */
        public static final float CHANGE_FACING_CD = 0.3f;

        //------------------------------------------------------------------------------------------
        // Constants used for the enemy perception and movement.
        //------------------------------------------------------------------------------------------

        /** The inform range of an enemy. */
        public static final float INFORM_RANGE = 1.0f;

        /** The distance to the player for the enemy to start searching if nothing alerts it. */
        public static final float VIEW_DIST = INFORM_RANGE * 2.3f;

        /** The threshold used to detect falling. */
        public static final float FALL_THRESHOLD = 0.08f;

        /** The tolerance used to detect walking. */
        public static final float WALK_TOLERANCE = 0.001f;

        /** The threshold used to detect running. */
        public static final float RUN_THRESHOLD = 0.02f;

        /** The cool-down between jumps. */
        public static final float JUMP_COOL_DOWN = 0.8f;

        /** The tolerance used to detect jumping. */
        public static final float JUMP_TOLERANCE = 0.0015f;

        /** The jump force of an enemy. */
        public static final float JUMP_FORCE = 1.8000001f;

        //------------------------------------------------------------------------------------------
        // Spawn regeneration rate and difficulty timers.
        //------------------------------------------------------------------------------------------

        public static final float SPAWN_REGEN_RATE = -RECOIL_FACTOR * 1.2f;
        /**
         * SPAWN_REGEN_RATE above is derived from the recoil factor: -0.5 * 1.2 = -0.6. It is
         * negative and changes whenever RECOIL_FACTOR changes.
         */
        public static final float D_TIMER_LOW = 0.3f;
        /**
         * D_TIMER and D_TIMER_HIGH are currently equal at 0.4, and D_TIMER_LOW is 0.3.
         */
        public static final float D_TIMER = 0.4f;
        public static final float D_TIMER_HIGH = 0.4f;
    }

    //----------------------------------------------------------------------------------------------
    // Constants used for all entities.
    //----------------------------------------------------------------------------------------------

    public static final class ENT {
        /** The time after which a stuck entity is handled. */
        public static final float STUCK_MAX_TIME = 8.0f;

        /** The distances within which entities are woken up. */
        public static final float WAKE_DIST_X = 5.1200004f;
        /**
         * 5.12 x 3.072 has the same 5:3 ratio as the 960 x 576 stage.
         */
        public static final float WAKE_DIST_Y = 3.0720003f;

        /** The sizes of flies and bugs. */
        public static final float SIZE_FLY = 1.0f / 6.0f;
        /**
         * Both sizes are 1/6, about 0.1667.
         */
        public static final float SIZE_BUG = 1.0f / 6.0f;
    }

    //----------------------------------------------------------------------------------------------
    // Constants used for all items.
    //----------------------------------------------------------------------------------------------

    public static final class ITEM {
        /** The rate of the flicker effect of the item. */
        public static final float FLICKERING_FREQUENCY = 2.0f;

        /** The lifetime of an item. */
        public static final float LIFE_TIME = 16.0f;

        /** The duration of the exit door opening. */
        public static final float EXIT_DOOR_OPENING_TIME = 4.0f;

        /** The duration of the dying sequence of the item. */
        public static final float DIE_TIME = 6.0f;

        /**
         * The default size used on items.
         * The value is used as a coefficient for various effect dimensions.
         */
        public static final float SIZE = 1.0f;

        /** The lifetime of the melting labels. */
        public static final float MELTING_LABEL_LIFE_TIME = 1.0f;

        /** The velocity factor of the melting labels. */
        public static final float MELTING_LABEL_VELOCITY_FACTOR = 0.22f;

        /** The player health boost value. */
        public static final float BOOST_HEALTH_VALUE = PLAYER.MIN_HEALTH / 2.0f;

        /** The player fuel boost value. */
        public static final float BOOST_ENERGY_VALUE = PLAYER.MIN_FUEL / 2.0f;

        /** The duration of the speed up mod. */
        public static final float MOD_SPEED_UP_TIME = 150.0f;

        /** The duration of the jump up mod. */
        public static final float MOD_JUMP_UP_TIME = 100.0f;

        /** The duration of the turbo up mod. */
        public static final float MOD_TURBO_UP_TIME = 125.0f;
    }

    //----------------------------------------------------------------------------------------------
    // Rendering constants.
    //----------------------------------------------------------------------------------------------

    public static final class RENDER {
        /** The border size used in rendering. */
        public static final float BORDER = 1.0f / 30.0f;
    }

    //----------------------------------------------------------------------------------------------
    // Default sets of audio volumes.
    //----------------------------------------------------------------------------------------------

    /** Values used by audio volume calculations across the game. */
    public static final class AUDIO {
        /** The maximum sound volume. */
        public static final float MAX_SOUND_VOLUME = 0.5f;

        /** The maximum music volume. */
        public static final float MAX_MUSIC_VOLUME = 1.0f;

        /** The limits of the scale applied to volumes. */
        public static final float MIN_VOLUME_SCALE = 0.1f;
        /**
         * Volumes can be scaled above 1.0, up to 1.4 times, and down to 0.1 times.
         */
        public static final float MAX_VOLUME_SCALE = 1.4f;

        /** The pitch gain of platforms. */
        public static final float PLATFORM_PITCH_GAIN = 0.5f;

        /** The pitch limits and the normal pitch. */
        public static final float MIN_PITCH = 0.5f;
        /**
         * Pitch stays in 0.5 to 2.0, and 1.0 means unchanged.
         */
        public static final float MAX_PITCH = 2.0f;
        /**
         * Together, MIN_GAS_PITCH 0.8 and ADDED_GAS_PITCH 0.4 give a range of 0.8 to 1.2, which
         * lies inside these limits.
         */
        public static final float NORM_PITCH = 1.0f;

        /** The cool-down between audio updates. */
        public static final float UPDATE_AUDIO_CD = 0.3f;
    }

    //----------------------------------------------------------------------------------------------
    // Main colors used in the game with similar theme.
    //----------------------------------------------------------------------------------------------

    public static final class COLORS {
        /** Main theme colors. */
        public static final Color THEME_YELLOW = new Color(1.0f, 0.9f, 0.6f, 1.0f);
        /**
         * libGDX Color objects are mutable, and every alias below shares the same instance, so
         * changing one alias changes all of them.
         */
        public static final Color THEME_BLACK = new Color(0.05f, 0.15f, 0.05f, 0.95f);
        public static final Color THEME_LIGHT = new Color(0.97f, 0.94f, 0.92f, 0.7f);
        public static final Color THEME_GRAY = new Color(0.7f, 0.7f, 0.65f, 0.7f);

        /** The main label text colors. */
        public static final Color TEXT_GAME = THEME_YELLOW;
        /**
         * This is the same instance as THEME_YELLOW.
         */
        public static final Color TEXT_CREDITS = TEXT_GAME;
        /**
         * This is the same instance as THEME_YELLOW.
         */
        public static final Color TEXT_SCENES = TEXT_CREDITS;

        /** Other text colors. */
        public static final Color TEXT_WHITE = Color.WHITE;
        /**
         * This is the shared library Color.WHITE instance, so it must not be modified.
         */
        public static final Color TEXT_GOOD = new Color(0.12f, 0.8f, 0.2f, 1.0f);
        public static final Color TEXT_SPECIAL = new Color(0.8f, 0.6f, 0.988f, 1.0f);
        public static final Color TEXT_WARNING = new Color(0.98f, 0.6f, 0.4f, 1.0f);

        /** The colors used by mostly static UI elements. */
        public static final Color WINDOW = new Color(1.0f, 0.95f, 0.7f, 1.0f);
        /**
         * This is the same RGB as WINDOW with alpha 0.9. BUTTON_ENABLED shares this instance.
         */
        public static final Color COMMON_BUTTON = new Color(1.0f, 0.95f, 0.7f, 0.9f);
        public static final Color CHECKBOX = new Color(0.58f, 0.59f, 0.37f, 1.0f);
        public static final Color SLIDER = new Color(0.98f, 0.87f, 0.32f, 1.0f);

        /** Button colors that signal the player about the button meaning. */
        public static final Color BUTTON_YES = new Color(0.02f, 0.98f, 0.04f, 1.0f);
        /**
         * HUD_TIME_LOW shares this instance.
         */
        public static final Color BUTTON_NO = new Color(0.98f, 0.04f, 0.01f, 1.0f);

        /** Button colors for enabled and disabled state. */
        public static final Color BUTTON_ENABLED = COMMON_BUTTON;
        /**
         * This is the same RGB as WINDOW, made faint with alpha 0.3.
         */
        public static final Color BUTTON_DISABLED = new Color(1.0f, 0.95f, 0.7f, 0.3f);

        /** The colors are used for buttons. */
        public static final Color BUTTON_LEVEL = new Color(0.4f, 1.0f, 0.45f, 0.85f);
        public static final Color BUTTON_TUTORIAL = new Color(0.99f, 0.99f, 0.5f, 1.0f);
        public static final Color BUTTON_CAMPAIGN = new Color(0.36f, 0.92f, 0.35f, 1.0f);

        public static final Color TRUNK_LINE = new Color(0.7f, 0.6f, 0.5f, 1.0f);

        /** Tint applied to controls. */
        public static final Color CONTROLS_TINT_OVER = new Color(0.6f, 0.6f, 0.6f, 1.0f);

        /** Colors used for HUD. */
        public static final Color HUD_NUMBERS = new Color(0.05f, 0.05f, 0.05f, 1.0f);
        /**
         * This is half-transparent white.
         */
        public static final Color HUD_BACKGROUND = new Color(1.0f, 1.0f, 1.0f, 0.5f);
        public static final Color HUD_KEYS_FULL = new Color(0.12f, 0.6f, 0.2f, 1.0f);
        /**
         * This is the same instance as BUTTON_NO.
         */
        public static final Color HUD_TIME_LOW = BUTTON_NO;

        /** The color of gold numbers. */
        public static final Color GOLD_NUMBER = new Color(0.95f, 0.85f, 0.3f, 1.0f);

        /** The background color of notifications. */
        public static final Color NOTIFICATION_BACKGROUND = new Color(0.15f, 0.15f, 0.15f, 0.5F);

        /** The color of the information panel. */
        public static final Color INFO_PANEL = new Color(0.15f, 0.15f, 0.15f, 0.3F);

        /** The colors of slots. */
        public static final Color SLOT_NORMAL = Color.WHITE;
        /**
         * PRICE_PLUS shares this instance.
         */
        public static final Color SLOT_FULL = new Color(0.13f, 0.94f, 0.2f, 1.0f);
        /**
         * PRICE_MINUS shares this instance.
         */
        public static final Color SLOT_LOW = new Color(0.95f, 0.2f, 0.1f, 1.0f);
        public static final Color SLOT_DEFAULT = new Color(0.5f, 0.5f, 0.5f, 0.8f);
        public static final Color SLOT_SELECTED = new Color(0.9f, 0.99f, 0.99f, 1.0f);
        public static final Color SLOT_DEPLETED = new Color(0.95f, 0.3f, 0.3f, 1.0f);

        /** The color of the prices number at various places across the game. */
        public static final Color PRICE_COST = GOLD_NUMBER;
        /**
         * This is the same instance as SLOT_FULL.
         */
        public static final Color PRICE_PLUS = SLOT_FULL;
        /**
         * This is the same instance as SLOT_LOW.
         */
        public static final Color PRICE_MINUS = SLOT_LOW;

        /** Tints of dead players and enemies. */
        public static final Color DEAD_PLAYER_TINT = new Color(0.3f, 0.3f, 0.3f, 0.6f);
        /**
         * This is the same grey as DEAD_PLAYER_TINT but more transparent.
         */
        public static final Color DEAD_ENEMY_TINT = new Color(0.3f, 0.3f, 0.3f, 0.3f);

        /** Colors used for melting health labels of players and enemies. */
        public static final Color PLAYER_HEALTH_MELTING_LABEL = new Color(0.8f, 0.1f, 0.1f, 1.0f);
        /**
         * This is the shared library Color.DARK_GRAY instance.
         */
        public static final Color ENEMY_HEALTH_MELTING_LABEL = Color.DARK_GRAY;

        /** The color of the completion bar. */
        public static final Color COMPLETION_BAR = new Color(0.94f, 0.8f, 0.5f, 1.0f);
    }
}
