/*
 * Keeps the player's weapon slots in the trunk (Meat.trunk.playerWeapons) and the on-screen
 * control buttons (Meat.controls.guns) in step, and applies the chosen weapon to the player
 * entity. Slot 0 is the club slot, while slots 1 and 2 hold picked-up guns. setControlSlot copies
 * those guns from their trunk slots onto control buttons and wires each button to switch weapons
 * when touched. setActiveWeapon writes the weapon spec, the time value and the render child.
 * Meat.controls.activeGun is shared state that the touch listeners, firing and drag-and-drop
 * handlers all read and update, and fireActiveGun falls back to the club when a gun runs out of
 * magazines.
 */
package com.torlevio.gg.tools;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.components.WeaponComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.data.ItemType;
import com.torlevio.gg.ecs.entities.Player;
import com.torlevio.gg.ecs.weapons.Arms;
import com.torlevio.gg.ui.Slot;

/**
 * <br> (!) provides all necessary functionality for correct work with player equipment
 */
public final class PlayerTool {

   /**
    * Duration in seconds of the frame colour fades that run when the selected slot changes.
    */
   private static final float ACTION_TIME = 0.3f;


   /**
    * <br> (!) puts the default weapon into the first controls slot
    */
   public static void takeDefaultWeapon (final Entity player, int weaponId) {
      // controls slot setup
      final Slot.WeaponSlot slot = Meat.controls.guns.get(0);
      // Slot 0 shows no round count, so the main label gets a fixed placeholder and the delimiter
      // and rs labels are emptied.
      slot.putNewWeapon(weaponId);
      slot.labelMain.setText("--");
      slot.labelMain.setColor(CS.COLORS.SLOT_NORMAL);
      slot.labelDelimiter.setText("");
      slot.labelRs.setText("");
      Meat.controls.updateGunsAlpha();
      slot.addListener(new InputListener() {
         @Override public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
            // The previous active slot is read before it is overwritten so its frame can fade back
            // to the default colour; clearActions stops any fade still running on that frame.
            int activeGun = Meat.controls.activeGun;
            Meat.controls.guns.get(activeGun).frame.clearActions();
            Meat.controls.guns.get(activeGun).frame.addAction(Actions.color(Meat.controls.FRAME_DEFAULT, ACTION_TIME));
            Meat.controls.activeGun = 0;
            setActiveWeapon(player, 0);
            return true;
         }
      });
      // in case there previous weapons are pushed into slots
      if (Meat.trunk.playerWeapons.get(1).hasContent){
         // Guns already stored in trunk slots 1 and 2 get their control buttons rebuilt as well.
         setControlSlot(player, 1);
      }
      if (Meat.trunk.playerWeapons.get(2).hasContent){
         setControlSlot(player, 2);
      }
      Meat.controls.getStage().addActor(slot);
   }

   /**
    * <br> (!) takes weapons to empty gun slot
    */
   public static int takeWeapon (final Entity player, int weaponId) {
      // The trunk returns the slot index it used, and only slots 1 and 2 have control buttons; any
      // other return value skips the controls update and is passed back unchanged.
      int ret = Meat.trunk.takeWeapon(weaponId);
      if (ret == 1 || ret == 2) { // in such cas slot has chosen
         setControlSlot(player, ret);
      }
      return ret;
   }

   public static int takeItem (ItemType type) {
      return Meat.trunk.takeItem(type);
   }


   /**
    * Mirrors trunk slot slotID onto the matching control button and makes that button select
    * slotID when touched.
    */
   private static void setControlSlot (final Entity player, final int slotID) {
      final Slot.WeaponSlot trunkSlot = Meat.trunk.playerWeapons.get(slotID);
      final Slot.WeaponSlot controlSlot = Meat.controls.guns.get(slotID);
      controlSlot.getCopyFrom(trunkSlot);
      Meat.controls.updateGunsAlpha();
      // Listeners are cleared first, so repeated calls for the same slot, such as after a swap,
      // leave a single selection listener.
      controlSlot.clearListeners();
      controlSlot.addListener(new InputListener() {
         @Override public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
            int activeGun = Meat.controls.activeGun;
            Meat.controls.guns.get(activeGun).frame.clearActions();
            Meat.controls.guns.get(activeGun).frame.addAction(Actions.color(Meat.controls.FRAME_DEFAULT, ACTION_TIME));
            Meat.controls.activeGun = slotID;
            setActiveWeapon(player, slotID);
            return true;
         }
      });
      // Re-adding puts the button back on the stage after clearControlSlot has removed it.
      Meat.controls.getStage().addActor(controlSlot);
   }

   private static void removeWeapon () {
      // Acts on whichever slot is active; fireActiveGun calls it only for the gun that has just
      // run out.
      final int activeGun = Meat.controls.activeGun;
      Meat.trunk.removeWeapon(activeGun);
      clearControlSlot(activeGun);
   }

   public static void clearControlSlot (final int slotID) {
      // Stops any running fade and resets the frame to the default colour before the button is
      // cleared and taken off the stage, so it does not reappear highlighted when setControlSlot
      // adds it again.
      Meat.controls.guns.get(slotID).frame.clearActions();
      Meat.controls.guns.get(slotID).frame.setColor(Meat.controls.FRAME_DEFAULT);
      Meat.controls.guns.get(slotID).clear();
      Meat.controls.guns.get(slotID).remove();
   }

   /**
    * <br> updates colors of frames in weapon slots && sets weapon to player, animator, etc.
    */
   public static void setActiveWeapon (Entity player, int activeGun) {
      final WeaponComp weaponComp = MM.WEAPON.get(player);
      // Fades the new slot's frame to the active colour; the touch listeners have already faded
      // the old frame back.
      Meat.controls.guns.get(activeGun).frame.addAction(Actions.color(Meat.controls.FRAME_ACTIVE, ACTION_TIME));
      Meat.controls.activeGun = activeGun;

      // Slot 0 builds its spec fresh from Arms instead of reading a trunk slot, while slots 1 and
      // 2 reuse the spec stored in their trunk slot.
      if (activeGun == 0) { // club
         weaponComp.spec = Arms.createSpec(50);
         // Both branches set time to 70% of the spec's cooldown on each switch; for example, a
         // cooldown of 0.5 gives 0.35.
         weaponComp.time = weaponComp.spec.gunCoolDown * 0.7f;
         RenderComp.Child weapon = MM.RENDER.get(player).children.get("weapon");
         weapon.textureRegion = Meat.gg.assets.imagesMap.get(weaponComp.spec.gunAssetName);
         weapon.localPos.set(Player.CLUB_POSITION);
         weapon.localRotation = weaponComp.spec.gunLocalRotation;
         weapon.texWidth = weaponComp.spec.gunDims.x + CS.RENDER.BORDER;
         weapon.texHeight = weaponComp.spec.gunDims.y + CS.RENDER.BORDER;
         // The club pivots at 8% of its texture width and at half its height; with a texture width
         // of 50, originX is 4.
         weapon.originX = weapon.texWidth * 0.08f;
         weapon.originY = weapon.texHeight * 0.5f;
      } else {
         Slot.WeaponSlot gunSlot = Meat.trunk.playerWeapons.get(activeGun);
         weaponComp.spec = gunSlot.spec;
         weaponComp.time = weaponComp.spec.gunCoolDown * 0.7f;
         RenderComp.Child weapon = MM.RENDER.get(player).children.get("weapon");
         weapon.textureRegion = Meat.gg.assets.imagesMap.get(weaponComp.spec.gunAssetName);
         // Guns sit at the shared gun position shifted by their spec's own offset, and they pivot
         // around the texture centre.
         weapon.localPos.set(Player.GUN_POSITION).add(gunSlot.spec.gunLocalOffset);
         weapon.localRotation = gunSlot.spec.gunLocalRotation;
         weapon.texWidth = weaponComp.spec.gunDims.x + CS.RENDER.BORDER;
         weapon.texHeight = weaponComp.spec.gunDims.y + CS.RENDER.BORDER;
         weapon.originX = weapon.texWidth * .5f;
         weapon.originY = weapon.texHeight * .5f;
      }

      AudioManager.playUISound(Assets.Sounds.G_SWITCH_WEAPONS.path);
   }

   /**
    * <br> update data and label of active slot after it was fired
    */
   public static void fireActiveGun (Entity player) {
      final int activeGun = Meat.controls.activeGun;
      final Slot.WeaponSlot slot = Meat.trunk.playerWeapons.get(activeGun);
      // check if gun is empty && reload ?
      slot.rs--;
      // Each shot decrements rs. When rs drops to zero, for example from 1 to 0, magsChange(false)
      // runs, rs refills to magCapacity and the weapon time is set one unit past the cooldown.
      if (slot.rs <= 0) {
         slot.magsChange(false);
         slot.rs = slot.spec.magCapacity;

         WeaponComp weaponC = MM.WEAPON.get(player);
         weaponC.time = weaponC.spec.gunCoolDown + 1f;

         // The reload sound plays only if mags is still zero or more after magsChange.
         if (slot.mags >= 0) {
            AudioManager.playDistanceSound(Assets.Sounds.PLAYER_RELOAD.path, player);
         }
      }
      slot.updateLabel();
      // The updated trunk slot is copied onto the control button so the label shown matches it.
      Meat.controls.guns.get(activeGun).getCopyFrom(slot);
      Meat.controls.updateGunsAlpha();

      // A negative mags value ends the gun: it is removed from both the trunk and the controls,
      // and the club is selected, which also fades slot 0's frame to active.
      if (slot.mags < 0) {
         removeWeapon();
         setActiveWeapon(player, 0);
      }
   }


   // <---------------------------------------------------------------------------------------------> DRAG AND DROP EVENTS

   public static void onMoveWeaponSlot (Slot.WeaponSlot source, Slot.WeaponSlot target, Entity player) {
      // Moving a gun out of slot 1 or 2 empties that control button; if it was the active gun, the
      // player falls back to the club spec.
      if (source.id == 1 || source.id == 2) { // in such cas controls slot is clearing
         clearControlSlot(source.id);
         if (source.id == Meat.controls.activeGun) {
            setActiveWeapon(player, 0);
         }
      }
      // A target of 1 or 2 gets a control button built from the new contents of its trunk slot.
      if (target.id == 1 || target.id == 2) {
         setControlSlot(player, target.id);
      }
   }

   public static void onSwapWeaponSlots (Slot.WeaponSlot source, Slot.WeaponSlot target, Entity player) {
      // Both sides of a swap are rebuilt from their new trunk contents, and the active one is
      // re-applied so the player holds the gun that is now in that slot.
      if (source.id == 1 || source.id == 2) {
         setControlSlot(player, source.id);
         if (source.id == Meat.controls.activeGun) {
            setActiveWeapon(player, source.id);
         }
      }
      if (target.id == 1 || target.id == 2) {
         setControlSlot(player, target.id);
         if (target.id == Meat.controls.activeGun) {
            setActiveWeapon(player, target.id);
         }
      }
   }
}
