package com.torlevio.gg.tools;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;

public final class RayCast {

   public static RayCastCallback callback;

   /**
    * Must be reset to 1 before each cast, because init alone sets it only once.
    */
   public static float closestFraction;
   public static Vector2 collisionPoint;
   public static Fixture closestFixture;


   /**
    * Prepares the ray cast callback. If a fixture is hit, collisionPoint is set to the
    * point where the intersection occurs and closestFraction to the
    * fraction along the ray that was reported in the callback.
    */
   public static void init () {
      closestFraction = 1;
      collisionPoint = new Vector2();
      callback = (fixture, point, normal, fraction) -> {
         if (fraction < closestFraction) {
            closestFraction = fraction;
            collisionPoint.set(point);
            closestFixture = fixture;
         }
         // here there can be different returns:
         // return -1; => ignore this fixture and continue
         // return 0; => terminate the ray cast
         // return fraction => Clip the ray to this point & record nearest fixture
         // return 1; => don't clip the ray and continue
         return 1;
      };
   }

}
