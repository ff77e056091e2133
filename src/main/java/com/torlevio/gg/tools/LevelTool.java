/*
 * Builds the fixed level lists for each game mode and loads the static Trackers with the spawn
 * rules for one level. A rules call first clears Trackers and copies min and chance values from
 * Rules. It then builds a LevBaskets holding raw weights for weapons, special weapons and items,
 * and appends that level's container items to Trackers.containerItems along the way. Each raw
 * basket is then turned into a cumulative series divided by the basket's total weight, and that
 * series is assigned to the matching Trackers field. The results go to Trackers fields and are not
 * returned.
 */
package com.torlevio.gg.tools;

import com.badlogic.gdx.utils.Array;
import com.torlevio.gg.Rules;
import com.torlevio.gg.ecs.data.ItemType;
import com.torlevio.gg.ecs.entities.items.Container;
import com.torlevio.gg.pojos.LevelData;
import com.torlevio.gg.pojos.LevelInfo;

/** Provide static data for Levels creation. */
public final class LevelTool {

   //===========//CREATE LEVELS//=========================================================

   /** Create levels for Main game mode. */
   static Array<LevelInfo> createLevelsMain() {
      // Built fresh on each call, so every caller gets its own array, and the order of the adds is
      // the order of the list.
      Array<LevelInfo> levelInfos = new Array<>();
      levelInfos.add(new LevelInfo(1, 5, 9));
      levelInfos.add(new LevelInfo(2, 5, 10));
      levelInfos.add(new LevelInfo(3, 6, 12));
      levelInfos.add(new LevelInfo(4, 6, 14));
      levelInfos.add(new LevelInfo(5, 8, 18));
      levelInfos.add(new LevelInfo(6, 8, 20));
      levelInfos.add(new LevelInfo(7, 10, 24));
      levelInfos.add(new LevelInfo(8, 10, 26));
      levelInfos.add(new LevelInfo(9, 12, 0));
      return levelInfos;
   }

   /** Create levels for SandBox mode. */
   static Array<LevelInfo> createLevelsSandbox() {
      Array<LevelInfo> levelInfos = new Array<>();
      levelInfos.add(new LevelInfo(1, 0, 0));
      levelInfos.add(new LevelInfo(2, 0, 0));
      levelInfos.add(new LevelInfo(3, 0, 0));
      return levelInfos;
   }

   /** Create levels for Template mode. */
   static Array<LevelInfo> createLevelsTemplate() {
      Array<LevelInfo> levelInfos = new Array<>();
      levelInfos.add(new LevelInfo(1, 0, 0));
      levelInfos.add(new LevelInfo(2, 0, 0));
      return levelInfos;
   }

   //=================================================================================

   /** Configure game rules for playable level */
   static void defineLevelRules(LevelData levelData) {
      // Clear runs before anything below writes to Trackers; the container items added by
      // makeBasketsForLevel are appended to Trackers.containerItems, not assigned to it.
      Trackers.clear();
      defineChances();
      // Returns raw weights and, as a side effect, appends this level's container items, so
      // calling it twice for one level would append them twice.
      LevBaskets baskets = makeBasketsForLevel(levelData.levInfo.number);
      defineNormBaskets(baskets);
   }

   /** Configure game rules for SandBox game mode */
   static void defineLevelRulesForSandbox(LevelData sandboxLevelData) {
      // Same sequence as defineLevelRules, except the baskets are filled from the PARITY packs
      // directly instead of by level number, which matches cases 100 and 101 of
      // makeBasketsForLevel.
      Trackers.clear();
      defineChances();
      LevBaskets sandboxBaskets = new LevBaskets();
      sandboxBaskets.packWeapon(LevBaskets.PackWeapon.PARITY);
      sandboxBaskets.packWeapon_X(LevBaskets.PackWeapon_X.PARITY);
      sandboxBaskets.packItem(LevBaskets.PackItem.PARITY);
      Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.BOX, 0, 0.f));
      defineNormBaskets(sandboxBaskets);
   }

   /** Use Rules to init appropriate Main Trackers */
   private static void defineChances() {
      // Rules values are read at this point, so if a Rules field is reassigned later, the trackers
      // see the new value only on the next rules call.
      Trackers.weaponTracker.min = Rules.weaponMin;
      Trackers.weaponTracker.chance = Rules.weaponChance;
      Trackers.weaponTracker_X.min = Rules.x_weaponMin;
      Trackers.weaponTracker_X.chance = Rules.x_weaponChance;
      Trackers.itemTracker.min = Rules.itemMin;
      Trackers.itemTracker.chance = Rules.itemChance;
      Trackers.bossTracker.min = Rules.bossMin;
      Trackers.bossTracker.chance = Rules.bossChance;
   }


   //==================================================================================

   /** Build weighted baskets (and container items) for the given level number. */
   public static LevBaskets makeBasketsForLevel(int levelNumber){
      // A new LevBaskets starts with three empty baskets; each case appends raw weights to them
      // and may also append container items straight to Trackers.containerItems.
      LevBaskets levBaskets = new LevBaskets();
      switch(levelNumber) {
         // Levels 100 and 101 get every pack at PARITY, giving each entry an equal share, plus one
         // BOX container entry.
         case 100://for SandBox
         case 101:
            levBaskets.packWeapon(LevBaskets.PackWeapon.PARITY);
            levBaskets.packWeapon_X(LevBaskets.PackWeapon_X.PARITY);
            levBaskets.packItem(LevBaskets.PackItem.PARITY);
            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.BOX, 0, 0.f));
            break;

         // Levels 1 and 2 add pairs directly and put nothing in bWeapons_X, so its normalized
         // basket stays empty. For level 1, weapon weights 1 and 0.2 (total 1.2) normalize to
         // about 0.833 and 1.0.
         case 1:
            levBaskets.bWeapons.add(new Basket.Pair<Integer>(100, 1f));
            levBaskets.bWeapons.add(new Basket.Pair<Integer>(101, 0.2f));

            levBaskets.bItems.add(new Basket.Pair<ItemType>(ItemType.HEALTH, 1f));
            levBaskets.bItems.add(new Basket.Pair<ItemType>(ItemType.FUEL, 0.3f));

            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.BOX, 1, 0.25f));
            break;

         case 2:
            levBaskets.bWeapons.add(new Basket.Pair<Integer>(100, 1f));
            levBaskets.bWeapons.add(new Basket.Pair<Integer>(101, 0.5f));

            levBaskets.bItems.add(new Basket.Pair<ItemType>(ItemType.HEALTH, 1f));
            levBaskets.bItems.add(new Basket.Pair<ItemType>(ItemType.FUEL, 0.7f));
            levBaskets.bItems.add(new Basket.Pair<ItemType>(ItemType.CLOCK, 0.3f));

            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.BOX, 1, 0.25f));
            break;

         case 3:
            // From level 3 the presets are used, rising from MEDIUM weapons and LIGHT special
            // weapons here to HEAVY weapons at level 6, then HEAVY special weapons with ADVANCED
            // items from level 7.
            levBaskets.packWeapon(LevBaskets.PackWeapon.MEDIUM);
            levBaskets.packWeapon_X(LevBaskets.PackWeapon_X.LIGHT);
            levBaskets.packItem(LevBaskets.PackItem.HEAVY);

            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.BUG, 2, 0.5f));
            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.COIN, 1, 0.25f));
            break;

         case 4:
            levBaskets.packWeapon(LevBaskets.PackWeapon.MEDIUM);
            levBaskets.packWeapon_X(LevBaskets.PackWeapon_X.LIGHT);
            levBaskets.packItem(LevBaskets.PackItem.HEAVY);

            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.BOX, 1, 0.5f));
            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.BUG, 1, 0.5f));
            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.BOOST, 1, 0.5f));
            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.COIN, 2, 0.25f));
            break;

         case 5:
            levBaskets.packWeapon(LevBaskets.PackWeapon.MEDIUM);
            levBaskets.packWeapon_X(LevBaskets.PackWeapon_X.LIGHT);
            levBaskets.packItem(LevBaskets.PackItem.HEAVY);

            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.BOX, 1, 0.5f));
            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.BUG, 2, 0.5f));
            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.COIN, 3, 0.25f));
            break;

         case 6:
            levBaskets.packWeapon(LevBaskets.PackWeapon.HEAVY);
            levBaskets.packWeapon_X(LevBaskets.PackWeapon_X.LIGHT);
            levBaskets.packItem(LevBaskets.PackItem.HEAVY);

            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.BOX, 1, 0.5f));
            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.BUG, 1, 0.5f));
            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.FLY, 1, 0.5f));
            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.BOOST, 1, 0.5f));
            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.COIN, 4, 0.25f));
            break;

         case 7:
            levBaskets.packWeapon(LevBaskets.PackWeapon.HEAVY);
            levBaskets.packWeapon_X(LevBaskets.PackWeapon_X.HEAVY);
            levBaskets.packItem(LevBaskets.PackItem.ADVANCED);

            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.BOX, 4, 0.5f));
            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.BUG, 2, 0.5f));
            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.FLY, 2, 0.5f));
            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.BOOST, 2, 0.5f));
            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.COIN, 5, 0.25f));
            break;

         case 8:
            levBaskets.packWeapon(LevBaskets.PackWeapon.HEAVY);
            levBaskets.packWeapon_X(LevBaskets.PackWeapon_X.HEAVY);
            levBaskets.packItem(LevBaskets.PackItem.ADVANCED);

            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.BOX, 2, 0.5f));
            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.BUG, 1, 0.5f));
            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.FLY, 1, 0.5f));
            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.BOOST, 2, 0.5f));
            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.COIN, 6, 0.25f));
            break;

         case 9:
            levBaskets.packWeapon(LevBaskets.PackWeapon.HEAVY);
            levBaskets.packWeapon_X(LevBaskets.PackWeapon_X.HEAVY);
            levBaskets.packItem(LevBaskets.PackItem.ADVANCED);

            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.BUG, 2, 0.5f));
            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.FLY, 2, 0.5f));
            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.BOOST, 3, 0.5f));
            Trackers.containerItems.add(new Container.ContainerItem(Container.ContainerType.COIN, 8, 0.25f));
            break;

         // Any other level number gets one weapon entry and one HEALTH entry, both with zero
         // weight, and adds no container items.
         default:
            levBaskets.bWeapons.add(new Basket.Pair<Integer>(100, 0));
            levBaskets.bItems.add(new Basket.Pair<ItemType>(ItemType.HEALTH, 0));
      }
      return levBaskets;
   }

   //    Normalize baskets and add them to core trackers.
   private static void defineNormBaskets(LevBaskets levBaskets) {
      // The null checks cover the public fields, which callers may reassign; a null basket leaves
      // the tracker's current basket in place. Baskets made by the LevBaskets constructor start
      // non-null.
      if (levBaskets.bWeapons != null) Trackers.bWeapons = calcNormBasket(levBaskets.bWeapons);
      if (levBaskets.bWeapons_X != null) Trackers.bWeapons_X = calcNormBasket(levBaskets.bWeapons_X);
      if (levBaskets.bItems != null) Trackers.bItems = calcNormBasket(levBaskets.bItems);
   }

   //==============================================================================

   /** Generate real baskets with cumulative function series */
   private static Basket calcNormBasket(Basket basket) {
      // Turns weights into a cumulative series: entry i holds the sum of weights 0 to i divided by
      // the total, so each entry covers an interval whose width is its share of the total. Items
      // keep their order, and an empty input gives an empty basket.
      Basket normBasket = new Basket();
      float sum = 0;
      float weightsSum = 0;
      // The first pass only totals the weights, because every cumulative value below is divided by
      // that total.
      for (int i = 0; i < basket.size; i++) {
         weightsSum += basket.get(i).weight;
      }
      for (int i = 0; i < basket.size; i++) {
         sum += basket.get(i).weight;
         // With MEDIUM weapons weighted 1, 0.7, 0.15 and 0.25 (total 2.1), the stored values are
         // about 0.476, 0.810, 0.881 and 1.0.
         normBasket.add(new Basket.Pair(basket.get(i).item, sum / weightsSum));
      }
      return normBasket;
   }

   //==============================================================================

   public static class LevBaskets {
      /** These baskets are connected to Main Trackers (look >>> Trackers). New objects get from Trackers. */
      public Basket bWeapons;   // weapons that belongs to current level
      public Basket bWeapons_X; // special weapons that belongs to current level
      public Basket bItems;     // items that belongs to current level
      /**
       * All three baskets start empty and non-null, so the pack methods and the direct adds in
       * makeBasketsForLevel can append without checks.
       */
      LevBaskets() {
         bWeapons = new Basket();
         bWeapons_X = new Basket();
         bItems = new Basket();
      }
      /**
       * The pack enums are private, so only code inside LevelTool can ask for these presets.
       */
      private enum PackWeapon {
         MEDIUM, HEAVY, PARITY
      }
      private enum PackWeapon_X {
         LIGHT, HEAVY, PARITY
      }
      private enum PackItem {
         HEAVY, ADVANCED, PARITY
      }
      /**
       * Appends the preset's four entries to bWeapons and never clears it, so two calls would list
       * every id twice.
       */
      private void packWeapon(PackWeapon pack) {
         switch (pack) {
            // MEDIUM and HEAVY weight the same four ids differently; PARITY gives all four weight
            // 1, which normalizes to 0.25, 0.5, 0.75 and 1.0.
            case MEDIUM:
               bWeapons.add(new Basket.Pair(100, 1f));
               bWeapons.add(new Basket.Pair(101, 0.7f));
               bWeapons.add(new Basket.Pair(102, 0.15f));
               bWeapons.add(new Basket.Pair(103, 0.25f));
               break;
            case HEAVY:
               bWeapons.add(new Basket.Pair(100, 0.8f));
               bWeapons.add(new Basket.Pair(101, 0.6f));
               bWeapons.add(new Basket.Pair(102, 0.25f));
               bWeapons.add(new Basket.Pair(103, 0.4f));
               break;
            case PARITY:
               bWeapons.add(new Basket.Pair(100, 1f));
               bWeapons.add(new Basket.Pair(101, 1f));
               bWeapons.add(new Basket.Pair(102, 1f));
               bWeapons.add(new Basket.Pair(103, 1f));
               break;
         }
      }
      /**
       * LIGHT fills three entries; HEAVY and PARITY add two more ids, so 104 and 105 show up in
       * the special basket only from level 7 on or in sandbox.
       */
      private void packWeapon_X(PackWeapon_X pack) {
         switch (pack) {
            case LIGHT:
               bWeapons_X.add(new Basket.Pair(302, 0.5f));
               bWeapons_X.add(new Basket.Pair(300, 0.35f));
               bWeapons_X.add(new Basket.Pair(301, 0.2f));
               break;
            case HEAVY:
               bWeapons_X.add(new Basket.Pair(302, 0.7f));
               bWeapons_X.add(new Basket.Pair(300, 0.5f));
               bWeapons_X.add(new Basket.Pair(301, 0.35f));
               bWeapons_X.add(new Basket.Pair(104, 0.6f));
               bWeapons_X.add(new Basket.Pair(105, 0.3f));
               break;
            case PARITY:
               bWeapons_X.add(new Basket.Pair(302, 1f));
               bWeapons_X.add(new Basket.Pair(300, 1f));
               bWeapons_X.add(new Basket.Pair(301, 1f));
               bWeapons_X.add(new Basket.Pair(104, 1f));
               bWeapons_X.add(new Basket.Pair(105, 1f));
               break;
         }
      }
      /**
       * Every preset lists the same six item types in the same order; compared with HEAVY,
       * ADVANCED raises CLOCK and the three _UP types.
       */
      private void packItem(PackItem pack) {
         switch (pack) {
            case HEAVY:
               bItems.add(new Basket.Pair(ItemType.HEALTH, 1f));
               bItems.add(new Basket.Pair(ItemType.FUEL, 1f));
               bItems.add(new Basket.Pair(ItemType.CLOCK, 0.5f));
               bItems.add(new Basket.Pair(ItemType.SPEED_UP, 0.25f));
               bItems.add(new Basket.Pair(ItemType.JUMP_UP, 0.25f));
               bItems.add(new Basket.Pair(ItemType.TURBO_UP, 0.25f));
               break;
            case ADVANCED:
               bItems.add(new Basket.Pair(ItemType.HEALTH, 1f));
               bItems.add(new Basket.Pair(ItemType.FUEL, 1f));
               bItems.add(new Basket.Pair(ItemType.CLOCK, 0.6f));
               bItems.add(new Basket.Pair(ItemType.SPEED_UP, 0.35f));
               bItems.add(new Basket.Pair(ItemType.JUMP_UP, 0.35f));
               bItems.add(new Basket.Pair(ItemType.TURBO_UP, 0.35f));
               break;
            case PARITY:
               bItems.add(new Basket.Pair(ItemType.HEALTH, 1f));
               bItems.add(new Basket.Pair(ItemType.FUEL, 1f));
               bItems.add(new Basket.Pair(ItemType.CLOCK, 1f));
               bItems.add(new Basket.Pair(ItemType.SPEED_UP, 1f));
               bItems.add(new Basket.Pair(ItemType.JUMP_UP, 1f));
               bItems.add(new Basket.Pair(ItemType.TURBO_UP, 1f));
               break;
         }
      }
   }
}
