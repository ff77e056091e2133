/*
 * Shows the player's inventory as a scene2d window with five weapon slots keyed 1–5 and four item
 * slots keyed 1–4, filled from the saved Account data when it is built. Taps drive a
 * single-selection state held in selection and slotSelected. A tap on a filled slot selects it. A
 * second tap on another slot of the same kind moves or swaps the contents, a tap on the delete
 * slot empties it, and a tap on the same slot or on the window background deselects. Pickups enter
 * through takeWeapon and takeItem. Showing the window pauses the game outside the tutorial, and
 * hiding it resets the selection and resumes the game.
 */
package com.torlevio.gg.ui;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.torlevio.gg.Account;
import com.torlevio.gg.Account.Item;
import com.torlevio.gg.Account.Weapon;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.GG;
import com.torlevio.gg.Meat;
import com.torlevio.gg.Vars;
import com.torlevio.gg.components.HUDComp;
import com.torlevio.gg.components.HealthComp;
import com.torlevio.gg.components.PlayerComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.data.ItemType;
import com.torlevio.gg.ecs.scripts.TimeCounterScript;
import com.torlevio.gg.ecs.weapons.Arms;
import com.torlevio.gg.ecs.weapons.Spec;
import com.torlevio.gg.screens.TutorialScreen;
import com.torlevio.gg.systems.HUDSystem;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.tools.EntitiesTool;
import com.torlevio.gg.tools.ModTool;
import com.torlevio.gg.tools.PlayerTool;
import com.torlevio.gg.tools.TypeMap;
import com.torlevio.gg.ui.Slot.ItemSlot;
import com.torlevio.gg.ui.Slot.WeaponSlot;

import java.util.LinkedHashMap;
import java.util.Map;

import static com.torlevio.gg.Assets.Sounds.G_TRUNK_DISPOSE;
import static com.torlevio.gg.Assets.Sounds.G_TRUNK_MOVE;
import static com.torlevio.gg.Assets.Sounds.G_TRUNK_USE;
import static com.torlevio.gg.Vars.IF;
import static com.torlevio.gg.ecs.data.ItemType.CLOCK;
import static com.torlevio.gg.ecs.data.ItemType.FUEL;
import static com.torlevio.gg.ecs.data.ItemType.HEALTH;
import static com.torlevio.gg.ecs.data.ItemType.JUMP_UP;
import static com.torlevio.gg.ecs.data.ItemType.SPEED_UP;
import static com.torlevio.gg.ecs.data.ItemType.TURBO_UP;
import static com.torlevio.gg.tools.UITool.lightenStats;
import static com.torlevio.gg.ui.Slot.FRAME_DEFAULT;
import static com.torlevio.gg.ui.Slot.FRAME_DELETE_DEFAULT;
import static com.torlevio.gg.ui.Slot.FRAME_DELETE_SELECTED;
import static com.torlevio.gg.ui.Slot.FRAME_SELECTED;
import static com.torlevio.gg.ui.Slot.FRAME_TINT;

public class Trunk extends Window
{
	private final Assets assets;
	private final Stage stage;
	private final Meat meat;
	private final Entity player;

	/**
	 * True while a slot is picked, and slotSelected then holds it. Every path that ends a
	 * selection goes through resetAllSelections, which also untints deleteSlot, so deleteSlot must
	 * already be built.
	 */
	private boolean selection = false;
	private Slot slotSelected, deleteSlot;
	/**
	 * Keys are slot ids and also set iteration order: trunkControlsGuns inserts 1 and 2, then
	 * gunsTable inserts 3 to 5, so scans run 1 to 5. Items are inserted 1 to 4.
	 */
	public Map<Integer, Slot.WeaponSlot> playerWeapons = new LinkedHashMap<>();
	public Map<Integer, Slot.ItemSlot> playerItems = new LinkedHashMap<>();

	private ListenersCreator LC;

	private Table tableTrunk;
	/**
	 * Window size and spacing in stage units. They are fixed in setup() before positionTrunk reads
	 * getWidth() and getHeight().
	 */
	private float trunkW, trunkH;
	private float pSlotV, pSlotH, lineW;

	private TimeCounterScript timeCounterScript;
	private HUDComp timeCounterHUDComp;

	public boolean open = false;

	// TRUNK POSITION
	public static Vector2 trunkDefaultPos = new Vector2();

	public Trunk(GG gg, Stage stage, Meat meat, Entity player)
	{
		super("", gg.assets.skin);
		this.assets = gg.assets;
		this.stage = stage;
		this.meat = meat;
		this.player = player;

		// Order matters: setup() creates tableTrunk, LC and the size, makeTables() fills both slot
		// maps, and only then can insertDataFromAccount() look slots up by key.
		getTimeCounter();
		setup();
		makeTables();
		insertDataFromAccount();
	}

	public void show()
	{
		// In a TutorialScreen the window is only added, so the game is not paused and player
		// sounds are not muted.
		stage.addActor(this);

		if (meat.screen instanceof TutorialScreen)
		{
			return;
		}
		else
		{
			meat.pauseGame(false);
		}

		meat.mutePlayerSounds();
	}

	public void hide()
	{
		// Clears tints and the use button before removal, so a reopened trunk starts with nothing
		// selected.
		resetAllSelections(true, true);

		remove();
		meat.resumeGame();
	}

	public void updateAlpha()
	{
		// Changes only the window's own alpha; makeTables calls it once at build time.
		getColor().a = Vars.IF.trunkOpacity;
	}

	/**
	 * Returns the id of the slot that took the gun, or -1. A matching slot is checked first: if
	 * slot 3 holds this gunType and is not full, it gains mags and 3 is returned. If that slot is
	 * full, -1 comes back at once, so a second slot never opens for the same gun. Otherwise the
	 * first empty slot in key order gets a new weapon.
	 */
	public int takeWeapon(int gunType)
	{
		// look for gun mags in playerWeapons
		for (Map.Entry<Integer, WeaponSlot> entry : playerWeapons.entrySet())
		{
			Slot.WeaponSlot S = entry.getValue();

			if (S.hasContent && S.spec.gunType == gunType)
			{
				if (S.isFullMags()) return -1; // FULL
				else
				{
					S.magsChange(true); // +mags
					return entry.getKey(); // slotID
				}
			}
		}

		// look for free slot in playerWeapons
		for (Map.Entry<Integer, WeaponSlot> entry : playerWeapons.entrySet())
		{
			Slot.WeaponSlot S = entry.getValue();

			if (!S.hasContent)
			{
				S.putNewWeapon(gunType);
				return entry.getKey(); // slotID
			}
		}

		return -1; // NOT ABLE
	}

	/**
	 * Same two passes as takeWeapon for items. A matching slot that is not full gains one unit, a
	 * full match returns -1 at once, and otherwise the first empty item slot in key order 1 to 4
	 * is used.
	 */
	public int takeItem(ItemType type)
	{
		// look for items in playerItems
		for (Map.Entry<Integer, ItemSlot> entry : playerItems.entrySet())
		{
			Slot.ItemSlot S = entry.getValue();

			if (S.hasContent && S.itemType == type)
			{
				if (S.isFullUnits()) return -1; // FULL
				else
				{
					S.unitsChange(true);
					return entry.getKey(); // slotID
				}
			}
		}

		// look for free slot in playerItems
		for (Map.Entry<Integer, ItemSlot> entry : playerItems.entrySet())
		{
			Slot.ItemSlot S = entry.getValue();

			if (!S.hasContent)
			{
				S.putNewItem(type);
				return entry.getKey(); // slotID
			}
		}

		return -1; // NOT ABLE
	}

	/**
	 * id must be a key of playerWeapons (1–5), or get() returns null. Any selection is dropped,
	 * since the cleared slot may be the selected one.
	 */
	public void removeWeapon(int id)
	{
		playerWeapons.get(id).clear();

		if (selection) resetAllSelections(true, true);
	}

	/**
	 * Resetting on the first cleared slot sets selection to false, so later slots in the loop skip
	 * the reset.
	 */
	public void removeAllWeapons()
	{
		for (Map.Entry<Integer, WeaponSlot> entry : playerWeapons.entrySet())
		{
			Slot.WeaponSlot S = entry.getValue();
			if (S.hasContent) {S.clear();
				if (selection) resetAllSelections(true, true);}
		}
	}

	public void removeAllItems()
	{
		for (Map.Entry<Integer, ItemSlot> entry : playerItems.entrySet())
		{
			Slot.ItemSlot S = entry.getValue();
			if (S.hasContent) {S.clear();
				if (selection) resetAllSelections(true, true);}
		}
	}

	private void getTimeCounter()
	{
		// If no entity carries this flag, both fields stay null and the clock item's use does
		// nothing.
		Entity timeCounter = EntitiesTool.findEntityByFlag(501);

		if (timeCounter != null)
		{
			timeCounterScript = MM.getComp(TimeCounterScript.class, timeCounter);
			timeCounterHUDComp = MM.getComp(HUDComp.class, timeCounter);
		}
	}

	private void setup()
	{
		setModal(false); // to bypass stage, so things can be clicked while Trunk is On Screen
		setColor(CS.COLORS.WINDOW);
		getTitleLabel().setFontScale(1.3f);
		getTitleLabel().setAlignment(Align.center);
		padTop(CS.UI.WINDOW_TOP_H);
		tableTrunk = new Table();
		// These numbers fix the layout: the divider width equals the horizontal slot padding, and
		// the divider height derives from trunkH in trunkLine.
		trunkW = 489.59998f;
		trunkH = 259.19998f;
		pSlotV = 23.039999f;
		pSlotH = 5.76f;
		lineW = 5.76f;

		setSize(trunkW, trunkH);

		LC = new ListenersCreator();
	}

	private void makeTables()
	{
		// The listener and position come first, since positionTrunk needs the size set in setup.
		// The three columns are then added left to right in one table row.
		Builder builder = new Builder();

		builder.makeTrunkListener();
		builder.positionTrunk();
		updateAlpha();

		tableTrunk.add(builder.trunkControlsGuns()); // left
		tableTrunk.add(builder.trunkLine()).padLeft(pSlotH).padRight(pSlotH); // center
		tableTrunk.add(builder.trunkGunsItems()); // right

		// A negative top pad lifts the whole grid by 4 × 5.76 = 23.04 units into the window's top
		// padding.
		add(tableTrunk).padTop(-(4f * pSlotH));
	}

	private void insertDataFromAccount()
	{
		// WEAPONS
		for (Map.Entry<Integer, Weapon> entry : Account.playerWeapons.entrySet())
		{
			// Account keys must match slot ids 1–5, because any other key yields a null slot here.
			Slot.WeaponSlot S = playerWeapons.get(entry.getKey());
			S.hasContent = true;

			// The weapon is rebuilt from its saved id only to find its texture. mags and rs are
			// then restored from the save instead of the fresh spec.
			Spec spec = Arms.createSpec(entry.getValue().weaponID);
			TextureRegion tR = assets.imagesMap.get((spec.gunAssetName));

			S.mainImage.setDrawable(new TextureRegionDrawable(tR));
			S.backImage.setVisible(true);

			S.spec = spec;
			S.mags = entry.getValue().mags;
			S.rs = entry.getValue().rs;

			S.updateLabel();
		}

		// ITEMS
		for (Map.Entry<Integer, Item> entry : Account.playerItems.entrySet())
		{
			// Keys must be 1–4. TypeMap.items turns the saved itemID back into an ItemType, whose
			// textureName picks the image.
			Slot.ItemSlot S = playerItems.get(entry.getKey());
			S.hasContent = true;

			ItemType type = TypeMap.items.get(entry.getValue().itemID);
			TextureRegion tR = assets.imagesMap.get((type.textureName));

			// Unlike weapon slots, item slots never make backImage visible.
			S.mainImage.setDrawable(new TextureRegionDrawable(tR));

			S.itemType = type;
			S.qty = entry.getValue().qty;

			S.updateLabel();
		}
	}

	/**
	 * S2 is cleared first so no old state survives. The drawable is shared by reference, and S1 is
	 * cleared only after every field is copied. Tints of other slots are left for the caller to
	 * reset.
	 */
	static void moveWeaponSlot(Slot.WeaponSlot S1, Slot.WeaponSlot S2)
	{
		S2.clear();

		S2.hasContent = true;
		S2.frame.setColor(FRAME_DEFAULT);
		S2.mainImage.setDrawable(S1.mainImage.getDrawable());
		S2.backImage.setVisible(true);
		S2.spec = S1.spec;
		S2.mags = S1.mags;
		S2.rs = S1.rs;

		S2.updateLabel();
		S1.clear();
		AudioManager.playUISound(G_TRUNK_MOVE.path);
	}

	static void moveItemSlot(Slot.ItemSlot S1, Slot.ItemSlot S2)
	{
		S2.clear();

		S2.hasContent = true;
		S2.frame.setColor(FRAME_DEFAULT);
		S2.mainImage.setDrawable(S1.mainImage.getDrawable());
		S2.itemType = S1.itemType;
		S2.qty = S1.qty;

		S2.updateLabel();
		S1.clear();
		AudioManager.playUISound(G_TRUNK_MOVE.path);
	}

	static void swapWeaponSlots(Slot.WeaponSlot S1, Slot.WeaponSlot S2, Assets assets)
	{
		// S3 is a detached scratch slot, with id 0 and never added to a table, that holds S2's
		// contents while S2 is overwritten with S1's. S1 is then refilled from S3 and S3 is
		// cleared. updateLabel rebuilds the labels, so the label text copied into S3 is not read
		// back.
		Slot.WeaponSlot S3 = new Slot.WeaponSlot(assets, 0);
		S3.mainImage.setDrawable(S2.mainImage.getDrawable());
		S3.labelMain.setText(S2.labelMain.getText());
		S3.spec = S2.spec;
		S3.mags = S2.mags;
		S3.rs = S2.rs;

		S2.clear();

		S2.hasContent = true;
		S2.frame.setColor(FRAME_DEFAULT);
		S2.mainImage.setDrawable(S1.mainImage.getDrawable());
		S2.backImage.setVisible(true);
		S2.spec = S1.spec;
		S2.mags = S1.mags;
		S2.rs = S1.rs;

		S2.updateLabel();
		S1.clear();

		S1.hasContent = true;
		S1.frame.setColor(FRAME_DEFAULT);
		S1.mainImage.setDrawable(S3.mainImage.getDrawable());
		S1.backImage.setVisible(true);
		S1.spec = S3.spec;
		S1.mags = S3.mags;
		S1.rs = S3.rs;

		S1.updateLabel();
		S3.clear();
		AudioManager.playUISound(G_TRUNK_MOVE.path);
	}

	static void swapItemSlots(ItemSlot S1, ItemSlot S2, Assets assets)
	{
		// Same three-step swap as swapWeaponSlots, through a scratch ItemSlot that only carries
		// itemType, qty and drawable.
		ItemSlot S3 = new Slot.ItemSlot(assets, 0);
		S3.mainImage.setDrawable(S2.mainImage.getDrawable());
		S3.labelMain.setText(S2.labelMain.getText());
		S3.itemType = S2.itemType;
		S3.qty = S2.qty;

		S2.clear();

		S2.hasContent = true;
		S2.frame.setColor(FRAME_DEFAULT);
		S2.mainImage.setDrawable(S1.mainImage.getDrawable());
		S2.itemType = S1.itemType;
		S2.qty = S1.qty;

		S2.updateLabel();
		S1.clear();

		S1.hasContent = true;
		S1.frame.setColor(FRAME_DEFAULT);
		S1.mainImage.setDrawable(S3.mainImage.getDrawable());
		S1.itemType = S3.itemType;
		S1.qty = S3.qty;

		S1.updateLabel();
		S3.clear();
		AudioManager.playUISound(G_TRUNK_MOVE.path);
	}

	static void resetWeaponSlotTints(Map<Integer, Slot.WeaponSlot> map)
	{
		for (Slot.WeaponSlot S : map.values())
		{
			S.frame.setColor(FRAME_DEFAULT);
		}
	}

	/**
	 * Also hides any shown use button, since selectSlot reveals it on the selected item.
	 */
	static void resetItemSlotTints(Map<Integer, Slot.ItemSlot> map)
	{
		for (Slot.ItemSlot S : map.values())
		{
			S.frame.setColor(FRAME_DEFAULT);
			if (S.useShowed) S.showUseButton(false);
		}
	}

	/**
	 * on marks the delete slot as a live target while a slot is selected.
	 */
	static void tintDeleteSlot(Slot S1, boolean on)
	{
		Color color = on ? FRAME_DELETE_SELECTED : FRAME_DELETE_DEFAULT;
		S1.frame.setColor(color);
	}

	/**
	 * The flags choose which group's frames return to default, and selection and the delete slot
	 * are always reset. selectSlot tints only the picked slot's own group.
	 */
	private void resetAllSelections(boolean allWeapons, boolean allItems)
	{
		selection = false;
		if (allWeapons) resetWeaponSlotTints(playerWeapons);
		if (allItems) resetItemSlotTints(playerItems);
		tintDeleteSlot(deleteSlot, false);
	}

	// PRIVATE INNER CLASSES =======================================================================

	private class Builder
	{
		private void makeTrunkListener()
		{
			// Slot and delete-slot listeners call event.stop(), so this only sees touches that
			// miss them, such as the window background. Returning true claims the touch.
			addListener(new InputListener()
			{
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
				{
					// RESET SELECTION ON ANY TOUCH
					if (selection) resetAllSelections(true, true);
					return true;
				}
			});
		}

		private void positionTrunk()
		{
			/*
			 - trunkX, trunkY are taken from IF;
			 - [if x or y is negative, meaning not set] set x, y to default pos;
			 - setPosition using checked trunkX, trunkY;
			 note: width, height are set before doing this, in setup();
			*/
			float x = IF.trunkX, y = IF.trunkY;

			// Centres the window and rounds to whole units. For example, a 1280×720 stage gives
			// round(395.2) = 395 and round(230.4) = 230.
			float dX = Math.round((stage.getWidth() - getWidth()) / 2),
					dY = Math.round((stage.getHeight() - getHeight()) / 2);
			trunkDefaultPos.set(dX, dY);

			// A negative saved coordinate means no stored position, so both axes fall back to the
			// centre even if only one is negative.
			if (x < 0 || y < 0) {x = dX; y = dY;}
			setPosition(x, y);
		}

		private Table trunkControlsGuns()
		{
			Table t1 = new Table();
			Slot.WeaponSlot w1 = new Slot.WeaponSlot(assets, 1);
			Slot.WeaponSlot w2 = new Slot.WeaponSlot(assets, 2);

			LC.listenTrunkWeapon(w1);
			LC.listenTrunkWeapon(w2);
			playerWeapons.put(1, w1);
			playerWeapons.put(2, w2);

			// Slot 2 sits above slot 1 in the left column.
			t1.add(w2).padBottom(pSlotV);
			t1.row();
			t1.add(w1);
			return t1;
		}

		private Table trunkLine()
		{
			Table t2 = new Table();
			Image lineTrunk = new Image(assets.imagesMap.get("ui_misc/square32"));
			lineTrunk.setColor(CS.COLORS.TRUNK_LINE);
			// The divider is 5.76 wide and 0.53 × 259.2 ≈ 137.4 units tall.
			t2.add(lineTrunk).size(lineW, trunkH * 0.53f);
			return t2;
		}

		private Table trunkGunsItems()
		{
			Table t3 = new Table();
			t3.add(gunsTable()).padBottom(pSlotV);
			t3.row();
			t3.add(itemsTable()).top();
			return t3;
		}

		private Table gunsTable()
		{
			Table t4 = new Table();
			Slot.WeaponSlot w3 = new Slot.WeaponSlot(assets, 3);
			Slot.WeaponSlot w4 = new Slot.WeaponSlot(assets, 4);
			Slot.WeaponSlot w5 = new Slot.WeaponSlot(assets, 5);

			LC.listenTrunkWeapon(w3);
			LC.listenTrunkWeapon(w4);
			LC.listenTrunkWeapon(w5);
			playerWeapons.put(3, w3);
			playerWeapons.put(4, w4);
			playerWeapons.put(5, w5);

			t4.add(w3);
			t4.add(w4);
			t4.add(w5);
			t4.add(emptyTable());
			// Pulls the delete slot up by 2 × 23.04 = 46.08 units relative to the gun row.
			t4.add(deleteSlot()).padTop(-2.0f * pSlotV);
			return t4;
		}

		private Table emptyTable()
		{
			Table tSlotVoid = new Table();
			// An empty cell 7 × 5.76 = 40.32 units wide that only spaces the rows.
			tSlotVoid.add().width(7f * pSlotH);
			return tSlotVoid;
		}

		private Table deleteSlot()
		{
			// A plain Slot with no content type. Its label is removed, and it acts only as a drop
			// target for the selected slot.
			deleteSlot = new Slot(assets, false);

			deleteSlot.frame.setColor(FRAME_DELETE_DEFAULT);
			TextureRegion tR = assets.imagesMap.get("items/delete");
			deleteSlot.mainImage.setDrawable(new TextureRegionDrawable(tR));
			deleteSlot.getCell(deleteSlot.mainImage).center();
			deleteSlot.labelMain.remove();

			deleteSlot.addListener(new InputListener()
			{
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
				{
					// Stopping the event keeps the window's background listener from also handling
					// this touch.
					event.stop();
					if (selection && slotSelected != null)
					{
						if (slotSelected instanceof Slot.WeaponSlot)
						{
							Slot.WeaponSlot slot = (Slot.WeaponSlot) slotSelected;

							// update the control slots
							if (slot.id == 1 || slot.id == 2)
							{
								if (Meat.controls.activeGun == slot.id) PlayerTool.setActiveWeapon(player, 0);
								PlayerTool.clearControlSlot(slot.id);
							}

							slot.clear();
							// Only weapon frames are reset, because selectSlot tinted only the
							// weapon group. The delete slot still gets untinted.
							resetAllSelections(true, false);

							AudioManager.playUISound(G_TRUNK_DISPOSE.path);
						}
						else if (slotSelected instanceof Slot.ItemSlot)
						{
							((Slot.ItemSlot) slotSelected).clear();
							// Only item frames and the use button are reset, because selectSlot
							// tinted only the item group.
							resetAllSelections(false, true);

							AudioManager.playUISound(G_TRUNK_DISPOSE.path);
						}
					}

					return true;
				}
			});

			return deleteSlot;
		}

		private Table itemsTable()
		{
			Table tItemsBot = new Table();

			Slot.ItemSlot item1 = new Slot.ItemSlot(assets, 1);
			Slot.ItemSlot item2 = new Slot.ItemSlot(assets, 2);
			Slot.ItemSlot item3 = new Slot.ItemSlot(assets, 3);
			Slot.ItemSlot item4 = new Slot.ItemSlot(assets, 4);

			LC.listenTrunkItem(item1);
			LC.listenTrunkItem(item2);
			LC.listenTrunkItem(item3);
			LC.listenTrunkItem(item4);

			LC.listenUseButton(item1);
			LC.listenUseButton(item2);
			LC.listenUseButton(item3);
			LC.listenUseButton(item4);
			playerItems.put(1, item1);
			playerItems.put(2, item2);
			playerItems.put(3, item3);
			playerItems.put(4, item4);

			tItemsBot.add(item1);
			// The trailing spacer gives the item row the same extra width the gun row gets.
			tItemsBot.add(item2);
			tItemsBot.add(item3);
			tItemsBot.add(item4);
			tItemsBot.add(emptyTable());
			return tItemsBot;
		}
	}

	private class ListenersCreator
	{
		private void listenTrunkWeapon(Slot.WeaponSlot slot)
		{
			slot.addListener(new InputListener()
			{
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
				{
					event.stop();
					// With nothing selected, a filled slot is selected and an empty one is
					// ignored. With a selection, a tap on the same slot deselects and a tap on
					// another slot acts.
					if (!selection && slot.hasContent)
					{
						selectSlot(slot);
					}
					else
					{
						if (!selection) return true;
						else
						{
							if (slotSelected == slot) resetAllSelections(true, false);
							else
							{
								// If an item is selected and a weapon slot is tapped, nothing
								// moves, but both groups are reset.
								if (slotSelected instanceof Slot.WeaponSlot)
								{
									if (slot.hasContent) // swap slots
									{
										// After the swap, PlayerTool gets the same two slot
										// objects, now holding swapped contents, to keep control
										// slots 1 and 2 in step.
										swapWeaponSlots((Slot.WeaponSlot) slotSelected, slot, assets);

										// update the control slots
										PlayerTool.onSwapWeaponSlots((Slot.WeaponSlot) slotSelected, slot, player);
									}
									else // move slot, if dest is empty
									{
										moveWeaponSlot((Slot.WeaponSlot) slotSelected, slot);

										// update the control slots
										PlayerTool.onMoveWeaponSlot((Slot.WeaponSlot) slotSelected, slot, player);
									}
								}

								resetAllSelections(true, true);
							}
						}
					}

					return true;
				}
			});
		}

		private void listenTrunkItem(Slot.ItemSlot slot)
		{
			slot.addListener(new InputListener()
			{
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
				{
					event.stop();
					// Same selection flow as listenTrunkWeapon, without any PlayerTool sync, since
					// items have no control slots.
					if (!selection && slot.hasContent)
					{
						selectSlot(slot);
					}
					else
					{
						if (!selection) return true;
						else
						{
							if (slotSelected == slot) resetAllSelections(false, true);
							else
							{
								if (slotSelected instanceof Slot.ItemSlot)
								{
									if (slot.hasContent) // swap slots
									{
										swapItemSlots((Slot.ItemSlot) slotSelected, slot, assets);
									}
									else // move slot, if dest is empty
									{
										moveItemSlot((Slot.ItemSlot) slotSelected, slot);
									}
								}

								// Both groups reset after any second tap, including one that did
								// nothing because a weapon was selected.
								resetAllSelections(true, true);
							}
						}
					}

					return true;
				}
			});
		}

		private void listenUseButton(Slot.ItemSlot slotItem)
		{
			slotItem.useButton.addListener(new InputListener()
			{
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
				{
					event.stop();
					// Each case applies its effect and uses unitsChange(false) to spend one unit.
					// The default case spends nothing, yet the use sound below still plays.
					switch (slotItem.itemType)
					{
						case HEALTH: {health(); break;}
						case FUEL: {fuel(); break;}
						case CLOCK: {clock(); break;}
						case SPEED_UP: {speedUp(); break;}
						case JUMP_UP: {jumpUp(); break;}
						case TURBO_UP: {turboUp(); break;}
						default: break;
					}

					// dispose item, if used all
					if (slotItem.qty <= 0)
					{
						slotItem.clear();
						resetAllSelections(false, true);
					}

					AudioManager.playUISound(G_TRUNK_USE.path);

					return true;
				}

				private void health()
				{
					HealthComp H = MM.HEALTH.get(player);

					// The heal is clamped to [0, maxValue]. For example, 80 health with a max of
					// 100 and a 30-point item ends at 100, and the unit is spent anyway.
					H.value += HEALTH.value;
					H.value = MathUtils.clamp(H.value, 0f, H.maxValue);

					slotItem.unitsChange(false);
					lightenStats(Meat.engine.getSystem(HUDSystem.class).vitals.healthNumber.getLabel());
				}

				private void fuel()
				{
					PlayerComp P = MM.PLAYER.get(player);

					P.fuel += FUEL.value;
					P.fuel = MathUtils.clamp(P.fuel, 0f, P.maxFuel);

					slotItem.unitsChange(false);
					lightenStats(Meat.engine.getSystem(HUDSystem.class).vitals.fuelNumber.getLabel());
				}

				private void clock()
				{
					// Without a time counter, the unit is not spent and nothing changes.
					if (timeCounterScript != null)
					{
						timeCounterScript.addTime(CLOCK.value);
						slotItem.unitsChange(false);
						lightenStats(timeCounterScript.timeNumber.getLabel());
						if (timeCounterHUDComp != null) timeCounterHUDComp.updatable.updateUI();
					}
				}

				private void speedUp()
				{
					// Speed, jump and turbo boosts are applied through ModTool with the item's
					// value plus a fixed second argument per type, and each spends one unit.
					ModTool.modSpeedUp(player, SPEED_UP.value, 150f);
					slotItem.unitsChange(false);
				}

				private void jumpUp()
				{
					ModTool.modJumpUp(player, JUMP_UP.value, 100f);
					slotItem.unitsChange(false);
				}

				private void turboUp()
				{
					ModTool.modTurboUp(player, TURBO_UP.value, 125f);
					slotItem.unitsChange(false);
				}
			});
		}

		/**
		 * Selects one slot and tints every other slot of its group with FRAME_TINT. Slots of the
		 * other group keep their frames.
		 */
		private void selectSlot(Slot slot)
		{
			selection = true;
			slotSelected = slot;

			slot.frame.setColor(FRAME_SELECTED);
			tintDeleteSlot(deleteSlot, true);

			if (slot instanceof Slot.WeaponSlot)
			{
				for (Map.Entry<Integer, WeaponSlot> entry : playerWeapons.entrySet())
				{
					// getKey() is an Integer compared with an int id, so it unboxes and compares
					// values, not references.
					if (entry.getKey() != slot.id) entry.getValue().frame.setColor(FRAME_TINT);
				}
			}
			else if (slot instanceof Slot.ItemSlot)
			{
				Slot.ItemSlot s = (Slot.ItemSlot) slot;
				for (Map.Entry<Integer, ItemSlot> entry : playerItems.entrySet())
				{
					if (entry.getKey() != s.id) entry.getValue().frame.setColor(FRAME_TINT);
					// The selected item's use button is shown. The call sits in the loop, so it
					// repeats once per item slot with the same result.
					s.showUseButton(true);
				}
			}
		}
	}
}
