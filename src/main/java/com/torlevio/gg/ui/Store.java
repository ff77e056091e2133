/*
 * Builds a fixed, non-movable scene2d window with two halves. The trunk holds the player's five
 * weapon slots, four item slots, a delete slot and a use/sell switcher; the store shows two
 * vertically scrolling columns of weapons and items for sale. The constructor's order matters:
 * setup creates the tables and the listener factory, makeTables builds every slot through Builder
 * (registering each one in playerWeapons or playerItems and wiring its listeners), then the trunk
 * is filled from Account and the store is either generated from level baskets or read back from
 * saved data. The flags selection and slotSelected are shared by all trunk listeners, the delete
 * slot and the window-wide touch listener that clears them. Buying and selling move one magazine
 * or unit between a store entry and a trunk slot, change Account money and call
 * campaignScreen.onGoldChanged to refresh the gold display.
 */
package com.torlevio.gg.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.torlevio.gg.Account;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.ecs.data.ItemType;
import com.torlevio.gg.ecs.weapons.Arms;
import com.torlevio.gg.ecs.weapons.Spec;
import com.torlevio.gg.screens.CampaignScreen;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.tools.Basket;
import com.torlevio.gg.tools.LevelTool;
import com.torlevio.gg.tools.TypeMap;
import com.torlevio.gg.tools.UITool;
import com.torlevio.gg.ui.custom.CustomLabel;
import com.torlevio.gg.ui.custom.CustomScrollPane;
import com.torlevio.gg.ui.custom.MyTinyButton;

import java.util.LinkedHashMap;
import java.util.Map;

public class Store extends Window {
    private final Assets assets;
    private final Stage stage;
    private final CampaignScreen campaignScreen;

    private Table tableTrunk, tableStore;
    private Table tStoreWeapons, tStoreItems;
    private Switcher switcher;

    /**
     * Layout sizes in stage units; setup assigns them once and every padding and size call below
     * reads them.
     */
    private float storeW, storeH;
    private float pSlotV, pSlotH, pScroll, pLabel, lineW;

    public boolean open = false;
    /**
     * True while a trunk slot is picked. resetAllSelections clears only this flag and leaves
     * slotSelected pointing at the last slot, so every reader checks the flag first.
     */
    private boolean selection = false;
    /**
     * Keys 1 to 5, inserted in that order by Builder (1 main, 2 extra, 3 to 5 the gun row). Buying
     * a new weapon type fills the first empty slot in this insertion order.
     */
    public Map<Integer, Slot.WeaponSlot> playerWeapons = new LinkedHashMap<>();
    /**
     * Keys 1 to 4, inserted in order by Builder.itemsTable; buying a new item type fills the first
     * empty slot in this order.
     */
    public Map<Integer, Slot.ItemSlot> playerItems = new LinkedHashMap<>();
    /**
     * Keyed by spec.gunType, so a later put with the same gun type replaces the earlier map entry.
     */
    public Map<Integer, StoreWeapon> storeWeapons = new LinkedHashMap<>();
    /**
     * Keyed by ItemType.id; sell listeners search these values for an entry whose slot has the
     * same type as the trunk slot.
     */
    public Map<Integer, StoreItem> storeItems = new LinkedHashMap<>();

    /**
     * Created in Builder.deleteSlot; its frame is tinted while a selection is active and reset by
     * resetAllSelections.
     */
    private Slot deleteSlot;
    private Slot slotSelected;

    /**
     * Must exist before makeTables runs, because every Builder method that creates a slot attaches
     * listeners through it.
     */
    private ListenersCreator LC;

    /**
     * setup must run first because makeTables fills the tables and uses LC that it creates. The
     * data loaders come last because they look slots up in playerWeapons and playerItems, which
     * makeTables fills.
     */
    public Store(Stage stage, CampaignScreen campaignScreen) {
        super("", campaignScreen.skin);
        assets = campaignScreen.gg.assets;
        this.stage = stage;
        this.campaignScreen = campaignScreen;
        setup();
        makeTables();
        insertDataIntoTrunkPart();
        insertDataIntoStorePart();
    }

    /**
     * Only attaches the window to the stage; the current trunk and store contents stay as they
     * are.
     */
    public void show() {
        stage.addActor(this);
    }
    public void hide() {
        // Clears selection tints on both slot kinds before removal, so the window does not reopen
        // with a stale highlight.
        resetAllSelections(true, true);
        remove();
    }

    private void setup() {
        setMovable(false);
        setColor(CS.COLORS.WINDOW);
        getTitleLabel().setFontScale(1.3f);
        getTitleLabel().setAlignment(Align.center);
        tableTrunk = new Table();
        tableStore = new Table();

        tStoreWeapons = new Table();

        tStoreItems = new Table();

        // Fixed size in stage units; storeH also scales the two separator lines (0.4 and 0.68 of
        // it).
        storeW = 912f;
        storeH = 403.19998f;
        pSlotV = 23.039999f;
        pSlotH = 5.76f;
        pScroll = 33.6f;
        pLabel = 11.5199995f;
        lineW = 5.76f;
        setSize(storeW, storeH);
        // Centres the window horizontally in a 960-wide area and places it near the bottom of a
        // 576-high one: x = (960 - 912) * 0.5 = 24, y = (576 - 403.2) * 0.04 ≈ 6.9.
        setPosition((CS.UI.VIEWPORT_WIDTH - storeW) * 0.5f,
                (CS.UI.VIEWPORT_HEIGHT - storeH) * 0.04f);
        LC = new ListenersCreator();
    }

    private void makeTables() {
        Builder builder = new Builder();
        // Installed on the window itself. Slot listeners stop their events, so only touches that
        // miss every slot reach it and clear the selection.
        builder.makeStoreListener();

        // colspan 3 spans the three cells of the next row: the control guns, the trunk line and
        // the guns/items block.
        tableTrunk.add(builder.trunkLabel()).colspan(3).padBottom(pLabel);
        tableTrunk.row();
        tableTrunk.add(builder.trunkControlsGuns()).top();
        tableTrunk.add(builder.trunkLine()).padLeft(pSlotH).padRight(pSlotH);
        tableTrunk.add(builder.trunkGunsItems());
        tableTrunk.row();
        // switchButtons builds the Switcher, whose constructor calls pressUse and iterates both
        // slot maps. Those maps are already filled by the two earlier cells of this method, and no
        // slot has content yet, so nothing is shown or hidden at this point.
        tableTrunk.add(builder.switchButtons()).colspan(3).padTop(pSlotV * 3).left();
        add(tableTrunk).top();


        // Two identical separator lines are added side by side between the trunk and the store.
        add(builder.verticalLine())
                .top()
                .padLeft(pSlotH)
                .padRight(pSlotH)
                .padTop(pSlotV * 1.7f);

        add(builder.verticalLine())
                .top()
                .padLeft(pSlotH)
                .padRight(pSlotH)
                .padTop(pSlotV * 1.7f);

        tableStore.add(builder.storeLabel()).colspan(2).padBottom(pLabel);
        tableStore.row();
        // Both store columns are capped at 192 wide and aligned to the top, so a short list does
        // not centre vertically.
        tableStore.add(builder.storeWeapons()).maxWidth(192f).top();
        tableStore.add(builder.storeItems()).maxWidth(192f).top();
        add(tableStore).top();
    }

    /**
     * Every key in Account.playerWeapons must be 1 to 5 and every key in Account.playerItems 1 to
     * 4; any other key makes the map lookup return null and the next line throw.
     */
    private void insertDataIntoTrunkPart() {
        for (Map.Entry<Integer, Account.Weapon> pair : Account.playerWeapons.entrySet()) {
            Slot.WeaponSlot slot = playerWeapons.get(pair.getKey());
            slot.hasContent = true;
            // The spec is rebuilt from the saved weaponID, while mags and rs come from the saved
            // entry rather than from the spec's defaults.
            Spec spec = Arms.createSpec(pair.getValue().weaponID);
            TextureRegion img = assets.imagesMap.get(spec.gunAssetName);
            slot.mainImage.setDrawable(new TextureRegionDrawable(img));
            slot.backImage.setVisible(true);
            slot.spec = spec;
            slot.mags = pair.getValue().mags;
            slot.rs = pair.getValue().rs;
            slot.updateLabel();
        }

        for (Map.Entry<Integer, Account.Item> pair : Account.playerItems.entrySet()) {
            Slot.ItemSlot slot = playerItems.get(pair.getKey());
            slot.hasContent = true;
            // The item type is looked up by saved itemID in TypeMap.items; its textureName picks
            // the image shown in the slot.
            ItemType tp = TypeMap.items.get(pair.getValue().itemID);
            TextureRegion img = assets.imagesMap.get(tp.textureName);
            slot.mainImage.setDrawable(new TextureRegionDrawable(img));
            slot.itemType = tp;
            slot.qty = pair.getValue().qty;
            slot.updateLabel();
        }
    }

    /**
     * Config groups the two ways of filling the store and the helpers that append entries to the
     * scrolling columns. The choice between them is made at the end of this method from
     * Account.newStore.
     */
    private void insertDataIntoStorePart() {
        class Config {
            private void getFromAccount() {
                for (Map.Entry<Integer, Account.Weapon> pair : Account.storeWeapons.entrySet())
                    addWeapon(Arms.createSpec(pair.getValue().weaponID), pair.getValue().mags);

                for (Map.Entry<Integer, Account.Item> pair : Account.storeItems.entrySet())
                    addItem(TypeMap.items.get(pair.getValue().itemID), pair.getValue().qty);
            }

            private void getFromBaskets() {
                // Baskets depend only on Account.levelUnlocked. Entries are appended in basket
                // order: regular weapons, then bWeapons_X, then items. A null basket is skipped by
                // the helpers.
                LevelTool.LevBaskets lb = LevelTool.makeBasketsForLevel(Account.levelUnlocked);
                addFromWeaponBasket(lb.bWeapons);
                addFromWeaponBasket(lb.bWeapons_X);
                addFromItemBasket(lb.bItems);
            }

            private void addFromWeaponBasket(Basket basket) {
                if (basket != null)
                    for (int i = 0; i < basket.size; i++) {
                        // A weapon basket stores the weapon id as its item and the spec is created
                        // from it; an item basket stores the ItemType itself.
                        Spec spec = Arms.createSpec((Integer) basket.get(i).item);
                        addWeapon(spec, computeQuantity(basket.get(i).weight, spec.magMax));
                    }
            }

            private void addFromItemBasket(Basket basket) {
                if (basket != null)
                    for (int i = 0; i < basket.size; i++) {
                        ItemType item = (ItemType) basket.get(i).item;
                        addItem(item, computeQuantity(basket.get(i).weight, item.maxQty));
                    }
            }

            // the higher the basket weight, the larger the guaranteed minimum stock
            private int computeQuantity(float weight, int qtyMax) {
                // With qtyMax 10: weight 1 gives a range of 6 to 10, weight 0.5 gives 2 to 8, and
                // weight 0.2 gives 0 to 5.
                int qtyMin;
                if (weight >= 1f) {
                    qtyMin = MathUtils.floorPositive(qtyMax * .6f);
                }
                else if (weight >= .4f) {
                    qtyMin = MathUtils.floorPositive(qtyMax * .2f);
                    qtyMax = MathUtils.floorPositive(qtyMax * .8f);
                }
                else {
                    qtyMax = MathUtils.floorPositive(qtyMax * .5f);
                    qtyMin = 0;
                }
                // A maximum floored to zero is raised to 1. With qtyMax 1 and weight 0.2,
                // floor(0.5) = 0 becomes 1, so the stock is 0 or 1 instead of always 0.
                qtyMax = qtyMax == 0 ? 1 : qtyMax;
                // Both bounds of MathUtils.random(int, int) are inclusive. The comparison keeps
                // the lower bound from exceeding the upper.
                return MathUtils.random(qtyMin > qtyMax ? qtyMax : qtyMin, qtyMax);
            }

            private void addWeapon(Spec spec, int qty) {
                // Each store entry becomes its own table row, so entries stack vertically in the
                // scroll pane.
                StoreWeapon storeWeapon = new StoreWeapon(spec, qty);
                storeWeapons.put(spec.gunType, storeWeapon);
                tStoreWeapons.add(storeWeapon)
                        .padLeft(pSlotH * 3f)
                        .padRight(pScroll)
                        .padBottom(pSlotV);
                tStoreWeapons.row();
            }

            private void addItem(ItemType itemType, int qty) {
                StoreItem storeItem = new StoreItem(itemType, qty);
                storeItems.put(itemType.id, storeItem);
                tStoreItems.add(storeItem)
                        .padLeft(pSlotH * 3f)
                        .padRight(pScroll)
                        .padBottom(pSlotV);
                tStoreItems.row();
            }
        }
        // Account.newStore decides the source of the stock.
        Config config = new Config();
        if (Account.newStore) {
            // A new store is generated from baskets, persisted immediately through
            // saveStoreData(this) from the just-filled maps, and then the flag is cleared, so the
            // next construction reads the same stock back.
            config.getFromBaskets();
            Account.saveStoreData(this);
            Account.allowNewStore(false);
        } else {
            // The saved data must be loaded into Account before getFromAccount iterates
            // Account.storeWeapons and Account.storeItems.
            Account.readStoreDataFromPrefs();
            config.getFromAccount();
        }
    }

    // HELPERS   ----------------------------------------------------------------------------------

    private void resetAllSelections(boolean weapons, boolean items) {
        // Weapon and item tints can be reset separately, but the selection flag and the delete
        // slot's tint are always cleared, whichever kinds are passed.
        selection = false;
        if (weapons)
            Trunk.resetWeaponSlotTints(playerWeapons);
        if (items)
            Trunk.resetItemSlotTints(playerItems);
        Trunk.tintDeleteSlot(deleteSlot, false);
    }







    // SWITCHER   ---------------------------------------------------------------------------------

    private class Switcher extends Table {
        MyTinyButton useButton, sellButton;
        boolean isSell;

        Switcher(Skin skin) {
            class Config {
                private MyTinyButton makeUseSwitcher() {
                    MyTinyButton button = new MyTinyButton("use", skin, true);
                    button.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            pressUse();
                        }
                    });
                    return button;
                }

                private MyTinyButton makeSellSwitcher() {
                    MyTinyButton button = new MyTinyButton("sell", skin, true);
                    button.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            pressSell();
                        }
                    });
                    return button;
                }
            }
            Config config = new Config();
            useButton = config.makeUseSwitcher();
            sellButton = config.makeSellSwitcher();
            // The two buttons sit side by side; the wider right padding on the use button
            // separates them.
            add(useButton).size(CS.UI.BUTTON_TINY_W, CS.UI.BUTTON_TINY_H).padLeft(pSlotH)
                    .padRight(pSlotH * 5f);
            add(sellButton).size(CS.UI.BUTTON_TINY_W, CS.UI.BUTTON_TINY_H);
            // Starts in use mode, with no sell tables shown.
            pressUse();
        }

        private void pressUse() {
            isSell = false;
            // The button for the active mode is disabled, so only the other mode can be chosen.
            useButton.setDisabled(true);
            sellButton.setDisabled(false);
            showSellTables(false);
        }

        private void pressSell() {
            isSell = true;
            useButton.setDisabled(false);
            sellButton.setDisabled(true);
            showSellTables(true);
            // Selections are cleared on entering sell mode, because trunk touches are ignored
            // there and a leftover highlight could not otherwise be cleared by touching a slot.
            resetAllSelections(true, true);
        }

        private void showSellTables(boolean show) {
            // A weapon's sell table is toggled only when the slot holds a weapon with at least one
            // magazine; an item slot only needs content. Empty slots are skipped in both
            // directions.
            for (Slot.WeaponSlot weaponSlot : playerWeapons.values())
                if (!weaponSlot.hasContent || weaponSlot.mags < 1)
                    continue;
                else weaponSlot.showSellTable(show);

            for (Slot.ItemSlot itemSlot : playerItems.values())
                if (!itemSlot.hasContent)
                    continue;
                else itemSlot.showSellTable(show);
        }
    }


    // LISTENERS   --------------------------------------------------------------------------------

    private class ListenersCreator {

        /**
         * Weapon slot touches act as a two-step choice. With nothing picked, touching a filled
         * slot picks it. Touching the picked slot again drops the pick. Touching another slot
         * while a weapon is picked swaps the two weapons, or moves the weapon if the target is
         * empty. Any other touch only clears the selection.
         */
        private void listenTrunkWeapon(Slot.WeaponSlot slot) {
            slot.addListener(new InputListener(){
                public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                    // Stopping the event keeps it from reaching the window listener, which would
                    // otherwise reset the selection that was just made.
                    event.stop();
                    if (switcher.isSell)
                        return true;
                    if (!selection && slot.hasContent) {
                        selectSlot(slot);
                    }
                    else if (selection) {
                        if (slotSelected == slot) {
                            resetAllSelections(true, false);
                        }
                        else {
                            // When an item is the picked slot, touching a weapon slot moves
                            // nothing and only clears the selection below.
                            if (slotSelected instanceof Slot.WeaponSlot) {
                                if (slot.hasContent)
                                    Trunk.swapWeaponSlots
                                            ((Slot.WeaponSlot) slotSelected, slot, assets);
                                else
                                    Trunk.moveWeaponSlot
                                            ((Slot.WeaponSlot) slotSelected, slot);
                            }
                            resetAllSelections(true, true);
                        }
                    }
                    return true;
                }
            });
        }

        /**
         * Same two-step choice as for weapons, applied to item slots; a picked weapon is never
         * moved onto an item slot.
         */
        private void listenTrunkItem(Slot.ItemSlot slot) {
            slot.addListener(new InputListener(){
                public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                    event.stop();
                    if (switcher.isSell)
                        return true;
                    if (!selection && slot.hasContent) {
                        selectSlot(slot);
                    }
                    else if (selection){
                        if (slotSelected == slot) {
                            resetAllSelections(false, true);
                        }
                        else {
                            if (slotSelected instanceof Slot.ItemSlot){
                                if (slot.hasContent)
                                    Trunk.swapItemSlots
                                            ((Slot.ItemSlot) slotSelected, slot, assets);
                                else
                                    Trunk.moveItemSlot
                                            ((Slot.ItemSlot) slotSelected, slot);
                            }
                            resetAllSelections(true, true);
                        }

                    }
                    return true;
                }
            });
        }

        /**
         * Selling one magazine looks for the store entry with the same gun type. If the store has
         * room, one magazine moves from the trunk slot to the store and magCostSell is added to
         * the money. If the store is full, only a warning flashes. Without a matching store entry
         * nothing happens.
         */
        private void listenSellWeapon(final Slot.WeaponSlot slotWeapon) {
            slotWeapon.sellWidget.button.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    for (StoreWeapon weapon : storeWeapons.values()) {
                        if (weapon.slot.spec.gunType != slotWeapon.spec.gunType)
                            continue;
                        if (weapon.storeEmptyMags()) {
                            weapon.storeMagsChange(true);
                            slotWeapon.magsChange(false);
                            // When the last magazine is sold the sell table is hidden, but the
                            // weapon stays in its slot; item slots are cleared instead.
                            if (slotWeapon.mags < 1)
                                slotWeapon.showSellTable(false);
                            Account.moneyChange(slotWeapon.spec.magCostSell);
                            campaignScreen.onGoldChanged();
                        }
                        // The loop ends at the first matching entry, whether or not the sale went
                        // through.
                        return;
                    }
                }
            });
        }

        /**
         * Mirrors weapon selling with units and sellCost. The slot is cleared once its quantity
         * drops below 1, so a sold-out item leaves the trunk.
         */
        private void listenSellItem(final Slot.ItemSlot slotItem) {
            slotItem.sellWidget.button.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    for (StoreItem item : storeItems.values()) {
                        if (item.slot.itemType != slotItem.itemType)
                            continue;
                        if (item.storeEmptyUnits()) {
                            item.storeUnitsChange(true);
                            slotItem.unitsChange(false);
                            Account.moneyChange(slotItem.itemType.sellCost);
                            if (slotItem.qty < 1) {
                                slotItem.clear();
                            }
                            campaignScreen.onGoldChanged();
                        }
                        return;
                    }
                }
            });
        }

        /**
         * Only HEALTH and FUEL consume a unit, inside health and fuel; other item types change
         * nothing but still run the empty check below.
         */
        private void listenUseButton(final Slot.ItemSlot slotItem) {
            slotItem.useButton.addListener(new InputListener(){
                public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                    event.stop();

                    switch (slotItem.itemType) {
                        case HEALTH:
                            health();
                            break;
                        case FUEL:
                            fuel();
                            break;
                        default:
                            break;
                    }

                    // An emptied slot is cleared and item selections are reset, so the use button
                    // of a vanished item does not stay active.
                    if (slotItem.qty <= 0) {
                        slotItem.clear();
                        resetAllSelections(false, true);
                    }
                    return true;
                }

                private void health() {
                    // The sum is clamped to the range 0 to healthMax. For example, 90 plus 20 with
                    // a maximum of 100 stores 100, and the extra is lost.
                    Account.healthValue += ItemType.HEALTH.value;
                    Account.healthValue = MathUtils.clamp(Account.healthValue, 0f, Account.healthMax);
                    slotItem.unitsChange(false);
                    UITool.lightenStats(campaignScreen.vitals.healthNumber.getLabel());
                }

                private void fuel() {
                    // Same clamping as health, bounded by fuelMax.
                    Account.fuelValue += ItemType.FUEL.value;
                    Account.fuelValue = MathUtils.clamp(Account.fuelValue, 0f, Account.fuelMax);
                    slotItem.unitsChange(false);
                    UITool.lightenStats(campaignScreen.vitals.fuelNumber.getLabel());
                }
            });
        }

        /**
         * Marks the slot as picked, tints the delete slot, and dims the frames of every other slot
         * of the same kind. Slots of the other kind keep their frames.
         */
        private void selectSlot(Slot slot) {
            selection = true;
            slotSelected = slot;
            slot.frame.setColor(Slot.FRAME_SELECTED);
            Trunk.tintDeleteSlot(deleteSlot, true);

            if (slot instanceof Slot.WeaponSlot) {
                for (Map.Entry<Integer, Slot.WeaponSlot> pair : playerWeapons.entrySet()) {
                    if (pair.getKey() != slot.id)
                        pair.getValue().frame.setColor(Slot.FRAME_TINT);
                }
            }
            else if (slot instanceof Slot.ItemSlot) {
                Slot.ItemSlot si = (Slot.ItemSlot) slot;
                for (Map.Entry<Integer, Slot.ItemSlot> pair : playerItems.entrySet()) {
                    if (pair.getKey() != si.id)
                        pair.getValue().frame.setColor(Slot.FRAME_TINT);
                    // Runs once per map entry, always on the picked slot, so an item selection
                    // always shows its use button.
                    si.showUseButton(true);
                }
            }
        }
    }


    // BUILDER   ----------------------------------------------------------------------------------

    private class Builder {

        /**
         * Returns true so the window consumes the touch even when nothing is selected.
         */
        private void makeStoreListener() {
            addListener(new InputListener(){
                public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                    if (selection)
                        resetAllSelections(true, true);
                    return true;
                }
            });
        }

        private Table trunkLabel() {
            Table t = new Table();
            CustomLabel label = new CustomLabel("Trunk", getSkin());
            label.setFontScale(1.3f);
            t.add(label);
            return t;
        }

        /**
         * Slot 1 (main) and slot 2 (extra) are stacked with extra on top. Each slot gets a move
         * listener and a sell listener and is registered under its id.
         */
        private Table trunkControlsGuns() {
            Table t = new Table();
            Slot.WeaponSlot mainWeapon = new Slot.WeaponSlot(assets, 1);
            Slot.WeaponSlot extraWeapon = new Slot.WeaponSlot(assets, 2);
            LC.listenTrunkWeapon(mainWeapon);
            LC.listenTrunkWeapon(extraWeapon);
            LC.listenSellWeapon(mainWeapon);
            LC.listenSellWeapon(extraWeapon);
            playerWeapons.put(1, mainWeapon);
            playerWeapons.put(2, extraWeapon);

            t.add(extraWeapon).padBottom(pSlotV * 2f);
            t.row();
            t.add(mainWeapon);
            return t;
        }

        private Table trunkLine() {
            Table t = new Table();
            Image line = new Image(assets.imagesMap.get("ui_misc/square32"));
            line.setColor(CS.COLORS.TRUNK_LINE);
            // Short line between the control guns and the guns/items block, 0.4 of the window
            // height (≈161).
            t.add(line).size(lineW, storeH * .4f);
            return t;
        }

        private Table trunkGunsItems() {
            Table t = new Table();
            t.add(gunsTable()).padBottom(pSlotV * 2f);
            t.row();
            t.add(itemsTable()).top();
            return t;
        }

        private Table switchButtons() {
            // Assigns the field that all listeners read for isSell; it is set during makeTables,
            // before any touch can arrive.
            switcher = new Switcher(assets.skin);
            return switcher;
        }

        private Table gunsTable() {
            Table t = new Table();
            // Gun row slots 3 to 5, followed by a spacer and the delete slot.
            Slot.WeaponSlot weaponSlot3 = new Slot.WeaponSlot(assets, 3);
            Slot.WeaponSlot weaponSlot4 = new Slot.WeaponSlot(assets, 4);
            Slot.WeaponSlot weaponSlot5 = new Slot.WeaponSlot(assets, 5);
            LC.listenTrunkWeapon(weaponSlot3);
            LC.listenTrunkWeapon(weaponSlot4);
            LC.listenTrunkWeapon(weaponSlot5);
            LC.listenSellWeapon(weaponSlot3);
            LC.listenSellWeapon(weaponSlot4);
            LC.listenSellWeapon(weaponSlot5);
            playerWeapons.put(3, weaponSlot3);
            playerWeapons.put(4, weaponSlot4);
            playerWeapons.put(5, weaponSlot5);

            t.add(weaponSlot3);
            t.add(weaponSlot4);
            t.add(weaponSlot5);
            t.add(emptyTable());
            t.add(deleteSlot());
            return t;
        }

        private Table emptyTable() {
            Table t = new Table();
            // An empty fixed-width cell, pSlotH * 5 ≈ 28.8 wide, used as a spacer.
            t.add().width(pSlotH * 5f);
            return t;
        }

        private Table deleteSlot() {
            // The delete slot has no label and shows only its centred image.
            deleteSlot = new Slot(assets, false);
            deleteSlot.frame.setColor(Slot.FRAME_DELETE_DEFAULT);
            TextureRegion img = assets.imagesMap.get("items/delete");
            deleteSlot.mainImage.setDrawable(new TextureRegionDrawable(img));
            deleteSlot.getCell(deleteSlot.mainImage).center();
            deleteSlot.labelMain.remove();

            deleteSlot.addListener(new InputListener(){
                public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                    event.stop();
                    // Clears the picked slot's content and resets only that kind's tints. Without
                    // a selection the touch is swallowed and does nothing.
                    if (selection && slotSelected != null) {
                        if (slotSelected instanceof Slot.WeaponSlot) {
                            ((Slot.WeaponSlot) slotSelected).clear();
                            resetAllSelections(true, false);
                            AudioManager.playUISound(Assets.Sounds.G_TRUNK_DISPOSE.path);
                        }
                        else if (slotSelected instanceof Slot.ItemSlot) {
                            ((Slot.ItemSlot) slotSelected).clear();
                            resetAllSelections(false, true);
                            AudioManager.playUISound(Assets.Sounds.G_TRUNK_DISPOSE.path);
                        }
                    }
                    return true;
                }
            });
            return deleteSlot;
        }

        /**
         * Each item slot gets a move listener, a use button listener and a sell listener before it
         * is registered under ids 1 to 4.
         */
        private Table itemsTable() {
            Table t = new Table();
            Slot.ItemSlot itemSlot1 = new Slot.ItemSlot(assets, 1);
            Slot.ItemSlot itemSlot2 = new Slot.ItemSlot(assets, 2);
            Slot.ItemSlot itemSlot3 = new Slot.ItemSlot(assets, 3);
            Slot.ItemSlot itemSlot4 = new Slot.ItemSlot(assets, 4);
            LC.listenTrunkItem(itemSlot1);
            LC.listenTrunkItem(itemSlot2);
            LC.listenTrunkItem(itemSlot3);
            LC.listenTrunkItem(itemSlot4);
            LC.listenUseButton(itemSlot1);
            LC.listenUseButton(itemSlot2);
            LC.listenUseButton(itemSlot3);
            LC.listenUseButton(itemSlot4);
            LC.listenSellItem(itemSlot1);
            LC.listenSellItem(itemSlot2);
            LC.listenSellItem(itemSlot3);
            LC.listenSellItem(itemSlot4);

            playerItems.put(1, itemSlot1);
            playerItems.put(2, itemSlot2);
            playerItems.put(3, itemSlot3);
            playerItems.put(4, itemSlot4);

            t.add(itemSlot1);
            t.add(itemSlot2);
            t.add(itemSlot3);
            t.add(itemSlot4);
            t.add(emptyTable());
            return t;
        }

        private Table verticalLine() {
            Table t = new Table();
            Image line = new Image(assets.imagesMap.get("ui_misc/square32"));
            line.setColor(CS.COLORS.TRUNK_LINE);
            // Taller separator between trunk and store, 0.68 of the window height (≈274).
            t.add(line).size(lineW, storeH * .68f);
            return t;
        }

        private Table storeLabel() {
            Table t = new Table();
            CustomLabel label = new CustomLabel("Store", getSkin());
            label.setFontScale(1.3f);
            t.add(label);
            return t;
        }

        private CustomScrollPane storeWeapons() {
            // Scrolls vertically only, with the scroll bars always visible and no overscroll
            // bounce; the weapons and items panes are set up the same way.
            CustomScrollPane pane = new CustomScrollPane(tStoreWeapons, getSkin());
            pane.setScrollBarPositions(true, false);
            pane.setScrollingDisabled(true, false);
            pane.setFadeScrollBars(false);
            pane.setOverscroll(false, false);
            return pane;
        }

        private CustomScrollPane storeItems() {
            CustomScrollPane pane = new CustomScrollPane(tStoreItems, getSkin());
            pane.setScrollBarPositions(true, false);
            pane.setScrollingDisabled(true, false);
            pane.setFadeScrollBars(false);
            pane.setOverscroll(false, false);
            return pane;
        }
    }

    /**
     * A store entry pairs a display-only weapon slot (id 0, never placed in playerWeapons) with a
     * price and a buy button. Its mags field is the remaining stock.
     */
    public class StoreWeapon extends Table {
        public Slot.WeaponSlot slot;
        Table buyTable;
        MyTinyButton buyButton;
        private boolean active = false;

        StoreWeapon(Spec spec, int qty) {
            slot = makeWeaponSlot(spec, qty);
            buyTable = new Table();
            Price price = new Price(false, spec.magCostBuy, slot.assets);
            buyButton = makeBuyButton(this);

            buyTable.add(price).center();
            buyTable.row();
            buyTable.add(buyButton).size(CS.UI.BUTTON_TINY_W, CS.UI.BUTTON_TINY_H);
            add(slot);
            add(buyTable).center();

            update();
        }

        private Slot.WeaponSlot makeWeaponSlot(Spec spec, int qty) {
            Slot.WeaponSlot slot = new Slot.WeaponSlot(assets, 0);
            slot.hasContent = true;
            TextureRegion img = assets.imagesMap.get(spec.gunAssetName);
            slot.mainImage.setDrawable(new TextureRegionDrawable(img));
            slot.backImage.setVisible(true);
            slot.spec = spec;
            slot.mags = qty;
            // rs is filled from magCapacity, but update always shows "--" in its place.
            slot.rs = spec.magCapacity;

            return slot;
        }

        /**
         * If buying is not allowed when the entry is built, the button is disabled and gets no
         * listener, so it stays inert for the life of this window.
         */
        private MyTinyButton makeBuyButton(final StoreWeapon storeWeapon) {
            MyTinyButton button = new MyTinyButton("buy", slot.getSkin(), false);
            if (!Account.allowBuying) {
                button.setDisabled(true);
                return button;
            }
            button.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // First pass: if a trunk slot already holds this gun type, check the price,
                    // then warn if that slot is full, otherwise move one magazine. It returns
                    // after the first match even when full, so a second copy is never bought into
                    // an empty slot.
                    for (Slot.WeaponSlot playerSlot : playerWeapons.values()) {
                        if (!playerSlot.hasContent ||
                                playerSlot.spec.gunType != storeWeapon.slot.spec.gunType)
                            continue;

                        // Money is checked before fullness, so with low money only the gold
                        // warning flashes.
                        if (Account.lowMoney(storeWeapon.slot.spec.magCostBuy)) {
                            UITool.lightenUnitWarning(campaignScreen.gold.label);
                            return;
                        }
                        if (playerSlot.isFullMags()) {
                            UITool.lightenUnitWarning(playerSlot.labelMain);
                        }
                        else {
                            playerSlot.magsChange(true);
                            storeWeapon.storeMagsChange(false);
                            if (switcher.isSell)
                                playerSlot.showSellTable(true);
                            Account.moneyChange(-storeWeapon.slot.spec.magCostBuy);
                            campaignScreen.onGoldChanged();
                        }

                        return;
                    }

                    // Second pass runs only when no slot holds this gun type: the first empty slot
                    // in map order receives the weapon for one magazine's price. With no empty
                    // slot, nothing happens.
                    for (Slot.WeaponSlot playerSlot : playerWeapons.values()) {
                        if (playerSlot.hasContent)
                            continue;

                        if (Account.lowMoney(storeWeapon.slot.spec.magCostBuy)) {
                            UITool.lightenUnitWarning(campaignScreen.gold.label);
                            return;
                        }
                        playerSlot.putNewWeapon(storeWeapon.slot.spec.gunType);
                        storeWeapon.storeMagsChange(false);
                        if (switcher.isSell && playerSlot.mags > 0)
                            playerSlot.showSellTable(true);
                        Account.moneyChange(-storeWeapon.slot.spec.magCostBuy);
                        campaignScreen.onGoldChanged();
                        return;
                    }
                }
            });
            return button;
        }

        /**
         * True when the store is below magMax and can take back a sold magazine. With magMax 5 and
         * 5 in stock it is false and the stock label flashes a warning.
         */
        private boolean storeEmptyMags() {
            boolean hasRoom = slot.mags < slot.spec.magMax;
            if (!hasRoom)
                UITool.lightenUnitWarning(slot.labelMain);
            return hasRoom;
        }

        private void storeMagsChange(boolean up) {
            if (up) {
                slot.mags++;
                UITool.lightenUnitChange(slot.labelMain);
            }
            else
                slot.mags--;
            update();
        }

        /**
         * Shows the stock count. At zero the entry is dimmed and its buy button hidden, which is
         * what stops further buying. At magMax the count uses the full colour.
         */
        private void update() {
            slot.labelMain.setText(slot.mags);

            if (slot.mags == 0) {
                activate(false);
                slot.labelMain.setColor(CS.COLORS.SLOT_LOW);
            }
            else {
                // Starting active as false means the first update with stock above zero turns the
                // entry on; afterwards activation is applied only on the transition.
                if (!active)
                    activate(true);
                if (slot.mags == slot.spec.magMax)
                    slot.labelMain.setColor(CS.COLORS.SLOT_FULL);
                else
                    slot.labelMain.setColor(CS.COLORS.SLOT_NORMAL);
            }

            slot.labelDelimiter.setText(" : ");
            slot.labelRs.setText("--");
            slot.labelRs.setColor(CS.COLORS.SLOT_NORMAL);
        }

        private void activate(boolean on) {
            buyButton.setVisible(on);
            // Dims the slot and price to alpha 0.4 when inactive; the buy button is hidden rather
            // than dimmed.
            float a = on ? 1f : .4f;
            slot.getColor().a = a;
            buyTable.getColor().a = a;
            active = on;
        }
    }

    /**
     * Item counterpart of StoreWeapon: qty is the remaining stock and buyCost the price of one
     * unit.
     */
    public class StoreItem extends Table {
        public Slot.ItemSlot slot;
        Table buyTable;
        MyTinyButton buyButton;
        private boolean active = false;

        StoreItem(ItemType type, int qty) {
            slot = makeItemSlot(type, qty);
            buyTable = new Table();
            Price price = new Price(false, type.buyCost, slot.assets);
            buyButton = makeBuyButton(this);

            buyTable.add(price).center();
            buyTable.row();
            buyTable.add(buyButton).size(CS.UI.BUTTON_TINY_W, CS.UI.BUTTON_TINY_H);
            add(slot);
            add(buyTable).center();

            update();
        }

        private Slot.ItemSlot makeItemSlot(ItemType type, int qty) {
            Slot.ItemSlot slot = new Slot.ItemSlot(assets, 0);
            slot.hasContent = true;
            TextureRegion img = assets.imagesMap.get(type.textureName);
            slot.mainImage.setDrawable(new TextureRegionDrawable(img));
            slot.itemType = type;
            slot.qty = qty;

            return slot;
        }

        /**
         * Same two passes as weapon buying: add a unit to a trunk slot that already holds this
         * item type, otherwise put the item into the first empty item slot.
         */
        private MyTinyButton makeBuyButton(final StoreItem storeItem) {
            MyTinyButton button = new MyTinyButton("buy", slot.getSkin(), false);
            if (!Account.allowBuying) {
                button.setDisabled(true);
                return button;
            }
            button.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    for (Slot.ItemSlot playerSlot : playerItems.values()) {
                        if (!playerSlot.hasContent ||
                                playerSlot.itemType != storeItem.slot.itemType)
                            continue;

                        if (Account.lowMoney(storeItem.slot.itemType.buyCost)) {
                            UITool.lightenUnitWarning(campaignScreen.gold.label);
                            return;
                        }
                        // A slot at capacity only flashes its label; no money or stock changes.
                        if (playerSlot.isFullUnits()) {
                            UITool.lightenUnitWarning(playerSlot.labelMain);
                        }
                        else {
                            playerSlot.unitsChange(true);
                            storeItem.storeUnitsChange(false);
                            if (switcher.isSell)
                                playerSlot.showSellTable(true);
                            Account.moneyChange(-storeItem.slot.itemType.buyCost);
                            campaignScreen.onGoldChanged();
                        }
                        return;
                    }

                    for (Slot.ItemSlot playerSlot : playerItems.values()) {
                        if (playerSlot.hasContent)
                            continue;

                        if (Account.lowMoney(storeItem.slot.itemType.buyCost)) {
                            UITool.lightenUnitWarning(campaignScreen.gold.label);
                            return;
                        }
                        playerSlot.putNewItem(storeItem.slot.itemType);
                        storeItem.storeUnitsChange(false);
                        if (switcher.isSell)
                            playerSlot.showSellTable(true);
                        Account.moneyChange(-storeItem.slot.itemType.buyCost);
                        campaignScreen.onGoldChanged();
                        return;
                    }
                }
            });
            return button;
        }

        /**
         * True when the store's stock is below maxQty, so a sold unit can be taken back.
         */
        private boolean storeEmptyUnits() {
            boolean hasRoom = slot.qty < slot.itemType.maxQty;
            if (!hasRoom)
                UITool.lightenUnitWarning(slot.labelMain);
            return hasRoom;
        }

        private void storeUnitsChange(boolean up) {
            if (up) {
                slot.qty++;
                UITool.lightenUnitChange(slot.labelMain);
            }
            else
                slot.qty--;
            update();
        }

        /**
         * Same display rules as the weapon entry, without the rounds part of the label.
         */
        private void update() {
            slot.labelMain.setText(slot.qty);

            if (slot.qty == 0) {
                activate(false);
                slot.labelMain.setColor(CS.COLORS.SLOT_LOW);
            }
            else {
                if (!active)
                    activate(true);
                if (slot.qty == slot.itemType.maxQty)
                    slot.labelMain.setColor(CS.COLORS.SLOT_FULL);
                else
                    slot.labelMain.setColor(CS.COLORS.SLOT_NORMAL);
            }
        }

        private void activate(boolean on) {
            buyButton.setVisible(on);
            float a = on ? 1f : .4f;
            slot.getColor().a = a;
            buyTable.getColor().a = a;
            active = on;
        }
    }


}
