/*
 * Builds an in-game developer spawn panel. A reveal button on the controls stage opens and closes
 * a scene2d Window on the overlay stage, which holds Slot cells for enemies, guns, items, boxes,
 * logs, a key and a door, most of them with a remaining count. Clicking a Slot makes it the
 * selected one. DevInputProcessor and DevGestureDetector sit on the shared InputMultiplexer and
 * turn a tap into a world position, which is passed either to executeSpawning or to the
 * PanelProbe. executeSpawning uses the selected slot's entityFlag to pick the entity, lowers the
 * matching count through deplete and calls Factory or an entity constructor; drags pan the
 * cameras, while pinch and scroll zoom them.
 */
package com.torlevio.gg.ui;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.torlevio.gg.Account;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.Vars;
import com.torlevio.gg.components.PlayerComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.data.Faction;
import com.torlevio.gg.ecs.data.ItemType;
import com.torlevio.gg.ecs.data.MyArrays;
import com.torlevio.gg.ecs.entities.items.BoxBig;
import com.torlevio.gg.ecs.entities.items.Container;
import com.torlevio.gg.ecs.entities.items.Log;
import com.torlevio.gg.ecs.entities.logic.exitDoor.ExitDoor;
import com.torlevio.gg.ecs.entities.minors.PanelProbe;
import com.torlevio.gg.ecs.scripts.ExitDoorScript;
import com.torlevio.gg.ecs.scripts.TimeCounterScript;
import com.torlevio.gg.ecs.weapons.Arms;
import com.torlevio.gg.systems.CameraSystem;
import com.torlevio.gg.systems.HUDSystem;
import com.torlevio.gg.tools.EntitiesTool;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.FixerTool;
import com.torlevio.gg.tools.UITool;
import com.torlevio.gg.ui.custom.CustomCheckBox;
import com.torlevio.gg.ui.custom.CustomLabel;
import com.torlevio.gg.ui.custom.CustomScrollPane;
import com.torlevio.gg.ui.custom.CustomSlider;
import com.torlevio.gg.ui.custom.MyTextButton;

import java.util.Map;

import static com.badlogic.gdx.math.Interpolation.fade;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class FactoryPanel {
  /**
   * Starting stock for each slot, passed to Slot(flag, amount); deplete lowers it by one per spawn
   * and the slot stops spawning once it reaches zero.
   */
  private static class Amounts {

    /**
     * Bugs and flies each have one shared counter whatever faction is chosen, because cases 100
     * and 101 always deplete bugSlot and flySlot.
     */
    private static final int BUG = 100;
    private static final int FLY = 100;

    private static final int HEAVY = 20;
    private static final int LIGHT = 20;
    private static final int BOULDER = 10;
    private static final int HIGH = 10;
    private static final int TRIPLE_SOFT = 5;
    private static final int TRIPLE_HARD = 5;
    private static final int SPAWN_BUG = 5;
    private static final int SPAWN_FLY = 5;
    private static final int SPAWN_BOX = 5;

    private static final int HEALTH = 10;
    private static final int ENERGY = 10;
    private static final int CLOCK = 5;
    private static final int SPEED_UP = 5;
    private static final int JUMP_UP = 5;
    private static final int TURBO_UP = 5;
    private static final int BOOST = 5;

    private static final int LOG_SHORT = 30;
    private static final int LOG_LONG = 15;
    private static final int BOX = 150;
    private static final int BOX_BIG = 50;
    private static final int CONTAINER = 25;

    private static final int KEY = 10;
    private static final int DOOR = 3;

  }

  /**
   * Shared with the rest of the game; the two processors below are added to it and removed from it
   * as a pair by internalSwitchInputListeners.
   */
  private final InputMultiplexer multiplexer;
  private final GestureDetector gestureDetector;
  private final DevInputProcessor devInputProcessor;
  /**
   * Guards the multiplexer so the processors are never added twice or removed when absent.
   */
  private boolean areListenersOn = false;

  private final Assets assets;
  private final Skin skin;

  /**
   * Built once in createPanel; show and hide only attach it to the overlay stage and detach it, so
   * its layout and slot counts survive closing.
   */
  private Window panel;
  private Table paneTable;
  private final Meat meat;
  private CameraSystem cameraSystem;
  private final Fct fct = new Fct();

  /**
   * isSelected goes true when a slot is selected and false when it is deselected, and touchUp
   * checks it before spawning.
   */
  private Slot selectedSlot;
  private boolean isSelected = false;
  /**
   * When true, closing the panel keeps the input listeners and the current selection, so taps
   * still spawn with the panel hidden.
   */
  private boolean isPersistent = false;

  boolean isImmunePlayer = false;
  boolean isMightyPlayer = false;
  /**
   * allowSpawning is armed on touchDown and cleared by a real drag, a pinch or an in-range long
   * press; touchUp spawns only if it is still set, which is how a tap is told apart from a
   * gesture.
   */
  private boolean allowSpawning = false;
  private boolean allowLongPress = false;
  private boolean pinching = false;

  /**
   * Scratch vectors reused on every touch event; touchPosition is the same instance handed to
   * executeSpawning and panelProbe.launch, and the next event overwrites its contents.
   */
  private final Vector2 touchPosition = new Vector2();
  private final Vector2 dragPosition = new Vector2();
  private final Vector3 vector3 = new Vector3();

  private boolean open = false;
  private float stageW, stageH;

  /**
   * NONE means each bug or fly spawn draws a random faction from MyArrays.enemyFactions; any other
   * value is used for every spawn.
   */
  private Faction globalFaction = Faction.NONE;
  private final Entity player;

  /**
   * Pools for the random weapon and random item slots; each counted slot is added when it is built
   * and removed once depleted, so a random pick only lands on a slot that still has stock.
   */
  private final Array<Slot> availableGuns = new Array<>();
  private final Array<Slot> availableItems = new Array<>();

  private CustomCheckBox persistentCheck, followingCheck;
  CustomCheckBox immuneCheck, mightyCheck;

  /**
   * Set by addBug and addFly; the faction buttons swap their icons and tint, and executeSpawning
   * depletes these slots directly for flags 100 and 101.
   */
  private Slot bugSlot, flySlot;
  private TextureRegionDrawable bugDrawable, flyDrawable, bugRandDrawable, flyRandDrawable;

  /**
   * Starts off-screen at (-100, -100); touchUp launches it at the tapped position unless overSpawn
   * is set.
   */
  private final PanelProbe panelProbe;

  /**
   * The order matters: setup fills stageW, stageH and cameraSystem, which Slot sizing and
   * createFollowingCheck read; createPanel creates persistentCheck; and both processors must exist
   * before setPersistent adds them to the multiplexer.
   */
  public FactoryPanel(Meat meat, Entity player, InputMultiplexer multiplexer) {
    assets = meat.screen.assets;
    skin = assets.skin;

    this.meat = meat;
    this.player = player;
    this.multiplexer = multiplexer;

    setup();
    createRevealButton();
    createPanel();
    devInputProcessor = new DevInputProcessor();
    gestureDetector = new GestureDetector(new DevGestureDetector());

    setPersistent();

    panelProbe = new PanelProbe(this, new Vector2(-100, -100));

  }

  /**
   * Called from the reveal button's listener when the panel opens.
   */
  public void show() {
    meat.screen.ovStage.addActor(panel);
  }

  public void hide() {
    panel.remove();
  }

  /**
   * Releases only the probe's shape; the panel's actors are left to their stages.
   */
  public void dispose() {
    if (panelProbe != null) {
      panelProbe.shape.dispose();
    }
  }

  public void update() {
  }

  /**
   * Dispatches on selectedSlot.entityFlag, so a slot must be selected first, which touchUp ensures
   * through isSelected. A flag with no matching case spawns nothing.
   */
  public void executeSpawning(Vector2 position) {
    switch (selectedSlot.entityFlag) {
      case 200:
        // The random weapon slot has type 100 only so that this check passes; the gun actually
        // made comes from the pooled slot picked below.
        if (selectedSlot.type instanceof Integer) {
          Slot slot = selectedSlot;
          // The random slot was built without a Count, so it is swapped for a pooled slot before
          // deplete is called. For example, if LIGHT and HEAVY remain, a pick of HEAVY drops its
          // count from 20 to 19 and makes a heavy gun.
          if (selectedSlot.rand) {
            if (availableGuns.size <= 0) break;
            slot = availableGuns.random();
          }
          int gunType = (int) slot.type;

          // deplete returns true even for the last unit, so with a count of 1 the gun is still
          // created and depleted then turns true.
          if (slot.deplete()) {
            Factory.crGun(Arms.createSpec(gunType), position);
          }
          // Removal happens on the same call that used up the last unit, so the next random pick
          // cannot choose this slot.
          if (slot.depleted) {
            availableGuns.removeValue(slot, true);
          }
        }
        break;

      case 400:
        if (selectedSlot.type instanceof ItemType) {
          Slot slot = selectedSlot;
          if (selectedSlot.rand) {
            if (availableItems.size <= 0) break;
            slot = availableItems.random();
          }

          if (slot.deplete()) {
            Factory.crItem(((ItemType) slot.type), position);
          }
          if (slot.depleted) {
            availableItems.removeValue(slot, true);
          }
        }
        break;

      // The faction is chosen before depleting, but only bugSlot's count is checked, whichever
      // slot triggered the case.
      case 100:
        Faction faction;
        if (globalFaction == Faction.NONE) {
          faction = MyArrays.enemyFactions.random();
        } else faction = globalFaction;

        if (bugSlot.deplete()) {
          Factory.crEnemy(null, 100, faction, position);
        }
        break;

      case 101:
        faction = (globalFaction == Faction.NONE) ? MyArrays.enemyFactions.random() : globalFaction;
        if (flySlot.deplete()) {
          Factory.crEnemy(null, 101, faction, position);
        }
        break;

      // The exit door is created and then opened at once through its ExitDoorScript component.
      case 415:
        if (selectedSlot.deplete()) {
          ExitDoorScript data = MM.getComp(ExitDoorScript.class, new ExitDoor(position).getEntity());
          data.openExitDoor();
        }
        break;

      case 410:
        if (selectedSlot.deplete()) {
          Factory.crKey(position);
        }
        break;

      case 414:
        // Log slots carry their LogPrefab in type, which sets the log's shape; a slot without one
        // spawns nothing.
        if (selectedSlot.type instanceof Log.LogPrefab) {
          Log.LogPrefab logType = (Log.LogPrefab) selectedSlot.type;
          if (selectedSlot.deplete()) {
            Factory.crLog(position, 0, logType);
          }
        }
        break;

      case 413:
        if (selectedSlot.deplete()) {
          Factory.crContainer(new Container.ContainerData(position, 0));
        }
        break;

      case 412:
        if (selectedSlot.deplete()) {
          new BoxBig(position, 0, new BoxBig.BoxData(BoxBig.BoxType.HARD));
        }
        break;

      case 411:
        if (selectedSlot.deplete()) {
          Factory.crBox(position);
        }
        break;
    }
  }

  /**
   * Public gate: a request to turn listeners on is honoured only while the panel is open or
   * persistent, while a request to turn them off always goes through.
   */
  public void switchInputListeners(boolean on) {
    if (on) {
      if (isPersistent || open) {
        internalSwitchInputListeners(true);
      }

    } else internalSwitchInputListeners(false);
  }

  /**
   * Idempotent in both directions through areListenersOn, so repeated calls leave the multiplexer
   * unchanged.
   */
  private void internalSwitchInputListeners(boolean on) {
    if (on) {
      if (!areListenersOn) {
        multiplexer.addProcessor(devInputProcessor);
        multiplexer.addProcessor(gestureDetector);
        areListenersOn = true;
      }

    } else {
      if (areListenersOn) {
        multiplexer.removeProcessor(devInputProcessor);
        multiplexer.removeProcessor(gestureDetector);
        areListenersOn = false;
      }
    }
  }

  /**
   * Runs once at construction while the panel is still closed; it ticks the box so the UI matches
   * and registers the listeners, which is what lets taps spawn without opening the panel.
   */
  private void setPersistent() {
    isPersistent = true;
    persistentCheck.setChecked(true);
    internalSwitchInputListeners(true);
  }

  private void addDevEnvironment() {
    class Developer {

      private CustomCheckBox createImmuneCheck() {
        immuneCheck = new CustomCheckBox("I", skin);
        immuneCheck.setChecked(isImmunePlayer);
        immuneCheck.addListener(new ChangeListener() {
          @Override
          public void changed(ChangeEvent event, Actor actor) {
            isImmunePlayer = immuneCheck.isChecked();
          }
        });
        return immuneCheck;
      }

      private CustomCheckBox createMightyCheck() {
        mightyCheck = new CustomCheckBox("S", skin);
        mightyCheck.setChecked(isMightyPlayer);
        mightyCheck.addListener(new ChangeListener() {
          @Override
          public void changed(ChangeEvent event, Actor actor) {
            isMightyPlayer = mightyCheck.isChecked();
            flipMightyPlayer();
          }
        });
        return mightyCheck;
      }

      final void flipMightyPlayer() {
        float speedUpFactor = ItemType.SPEED_UP.value;
        float jumpUpFactor = ItemType.JUMP_UP.value;
        float turboUpFactor = ItemType.TURBO_UP.value;

        PlayerComp player = MM.PLAYER.get(FactoryPanel.this.player);
        if (isMightyPlayer) {
          player.wheelSpeedFactor *= speedUpFactor;
          player.jumpForceFactor *= jumpUpFactor;
          player.turboForceFactor *= turboUpFactor;

        } else {
          player.wheelSpeedFactor /= speedUpFactor;
          player.jumpForceFactor /= jumpUpFactor;
          player.turboForceFactor /= turboUpFactor;
        }
      }

      private Slot addTime() {
        Slot slot = new Slot(0, false);
        slot.clearListeners();
        TextureRegion texRegion = assets.imagesMap.get("items/time");
        slot.image.setDrawable(new TextureRegionDrawable(texRegion));
        slot.getCell(slot.image).width(slot.frameW * 0.7f).height(slot.frameH * 0.7f);

        slot.addListener(new ClickListener() {
          @Override
          public void clicked(InputEvent event, float x, float y) {
            Entity entity = EntitiesTool.findEntityByFlag(501);
            if (entity != null) {
              TimeCounterScript script = MM.getComp(TimeCounterScript.class, entity);
              if (script != null) {
                script.setTimer(999f);
                UITool.lightenStats(script.timeNumber.getLabel());
              }
            }
          }
        });
        return slot;
      }

      private Slot addGoldPlus() {
        Slot slot = new Slot(0, false);
        slot.clearListeners();
        TextureRegion texRegion = assets.imagesMap.get("items/gold");
        slot.image.setDrawable(new TextureRegionDrawable(texRegion));
        slot.image.setColor(Color.LIME);
        slot.getCell(slot.image).width(slot.frameW * 0.5f).height(slot.frameH * 0.5f);

        slot.addListener(new ClickListener() {
          @Override
          public void clicked(InputEvent event, float x, float y) {
            Account.moneyChange(10);
            Meat.engine.getSystem(HUDSystem.class).goldChanged();
          }
        });
        return slot;
      }

      private Slot addGoldMinus() {
        Slot slot = new Slot(0, false);
        slot.clearListeners();
        TextureRegion texRegion = assets.imagesMap.get("items/gold");
        slot.image.setDrawable(new TextureRegionDrawable(texRegion));
        slot.image.setColor(Color.SCARLET);
        slot.getCell(slot.image).width(slot.frameW * 0.5f).height(slot.frameH * 0.5f);

        slot.addListener(new ClickListener() {
          @Override
          public void clicked(InputEvent event, float x, float y) {
            Account.moneyChange(-10);
            Meat.engine.getSystem(HUDSystem.class).goldChanged();
          }
        });
        return slot;
      }
    }
  }

  /**
   * Must run before any Slot is built or createFollowingCheck runs, since both read these fields.
   */
  private void setup() {
    cameraSystem = Meat.engine.getSystem(CameraSystem.class);
    stageW = CS.UI.VIEWPORT_WIDTH;
    stageH = CS.UI.VIEWPORT_HEIGHT;

  }

  /**
   * The pressed state uses a vertically flipped copy of the icon. The button blinks four times
   * between alpha 1 and 0.3, then settles at 0.5. On a 1000-wide stage it would be 140 by 91,
   * placed at x 515, y 5.
   */
  private void createRevealButton() {
    Map<String, TextureRegion> imagesMap = assets.imagesMap;
    TextureRegionDrawable upDrawable = new TextureRegionDrawable(imagesMap.get("controls/dev"));

    Drawable overDrawable = new TextureRegionDrawable(imagesMap.get("controls/dev")).tint(CS.COLORS.CONTROLS_TINT_OVER);
    TextureRegion region = new TextureRegion(imagesMap.get("controls/dev"));
    region.flip(false, true);
    TextureRegionDrawable downDrawable = new TextureRegionDrawable(region);

    ImageButton button = new ImageButton(upDrawable, overDrawable, downDrawable);
    button.addAction(sequence(
        repeat(4, sequence(
            alpha(0.3f, 0.4f, fade),
            alpha(1.0f, 0.4f, fade)
        )),
        alpha(0.5f, 0.4f, fade)
    ));

    float w = stageW * 0.14f, h = 0.65f * w;
    float x = 0.515f * stageW;
    float y = stageW * 0.005f;
    button.setBounds(x, y, w, h);

    // Toggles open. Opening turns listeners on if they are not already persistent. Closing a
    // non-persistent panel also removes the listeners and clears the selection and its highlight;
    // a persistent panel keeps both.
    class RevealListener extends ChangeListener {
      @Override
      public void changed(ChangeEvent event, Actor actor) {
        if (!open) {
          open = true;
          if (!isPersistent) {
            internalSwitchInputListeners(true);
          }
          FactoryPanel.this.show();

        } else {
          open = false;
          if (!isPersistent) {
            internalSwitchInputListeners(false);
            isSelected = false;
            if (selectedSlot != null) {
              selectedSlot.frame.setColor(CS.COLORS.SLOT_DEFAULT);
              selectedSlot = null;
            }
          }
          FactoryPanel.this.hide();
        }
      }
    }

    button.addListener(new RevealListener());

    // Lives on the controls stage, not the overlay stage, so it stays visible while the panel is
    // hidden.
    Meat.controls.getStage().addActor(button);
  }

  /**
   * Lays out a resizable, non-modal window at 65% by 60% of the stage. Control widgets go in a
   * side table on the left and slot rows in a scroll pane on the right.
   */
  private void createPanel() {
    panel = new Window("Factory", skin);
    panel.setColor(CS.COLORS.WINDOW);

    panel.setModal(false);

    panel.getTitleTable().top();
    panel.padTop(6 * 7.68f);

    panel.setResizable(true);
    panel.setResizeBorder(57);
    panel.getColor().a = 0.8f;
    panel.getTitleLabel().setFontScale(1.3f);
    panel.getTitleLabel().setAlignment(Align.center);

    float w = stageW * 0.65f, h = stageH * 0.6f;
    panel.setWidth(w);
    panel.setHeight(h);
    // y equals stageH minus the height, which puts the window's top edge at the top of the stage.
    panel.setPosition(0, stageH - panel.getHeight());
    FixerTool.zeroMoveFactoryPanel(panel);

    Table sideTable = new Table();
    sideTable.add(createPauseButton()).prefSize(10 * 7.68f, 8.25f * 7.68f).colspan(2).left();
    sideTable.row();
    sideTable.add(createAlphaSlider()).padTop(1.35f * 7.68f).padRight(2 * 7.68f);
    Table checkTable = new Table();
    checkTable.add(createPersistentCheck()).left();
    checkTable.row();
    checkTable.add(createFollowingCheck()).left();
    sideTable.add(checkTable).padRight(1 * 7.68f).padTop(1.35f * 7.68f);

    paneTable = new Table();
    // Must come before addBug and addFly: it creates bugRandDrawable and flyRandDrawable, which
    // those two read when they run.
    paneTable.add(fct.addFactionSelect()).colspan(5).padTop(1.35f * 7.68f).left();
    rowInPaneTable();
    paneTable.add(fct.addBug());
    paneTable.add(fct.addFly());
    rowInPaneTable();
    // Each addWeapon call appends to availableGuns, so this order is also the pool order; the
    // codes are passed unchanged to Arms.createSpec when spawning.
    paneTable.add(fct.addRandWeapon());
    paneTable.add(fct.addWeapon(100, Amounts.LIGHT));
    paneTable.add(fct.addWeapon(101, Amounts.HEAVY));
    paneTable.add(fct.addWeapon(102, Amounts.BOULDER));
    paneTable.add(fct.addWeapon(103, Amounts.HIGH));
    rowInPaneTable();
    paneTable.add(fct.addWeapon(104, Amounts.TRIPLE_SOFT));
    paneTable.add(fct.addWeapon(105, Amounts.TRIPLE_HARD));
    paneTable.add(fct.addWeapon(300, Amounts.SPAWN_BUG));
    paneTable.add(fct.addWeapon(301, Amounts.SPAWN_FLY));
    paneTable.add(fct.addWeapon(302, Amounts.SPAWN_BOX));
    rowInPaneTable();
    // Each addItem call appends to availableItems; the random slot before them is not in the pool.
    paneTable.add(fct.addItemRand());
    paneTable.add(fct.addItem(ItemType.HEALTH, Amounts.HEALTH));
    paneTable.add(fct.addItem(ItemType.FUEL, Amounts.ENERGY));
    paneTable.add(fct.addItem(ItemType.CLOCK, Amounts.CLOCK));
    rowInPaneTable();
    paneTable.add(fct.addItem(ItemType.SPEED_UP, Amounts.SPEED_UP));
    paneTable.add(fct.addItem(ItemType.JUMP_UP, Amounts.JUMP_UP));
    paneTable.add(fct.addItem(ItemType.TURBO_UP, Amounts.TURBO_UP));
    paneTable.add(fct.addItem(ItemType.BOOST, Amounts.BOOST));
    rowInPaneTable();
    paneTable.add(fct.addBox());
    paneTable.add(fct.addBoxBig());
    paneTable.add(fct.addContainer());
    rowInPaneTable();
    paneTable.add(fct.addLog(Log.LogPrefab.LIGHT_SMALL, Amounts.LOG_SHORT));
    paneTable.add(fct.addLog(Log.LogPrefab.LIGHT_LONG, Amounts.LOG_LONG));
    rowInPaneTable();
    paneTable.add(fct.addKey());
    paneTable.add(fct.addDoor());

    paneTable.padRight(5 * 7.68f).padBottom(4.5f * 7.68f);
    CustomScrollPane scrollPane = new CustomScrollPane(paneTable, skin);
    scrollPane.setScrollbarsOnTop(false);
    scrollPane.setFadeScrollBars(false);
    scrollPane.setOverscroll(false, false);

    // The side table is pinned to the top and given a minimum height, so the pause button, slider
    // and checks stay visible when the window is shrunk.
    panel.add(sideTable).top().padLeft(2.5f * 7.68f).padBottom(5 * 7.68f).minHeight(22.5f * 7.68f);
    panel.add(scrollPane).padRight(5 * 7.68f).padBottom(5 * 7.68f).minWidth(5 * 7.68f);
    scrollPane.layout();

  }

  /**
   * Builders for the panel's cells; each returns a Slot or Table that createPanel adds to
   * paneTable in row order.
   */
  private class Fct {

    private Table addFactionSelect() {
      bugDrawable = new TextureRegionDrawable(assets.imagesMap.get("ui_misc/bug"));
      bugRandDrawable = new TextureRegionDrawable(assets.imagesMap.get("ui_misc/rand_bug"));
      flyDrawable = new TextureRegionDrawable(assets.imagesMap.get("ui_misc/fly"));
      flyRandDrawable = new TextureRegionDrawable(assets.imagesMap.get("ui_misc/rand_fly"));

      Table factionSelectTable = new Table();

      // Local holder so a faction button's click can reset every sibling's frame, leaving exactly
      // one faction button highlighted.
      class Config {
        private final Array<Slot> factionButtons = new Array<>();

        /**
         * Built without a count and with its selection listener removed, so clicking it changes
         * the faction and never becomes the spawn selection.
         */
        private Slot makeRandButton() {
          Slot slot = new Slot(0, false);
          slot.clearListeners();
          TextureRegion texRegion = assets.imagesMap.get("ui_misc/square32");
          slot.image.setDrawable(new TextureRegionDrawable(texRegion));
          slot.image.setColor(CS.COLORS.TEXT_WHITE);
          slot.getCell(slot.frame).height(slot.frameH * 0.5f);
          slot.getCell(slot.image).height(slot.frameH * 0.4f);

          slot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
              // Back to random factions: both enemy slots show the random icons and the neutral
              // tint.
              globalFaction = Faction.NONE;

              bugSlot.image.setDrawable(bugRandDrawable);
              flySlot.image.setDrawable(flyRandDrawable);

              bugSlot.image.setColor(Faction.NONE.color);
              flySlot.image.setColor(Faction.NONE.color);

              for (int i = 0; i < factionButtons.size; i++) {
                factionButtons.get(i).frame.setColor(CS.COLORS.SLOT_DEFAULT);
              }
              slot.frame.setColor(CS.COLORS.SLOT_SELECTED);
            }
          });

          factionButtons.add(slot);
          factionSelectTable.add(slot);
          return slot;
        }

        /**
         * Each colour button fixes globalFaction and repaints both enemy slots with the plain icon
         * in that faction's colour.
         */
        private void makeFactionButton(Faction newFaction) {
          Slot slot = new Slot(0, false);
          slot.clearListeners();
          TextureRegion texRegion = assets.imagesMap.get("ui_misc/square32");
          slot.image.setDrawable(new TextureRegionDrawable(texRegion));
          slot.image.setColor(newFaction.color);
          slot.getCell(slot.frame).height(slot.frameH * 0.5f);
          slot.getCell(slot.image).height(slot.frameH * 0.4f);

          slot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
              globalFaction = newFaction;
              bugSlot.image.setDrawable(bugDrawable);
              flySlot.image.setDrawable(flyDrawable);
              bugSlot.image.setColor(newFaction.color);
              flySlot.image.setColor(newFaction.color);

              for (int i = 0; i < factionButtons.size; i++) {
                factionButtons.get(i).frame.setColor(CS.COLORS.SLOT_DEFAULT);
              }
              slot.frame.setColor(CS.COLORS.SLOT_SELECTED);
            }
          });
          factionButtons.add(slot);
          factionSelectTable.add(slot);
        }
      }
      Config config = new Config();

      // Highlighted from the start because globalFaction starts as NONE.
      config.makeRandButton().frame.setColor(CS.COLORS.SLOT_SELECTED);
      config.makeFactionButton(Faction.RED);
      config.makeFactionButton(Faction.GREEN);
      config.makeFactionButton(Faction.BLUE);
      config.makeFactionButton(Faction.BLACK);

      return factionSelectTable;
    }

    /**
     * Starts with the random icon to match the initial NONE faction.
     */
    private Slot addBug() {
      Slot slot = new Slot(100, Amounts.BUG);
      slot.image.setDrawable(bugRandDrawable);
      bugSlot = slot;
      return slot;
    }

    private Slot addFly() {
      Slot slot = new Slot(101, Amounts.FLY);
      slot.image.setDrawable(flyRandDrawable);
      flySlot = slot;
      return slot;
    }

    /**
     * Has no Count and is not added to availableGuns; it only routes a tap to a random pooled gun
     * slot.
     */
    private Slot addRandWeapon() {
      Slot slot = new Slot(200, false);
      TextureRegion texRegion = assets.imagesMap.get("ui_misc/rand_weapon");
      slot.image.setDrawable(new TextureRegionDrawable(texRegion));
      slot.type = 100;
      slot.rand = true;
      return slot;
    }

    /**
     * Registers the slot in availableGuns before choosing an icon; a gunType with no case keeps an
     * empty image but still spawns and counts down.
     */
    private Slot addWeapon(int gunType, int amount) {
      Slot slot = new Slot(200, amount);
      slot.type = gunType;
      availableGuns.add(slot);
      slot.getCell(slot.image).height(slot.frameH * 0.3f);

      switch (gunType) {
        case 100: {
          TextureRegion texRegion = assets.imagesMap.get("weapons/g_light");
          slot.image.setDrawable(new TextureRegionDrawable(texRegion));
        }
        break;

        case 101: {
          TextureRegion texRegion = assets.imagesMap.get("weapons/g_heavy");
          slot.image.setDrawable(new TextureRegionDrawable(texRegion));
        }
        break;

        case 102: {
          TextureRegion texRegion = assets.imagesMap.get("weapons/g_boulder");
          slot.image.setDrawable(new TextureRegionDrawable(texRegion));
        }
        break;

        case 103: {
          TextureRegion texRegion = assets.imagesMap.get("weapons/g_high");
          slot.image.setDrawable(new TextureRegionDrawable(texRegion));
        }
        break;

        case 104: {
          TextureRegion texRegion = assets.imagesMap.get("weapons/g_triple_soft");
          slot.image.setDrawable(new TextureRegionDrawable(texRegion));
        }
        break;

        case 105: {
          TextureRegion texRegion = assets.imagesMap.get("weapons/g_triple_hard");
          slot.image.setDrawable(new TextureRegionDrawable(texRegion));
        }
        break;

        case 300: {
          TextureRegion texRegion = assets.imagesMap.get("weapons/g_spawn_bug");
          slot.image.setDrawable(new TextureRegionDrawable(texRegion));
        }
        break;

        case 301: {
          TextureRegion texRegion = assets.imagesMap.get("weapons/g_spawn_fly");
          slot.image.setDrawable(new TextureRegionDrawable(texRegion));
        }
        break;

        case 302: {
          TextureRegion texRegion = assets.imagesMap.get("weapons/g_spawn_box");
          slot.image.setDrawable(new TextureRegionDrawable(texRegion));
        }
        break;
      }

      return slot;
    }

    /**
     * The HEALTH type exists only to pass the ItemType check in executeSpawning; the item made
     * comes from the pool.
     */
    private Slot addItemRand() {
      Slot slot = new Slot(400, false);
      TextureRegion texRegion = assets.imagesMap.get("ui_misc/rand_item");
      slot.image.setDrawable(new TextureRegionDrawable(texRegion));
      slot.type = ItemType.HEALTH;
      slot.rand = true;
      return slot;
    }

    /**
     * type is set only inside a matching case, so an ItemType not listed here leaves it null and
     * the slot never spawns, though it stays in the pool.
     */
    private Slot addItem(ItemType itemType, int amount) {
      Slot slot = new Slot(400, amount);
      availableItems.add(slot);
      switch (itemType) {
        case HEALTH: {
          TextureRegion texRegion = assets.imagesMap.get("items/health");
          slot.image.setDrawable(new TextureRegionDrawable(texRegion));
          slot.type = ItemType.HEALTH;
        }
        break;

        case FUEL: {
          TextureRegion texRegion = assets.imagesMap.get("items/fuel");
          slot.image.setDrawable(new TextureRegionDrawable(texRegion));
          slot.type = ItemType.FUEL;
        }
        break;

        case CLOCK: {
          TextureRegion texRegion = assets.imagesMap.get("items/clock");
          slot.image.setDrawable(new TextureRegionDrawable(texRegion));
          slot.type = ItemType.CLOCK;
        }
        break;

        case SPEED_UP: {
          TextureRegion texRegion = assets.imagesMap.get("items/speed_up");
          slot.image.setDrawable(new TextureRegionDrawable(texRegion));
          slot.type = ItemType.SPEED_UP;
        }
        break;

        case JUMP_UP: {
          TextureRegion texRegion = assets.imagesMap.get("items/jump_up");
          slot.image.setDrawable(new TextureRegionDrawable(texRegion));
          slot.type = ItemType.JUMP_UP;
        }
        break;

        case TURBO_UP: {
          TextureRegion texRegion = assets.imagesMap.get("items/turbo_up");
          slot.image.setDrawable(new TextureRegionDrawable(texRegion));
          slot.type = ItemType.TURBO_UP;
        }
        break;

        case BOOST: {
          TextureRegion texRegion = assets.imagesMap.get("items/boost");
          slot.image.setDrawable(new TextureRegionDrawable(texRegion));
          slot.type = ItemType.BOOST;
        }
        break;
      }
      return slot;
    }

    private Slot addBox() {
      Slot slot = new Slot(411, Amounts.BOX);
      TextureRegion texRegion = assets.imagesMap.get("items/box_hard");
      slot.image.setDrawable(new TextureRegionDrawable(texRegion));
      slot.getCell(slot.image).width(slot.frameW * 0.7f).height(slot.frameH * 0.7f);
      return slot;
    }

    private Slot addBoxBig() {
      Slot slot = new Slot(412, Amounts.BOX_BIG);
      TextureRegion texRegion = assets.imagesMap.get("items/box_hard");
      slot.image.setDrawable(new TextureRegionDrawable(texRegion));
      return slot;
    }

    private Slot addContainer() {
      Slot slot = new Slot(413, Amounts.CONTAINER);
      TextureRegion texRegion = assets.imagesMap.get("items/container");
      slot.image.setDrawable(new TextureRegionDrawable(texRegion));
      slot.getCell(slot.image).height(slot.frameH * 0.65f);
      return slot;
    }

    /**
     * The icon is scaled by the prefab's size; a size of 2 by 1 would give an icon 0.8 of the
     * frame wide and 0.4 of it high.
     */
    private Slot addLog(Log.LogPrefab logType, int amount) {
      Slot slot = new Slot(414, amount);
      slot.type = logType;
      TextureRegion texRegion = assets.imagesMap.get("blocks/light_small");
      slot.image.setDrawable(new TextureRegionDrawable(texRegion));
      slot.getCell(slot.image).width(slot.frameW * 0.4f * logType.size.x).height(slot.frameH * 0.4f * logType.size.y);
      return slot;
    }

    private Slot addKey() {
      Slot slot = new Slot(410, Amounts.KEY);
      TextureRegion texRegion = assets.imagesMap.get("items/key");
      slot.image.setDrawable(new TextureRegionDrawable(texRegion));
      slot.getCell(slot.image).height(slot.frameH * 0.35f);
      return slot;
    }

    private Slot addDoor() {
      Slot slot = new Slot(415, Amounts.DOOR);
      TextureRegion texRegion = assets.imagesMap.get("items/door_slider");
      slot.image.setDrawable(new TextureRegionDrawable(texRegion));
      slot.getCell(slot.image).width(slot.frameW * 0.8f);
      return slot;
    }

  }

  /**
   * The 0.2 lower bound keeps the window from fading out completely; the slider starts at the
   * window's 0.8 alpha and writes its value straight back into the window colour.
   */
  private CustomSlider createAlphaSlider() {
    CustomSlider slider = new CustomSlider(0.2f, 1f, 0.02f, true, skin) {
      @Override
      public float getPrefHeight() {
        return 9 * 9.6f;
      }
    };
    slider.setValue(panel.getColor().a);

    slider.addListener(new ChangeListener() {
      @Override
      public void changed(ChangeEvent event, Actor actor) {
        panel.getColor().a = slider.getValue();
      }
    });

    return slider;
  }

  /**
   * Toggles between pauseGame(true) and resumeGame depending on meat.gamePaused.
   */
  private MyTextButton createPauseButton() {
    MyTextButton button = new MyTextButton("P", skin);

    button.addListener(new ChangeListener() {
      @Override
      public void changed(ChangeEvent event, Actor actor) {
        if (meat.gamePaused) {
          meat.resumeGame();
        } else {
          meat.pauseGame(true);
        }
      }
    });
    return button;
  }

  /**
   * Unticking only clears the flag; the listeners stay registered until the panel is closed
   * through the reveal button or switchInputListeners(false) is called.
   */
  private CustomCheckBox createPersistentCheck() {
    persistentCheck = new CustomCheckBox("P", skin);
    persistentCheck.addListener(new ChangeListener() {
      @Override
      public void changed(ChangeEvent event, Actor actor) {
        isPersistent = persistentCheck.isChecked();
      }
    });
    return persistentCheck;
  }

  /**
   * Writes cameraSystem.following directly; while it is true, touchDragged no longer pans the
   * cameras.
   */
  private CustomCheckBox createFollowingCheck() {
    followingCheck = new CustomCheckBox("F", skin);
    followingCheck.setChecked(cameraSystem.following);
    followingCheck.addListener(new ChangeListener() {
      @Override
      public void changed(ChangeEvent event, Actor actor) {
        cameraSystem.following = followingCheck.isChecked();
      }
    });
    return followingCheck;
  }

  /**
   * The negative bottom pad pulls each new row up, tightening the gap between slot rows.
   */
  private void rowInPaneTable() {
    paneTable.row().padBottom(-6 * 1.44f);
  }

  /**
   * A cell that stacks an image over a frame, with an optional count badge. The frame's colour
   * shows whether the slot is selected, and entityFlag and type tell executeSpawning what to
   * create.
   */
  class Slot extends Table {
    int entityFlag;
    float frameW, frameH;
    Image frame = new Image(),
        image = new Image();
    Count count;
    Object type = null;
    boolean rand = false;
    private boolean depleted = false;

    /**
     * With count false the Count field stays null, so deplete must never be called on such a slot;
     * executeSpawning swaps random slots for pooled ones before depleting.
     */
    Slot(int flag, boolean count) {
      this.entityFlag = flag;

      // Frame size is a fraction of the stage (5% of the width, 8% of the height), and both pads
      // follow the frame width so spacing scales with it.
      frameW = stageW * 0.05f;
      frameH = stageH * 0.08f;
      float padX = frameW * 0.18f;
      float padY = frameW * 0.3f;
      frame.setDrawable(new TextureRegionDrawable(assets.imagesMap.get("controls/framing")));
      frame.setColor(CS.COLORS.SLOT_DEFAULT);
      this.add(frame).size(frameW, frameH).padLeft(padX).padRight(padX).padBottom(padY);
      // The negative left pad pulls the image back over the frame cell so the two overlap.
      this.add(image).size(frameW * 0.9f, frameH * 0.9f).padLeft(-frameW - padX).padRight(padX).padBottom(padY);
      // Every slot gets the selection listener; builders that need other click behaviour call
      // clearListeners and add their own.
      addSelectionListener(this);

      if (count) {
        this.count = new Count();
        this.add(this.count).padLeft(-frameW * 2).padBottom(frameH * 1.25f);
      }
    }

    Slot(int flag, int amount) {
      this(flag, true);
      count.setAmount(amount);
    }

    /**
     * A number badge drawn over a background image, kept just larger than the label's preferred
     * size.
     */
    private class Count extends Table {
      int amount = 0;
      final Color AMOUNT_COLOR = CS.COLORS.HUD_NUMBERS;
      final Color BACK_COLOR = new Color(0.97f, 0.94f, 0.92f, 1);

      CustomLabel label;
      Image backImage;
      float offset = 6 * 2.4f;

      public Count() {
        label = new CustomLabel(skin);
        label.setColor(AMOUNT_COLOR);
        label.setFontScale(0.85f);
        label.setSize(label.getPrefWidth(), label.getPrefHeight());
        backImage = new Image(assets.imagesMap.get("controls/back_image"));
        backImage.setColor(BACK_COLOR);
        this.add(backImage).size(label.getWidth() + offset, label.getHeight() + offset * 0.4f);
        // The negative pad pulls the label left over the background cell.
        this.add(label).padLeft(-label.getWidth() - offset);

        setAmount(amount);
      }

      private void setAmount(int amount) {
        this.amount = amount;
        label.setText(amount);
        computeSize();
      }

      /**
       * Needed after each text change because the width depends on the digit count; going from 100
       * to 99 shrinks both the label and its background.
       */
      private void computeSize() {
        label.setSize(label.getPrefWidth(), label.getPrefHeight());
        this.getCell(backImage).size(label.getWidth() + offset, label.getHeight() + offset * 0.4f);
        this.getCell(label).padLeft(-label.getWidth() - offset);
      }

    }

    /**
     * Returns whether the caller should spawn. With an amount of 1 it sets 0, marks the slot
     * depleted and still returns true; every later call returns false.
     */
    private boolean deplete() {
      if (depleted) {
        return false;
      }
      count.setAmount(count.amount - 1);

      UITool.lightenDepletion(count.backImage);

      if (count.amount <= 0) {
        // Clamps the count at zero before the slot is marked depleted.
        count.amount = 0;
        setDepleted();
      }
      return true;
    }

    /**
     * Removing listeners stops the slot from being selected again. If it is the current selection,
     * selectedSlot still points to it, but further taps reach deplete, which returns false, so
     * nothing spawns.
     */
    private void setDepleted() {
      depleted = true;
      count.backImage.clearActions();
      count.backImage.setColor(CS.COLORS.SLOT_DEPLETED);
      frame.setColor(CS.COLORS.SLOT_DEFAULT);
      clearListeners();
    }

    /**
     * Clicking the selected slot clears the selection; clicking another one moves the highlight to
     * it.
     */
    private void addSelectionListener(Slot slot) {
      slot.addListener(new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          if (selectedSlot == slot) {
            selectedSlot.frame.setColor(CS.COLORS.SLOT_DEFAULT);
            selectedSlot = null;
            isSelected = false;
            return;
          }

          if (selectedSlot != null) {
            selectedSlot.frame.setColor(CS.COLORS.SLOT_DEFAULT);
          }
          selectedSlot = slot;

          isSelected = true;
          slot.frame.setColor(CS.COLORS.SLOT_SELECTED);
        }
      });
    }

  }

  /**
   * Added to the multiplexer after DevInputProcessor, so it sees touch events only when that
   * processor returns false, which touchDown always does.
   */
  private class DevGestureDetector extends GestureDetector.GestureAdapter {
    @Override
    public boolean longPress(float x, float y) {
      // Converts screen to world coordinates through the game viewport; long presses outside the
      // camera frustum are consumed and ignored.
      vector3.set(x, y, 0);

      Viewport viewport = meat.viewport;
      Meat.camera.unproject(vector3, viewport.getScreenX(), viewport.getScreenY(),
          viewport.getScreenWidth(), viewport.getScreenHeight());
      touchPosition.set(vector3.x, vector3.y);

      boolean pointInRange = viewport.getCamera().frustum.pointInFrustum(touchPosition.x, touchPosition.y, 0);
      if (!pointInRange) return true;

      // Only when no drag happened since touchDown: zoom is reset and the pending spawn on release
      // is cancelled.
      if (allowLongPress) {
        cameraSystem.resetZooms();
        allowSpawning = false;
      }

      return true;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
      // Spreading the fingers from 200 to 400 pixels passes (200 - 400) * 0.0001 = -0.02.
      cameraSystem.zoomCameras((initialDistance - distance) * 0.0001f);
      return true;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
      // Marks a pinch so touchDragged stops panning, and cancels the spawn the touch had armed.
      pinching = true;
      allowSpawning = false;
      return true;
    }

    @Override
    public void pinchStop() {
      pinching = false;
    }
  }

  /**
   * Handles taps and drags on the world. Key and mouse-move events pass through unhandled.
   */
  private class DevInputProcessor implements InputProcessor {
    @Override
    public boolean keyDown(int keycode) {
      return false;
    }

    @Override
    public boolean keyUp(int keycode) {
      return false;
    }

    @Override
    public boolean keyTyped(char character) {
      return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
      // Returns false so the gesture detector and later processors still get the touch.
      allowSpawning = true;
      allowLongPress = true;
      return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
      // Spawns only with a selection and no drag, pinch or long press since touchDown. A point
      // outside the frustum is consumed. With Vars.Other.overSpawn the spawn happens at once, even
      // while paused; otherwise nothing happens while paused and the probe is launched at the
      // point.
      if (isSelected && allowSpawning) {
        vector3.set(screenX, screenY, 0);
        Viewport viewport = meat.viewport;
        Meat.camera.unproject(vector3, viewport.getScreenX(), viewport.getScreenY(),
            viewport.getScreenWidth(), viewport.getScreenHeight());
        touchPosition.set(vector3.x, vector3.y);

        boolean pointInRange = viewport.getCamera().frustum.pointInFrustum(touchPosition.x, touchPosition.y, 0);
        if (!pointInRange) return true;

        if (Vars.Other.overSpawn) {
          executeSpawning(touchPosition);
          return false;
        }

        if (meat.gamePaused) return false;
        panelProbe.launch(touchPosition);
      }
      return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
      vector3.set(screenX, screenY, 0);

      Viewport viewport = meat.viewport;
      Meat.camera.unproject(vector3, viewport.getScreenX(), viewport.getScreenY(),
          viewport.getScreenWidth(), viewport.getScreenHeight());
      touchPosition.set(vector3.x, vector3.y);

      boolean pointInRange = viewport.getCamera().frustum.pointInFrustum(touchPosition.x, touchPosition.y, 0);
      if (!pointInRange) return true;

      if (pinching) return false;
      // X is negated so the view follows the finger; a delta of (10, 0) pixels becomes (-1, 0)
      // after the 0.1 scale.
      dragPosition.set(-Gdx.input.getDeltaX(), Gdx.input.getDeltaY());
      dragPosition.scl(0.1f);
      // The squared-length test drops moves whose scaled length is under about 0.14, about 1.4 raw
      // pixels on one axis, so small jitter neither pans nor cancels a tap.
      if (dragPosition.len2() < 0.02f) return false;

      if (!cameraSystem.following) {
        cameraSystem.translateCameras(dragPosition, 0.016f * 4);
      }

      // Any real drag cancels both the spawn on release and a pending long-press zoom reset.
      allowSpawning = false;
      allowLongPress = false;

      return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
      return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
      // One wheel notch with amountY 1 zooms by 0.1; returning true keeps later processors from
      // seeing the scroll.
      cameraSystem.zoomCameras(amountY * 0.1f);
      return true;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
      return false;
    }
  }

}
