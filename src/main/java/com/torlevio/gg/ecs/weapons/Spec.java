package com.torlevio.gg.ecs.weapons;

import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.ecs.CollisionData;
import com.torlevio.gg.ecs.data.Faction;
import com.torlevio.gg.ecs.data.ParticlesType;

/**
 * Defaults every shot property; subclasses change only the fields they need and implement shoot.
 */
public abstract class Spec implements ShootIF {

    /**
     * Bundles where a shot starts, its force and its faction.
     */
    public static class ShootData {
        public Vector2 position, force;
        public Faction faction;

        public ShootData(Vector2 position, Vector2 force, Faction faction) {
            this.position = position;
            this.force = force;
            this.faction = faction;
        }

    }

    public static class SpecialAction {

        /**
         * Does nothing here; subclasses override it to react to a bullet collision.
         */
        public void commitSpecialAction(CollisionData collisionData) {
        }

    }

    // OBVIOUS PROPERTIES

    //gun fire type
    public int gunType = ArmID.LIGHT;
    //gun asset path
    public String gunAssetName = "weapons/g_light";
    //gun sound fire
    public String gunSoundFire = Assets.Sounds.DEFAULT.path;

    //interval between 2 shoots
    public float gunCoolDown = 1f;
    //gun power
    public float gunForce = 1f;

    // LESS OBVIOUS PROPERTIES

    //charge time
    public float gunChargeTime = 1f;
    //gun width and height
    public Vector2 gunDims = new Vector2();
    //gun local offset
    public Vector2 gunLocalOffset = new Vector2();
    //gun local rotation
    public float gunLocalRotation = 0f;
    //offset of the shoot starting position
    public float gunFireOffset = 0.1f;
    //density of gun
    public float gunDensity = 1f;

    // bullet
    //bullet asset path
    public String bulAssetName = "weapons/b_light";
    //bullet sound impact
    public String bulSoundImpact = Assets.Sounds.DEFAULT.path;

    /**
     * Particle type used by the bullet.
     */
    public ParticlesType bulParticlesType = ParticlesType.DEFAULT;
    //bullet damage
    public float bulDamage = 5f;
    //bullet health
    public float bulHealth = 5f;
    //bullet life time
    public float bulLifeTime = CS.WEAPONRY.BULLET_MAX_TIME;
    //bullet radius
    public float bulRadius = 0.1f;
    //if bullet will be rotated by physics engine
    public boolean bulHasRotation = false;

    //bullet gravity scale
    public float bulGravityScale = 1f;
    //bullet density
    public float bulDensity = 1f;

    //magazine

    public int magMax = 1;
    /**
     * magCapacity starts equal to magMax at 1.
     */
    public int magCapacity = 1;
    /**
     * Buy and sell costs both default to 1.
     */
    public int magCostBuy = 1;
    public int magCostSell = 1;

    /**
     * Null by default, so code reading it must check before calling.
     */
    public SpecialAction bulletSpecialAction;


}
