/*
 * Builds and draws the in-game HUD on a scene2d stage. setup lays out a table for logic actors,
 * the vitals and gold widgets, plus meter and mod views. Each update pushes the player's health
 * and fuel into vitals, applies the configured opacity, acts and draws the stage, and then draws
 * meters and mods. Entities with HUDComp get no per-frame work; their actors are attached to the
 * table when the system joins the engine or through addHUDComp.
 */
package com.torlevio.gg.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.Vars;
import com.torlevio.gg.components.HUDComp;
import com.torlevio.gg.components.HealthComp;
import com.torlevio.gg.components.PlayerComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.modifiers.Mod;
import com.torlevio.gg.ui.Controls;
import com.torlevio.gg.ui.Gold;
import com.torlevio.gg.ui.Meters;
import com.torlevio.gg.ui.ModsView;
import com.torlevio.gg.ui.Vitals;

public class HUDSystem extends IteratingSystem implements Disposable {
    private final Stage stage;
    private final Controls controls;

    public Vitals vitals;
    private Table logicTable;
    private Gold gold;
    private Meters meters;      // rendering meters wrapper
    private ModsView modsView;  // fill with mod views

    private final Entity player;

    private final Assets assets;

    /**
     * Padding units for HUD layout; the logic table sits 8 × OFFSET_Y below the top.
     */
    private static final float OFFSET_X = 11.52f;
    private static final float OFFSET_Y = 6.912f;

    public HUDSystem(Stage stage, Controls controls, Entity player) {
        super(Family.all(HUDComp.class).get(), CS.SYSTEM_PRIORITIES.HUD);

        this.stage = stage;
        this.controls = controls;
        this.player = player;

        assets = Meat.gg.assets;

        setup();
    }


    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        // Only entities already in the engine at this point are attached; ones added later need an
        // explicit addHUDComp.
        for (Entity e : getEntities()) {
            HUDComp hudC = MM.HUD.get(e);
            addHUDComp(hudC);
        }

    }

    @Override
    public void update(float deltaTime) {
        // Iterates HUD entities, but processEntity does nothing; the real work follows.
        super.update(deltaTime);

        // The player's components are read on every update, so the displayed values are never more
        // than one frame old.
        HealthComp healthC = MM.HEALTH.get(player);
        PlayerComp playerC = MM.PLAYER.get(player);

        controls.update(deltaTime);
        vitals.update(healthC.value, healthC.maxValue, playerC.fuel, playerC.maxFuel);

        // Setting the root's alpha each frame lets a change to Vars.IF.HUDOpacity show on the next
        // draw, because scene2d passes the parent alpha down to child actors.
        stage.getRoot().getColor().a = Vars.IF.HUDOpacity;

        stage.act(deltaTime);
        stage.draw();

        // Drawn after the stage, so these appear on top of it.
        meters.drawMeters();
        modsView.renderMods();
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) { }


    @Override
    public void dispose() {
        // The stage passed in is disposed here, so this system owns it from construction onward.
        stage.dispose();
        meters.dispose();
    }

    private void setup() {
        // table
        logicTable = new Table();
        logicTable.setFillParent(true);
        logicTable.left().top().padLeft(OFFSET_X).padTop(8 * OFFSET_Y);
        stage.addActor(logicTable);

        // vitals ...
        vitals = new Vitals(Meat.gg.assets);
        vitals.top().left().padLeft(19.199999f).padTop(0f);
        stage.addActor(vitals);

        // gold ...
        gold = new Gold(assets);
        gold.setPosition(252.48001f, 563.328f);
        stage.addActor(gold);

        meters = new Meters(stage, player);

        modsView = new ModsView(stage);
    }

    public void goldChanged() {
        gold.updateLabel();
    }

    public void updateMeters() {
        meters.updateVisibility();
    }

    public void addModView(Mod mod, TextureRegion textureRegion) {
        modsView.addMod(mod, textureRegion);
    }

    public void removeModView(Mod mod) {
        modsView.removeMod(mod);
    }

    public enum HUDPlace { LOGIC, MOD;  }

    public void addHUDComp(HUDComp hudC) {
        // skip missing actors and actors that are already attached
        if (hudC.actor == null || hudC.actor.hasParent()) {
            return;
        }



        if (hudC.hudPlace == HUDPlace.LOGIC) {
            // Logic actors stack one per row, aligned left, in the order they are added.
            logicTable.add(hudC.actor).left();
            logicTable.row();
        }
        else if (hudC.hudPlace == HUDPlace.MOD) {

        }
    }

    public void removeHUDComp(HUDComp hudC) {
        if (hudC.actor == null)
            return;

        // Detaching the actor from whatever holds it lets a later addHUDComp attach it again.
        hudC.actor.remove();
    }
}
