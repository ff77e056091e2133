/*
 * Lays out a price in one row: a sign label, a cost label and a gold icon. The sign is colored by
 * whether the amount is gained or spent. Format chooses a scale that applies to both fonts and to
 * the icon size. setCost updates the sign, color and number in place, and setAlpha fades all three
 * parts together.
 */
package com.torlevio.gg.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.ui.custom.CustomLabel;

public class Price extends Table {

    public CustomLabel signLabel;
    public CustomLabel costLabel;
    public Image image;

    public Price(boolean plus, int cost, Format format, Assets assets) {
        super();
        setSkin(assets.skin);
        setTouchable(Touchable.disabled);
        float scale;
        // BIG scales by 1.25, so the icon grows from 11.52 to 14.4 units; MEDIUM and any other
        // value use 1.
        switch (format) {
            case BIG:
                scale = 1.25f;
                break;
            case MEDIUM:
            default:
                scale = 1;
        }
        String sign = plus ? "+" : "-";
        Color signColor = plus ? CS.COLORS.PRICE_PLUS : CS.COLORS.PRICE_MINUS;
        signLabel = new CustomLabel(sign, getSkin());
        signLabel.setFontScale(1 * scale);
        signLabel.setColor(signColor);
        costLabel = new CustomLabel(cost + "", getSkin());
        costLabel.setFontScale(1 * scale);
        costLabel.setColor(CS.COLORS.PRICE_COST);
        image = new Image(assets.imagesMap.get("items/gold"));
        add(signLabel).padRight(3.8400002f);
        add(costLabel);
        add(image).size(11.52f * scale).padLeft(5.76f);
    }

    public Price(boolean plus, int cost, Assets assets) {
        this(plus, cost, Format.MEDIUM, assets);
    }

    public void setCost(boolean plus, int cost) {
        String sign = plus ? "+" : "-";
        Color signColor = plus ? CS.COLORS.PRICE_PLUS : CS.COLORS.PRICE_MINUS;
        signLabel.setText(sign);
        signLabel.setColor(signColor);
        // The cost text here carries a leading space, so 5 becomes " 5".
        costLabel.setText(" " + cost);
    }

    public void setAlpha(float alpha) {
        // Alpha is set on each part's own color, which leaves the table's color unchanged.
        signLabel.getColor().a = alpha;
        costLabel.getColor().a = alpha;
        image.getColor().a = alpha;
    }

    public enum Format {
        MEDIUM, BIG
    }
}
