/*
 * Creates a breakable rectangular log block as a dynamic physics body, with its texture, sounds,
 * tint, density, friction and particle type taken from a LogData. LogData picks a texture by
 * LogForm and physical and audio settings by material name, and LogPrefab pairs the two with a
 * size converted from pixels to meters. Health is 50 times the material's healthScale times the
 * body's mass, so bigger or denser logs last longer. When health runs out, onDie spreads particle
 * ejectors along the log in alternating up and down offsets, plays the break sound and removes the
 * entity.
 */
package com.torlevio.gg.ecs.entities.items;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.FactionComp;
import com.torlevio.gg.components.HealthComp;
import com.torlevio.gg.components.MaterialComp;
import com.torlevio.gg.components.PauseComp;
import com.torlevio.gg.components.PhysicsComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.Damageable;
import com.torlevio.gg.ecs.GameObject;
import com.torlevio.gg.ecs.data.Faction;
import com.torlevio.gg.ecs.data.ParticlesType;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.MiscTool;

public class Log extends GameObject {
  private TransformComp transformC;
  private PhysicsComp physicsC;
  private RenderComp renderC;
  private MaterialComp materialC;
  private HealthComp healthC;
  private FactionComp factionC;
  private PauseComp pauseC;

  private final LogData data;

  /**
   * rotation is in radians: the body takes it as is, while the transform receives it converted to
   * degrees.
   */
  public Log(Vector2 position, float rotation, Vector2 size, LogData data) {
    super(414);
    // data must be assigned first, because setPhysicsC, setRenderC and setMaterialC all read from
    // it.
    this.data = data;

    setTransformC(position, rotation);
    setPhysicsC(position, rotation, size);
    setRenderC(size);
    setMaterialC();
    // setHealthC has to follow setPhysicsC, since it reads the mass of the body created there.
    setHealthC();
    setFactionC();
    setPauseC();

    Factory.addComponentsToEntity(getEntity(), transformC, physicsC, renderC, materialC, healthC, factionC, pauseC);
  }

  private void setTransformC(Vector2 position, float rotation) {
    transformC = Builder.transformC();
    transformC.pos.set(position);
    transformC.setRotation(rotation * MathUtils.radiansToDegrees);
    transformC.z = 40;
  }

  private void setPhysicsC(Vector2 position, float rotation, Vector2 size) {
    physicsC = Builder.physicsC();
    BodyDef bodyDef = new BodyDef();
    bodyDef.type = BodyDef.BodyType.DynamicBody;
    physicsC.body = Meat.world.createBody(bodyDef);
    physicsC.body.setTransform(position, rotation);

    PolygonShape polygonShape = new PolygonShape();
    // setAsBox takes half extents, so size is the full width and height in meters.
    polygonShape.setAsBox(size.x * .5f, size.y * .5f);

    FixtureDef fixtureDef = new FixtureDef();
    fixtureDef.shape = polygonShape;
    fixtureDef.density = data.density;
    fixtureDef.restitution = .1f;
    fixtureDef.friction = data.friction;
    fixtureDef.filter.categoryBits = CS.MASK.GROUND;

    physicsC.body.createFixture(fixtureDef);
    // Box2D copies the shape into the fixture, so the shape can be disposed right after
    // createFixture.
    polygonShape.dispose();
  }

  private void setRenderC(Vector2 size) {
    renderC = Builder.renderC();
    renderC.textureRegion = data.textureRegion;
    renderC.setTint(data.tint);
    renderC.texWidth = size.x + CS.RENDER.BORDER;
    renderC.texHeight = size.y + CS.RENDER.BORDER;
    renderC.originX = renderC.texWidth * .5f;
    renderC.originY = renderC.texHeight * .5f;
  }

  private void setMaterialC() {
    materialC = Builder.materialC();
    materialC.hitSound = data.hitSound;
    materialC.dieSound = data.dieSound;
    materialC.setPitch(.8f, 1.1f);
  }

  private void setHealthC() {
    healthC = Builder.healthC();
    // Example for LIGHT_SMALL: a 1.0667 by 0.2667 box at density 1.5 has a mass of about 0.427,
    // giving 50 * 1 * 0.427, about 21.3 health; the heavy material (density 2.1, scale 1.4) gives
    // about 41.8.
    float maxHealth = 50f * data.healthScale * physicsC.body.getMass();
    healthC.value = maxHealth;
    healthC.maxValue = maxHealth;

    healthC.damageable = new Damageable() {
      @Override
      public void onDie() {
        // log particles
        int horiz = MathUtils.floor(renderC.texWidth / 0.26666668f);
        int verti = MathUtils.floor(renderC.texHeight / 0.26666668f);

        // Each axis count is clamped to 1..16 and the product to 1..32, so even a tiny log spawns
        // one ejector and a huge one at most 32.
        int sqr = MathUtils.clamp(horiz, 1, 16) * MathUtils.clamp(verti, 1, 16);
        sqr = MathUtils.clamp(sqr, 1, 32);
        // Example for LIGHT_SMALL: texWidth 1.1 and texHeight 0.3 give horiz 4 and verti 1, so sqr
        // 4, offset 0.275, and fromCenterVerti 0.3 because the height exceeds 0.26666668.
        float offset = renderC.texWidth / sqr;
        float fromCenterHorizontal = renderC.texWidth * .5f - MathUtils.random(.3f) * offset;
        float fromCenterVerti = renderC.texHeight > 0.26666668f ? renderC.texHeight : 0f;

        Vector2 dir;
        boolean up = MathUtils.randomBoolean();

        for (int i = 0; i < sqr; i++) {
          // The sign alternates each step from a random start, so successive ejectors fall on
          // opposite sides of the long axis, up to 40% of fromCenterVerti away.
          int n = up ? 1 : -1;
          up = !up;
          dir = new Vector2(i * offset - fromCenterHorizontal, n * fromCenterVerti * MathUtils.random(.4f));
          // The offset is built in the log's local frame, then rotated by the transform's degree
          // rotation and moved to its position to get a world point.
          dir.rotateDeg(transformC.getRotation());
          Factory.crParticlesEjector(dir.add(transformC.pos), data.particlesType);
        }

        AudioManager.playDistanceSoundWithPitch(materialC.dieSound, getEntity(), materialC.getPitch());
        Meat.engine.removeEntity(getEntity());
      }

      @Override
      public void onTakeDamage(Entity impactor, HealthComp healthComp, float damage) {
        // The super call keeps the default damage handling; the tint is applied after it.
        super.onTakeDamage(impactor, healthComp, damage);
        MiscTool.tintDamage(healthComp, renderC);
      }
    };
  }

  private void setFactionC() {
    factionC = Builder.factionC();
    factionC.faction = Faction.NONE;
  }

  private void setPauseC() {
    pauseC = Builder.pauseCompForItems();
  }

  public static class LogData {
    TextureRegion textureRegion;
    Color tint = Color.WHITE;

    String hitSound;
    String dieSound;
    ParticlesType particlesType;

    float friction;
    float density;
    float healthScale = 1f;

    /**
     * material must be non-null; any string other than "light" or "heavy" leaves the sounds and
     * particle type null, density and friction 0, and tint white.
     */
    public LogData(LogForm logForm, String material) {
      switch (logForm) {
        case SMALL -> textureRegion = Meat.gg.assets.imagesMap.get("blocks/light_small");
        case LONG -> textureRegion = Meat.gg.assets.imagesMap.get("blocks/light_long");
        case BIG -> textureRegion = Meat.gg.assets.imagesMap.get("blocks/light_big");
        case GRAND -> textureRegion = Meat.gg.assets.imagesMap.get("blocks/light_grand");
      }

      if (material.equals("light")) {
        hitSound = Assets.Sounds.LOG_LIGHT_IMPACT.path;
        dieSound = Assets.Sounds.LOG_LIGHT_BREAK.path;
        density = 1.5f;
        friction = .5f;
        tint = Color.WHITE;
        particlesType = ParticlesType.LOG_LIGHT_BREAK;
      } else if (material.equals("heavy")) {
        hitSound = Assets.Sounds.LOG_HEAVY_IMPACT.path;
        dieSound = Assets.Sounds.LOG_HEAVY_BREAK.path;
        density = 2.1f;
        friction = .8f;
        healthScale = 1.4f;
        tint = Color.LIGHT_GRAY;
        particlesType = ParticlesType.LOG_HEAVY_BREAK;
      }
    }
  }

  public enum LogPrefab {
    LIGHT_SMALL(LogForm.SMALL, "light", new Vector2(256f, 64f)),
    /**
     * Only the light small and long forms have prefabs; BIG, GRAND and the heavy material are
     * reached only by building a LogData directly.
     */
    LIGHT_LONG(LogForm.LONG, "light", new Vector2(512f, 64f));

    public final LogForm logForm;
    public final String material;
    public final Vector2 size;

    LogPrefab(LogForm logForm, String material, Vector2 size) {
      this.logForm = logForm;
      this.material = material;
      // pixels to meters
      this.size = size.scl(CS.INV_SCALE);
    }
  }

  public enum LogForm {
    SMALL,
    LONG,
    BIG,
    GRAND
  }
}
