package com.torlevio.gg.tools;

import com.badlogic.gdx.math.MathUtils;

public final class RandTool {

   /**
    * @return true if event was done.
    */
   public static boolean isEvent (float probability) {
      return MathUtils.random() < probability;
   }

   public static Object itemFromBasket (Basket basket) {
      // basket array must be sorted INCREASING!
      float random = MathUtils.random();
      for (int i = 0; i < basket.size; i++) {
         if (random < basket.get(i).weight) {
            return basket.get(i).item;
         }
      }
      return basket.first().item;
   }
}
