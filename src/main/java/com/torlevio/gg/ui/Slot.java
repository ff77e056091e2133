package com.torlevio.gg.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.ecs.data.ItemType;
import com.torlevio.gg.ecs.weapons.Arms;
import com.torlevio.gg.ecs.weapons.Spec;
import com.torlevio.gg.tools.UITool;
import com.torlevio.gg.ui.custom.CustomLabel;
import com.torlevio.gg.ui.custom.MyTinyButton;

/**
 * A trunk, store or control slot: a frame with an icon over it and a row of count labels at the
 * bottom. All layers sit in one table row and are pulled back over the first cell by negative left
 * pads (as in UINumber and FactoryPanel.Slot), so the slot stays frameW x frameH.
 */
public class Slot extends Table {

    /**
     * Frame tints: idle, selected, the other slots of the same kind while one is selected, and the
     * delete slot idle or armed. Actor.setColor copies them, so the shared instances stay intact.
     */
    public static final Color FRAME_DEFAULT = CS.COLORS.SLOT_DEFAULT;
    public static final Color FRAME_SELECTED = CS.COLORS.SLOT_SELECTED;
    public static final Color FRAME_TINT = new Color(0.75f, 0.85f, 0.7f, 0.9f);
    public static final Color FRAME_DELETE_DEFAULT = new Color(0.6f, 0.3f, 0.3f, 0.8f);
    public static final Color FRAME_DELETE_SELECTED = CS.COLORS.SLOT_LOW;
    /**
     * Tint of the plate behind the weapon numbers. It is dark because the numbers are white, green
     * or red; Controls multiplies its alpha by the controls opacity.
     */
    public static final Color C_BACK_IMAGE = CS.COLORS.NOTIFICATION_BACKGROUND;

    public static float frameW = CS.UI.SLOT_W, frameH = CS.UI.SLOT_H;

    /** Gap between the frame's edge and the icon or the label row, as a share of frameH. */
    private static final float EDGE = 0.06f;

    public Assets assets;
    /** Slot number; 0 for scratch, store display and the first control slot. */
    public int id;
    public boolean hasContent;

    public Image frame, mainImage;
    /** Backdrop behind the frame; only added to the layout when the constructor flag is true. */
    public Image background;
    public CustomLabel labelMain;

    /** Row holding labelMain (and the weapon's delimiter and rounds labels). */
    protected final Table labels = new Table();
    protected final float labelH;

    /**
     * The flag only decides whether the backdrop is drawn behind the frame; the subclasses pass
     * true and callers pass false for the bare delete slot.
     */
    public Slot(Assets assets, boolean withBackground) {
        super(assets.skin);
        this.assets = assets;
        // A Table only passes touches to its children by default; the slot itself must take them.
        setTouchable(Touchable.enabled);
        // Rounding each pad on its own would let the overlay pads stop cancelling out, and the
        // slot would grow by a few pixels.
        setRound(false);

        background = new Image(assets.imagesMap.get("controls/background"));
        frame = new Image(assets.imagesMap.get("controls/framing"));
        frame.setColor(FRAME_DEFAULT);
        mainImage = new Image();
        // Icons keep their aspect ratio inside the icon area.
        mainImage.setScaling(Scaling.fit);
        labelMain = new CustomLabel(getSkin());
        labels.add(labelMain);
        labelH = labelMain.getPrefHeight();

        if (withBackground) {
            add(background).size(frameW, frameH);
            overlay(frame, frameW, frameH);
        }
        else add(frame).size(frameW, frameH);
        // The icon hangs from the top of the frame to leave the bottom to the labels; the delete
        // slot re-centres this cell.
        overlay(mainImage, frameW * 0.8f, frameH * 0.62f)
                .top().padTop(frameH * EDGE).padBottom(frameH * EDGE);
        overlay(labels, frameW, labelH).bottom().padBottom(frameH * EDGE);
    }

    /**
     * Empties the slot's content. It overrides Group.clear on purpose and must never call it: that
     * would remove the frame, labels, cells and listeners and leave a dead slot.
     */
    @Override
    public void clear() {
        emptyContent();
    }

    protected void emptyContent() {
        hasContent = false;
        mainImage.setDrawable(null);
        labelMain.setText("");
    }

    /**
     * Adds an actor over the first cell, centred horizontally. The pads sum to w - frameW, so the
     * row stays frameW wide.
     */
    protected Cell<Actor> overlay(Actor actor, float w, float h) {
        float side = (frameW - w) * 0.5f;
        return add(actor).size(w, h).padLeft(side - frameW).padRight(side);
    }

    /**
     * Overlays an actor just under the slot: the negative bottom pad cancels its height, so the slot
     * keeps its size. Store leaves a 46.08 gap under each slot row for these widgets.
     */
    protected Cell<Actor> hang(Actor actor, float w, float h) {
        return overlay(actor, w, h).bottom().padBottom(-h);
    }

    /** Low at zero or below, full at max, normal in between. */
    protected static Color countColor(int count, int max) {
        if (count <= 0) return CS.COLORS.SLOT_LOW;
        if (count >= max) return CS.COLORS.SLOT_FULL;
        return CS.COLORS.SLOT_NORMAL;
    }

    private static void copyLabel(Label from, Label to) {
        to.setText(from.getText());
        to.setColor(from.getColor());
    }


    /**
     * Sale price and a "sell" button shown under a trunk slot in the Store's sell mode; hidden
     * otherwise.
     */
    public static class SellWidget extends Table {
        public MyTinyButton button;
        private final Price price;

        SellWidget(Assets assets, Skin skin) {
            price = new Price(true, 0, assets);
            button = new MyTinyButton("sell", skin, true);
            add(price);
            row();
            add(button).size(frameW * 0.9f, frameH * 0.45f);
            setVisible(false);
        }

        void show(boolean show, int cost) {
            if (show) price.setCost(true, cost);
            setVisible(show);
        }
    }


    public static class WeaponSlot extends Slot {
        public Spec spec;
        /** Spare magazines. fireActiveGun takes it to -1 when the last one runs out, so no clamp. */
        public int mags;
        /** Rounds left in the loaded magazine. */
        public int rs;
        /** Plate behind the numbers, visible only while the slot holds a weapon. */
        public Image backImage;
        public CustomLabel labelDelimiter, labelRs;
        public SellWidget sellWidget;

        public WeaponSlot(Assets assets, int id) {
            super(assets, true);
            this.id = id;

            backImage = new Image(assets.imagesMap.get("controls/back_image"));
            backImage.setColor(C_BACK_IMAGE);
            backImage.setVisible(false);
            overlay(backImage, frameW * 0.9f, labelH).bottom().padBottom(frameH * EDGE);
            // Its cell comes after the labels row, so it is moved under the labels for drawing.
            backImage.setZIndex(labels.getZIndex());

            labelDelimiter = new CustomLabel(getSkin());
            labelRs = new CustomLabel(getSkin());
            labels.add(labelDelimiter);
            labels.add(labelRs);

            sellWidget = new SellWidget(assets, getSkin());
            hang(sellWidget, frameW, frameH * 0.8f);
        }

        /** Shows "mags : rs"; the mags colour marks an empty or a full stock. */
        public void updateLabel() {
            labelMain.setText(mags);
            labelMain.setColor(countColor(mags, spec.magMax));
            labelDelimiter.setText(" : ");
            labelDelimiter.setColor(CS.COLORS.SLOT_NORMAL);
            labelRs.setText(rs);
            labelRs.setColor(CS.COLORS.SLOT_NORMAL);
        }

        /** Empties the weapon; children, cells and listeners stay (see Slot.clear). */
        @Override
        public void clear() {
            emptyContent();
            spec = null;
            mags = 0;
            rs = 0;
            backImage.setVisible(false);
            labelDelimiter.setText("");
            labelRs.setText("");
            sellWidget.setVisible(false);
        }

        public boolean isFullMags() {
            return mags >= spec.magMax;
        }

        public void magsChange(boolean up) {
            mags += up ? 1 : -1;
            updateLabel();
            if (up) UITool.lightenUnitChange(labelMain);
        }

        /** A new weapon comes with one loaded magazine and no spare ones. */
        public void putNewWeapon(int gunType) {
            hasContent = true;
            spec = Arms.createSpec(gunType);
            mainImage.setDrawable(new TextureRegionDrawable(assets.imagesMap.get(spec.gunAssetName)));
            backImage.setVisible(true);
            mags = 0;
            rs = spec.magCapacity;
            updateLabel();
        }

        public void showSellTable(boolean show) {
            sellWidget.show(show, spec == null ? 0 : spec.magCostSell);
        }

        /** Copies a trunk slot's content into this control slot; id, frame and listeners stay. */
        public void getCopyFrom(WeaponSlot other) {
            hasContent = other.hasContent;
            spec = other.spec;
            mags = other.mags;
            rs = other.rs;
            mainImage.setDrawable(other.mainImage.getDrawable());
            backImage.setVisible(other.backImage.isVisible());
            copyLabel(other.labelMain, labelMain);
            copyLabel(other.labelDelimiter, labelDelimiter);
            copyLabel(other.labelRs, labelRs);
        }

        /** A Table draws scaled only with a transform; scaling is kept anchored at the corner. */
        public void preScale() {
            setTransform(true);
            setOrigin(0f, 0f);
        }

        public void rescale(float scale) {
            setScale(scale);
        }
    }


    public static class ItemSlot extends Slot {
        public ItemType itemType;
        public int qty;
        /** Shown under the selected slot. No click sound: Trunk plays its own use sound. */
        public MyTinyButton useButton;
        public boolean useShowed;
        public SellWidget sellWidget;

        public ItemSlot(Assets assets, int id) {
            super(assets, true);
            this.id = id;

            sellWidget = new SellWidget(assets, getSkin());
            hang(sellWidget, frameW, frameH * 0.8f);
            useButton = new MyTinyButton("use", getSkin(), false);
            useButton.setVisible(false);
            hang(useButton, frameW * 0.9f, frameH * 0.6f);
        }

        public void updateLabel() {
            labelMain.setText(qty);
            labelMain.setColor(countColor(qty, itemType.maxQty));
        }

        /** Empties the item; children, cells and listeners stay (see Slot.clear). */
        @Override
        public void clear() {
            emptyContent();
            itemType = null;
            qty = 0;
            showUseButton(false);
            sellWidget.setVisible(false);
        }

        public boolean isFullUnits() {
            return qty >= itemType.maxQty;
        }

        public void unitsChange(boolean up) {
            qty += up ? 1 : -1;
            updateLabel();
            if (up) UITool.lightenUnitChange(labelMain);
        }

        public void putNewItem(ItemType type) {
            hasContent = true;
            itemType = type;
            mainImage.setDrawable(new TextureRegionDrawable(assets.imagesMap.get(type.textureName)));
            qty = 1;
            updateLabel();
        }

        public void showSellTable(boolean show) {
            sellWidget.show(show, itemType == null ? 0 : itemType.sellCost);
        }

        public void showUseButton(boolean show) {
            useButton.setVisible(show);
            useShowed = show;
        }
    }
}
