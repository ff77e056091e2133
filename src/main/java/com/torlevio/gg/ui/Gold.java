/*
 * Shows the account's gold as a right-aligned label followed by a gold icon in one table row.
 * updateLabel rewrites the text from Account.money and passes the label to
 * UITool.lightenGoldChange, so callers invoke it after the balance changes.
 */
package com.torlevio.gg.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.torlevio.gg.Account;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.tools.UITool;
import com.torlevio.gg.ui.custom.CustomLabel;

public class Gold extends Table {

    public CustomLabel label;


    public Gold(Assets assets) {

        label = new CustomLabel(Account.money + "", assets.skin);
        label.setFontScale(1.3f);
        label.setAlignment(Align.right);
        label.setColor(CS.COLORS.GOLD_NUMBER);

        Image icon = new Image(assets.imagesMap.get("items/gold"));

        // Design sizes, each scaled by 0.96.
        add(label).minWidth(80f * 0.96f);
        add(icon).size(20f * 0.96f).padLeft(6f * 0.96f).padBottom(-0.6f * 0.96f);

        updateLabel();
    }

    public void updateLabel() {
        label.setText(Account.money);
        UITool.lightenGoldChange(label);
    }
}
