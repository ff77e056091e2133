/*
 * Builds the player as an Ashley entity: one dynamic Box2D chassis with three wheel bodies
 * attached by motorised revolute joints, plus components for rendering, animation, health, weapon,
 * state machine, faction and collision. The constructor runs the component setters in a fixed
 * order because some setters read what earlier ones stored. The collision callbacks keep a
 * foot-contact count and a per-entity pressure modifier in step with sensor contacts. The player
 * starts with gravity off and its weapon and wheel sprites hidden, and laterAddComponents turns
 * them on for an entity made by this constructor.
 */
package com.torlevio.gg.ecs.entities;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.torlevio.gg.Account;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.AnimComp;
import com.torlevio.gg.components.CollisionComp;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.FactionComp;
import com.torlevio.gg.components.HealthComp;
import com.torlevio.gg.components.MaterialComp;
import com.torlevio.gg.components.ModifierComp;
import com.torlevio.gg.components.PhysicsComp;
import com.torlevio.gg.components.PlayerComp;
import com.torlevio.gg.components.RelationComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.components.WeaponComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.Collidable;
import com.torlevio.gg.ecs.CollisionData;
import com.torlevio.gg.ecs.Damageable;
import com.torlevio.gg.ecs.GameObject;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.Relatable;
import com.torlevio.gg.ecs.data.Faction;
import com.torlevio.gg.ecs.fsm.PlayerFSM;
import com.torlevio.gg.ecs.modifiers.Mod;
import com.torlevio.gg.ecs.modifiers.ModPair;
import com.torlevio.gg.ecs.modifiers.ModPressure;
import com.torlevio.gg.ecs.weapons.ArmID;
import com.torlevio.gg.ecs.weapons.Arms;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.PlayerTool;
import com.torlevio.gg.tools.TransTool;

public class Player extends GameObject {
//--------------------------- Constants -----------------------------
	public static float sizeUnit = 1f / 6f;
	/**
	 * These offsets are in sizeUnit steps and are evaluated once at class load, so reassigning
	 * sizeUnit later does not move them; for example GUN_POSITION is (0.7/6, -0.2/6), about
	 * (0.117, -0.033).
	 */
	public static final Vector2 TURBO_POSITION = new Vector2(1.7f * sizeUnit, -1.1f * sizeUnit), CLUB_POSITION = new Vector2(1f * sizeUnit,
			-0.2f * sizeUnit), GUN_POSITION = new Vector2(0.7f * sizeUnit, -0.2f * sizeUnit), GAS_EFFECT_POSITION = new Vector2(
					1.7f * sizeUnit, -1.6f * sizeUnit), MOD_SPEED_POSITION = new Vector2(0f * sizeUnit, -1.63f * sizeUnit),
					MOD_JUMP_UP_POSITION = new Vector2(0f * sizeUnit, -1.7f * sizeUnit),
					MOD_JUMP_DOWN_POSITION = new Vector2(0f * sizeUnit, -1.3f * sizeUnit),
					MOD_TURBO_UP_POSITION = new Vector2(-0.9f * sizeUnit, -1.17f * sizeUnit);
	/**
	 * The wheels hang BODY_RADIUS, about 0.267, below the chassis centre, and the side wheels sit
	 * WHEEL_CENTER_DIST, 0.15, to each side; each wheel radius is about 0.067.
	 */
	private static final float BODY_RADIUS = 1.6f * sizeUnit, WHEEL_RADIUS = 0.4f * sizeUnit, WHEEL_CENTER_DIST = 0.9f * sizeUnit;
//------------------------- Instance attr ---------------------------
	private AnimComp animC;
	/**
	 * The components are kept in fields so the Damageable and Collidable callbacks created below
	 * can still reach fsmC and playerC after construction.
	 */
	private CollisionComp collisionC;
	private FactionComp factionC;
	private FSMComp fsmC;
	private HealthComp healthC;
	private MaterialComp materialC;
	private PhysicsComp physicsC;
	private PlayerComp playerC;
	private RelationComp relationC;
	private RenderComp renderC;
	private WeaponComp tWeaponC;
	private TransformComp transformC;

	public Player(Vector2 position) {
		super(1);
		// Order matters here: setPlayerC must run before setPhysicsC, which stores the wheel
		// bodies in playerC, and setAnimC must run before setRenderC, which sizes the sprite from
		// an animation frame. onDie reads fsmC only when it fires, so creating the health
		// component first is fine.
		setRelationC();
		setTransformC(position);
		setPlayerC();
		setPhysicsC(position);
		setAnimC();
		setRenderC();
		setMaterialC();
		setHealthC();
		setWeaponC();
		setFsmC();
		setFactionC();
		setCollisionC();

		Factory.addComponentsToEntity(getEntity(), relationC, transformC, physicsC, animC, renderC,
				materialC, playerC, healthC, tWeaponC, fsmC, factionC, collisionC);
		// The wheels are separate Box2D bodies, so each gets the entity as user data so that a
		// contact on a wheel can be traced back to this entity.
		playerC.wheelLeft.setUserData(getEntity());
		playerC.wheelCenter.setUserData(getEntity());
		playerC.wheelRight.setUserData(getEntity());

		TransTool.preparePlayer(getEntity(), CS.TRANS.PLAYER_FACTOR);
		// Gravity is switched off at creation; laterAddComponents switches it back on.
		TransTool.gravityPlayer(getEntity(), false);

	}

//----------------------- Translation methods -----------------------
	private void setRelationC() {
		relationC = Builder.relationC();
		relationC.isTargetable = true;
		relationC.relatable = new Relatable();
	}

	private void setTransformC(Vector2 position) {
		transformC = Builder.transformC();
		transformC.pos.set(position);
		transformC.z = 10;
	}

	private void setPhysicsC(Vector2 position) {
		physicsC = Builder.physicsC();

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(position);
		physicsC.body = Meat.world.createBody(bodyDef);
		// Heavy angular damping strongly resists chassis spin, so the chassis tends to stay
		// upright on its wheels.
		physicsC.body.setAngularDamping(50);

		PolygonShape box = new PolygonShape();
		// The six-sided hull, in sizeUnit steps, has a flat bottom at -1.3 and sides up to 0.9,
		// then tapers to a narrower top at 1.4.
		Vector2[] v = {new Vector2(-1.25f, .9f).scl(sizeUnit), new Vector2(-1.3f, -1.3f).scl(sizeUnit),
				new Vector2(1.3f, -1.3f).scl(sizeUnit), new Vector2(1.25f, .9f).scl(sizeUnit), new Vector2(.7f, 1.4f).scl(sizeUnit),
				new Vector2(-.7f, 1.4f).scl(sizeUnit)};
		box.set(v);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = box;
		fixtureDef.density = .1f;
		fixtureDef.restitution = .2f;
		fixtureDef.friction = .95f;
		fixtureDef.filter.categoryBits = CS.MASK.PLAYER_BODY;
		physicsC.body.createFixture(fixtureDef);

		PolygonShape footing = new PolygonShape();
		footing.set(new Vector2[]{new Vector2(-1, -1).scl(sizeUnit), new Vector2(-1, -1.3f).scl(sizeUnit),
				new Vector2(1, -1.3f).scl(sizeUnit), new Vector2(1, -1).scl(sizeUnit)});
		fixtureDef.shape = footing;
		// The thin footing strip under the hull is about fifteen times denser than the hull, which
		// lowers the body's centre of mass.
		fixtureDef.density = 1.55f;
		fixtureDef.restitution = .2f;
		fixtureDef.friction = .95f;
		fixtureDef.filter.categoryBits = CS.MASK.NONE;
		physicsC.body.createFixture(fixtureDef);

		PolygonShape footSensor = new PolygonShape();
		footSensor.set(new Vector2[]{new Vector2(-.95f, -1.45f).scl(sizeUnit), new Vector2(-.9f, -2.1f).scl(sizeUnit),
				new Vector2(.9f, -2.1f).scl(sizeUnit), new Vector2(.95f, -1.45f).scl(sizeUnit)});
		fixtureDef.shape = footSensor;
		// The same FixtureDef is reused for every fixture, so its settings carry over and isSensor
		// must be reset for the wheels. This sensor spans -1.45 to -2.1, just past the wheel
		// bottoms at -1.6 - 0.4 = -2.0, so it overlaps the ground while the wheels rest on it.
		fixtureDef.isSensor = true;
		fixtureDef.filter.categoryBits = CS.MASK.PLAYER_FOOT;
		fixtureDef.filter.maskBits = -279;
		physicsC.body.createFixture(fixtureDef);

		//---- Wheel
		CircleShape r = new CircleShape();
		r.setRadius(WHEEL_RADIUS);
		fixtureDef.shape = r;
		// This resets the sensor flag left by the foot sensor. A maskBits of -1 sets every bit, so
		// the wheels collide with all categories and the sensor's mask is replaced.
		fixtureDef.isSensor = false;
		fixtureDef.density = 1.5f;
		fixtureDef.restitution = 0;
		fixtureDef.friction = .85f;
		fixtureDef.filter.categoryBits = CS.MASK.PLAYER_WHEEL;
		fixtureDef.filter.maskBits = -1;

		// With the motor enabled at speed 0, each joint applies up to 0.01 torque against wheel
		// rotation, which acts as a small rolling resistance. Setting collideConnected to false
		// stops the wheels from colliding with the chassis.
		RevoluteJointDef jointDef = new RevoluteJointDef();
		jointDef.collideConnected = false;
		jointDef.enableLimit = false;
		jointDef.enableMotor = true;
		jointDef.maxMotorTorque = .01f;
		jointDef.motorSpeed = 0;

		// bodyDef keeps its DynamicBody type, and only its position is reset for each wheel.
		bodyDef.position.set(position).add(-WHEEL_CENTER_DIST, -BODY_RADIUS);
		playerC.wheelLeft = Meat.world.createBody(bodyDef);
		// Bullet mode gives the small, fast wheels continuous collision detection, so they are
		// less likely to pass through thin geometry.
		playerC.wheelLeft.setBullet(true);
		playerC.wheelLeft.createFixture(fixtureDef);
		// Anchoring the joint at the wheel's own centre makes the wheel spin about its axle.
		jointDef.initialize(physicsC.body, playerC.wheelLeft, playerC.wheelLeft.getPosition());
		Meat.world.createJoint(jointDef);

		bodyDef.position.set(position).add(0, -BODY_RADIUS);
		playerC.wheelCenter = Meat.world.createBody(bodyDef);
		playerC.wheelCenter.setBullet(true);
		playerC.wheelCenter.createFixture(fixtureDef);
		jointDef.initialize(physicsC.body, playerC.wheelCenter, playerC.wheelCenter.getPosition());
		Meat.world.createJoint(jointDef);

		bodyDef.position.set(position).add(WHEEL_CENTER_DIST, -BODY_RADIUS);
		playerC.wheelRight = Meat.world.createBody(bodyDef);
		playerC.wheelRight.setBullet(true);
		playerC.wheelRight.createFixture(fixtureDef);
		jointDef.initialize(physicsC.body, playerC.wheelRight, playerC.wheelRight.getPosition());
		Meat.world.createJoint(jointDef);
		// The hull polygon is reused at 95% scale with a deeper bottom at -1.6 to make a sensor
		// fixture in the HEART category. createFixture copies the shape, so resetting box does not
		// change the hull fixture already created.
		float h = .95f;
		v[0] = new Vector2(-1.25f, .9f).scl(sizeUnit * h);
		v[1] = new Vector2(-1.2f, -1.6f).scl(sizeUnit * h);
		v[2] = new Vector2(1.2f, -1.6f).scl(sizeUnit * h);
		v[3] = new Vector2(1.25f, .9f).scl(sizeUnit * h);
		v[4] = new Vector2(.7f, 1.4f).scl(sizeUnit * h);
		v[5] = new Vector2(-.7f, 1.4f).scl(sizeUnit * h);
		box.set(v);
		fixtureDef.shape = box;
		fixtureDef.isSensor = true;
		fixtureDef.density = 0;
		fixtureDef.restitution = 0;
		fixtureDef.friction = 0f;
		fixtureDef.filter.categoryBits = CS.MASK.HEART;
		fixtureDef.filter.maskBits = 801;
		physicsC.body.createFixture(fixtureDef);
		// The shapes are disposed only after every fixture that uses them exists, since Box2D
		// keeps its own copy for each fixture.
		box.dispose();
		r.dispose();
		footing.dispose();
		footSensor.dispose();
	}

	private void setAnimC() {
		animC = Builder.animC();
		// The animations are keyed by state number, and the entity starts in state 0 with the idle
		// animation.
		animC.animations.put(0, Meat.gg.assets.playerIdle);
		animC.animations.put(10, Meat.gg.assets.playerStand);
		animC.animations.put(11, Meat.gg.assets.playerRun);
		animC.animations.put(12, Meat.gg.assets.playerJump);
		animC.animations.put(13, Meat.gg.assets.playerFall);
		animC.animations.put(2, Meat.gg.assets.playerDie);
		animC.setState(0);
	}

	private void setRenderC() {
		renderC = Builder.renderC();
		// Frame 0 of the stand animation (key 10) sets the sprite size, which is why setAnimC must
		// run first.
		renderC.textureRegion = animC.animations.get(10).getKeyFrame(0);
		// The sprite size is the texel count × 0.016 × sizeUnit; the origin is shifted slightly right by
		// sizeUnit × 0.04 to line up the art with the body.
		renderC.texWidth = renderC.textureRegion.getRegionWidth() * .016f * sizeUnit;
		renderC.texHeight = renderC.textureRegion.getRegionHeight() * .016f * sizeUnit;
		renderC.originX = renderC.texWidth * .5f + sizeUnit * .04f;
		renderC.originY = renderC.texHeight * .5f;
		renderC.hasChildren = true;

		RenderComp.Child weapon = new RenderComp.Child();
		renderC.children.put("weapon", weapon);
		// The weapon child stays hidden until laterAddComponents shows it.
		renderC.children.get("weapon").isVisible = false;

		TextureRegion wheelRegion = Meat.gg.assets.imagesMap.get("cross");
		// Each wheel sprite is 1.4 × the radius, about 0.093, which is smaller than the 0.133
		// wheel diameter.
		float width = WHEEL_RADIUS * 1.4f;
		float height = WHEEL_RADIUS * 1.4f;
		float originX = width * .5f;
		float originY = height * .5f;

		RenderComp.Child wheel = new RenderComp.Child();
		wheel.textureRegion = wheelRegion;
		wheel.isVisible = false;
		wheel.facingParent = false;
		// These local positions repeat the wheel offsets used in setPhysicsC, so the sprites sit
		// on the wheel bodies only while both sets of offsets agree.
		wheel.localPos.set(-WHEEL_CENTER_DIST, -BODY_RADIUS);
		wheel.texWidth = width;
		wheel.texHeight = height;
		wheel.originX = originX;
		wheel.originY = originY;
		renderC.children.put("wheelL", wheel);

		wheel = new RenderComp.Child();
		wheel.textureRegion = wheelRegion;
		wheel.isVisible = false;
		wheel.facingParent = false;
		wheel.localPos.set(0, -BODY_RADIUS);
		wheel.texWidth = width;
		wheel.texHeight = height;
		wheel.originX = originX;
		wheel.originY = originY;
		renderC.children.put("wheelC", wheel);

		wheel = new RenderComp.Child();
		wheel.textureRegion = wheelRegion;
		wheel.isVisible = false;
		wheel.facingParent = false;
		wheel.localPos.set(WHEEL_CENTER_DIST, -BODY_RADIUS);
		wheel.texWidth = width;
		wheel.texHeight = height;
		wheel.originX = originX;
		wheel.originY = originY;
		renderC.children.put("wheelR", wheel);

	}

	private void setMaterialC() {
		materialC = Builder.materialC();
		materialC.hitSound = Assets.Sounds.PLAYER_HIT.path;
		materialC.dieSound = Assets.Sounds.PLAYER_DIE.path;
	}

	private void setPlayerC() {
		playerC = Builder.playerC();
		playerC.direction = PlayerComp.Direction.STILL;
		playerC.turboTime = .4f;
		// Starting fuel, health, regen rate and their caps all come from Account when the player
		// is created.
		playerC.fuel = Account.fuelValue;
		playerC.maxFuel = Account.fuelMax;
	}

	private void setHealthC() {
		healthC = Builder.healthC();
		healthC.value = Account.healthValue;
		healthC.maxValue = Account.healthMax;
		healthC.isRegen = true;
		healthC.regenRate = Account.healthRegenRate;
		healthC.barVisible = true;
		// barScale is scaled to 90% of whatever value the builder gave it.
		healthC.barScale *= .9f;
		healthC.showMeltingLabel = true;
		healthC.damageable = new Damageable() {
			@Override
			public void onDie() {
				// This guard stops repeated lethal hits from restarting the death sequence once
				// START_DIE or DEAD is active.
				if (fsmC.stateMachine.getCurrentState() != PlayerFSM.START_DIE && fsmC.stateMachine
						.getCurrentState() != PlayerFSM.DEAD)
					fsmC.stateMachine.changeState(PlayerFSM.START_DIE);
			}
		};
	}

	private void setWeaponC() {
		tWeaponC = Builder.tWeaponC();
		// laterAddComponents later uses this spec's gunType to pick the default weapon.
		tWeaponC.spec = Arms.createSpec(ArmID.CLUB);
	}

	private void setFsmC() {
		fsmC = Builder.fsmC();
		// The machine's owner is this entity, and it starts in PlayerFSM.START.
		fsmC.stateMachine = new DefaultStateMachine<>(getEntity(), PlayerFSM.START);
	}

	private void setFactionC() {
		factionC = Builder.factionC();
		factionC.faction = Faction.PLAYER;
	}

	private void setCollisionC() {
		collisionC = Builder.collisionC();
		// Both callbacks branch on the category bits of the impactor fixture. Foot-sensor contacts
		// move footContacts up and down, so it returns to zero when nothing touches the sensor.
		// HEART-sensor contacts keep one pressure modifier per impactor, along with a contact
		// count.
		collisionC.collidable = new Collidable() {
			@Override
			public void onCollisionEnter(CollisionData cData) {
				//feet contacts
				if (cData.impactorFixture.getFilterData().categoryBits == CS.MASK.PLAYER_FOOT)
					MM.PLAYER.get(cData.impactor).footContacts++;

				//Heart
				if (cData.impactorFixture.getFilterData().categoryBits == CS.MASK.HEART) {
					// A first HEART contact creates a ModPressure with CS.PLAYER.PRESSURE_DAMAGE.
					// Overlapping contacts only raise the existing pair's count, so one modifier
					// covers several touching fixtures.
					playerC.isNewHeartContact = true;
					if (MM.MODIFIER.has(cData.impactor)) {
						ModifierComp modC = MM.MODIFIER.get(cData.impactor);
						if (modC.createdMods.containsKey(Mod.Type.PRESSURE))
							modC.createdMods.get(Mod.Type.PRESSURE).contacts++;
						else {
							ModPressure mp = new ModPressure(cData.impactor, CS.PLAYER.PRESSURE_DAMAGE);
							modC.createdMods.put(Mod.Type.PRESSURE, new ModPair(mp));
						}
					} else
						Builder.addMod(cData.impactor, new ModPressure(cData.impactor, CS.PLAYER.PRESSURE_DAMAGE));

				}
			}

			@Override
			public void onCollisionExit(CollisionData cData) {
				//feet contacts
				if (cData.impactorFixture.getFilterData().categoryBits == CS.MASK.PLAYER_FOOT)
					MM.PLAYER.get(cData.impactor).footContacts--;

				//Heart
				if (cData.impactorFixture.getFilterData().categoryBits == CS.MASK.HEART &&
						MM.MODIFIER.has(cData.impactor)) {
					ModifierComp modC = MM.MODIFIER.get(cData.impactor);
					if (modC.createdMods.containsKey(Mod.Type.PRESSURE)) {
						modC.createdMods.get(Mod.Type.PRESSURE).contacts--;
						// The modifier is marked complete and removed only when its last
						// overlapping contact ends; for example, after two contacts enter and one
						// exits, the count is 1 and the modifier stays.
						if (modC.createdMods.get(Mod.Type.PRESSURE).contacts <= 0) {
							modC.createdMods.get(Mod.Type.PRESSURE).mod.setComplete(true);
							// Removal is by Integer.valueOf so the key 3 is removed rather than
							// an element at index 3, in case the map type has an index-based
							// remove overload.
							modC.createdMods.remove(Integer.valueOf(Mod.Type.PRESSURE));
						}
					}
				}

			}
		};
	}

	/**
	 * This finishes setup for an entity built by the constructor. The entity needs RENDER and
	 * WEAPON components and the weapon and wheel children, or the lookups fail. It turns gravity
	 * on, equips the default weapon for the spec's gunType, makes index 0 active, and then shows
	 * the hidden sprites.
	 */
	public static void laterAddComponents(Entity entity) {
		RenderComp rendC = MM.RENDER.get(entity);
		WeaponComp tWeaponC = MM.WEAPON.get(entity);

		TransTool.gravityPlayer(entity, true);
		PlayerTool.takeDefaultWeapon(entity, tWeaponC.spec.gunType);
		PlayerTool.setActiveWeapon(entity, 0);
		rendC.children.get("weapon").isVisible = true;
		rendC.children.get("wheelL").isVisible = true;
		rendC.children.get("wheelC").isVisible = true;
		rendC.children.get("wheelR").isVisible = true;
	}
}
