/*
 * Applies timed modifiers to an entity. Each of the five public methods follows the same pattern
 * for its own Mod.Type. If the entity has no ModifierComp, one is built and given a new mod. If
 * the component exists and createdMods already holds an entry for that type, refreshMod is called
 * on that entry instead of constructing another mod. Otherwise a new mod is added to the existing
 * component. When an entry is refreshed, the power and dur arguments of that call are not passed
 * to it.
 */
package com.torlevio.gg.tools;

import com.badlogic.ashley.core.Entity;
import com.torlevio.gg.components.ModifierComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.modifiers.Mod;
import com.torlevio.gg.ecs.modifiers.ModJumpDown;
import com.torlevio.gg.ecs.modifiers.ModJumpUp;
import com.torlevio.gg.ecs.modifiers.ModSpeedDown;
import com.torlevio.gg.ecs.modifiers.ModSpeedUp;
import com.torlevio.gg.ecs.modifiers.ModTurboUp;

public final class ModTool {


    /**
     * The component has to be added to the entity first, because MM.MODIFIER.get reads it back
     * from the entity.
     */
    private static void addModifierCompWithMod(Entity e, Mod mod) {
        e.add( Builder.modifierC() );
        MM.MODIFIER.get( e ).addMod( mod );
    }

    /**
     * Requires that the entity already has a ModifierComp; callers check this with MM.MODIFIER.has
     * first.
     */
    private static void addNewMod(Entity e, Mod mod) {
        MM.MODIFIER.get( e ).addMod( mod );
    }


    public static void modSpeedUp(Entity e, float power, float dur) {
        if ( MM.MODIFIER.has( e ) ) {
            ModifierComp moc = MM.MODIFIER.get( e );
            // If the ModSpeedUp entry is present, that mod is refreshed instead of a second one
            // being added.
            if ( moc.createdMods.containsKey( Mod.Type.SPEED_UP ) ) {
                moc.createdMods.get( Mod.Type.SPEED_UP ).mod.refreshMod();
            } else {
                addNewMod( e, new ModSpeedUp( e, power, dur ) );
            } //Mod
        } else {
            addModifierCompWithMod( e, new ModSpeedUp( e, power, dur ) );
        } //Modifier
    }

    public static void modSpeedDown(Entity e, float power, float dur) {
        if ( MM.MODIFIER.has( e ) ) {
            ModifierComp moc = MM.MODIFIER.get( e );
            // ModSpeedDown is refreshed the same way.
            if ( moc.createdMods.containsKey( Mod.Type.SPEED_DOWN ) ) {
                moc.createdMods.get( Mod.Type.SPEED_DOWN ).mod.refreshMod();
            } else {
                addNewMod( e, new ModSpeedDown( e, power, dur ) );
            } //Mod
        } else {
            addModifierCompWithMod( e, new ModSpeedDown( e, power, dur ) );
        } //Modifier
    }

    /**
     * Same refresh-or-add pattern, keyed on JUMP_UP.
     */
    public static void modJumpUp(Entity e, float power, float dur) {
        if ( MM.MODIFIER.has( e ) ) {
            ModifierComp moc = MM.MODIFIER.get( e );
            if ( moc.createdMods.containsKey( Mod.Type.JUMP_UP ) ) {
                moc.createdMods.get( Mod.Type.JUMP_UP ).mod.refreshMod();
            } else {
                addNewMod( e, new ModJumpUp( e, power, dur ) );
            } //Mod
        } else {
            addModifierCompWithMod( e, new ModJumpUp( e, power, dur ) );
        } //Modifier
    }

    /**
     * Same refresh-or-add pattern, keyed on JUMP_DOWN.
     */
    public static void modJumpDown(Entity e, float power, float dur) {
        if ( MM.MODIFIER.has( e ) ) {
            ModifierComp moc = MM.MODIFIER.get( e );
            if ( moc.createdMods.containsKey( Mod.Type.JUMP_DOWN ) ) {
                moc.createdMods.get( Mod.Type.JUMP_DOWN ).mod.refreshMod();
            } else {
                addNewMod( e, new ModJumpDown( e, power, dur ) );
            } //Mod
        } else {
            addModifierCompWithMod( e, new ModJumpDown( e, power, dur ) );
        } //Modifier
    }

    /**
     * Same refresh-or-add pattern, keyed on TURBO_UP.
     */
    public static void modTurboUp(Entity e, float power, float dur) {
        if ( MM.MODIFIER.has( e ) ) {
            ModifierComp moc = MM.MODIFIER.get( e );
            if ( moc.createdMods.containsKey( Mod.Type.TURBO_UP ) ) {
                moc.createdMods.get( Mod.Type.TURBO_UP ).mod.refreshMod();
            } else {
                addNewMod( e, new ModTurboUp( e, power, dur ) );
            } //Mod
        } else {
            addModifierCompWithMod( e, new ModTurboUp( e, power, dur ) );
        } //Modifier
    }

}
