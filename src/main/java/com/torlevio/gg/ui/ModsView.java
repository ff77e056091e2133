/*
 * Keeps a table of ModCards in the top-left of a given stage, one for each Mod, plus a map from
 * each Mod to its card. addMod adds a card to the table and records it in the map. removeMod takes
 * it out of both. renderMods rewrites every card's label from its mod's time.
 */
package com.torlevio.gg.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.torlevio.gg.Meat;
import com.torlevio.gg.ecs.modifiers.Mod;

import java.util.HashMap;
import java.util.Map;

public class ModsView {
    private final Skin skin;
    /**
     * Keyed by Mod. Adding the same mod a second time replaces its map entry, but the earlier card
     * stays in the table.
     */
    private final Map<Mod, ModCard> modCards = new HashMap<>();
    private final Stage stage;
    private Table modsTable;

    public ModsView(Stage stage) {
        this.stage = stage;
        skin = Meat.gg.assets.skin;
        makeModsTable();
    }

    public void addMod(Mod mod, TextureRegion textureRegion) {
        ModCard card = new ModCard(mod, textureRegion, skin);
        modsTable.add(card);
        modCards.put(mod, card);
    }

    public void removeMod(Mod mod) {
        if (modCards.containsKey(mod)) {
            ModCard card = modCards.get(mod);
            modsTable.removeActor(card);
            modCards.remove(mod);
        }
    }

    private void makeModsTable() {
        modsTable = new Table();
        stage.addActor(modsTable);
        modsTable.setFillParent(true);
        modsTable.left().top().padLeft(362.88f).padTop(56.447998f);
    }

    public void renderMods() {
        for (Mod m : modCards.keySet()) {
            ModCard card = modCards.get(m);
            // Rounds the time up, so a time of 2.3 is shown as "3" and 0 is shown as "0".
            card.labelMain.setText("" + MathUtils.ceil(card.mod.time));
        }
    }
}
