/*
 * Runs a scrolling night-sky backdrop with physics-driven celestial bodies in a zero-gravity Box2D
 * world, drawn by a SpriteBatch into a fixed 8 by 4.8 world-unit view. Each unpaused render draws
 * the two background halves and the depth-sorted droplets, then runs fixed physics steps, blends
 * the drawn positions toward the bodies, and lets the spawn manager create and cull bodies on
 * timers. Every celestial is a Droplet kept in dropletArray, and those with a state machine are
 * also in familyFSM, which is updated after each physics step. Touch, tap and fling gestures drive
 * a probe, angry stars and fling pushes, and a contact listener sends Box2D contacts to each
 * droplet's collision component.
 */
package com.torlevio.gg;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.fsm.StateMachine;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.torlevio.gg.screens.EmptyScreen;
import com.torlevio.gg.screens.ParentScreen;
import com.torlevio.gg.tools.FixerTool;
import com.torlevio.gg.tools.RandTool;

import java.util.Comparator;

public class Cosmos
{
	//----------------------------------------------------------------------------
	//---------------------------------  ENUMS  ----------------------------------
	//----------------------------------------------------------------------------
	
	//region enums
	private static final class CelestialType
	{
		/**
		 * Type tags stored in Droplet.celestialType; of these, the collision handlers only ever
		 * test GOLD, to decide whether an angry-star hit credits a coin.
		 */
		private static final int NONE = 0;
		private static final int ASTEROID = 1;
		private static final int STAR = 2;
		private static final int BLACK_HOLE = 3;
		private static final int PROBE = 10;
		private static final int ANGRY_STAR = 11;
		private static final int GOLD = 20;
	}
	
	private static final class Mask
	{
		/**
		 * One bit per category so categories can be OR-ed into mask bits; Box2D lets two fixtures
		 * touch only when each one's category bit is in the other's mask, so a category of NONE
		 * matches no mask at all.
		 */
		public static final short NONE = 0x0000;
		public static final short ASTEROID = 0x0001;
		public static final short STAR = 0x0002;
		public static final short BLACK_HOLE = 0x0004;
		/**
		 * Marks the black hole's outer sensor ring, so handlers can tell it apart from the inner
		 * fixture, which is tagged BLACK_HOLE.
		 */
		public static final short BH_CIRCLE = 0x0008;
		public static final short PROBE = 0x0010;
		public static final short ANGRY_STAR = 0x0020;
		public static final short GOLD = 0x0040;
	}
	
	/**
	 * The probe's active window: START switches to END on the first update, and END deactivates
	 * the body on the next. The body is switched on by a touch and then takes part in about two
	 * world steps before it is parked in IDLE.
	 */
	private enum ProbeFSM implements State<Droplet>
	{
		START
				{
					@Override
					public void update(Droplet celestial)
					{
						celestial.fsmComp.stateMachine.changeState(END);
					}
				},
		END
				{
					@Override
					public void update(Droplet celestial)
					{
						((Probe)celestial).deactivate();
						celestial.fsmComp.stateMachine.changeState(IDLE);
					}
				},
		/**
		 * IDLE keeps the no-op update, so the probe stays inert here until activate() moves it to
		 * START again.
		 */
		IDLE,;
		
		@Override
		public void enter(Droplet celestial)
		{
		
		}
		
		@Override
		public void update(Droplet celestial)
		{
		
		}
		
		@Override
		public void exit(Droplet celestial)
		{
		
		}
		
		@Override
		public boolean onMessage(Droplet celestial, Telegram telegram)
		{
			return false;
		}
	}
	
	/**
	 * Angry star lifecycle: START goes straight to ACTIVATION (grow and darken), then LIVE (sensor
	 * attached for 2 seconds), then DEACTIVATION (fade out), then DIE, which marks the droplet for
	 * removal.
	 */
	private enum AngryStarFSM implements State<Droplet>
	{
		START
				{
					@Override
					public void update(Droplet celestial)
					{
						celestial.fsmComp.stateMachine.changeState(ACTIVATION);
					}
				},
		ACTIVATION
				{
					@Override
					public void enter(Droplet celestial)
					{
						// Resets the size to .1 before growing. This also overwrites the .17
						// diameter set in the constructor, which was only used for the sensor
						// radius.
						celestial.setDims(.1f);
					}
					
					@Override
					public void update(Droplet celestial)
					{
						// Red and green each fall by .5, and the size grows by .3, over .6 seconds
						// of timepiece delta. For example, with a delta of 1/45, red falls about
						// .0185 and the diameter grows about .0111 per update, so the size goes
						// from .1 to .4 in about 27 updates.
						celestial.color.r -= .5f * GdxAI.getTimepiece().getDeltaTime() / .6f;
						celestial.color.g -= .5f * GdxAI.getTimepiece().getDeltaTime() / .6f;
						
						celestial.setDims(celestial.diameter + .3f * GdxAI.getTimepiece().getDeltaTime() / .6f);
						
						// Whichever limit is reached first, all three values snap to their end
						// points, so color and size always finish together at .5, .5 and .4.
						if (celestial.color.r <= .5f || celestial.color.g <= .5f || celestial.diameter >= .4f)
						{
							celestial.color.r = .5f;
							celestial.color.g = .5f;
							celestial.setDims(.4f);
							
							if (celestial.fsmComp.stateMachine.getCurrentState() != LIVE)
							{
								celestial.fsmComp.stateMachine.changeState(LIVE);
							}
						}
					}
				},
		LIVE
				{
					@Override
					public void enter(Droplet celestial)
					{
						// The sensor fixture is attached only now, so the star detects nothing
						// while it grows. The 2-second time is the countdown that LIVE uses.
						AngryStar aS = (AngryStar)celestial;
						
						// makeNewFixture disposes the shared circle shape, so LIVE must be entered
						// at most once per star.
						aS.makeNewFixture();
						if (!aS.hasCollisionComp) aS.addCollisionComp();
						
						celestial.fsmComp.time = 2f;
					}
					
					@Override
					public void update(Droplet celestial)
					{
						// Counts down the 2 seconds; at 45 updates per second, that is about 90
						// updates before the fade starts.
						celestial.fsmComp.time -= GdxAI.getTimepiece().getDeltaTime();
						
						if (celestial.fsmComp.time < 0f)
						{
							celestial.fsmComp.stateMachine.changeState(DEACTIVATION);
						}
					}
				},
		DEACTIVATION
				{
					@Override
					public void enter(Droplet celestial)
					{
						AngryStar aS = (AngryStar)celestial;
						// Clearing this flag makes the contact listener skip this star's handler.
						// The fixture stays, but hits no longer kill anything.
						aS.hasCollisionComp = false;
						
						celestial.color.r = .5f;
						celestial.color.g = .5f;
					}
					
					@Override
					public void update(Droplet celestial)
					{
						// Over 1 second, red climbs from .5 to 1, blue drops from 1 to .5 and
						// alpha drops from 1 to 0, so all three limits are reached at about the
						// same update.
						celestial.color.r += .5f * GdxAI.getTimepiece().getDeltaTime() / 1f;
						celestial.color.b -= .5f * GdxAI.getTimepiece().getDeltaTime() / 1f;
						
						celestial.color.a -= GdxAI.getTimepiece().getDeltaTime() / 1f;
						
						if (celestial.color.r >= 1f || celestial.color.b <= .5f || celestial.color.a <= 0f)
						{
							celestial.color.r = 1f;
							celestial.color.b = .5f;
							celestial.color.a = 0f;
							celestial.fsmComp.stateMachine.changeState(DIE);
						}
					}
				},
		DIE
				{
					@Override
					public void enter(Droplet celestial)
					{
						// Only flags the droplet; the body is destroyed and unlisted at the start
						// of the next physics step, outside the world step.
						celestial.isDead = true;
					}
				};
		
		@Override
		public void enter(Droplet celestial)
		{
		
		}
		
		@Override
		public void update(Droplet celestial)
		{
		
		}
		
		@Override
		public void exit(Droplet celestial)
		{
		
		}
		
		@Override
		public boolean onMessage(Droplet celestial, Telegram telegram)
		{
			return false;
		}
	}
	
	/**
	 * Black hole behaviour: after START, LIVE repeatedly pulls every droplet currently inside the
	 * outer ring toward the hole's center.
	 */
	private enum BlackHoleFSM implements State<Droplet>
	{
		START
				{
					@Override
					public void update(Droplet celestial)
					{
						celestial.fsmComp.stateMachine.changeState(LIVE);
					}
				},
		LIVE
				{
					@Override
					public void enter(Droplet celestial)
					{
						// The pull is applied once every .1 seconds of timepiece time rather than
						// on every update.
						celestial.fsmComp.time = BH_UPDATE_CD;
					}
					
					@Override
					public void update(Droplet celestial)
					{
						celestial.fsmComp.time -= GdxAI.getTimepiece().getDeltaTime();
						
						if (celestial.fsmComp.time <= 0f)
						{
							celestial.fsmComp.time = BH_UPDATE_CD;
							
							BlackHole bH = (BlackHole)celestial;
							
							Droplet droplet;
							Vector2 dropletPosition;
							Vector2 holePosition;
							for (int i = 0; i < bH.seizedDroplets.size; i++)
							{
								droplet = bH.seizedDroplets.get(i);
								dropletPosition = droplet.body.getPosition();
								holePosition = bH.body.getPosition();
								
								// The force points from the droplet to the hole, with magnitude
								// texW * 1.7 * mass / distance squared. For example, texW 1.2,
								// mass .05 and distance .5 give 1.7 * 1.2 * .05 / .25 = .408.
								// Box2D clears forces after each step, so this pull lasts one step
								// in every four or five.
								force.set(holePosition).sub(dropletPosition);
								
								float len2 = force.len2();
								// When the centers coincide, len2 is 0 and the difference vector
								// is already zero, so skipping the normalization applies no force
								// instead of dividing by zero.
								if (len2 > 0) force.nor().scl(bH.texW * 1.7f * droplet.body.getMass() / len2);
								
								droplet.body.applyForceToCenter(force, true);
							}
						}
					}
				},
		DIE
				{
				},
		;
		
		
		@Override
		public void enter(Droplet celestial)
		{
		
		}
		
		@Override
		public void update(Droplet celestial)
		{
		
		}
		
		@Override
		public void exit(Droplet celestial)
		{
		
		}
		
		@Override
		public boolean onMessage(Droplet celestial, Telegram telegram)
		{
			return false;
		}
	}
	
	/**
	 * Shared fade-out for droplets killed by an angry star (see setSlowDead): alpha drops to 0 in
	 * .5 seconds, then the droplet is marked dead.
	 */
	private enum CommonDyingFSM implements State<Droplet>
	{
		START
				{
					@Override
					public void update(Droplet celestial)
					{
						celestial.fsmComp.stateMachine.changeState(OUT);
					}
				},
		OUT
				{
					@Override
					public void update(Droplet celestial)
					{
						// Alpha falls by delta / .5; with a delta of 1/45, that is about .044 per
						// update, so a fully opaque droplet fades in about 23 updates.
						celestial.color.a -= GdxAI.getTimepiece().getDeltaTime() / .5f;
						if (celestial.color.a <= 0f)
						{
							celestial.color.a = 0f;
							celestial.fsmComp.stateMachine.changeState(DIE);
						}
					}
				},
		DIE
				{
					@Override
					public void enter(Droplet celestial)
					{
						celestial.isDead = true;
					}
				}
		,
		;
		
		@Override
		public void enter(Droplet celestial)
		{
		
		}
		
		@Override
		public void update(Droplet celestial)
		{
		
		}
		
		@Override
		public void exit(Droplet celestial)
		{
		
		}
		
		@Override
		public boolean onMessage(Droplet celestial, Telegram telegram)
		{
			return false;
		}
	}
	//endregion
	
	//----------------------------------------------------------------------------
	//--------------------------------  VARIABLES  -------------------------------
	//----------------------------------------------------------------------------
	
	//region variables
	private static final int DROPLET_POOL_MAX_SIZE = 16;
	/**
	 * Margin added around the view for the culling area; it also pushes back the first gold spawn.
	 */
	private static final float C_OFFSET = 4f;
	private static final float BH_UPDATE_CD = .1f;
	
	/**
	 * Fixed physics step of 1/45 second; render runs as many steps as the accumulated time allows.
	 */
	private static final float STEP = 1f / 45f;
	/**
	 * Background scroll speed in world units per second. objectsVel is the downward drift given to
	 * kinematic bodies and to dying droplets.
	 */
	private final float spaceVel = .06f;
	private final float objectsVel = -.06f;
	private float accumulator = 0f;
	
	/**
	 * Shared scratch vectors, reused by the factory, the state machines and the gesture code; a
	 * value is valid only until the next writer. touchPosition keeps the last probe touch and
	 * tapPosition the last angry-star tap.
	 */
	private static final Vector2 force = new Vector2();
	private static final Vector2 touchPosition = new Vector2();
	private static final Vector2 tapPosition = new Vector2();
	private static final Vector2 flingVelocity = new Vector2();
	
	private static final Vector3 vector3 = new Vector3();
	
	/**
	 * Pool of spare droplets, used only for asteroids and stars, so at most 16 of them can exist
	 * at once. dropletArray holds every drawn, stepped and culled droplet. familyFSM holds those
	 * whose state machine is updated after each step.
	 */
	private final Array<Droplet> dropletPool = new Array<Droplet>();
	private final Array<Droplet> dropletArray = new Array<Droplet>();
	private final Array<Droplet> familyFSM = new Array<Droplet>();
	
	/**
	 * Droplets whose position falls outside this rectangle are marked dead by the spawn manager's
	 * cull pass.
	 */
	private final Rectangle cullingRect = new Rectangle();
	
	public boolean paused = false;
	/**
	 * Upper limit on gold coins that hits can still credit; it is set by addGestureListener and
	 * decreased on each credited hit.
	 */
	private int coinsAvailable = 0;
	/**
	 * Background scroll offset; it runs from 0 down to -worldW, then wraps back to 0.
	 */
	private float bgPositionY = 0f;
	
	private final GG gg;
	private final Assets assets;
	private final World world;
	private final SpriteBatch batch;
	private final OrthographicCamera camera;
	private final Viewport viewport;
	private final GestureDetector gestureDetector;
	private final BGTex texUp;
	private final BGTex texDown;
	
	private final float worldW;
	private final float worldH;
	
	private final SpawnManager spawnManager;
	private final Factory factory;
	
	private final Comparator<Droplet> comparator;
	//endregion
	
	
	//----------------------------------------------------------------------------
	//-----------------------------  PUBLIC METHODS  -----------------------------
	//----------------------------------------------------------------------------
	
	//region public methods
	
	public Cosmos(GG gg)
	{
		this.gg = gg;
		assets = gg.assets;
		
		// Zero gravity; the second argument lets resting bodies sleep.
		world = new World(new Vector2(0f, 0f), true);
		world.setContactListener(new CollisionListener());
		
		batch = new SpriteBatch();
		
		camera = new OrthographicCamera();
		// The world is always 8 by 4.8 units, and the camera is centered on it, so the view spans
		// x 0 to 8 and y 0 to 4.8.
		viewport = new FitViewport(CS.RAIN_VIEW_WIDTH, CS.RAIN_VIEW_HEIGHT, camera);
		viewport.apply();
		camera.position.set(viewport.getWorldWidth() * .5f, viewport.getWorldHeight() * .5f, 0f);
		
		gestureDetector = new GestureDetector(new RainGestureAdapter());
		
		// Two copies of the same image: texUp is drawn above texDown, and together they tile
		// seamlessly as the offset scrolls.
		texUp = new BGTex(assets.imagesMap.get("night_sky"));
		texDown = new BGTex(assets.imagesMap.get("night_sky"));
		texUp.currentV = texUp.textureRegion.getV();
		texDown.currentV = texDown.textureRegion.getV2();
		
		worldW = viewport.getWorldWidth();
		worldH = viewport.getWorldHeight();
		
		spawnManager = new SpawnManager();
		factory = new Factory();
		
		// Filling pool with droplets.
		for (int i = 0; i < DROPLET_POOL_MAX_SIZE; i++) dropletPool.add(new Droplet());
		
		// Sorts by ascending zIndex, so stars (-1) are drawn first, then asteroids (0), gold (1),
		// and black holes (10) on top.
		comparator = (o1, o2) ->
		{
			if (o1.zIndex == o2.zIndex) return 0;
			return o1.zIndex - o2.zIndex > 0 ? 1 : -1;
		};
		
		// Size 8 + 4 = 12 by 4.8 + 4.5 = 9.3, centered on the camera at (4, 2.4), so x spans -2 to
		// 10 and y spans -2.25 to 7.05. This covers the spawn rows at y 5.8 and 6.8 and the gold
		// spawn points at x -1 and 9.
		cullingRect.set(0f, 0f,
				worldW + C_OFFSET,
				worldH + C_OFFSET + 0.5f);
		cullingRect.setPosition(camera.position.x - cullingRect.width * .5f,
				camera.position.y - cullingRect.height * .5f);
	}
	
	public void render(float delta)
	{
		float clampedDelta = FixerTool.clampDeltaTime(delta);
		
		// When paused, the scene is drawn frozen: no scrolling, sorting, physics or spawning.
		if (paused)
		{
			renderPaused();
			return;
		}
		
		// Fraction of one image height scrolled so far. For example, at bgPositionY -2 the
		// fraction is .25: texUp shows the lower quarter of the image from y 6 to 8, and texDown
		// shows the upper three quarters from y 0 to 6, which together cover 8 units of height.
		float proportion = Math.abs(bgPositionY / worldW);
		
		texUp.currentV = texUp.endV - proportion * texUp.vDelta;
		texUp.height = worldW * proportion;
		texUp.textureRegion.setV(texUp.currentV);
		
		texDown.currentV = texDown.endV - proportion * texDown.vDelta;
		texDown.height = worldW * (1f - proportion);
		texDown.textureRegion.setV2(texDown.currentV);
		
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		batch.setColor(Color.WHITE);
		batch.draw(texUp.textureRegion, 0f, bgPositionY + worldW, worldW, texUp.height);
		batch.draw(texDown.textureRegion, 0f, 0f, worldW, texDown.height);
		
		// The offset changes after drawing, so the new scroll shows on the next frame. Wrapping at
		// -worldW returns to the state where texDown alone fills the image.
		bgPositionY -= spaceVel * clampedDelta;
		if (bgPositionY < -worldW) bgPositionY = 0f;
		
		// With celestial bodies switched off, only the background runs; physics and spawning are
		// skipped as well.
		if (!Vars.Other.celestialBodies)
		{
			batch.end();
			return;
		}
		
		//------------
		
		dropletArray.sort(comparator);
		
		Droplet droplet;
		float angle;
		for (int i = 0; i < dropletArray.size; i++)
		{
			droplet = dropletArray.get(i);
			
			batch.setColor(droplet.color);
			// Body angles are in radians, but SpriteBatch rotation is in degrees. Drawing is
			// offset by the origin so the sprite rotates about its center.
			angle = droplet.rotation * MathUtils.radiansToDegrees;
			batch.draw(droplet.textureRegion,
					droplet.position.x - droplet.originX,
					droplet.position.y - droplet.originY,
					droplet.originX, droplet.originY,
					droplet.texW, droplet.texH,
					1f, 1f, angle);
		}
		batch.end();
		
		// Fixed-step accumulator. For example, a clamped delta of .05 runs two steps of .0222 and
		// leaves .0056, giving an interpolation alpha of about .25.
		accumulator += clampedDelta;
		
		while (accumulator >= STEP)
		{
			accumulator -= STEP;
			processPhysics();
		}
		// Moves each drawn position alpha of the way toward the body's current position, so motion
		// looks smooth between fixed steps.
		interpolate(accumulator / STEP);
		
		// Spawning and culling run after physics, so new bodies are first stepped on the next
		// frame.
		spawnManager.update(clampedDelta);
	}
	
	public void resize(int width, int height)
	{
		viewport.update(width, height);
	}
	
	public void dispose()
	{
		world.dispose();
		batch.dispose();
	}
	
	/**
	 * Stores the coin allowance for this session, then registers the gesture detector so touches
	 * reach the probe, angry-star and fling logic.
	 */
	public void addGestureListener(InputMultiplexer multiplexer, int coins)
	{
		coinsAvailable = coins;
		multiplexer.addProcessor(gestureDetector);
	}
	
	/**
	 * true makes gold come more often (every 3 to 12 s instead of 5 to 25 s), with a higher base
	 * chance and a 1.6x push. The cooldown is re-rolled with 2 extra seconds, while goldChance
	 * keeps its current value until the next successful spawn.
	 */
	public void changeGoldBehavior(boolean changeBehavior)
	{
		if (changeBehavior)
		{
			spawnManager.goldMinTime = 3f;
			spawnManager.goldMaxTime = 12f;
			spawnManager.goldChanceBase = 0.6f;
			spawnManager.goldForceScale = 1.6f;
		}
		else
		{
			spawnManager.goldMinTime = 5f;
			spawnManager.goldMaxTime = 25f;
			spawnManager.goldChanceBase = 0.4f;
			spawnManager.goldForceScale = 1f;
		}
		
		spawnManager.goldCD = MathUtils.random(spawnManager.goldMinTime, spawnManager.goldMaxTime) + 2f;
	}
	//endregion
	
	//----------------------------------------------------------------------------
	//----------------------------  PRIVATE METHODS  -----------------------------
	//----------------------------------------------------------------------------
	
	//region private methods
	private void processPhysics()
	{
		// Dead bodies are destroyed here, before world.step, because contact handlers run inside
		// the step and may only flag isDead. State machines update after the step, so they see
		// contacts from that step.
		updateEntitiesTransforms();
		world.step(STEP, 6, 2);
		
		for (int i = 0; i < familyFSM.size; i++)
		{
			familyFSM.get(i).fsmComp.update();
		}
	}
	
	private void updateEntitiesTransforms()
	{
		Droplet e;
		for (int i = 0; i < dropletArray.size; i++)
		{
			e = dropletArray.get(i);
			
			// Re-syncs the drawn transform to the body, giving the next interpolation an exact
			// starting point.
			e.position.set(e.body.getPosition());
			e.rotation = e.body.getAngle();
			
			if (e.isDead)
			{
				// The body is destroyed, and the droplet is dropped from both lists. Only pooled
				// droplets (asteroids and stars) return to the pool, reset for reuse; the others
				// are simply released.
				world.destroyBody(e.body);
				dropletArray.removeValue(e, true);
				i--;
				if (familyFSM.contains(e, true)) familyFSM.removeValue(e, true);
				
				if (e.isPooled)
				{
					dropletPool.add(e);
					e.reset();
				}
			}
		}
	}
	
	private void interpolate(float alpha)
	{
		Droplet e;
		for (int i = 0; i < dropletArray.size; i++)
		{
			e = dropletArray.get(i);
			
			e.position.x = alpha * e.body.getPosition().x + (1f - alpha) * e.position.x;
			e.position.y = alpha * e.body.getPosition().y + (1f - alpha) * e.position.y;
			e.rotation = alpha * e.body.getAngle() + (1f - alpha) * e.rotation;
		}
	}
	
	/**
	 * Same drawing as render, but without the scroll update, sorting, physics, interpolation or
	 * spawning.
	 */
	private void renderPaused()
	{
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		batch.setColor(Color.WHITE);
		batch.draw(texUp.textureRegion, 0f, bgPositionY + worldW, worldW, texUp.height);
		batch.draw(texDown.textureRegion, 0f, 0f, worldW, texDown.height);
		
		if (!Vars.Other.celestialBodies)
		{
			batch.end();
			return;
		}
		
		Droplet droplet;
		float angle;
		for (int i = 0; i < dropletArray.size; i++)
		{
			droplet = dropletArray.get(i);
			
			batch.setColor(droplet.color);
			angle = droplet.rotation * MathUtils.radiansToDegrees;
			batch.draw(droplet.textureRegion,
					droplet.position.x - droplet.originX,
					droplet.position.y - droplet.originY,
					droplet.originX, droplet.originY,
					droplet.texW, droplet.texH,
					1f, 1f, angle);
		}
		batch.end();
	}
	//endregion
	
	
	//----------------------------------------------------------------------------
	//----------------------------  PRIVATE INNER CLASSES  -----------------------
	//----------------------------------------------------------------------------
	
	//region private inner classes
	private class Droplet // Any celestial
	{
		/**
		 * Pool entries are not listed in dropletArray; the factory adds them when they are popped.
		 */
		public Droplet()
		{
			// Empty, it is only for pool.
		}
		
		/**
		 * Typed droplets register themselves for drawing and culling as soon as they are built.
		 */
		Droplet(int celestialType)
		{
			this.celestialType = celestialType;
			dropletArray.add(this);
		}
		
		//region fields
		Body body;
		TextureRegion textureRegion;
		FSMComp fsmComp;
		CollisionComp collisionComp;
		
		int celestialType = CelestialType.NONE;
		boolean isPooled = false;
		boolean isDead = false;
		
		int zIndex = 0;
		
		float texW = 0f;
		float texH = 0f;
		
		float originX = 0f;
		float originY = 0f;
		
		Color color = new Color(Color.WHITE);
		
		float diameter = 0f;
		
		Vector2 position = new Vector2();
		float rotation = 0f;
		
		float density = 1f;
		
		short categoryBits = Mask.NONE;
		/**
		 * All bits set, so by default the droplet can touch every category.
		 */
		short maskBits = ~Mask.NONE;
		
		/**
		 * The contact listener calls collisionComp only while this is true, so it must never be
		 * true while collisionComp is null.
		 */
		boolean hasCollisionComp = false;
		//endregion
		
		//region methods
		void createNewTexReg(TextureRegion texReg)
		{
			// A private copy, so per-droplet region changes leave the shared asset region
			// untouched.
			textureRegion = new TextureRegion(texReg);
		}
		
		void setDims(float newDim)
		{
			diameter = newDim;
			// The sprite is the diameter plus 1/30 of a unit. For example, setDims(.2) gives a
			// texW of about .2333 and an origin of about .1167, the sprite's center.
			texW = texH = diameter + .5f * (1f / 15f);
			originX = texW * .5f;
			originY = texH * .5f;
		}
		
		/**
		 * Builds a dynamic circle body from diameter, density and the filter bits. These fields
		 * must be set before this call, since later changes do not reach the fixture.
		 */
		private void makeBody()
		{
			BodyDef bodyDef = new BodyDef();
			bodyDef.type = BodyDef.BodyType.DynamicBody;
			body = world.createBody(bodyDef);
			body.setTransform(position, -rotation);
			
			CircleShape shape = new CircleShape();
			shape.setRadius(diameter * .5f);
			
			FixtureDef fixtureDef = new FixtureDef();
			fixtureDef.shape = shape;
			fixtureDef.density = density;
			fixtureDef.restitution = .1f;
			fixtureDef.friction = .6f;
			fixtureDef.filter.categoryBits = categoryBits;
			fixtureDef.filter.maskBits = maskBits;
			body.createFixture(fixtureDef);
			
			// The contact listener casts user data to Droplet, so every body must carry its
			// droplet here.
			body.setUserData(this);
			
			// Box2D copies the shape into the fixture, so the shape can be disposed right away.
			shape.dispose();
		}
		
		/**
		 * Restores the fields the factory may leave unset. Type, isPooled, texture, size, position
		 * and rotation are not touched here, because every factory method overwrites them.
		 */
		private void reset()
		{
			isDead = false;
			zIndex = 0;
			
			color.set(Color.WHITE);
			density = 1f;
			
			body = null;
			categoryBits = Mask.NONE;
			maskBits = ~Mask.NONE;
			
			fsmComp = null;
			collisionComp = null;
			
			hasCollisionComp = false;
		}
		//endregion
	}
	
	/**
	 * The single probe: a kinematic sensor that reacts only to asteroids and reports them as fling
	 * targets. It removes itself from dropletArray, so it is never drawn, culled or pooled.
	 */
	private class Probe extends Droplet
	{
		private Probe()
		{
			super(CelestialType.PROBE);
			
			dropletArray.removeValue(this, true);
			
			createNewTexReg(assets.imagesMap.get("star_one"));
			color.a = 0f;
			setDims(.5f);
			position.set(-1f, -1f);
			
			BodyDef bodyDef = new BodyDef();
			bodyDef.type = BodyDef.BodyType.KinematicBody;
			body = world.createBody(bodyDef);
			body.setTransform(position, -rotation);
			
			CircleShape shape = new CircleShape();
			shape.setRadius(diameter * .5f);
			FixtureDef fixtureDef = new FixtureDef();
			fixtureDef.shape = shape;
			fixtureDef.isSensor = true;
			fixtureDef.filter.categoryBits = Mask.PROBE;
			fixtureDef.filter.maskBits = Mask.ASTEROID;
			body.createFixture(fixtureDef);
			
			body.setUserData(this);
			shape.dispose();
			
			fsmComp = new FSMComp(this);
			// Starts in IDLE, so nothing happens until activate().
			fsmComp.stateMachine = new DefaultStateMachine<Droplet, State<Droplet>>(this, ProbeFSM.IDLE);
			
			addCollisionComp();
			
			// Starts switched off, so no contacts occur before the first touch.
			deactivate();
		}
		
		//region probe methods
		private void activate()
		{
			// Moves to the last touch point and restarts the short START/END window so the next
			// world steps can detect an asteroid there.
			body.setActive(true);
			body.setTransform(touchPosition, -rotation);
			fsmComp.stateMachine.changeState(ProbeFSM.START);
			hasCollisionComp = true;
		}
		
		private void deactivate()
		{
			body.setActive(false);
			hasCollisionComp = false;
		}
		
		/**
		 Used when any asteroid has collided with the {@link Probe} to remember end send that
		 asteroid to the {@link SpawnManager}.
		 */
		private void reportCollision(Droplet droplet)
		{
			spawnManager.reportTarget(droplet);
		}
		
		private void addCollisionComp()
		{
			hasCollisionComp = true;
			// The receiver is the asteroid the probe overlapped, since the probe is always the
			// impactor in its own handler.
			collisionComp = new CollisionComp()
			{
				@Override
				public void onCollisionEnter(ImpactData data)
				{
					reportCollision(data.receiver);
				}
			};
		}
		//endregion
	}
	
	/**
	 * Star spawned at a tap: a kinematic sensor drifting down at objectsVel. Its fixture is built
	 * here but attached only when the state machine reaches LIVE.
	 */
	private class AngryStar extends Droplet
	{
		private final CircleShape circleShape;
		private final FixtureDef fixtureDef;
		
		public AngryStar(Vector2 touchPosition)
		{
			super(CelestialType.ANGRY_STAR);
			
			createNewTexReg(assets.imagesMap.get("star_one"));
			setDims(.1f);
			position.set(touchPosition);
			// The sensor radius comes from this .17 diameter, giving .085, while the drawn size
			// still comes from setDims(.1).
			diameter = 0.17f;
			
			// Creating body.
			BodyDef bodyDef = new BodyDef();
			bodyDef.type = BodyDef.BodyType.KinematicBody;
			body = world.createBody(bodyDef);
			body.setTransform(touchPosition, -rotation);
			
			// Creating shape.
			circleShape = new CircleShape();
			circleShape.setRadius(diameter * .5f);
			
			// Creating fixture.
			fixtureDef = new FixtureDef();
			fixtureDef.shape = circleShape;
			fixtureDef.isSensor = true;
			fixtureDef.filter.categoryBits = Mask.ANGRY_STAR;
			// Asteroids, stars and gold can all be hit, since stars list ANGRY_STAR in their mask
			// and the others accept every category.
			fixtureDef.filter.maskBits = Mask.ASTEROID | Mask.STAR | Mask.GOLD;
			
			// Setting user data.
			body.setUserData(this);
			
			// Moving.
			body.setLinearVelocity(0f, objectsVel);
			
			// Creating FSM.
			fsmComp = new FSMComp(this);
			fsmComp.stateMachine = new DefaultStateMachine<Droplet, State<Droplet>>(this, AngryStarFSM.START);
		}
		
		//region angryStar methods
		private void makeNewFixture()
		{
			// Disposes the shape right after use, so this must run only once.
			body.createFixture(fixtureDef);
			circleShape.dispose();
		}
		
		/**
		 * A hit starts this star's fade and the receiver's slow death. A coin is credited only if
		 * coins remain, a campaign is active, the game is in campaign mode and the current screen
		 * is an EmptyScreen in its LIVE state.
		 */
		private void addCollisionComp()
		{
			hasCollisionComp = true;
			collisionComp = new CollisionComp()
			{
				public void onCollisionEnter(ImpactData data)
				{
					data.impactor.fsmComp.stateMachine.changeState(AngryStarFSM.DEACTIVATION);
					// Zeroes the receiver's category, so it gets no further contacts and cannot be
					// hit twice.
					factory.setSlowDead(data.receiver);
					
					if (data.receiver.celestialType == CelestialType.GOLD
							&& coinsAvailable > 0
							&& Account.activeCampaign
							&& gg.isCampaignMode()
							&& gg.getScreen() instanceof EmptyScreen)
					{
						EmptyScreen screen = (EmptyScreen)gg.getScreen();
						// Outside the LIVE screen state no coin is credited, but the gold still
						// dies.
						if (screen.machine.getCurrentState() != ParentScreen.ScreenFSM.LIVE) return;
						
						// Decrements the allowance, counts the coin, adds money and saves, in that
						// order, before the screen is told to refresh.
						coinsAvailable--;
						Account.coinsCollected++;
						Account.moneyChange(1);
						Account.writeMainDataToPrefs();
						
						screen.onGoldChanged();
					}
				}
			};
		}
		//endregion
	}
	
	/**
	 * Kinematic body with two sensor fixtures: a small inner horizon that kills what touches it,
	 * and a wide outer ring whose contents are pulled in by BlackHoleFSM.
	 */
	private class BlackHole extends Droplet
	{
		Array<Droplet> seizedDroplets = new Array<Droplet>(4);
		
		//region blackHole methods
		public BlackHole()
		{
			super(CelestialType.BLACK_HOLE);
			
			zIndex = 10;
			
			createNewTexReg(assets.imagesMap.get("black_hole"));
			// For example, setDims(1.2) gives a texW of about 1.233. The diameter is then scaled
			// to .18, so the inner radius is .09 and the outer ring's radius is about 2.22.
			setDims(MathUtils.random(.9f, 1.6f));
			// Spawns 2 units above the top edge and drifts into view.
			position.set(MathUtils.random(diameter * .5f, worldW - diameter * .5f), worldH + 2f);
			rotation = MathUtils.random(0f, MathUtils.PI2);
			categoryBits = Mask.BLACK_HOLE;
			
			diameter *= .15f;
			
			// Creating body.
			BodyDef bodyDef = new BodyDef();
			bodyDef.type = BodyDef.BodyType.KinematicBody;
			body = world.createBody(bodyDef);
			body.setTransform(position, -rotation);
			
			// Creating shape.
			CircleShape shape = new CircleShape();
			shape.setRadius(diameter * .5f);
			
			// Creating fixture.
			FixtureDef fixtureDef = new FixtureDef();
			fixtureDef.shape = shape;
			fixtureDef.isSensor = true;
			// No mask is set, so the default lets the inner fixture touch any category whose own
			// mask allows BLACK_HOLE.
			fixtureDef.filter.categoryBits = categoryBits;
			body.createFixture(fixtureDef);
			
			body.setUserData(this);
			
			// Creating bh circle.
			shape.setRadius(texW * 1.8f);
			fixtureDef.shape = shape;
			fixtureDef.isSensor = true;
			fixtureDef.filter.categoryBits = Mask.BH_CIRCLE;
			body.createFixture(fixtureDef);
			
			shape.dispose();
			
			// Moving.
			body.setLinearVelocity(0f, objectsVel);
			
			// Creating FSM.
			fsmComp = new FSMComp(this);
			fsmComp.stateMachine = new DefaultStateMachine<Droplet, State<Droplet>>(this, BlackHoleFSM.START);
			
			// Adding collision comp.
			hasCollisionComp = true;
			collisionComp = new CollisionComp()
			{
				// Asteroids and gold accept every category, and stars list both black hole bits,
				// so these are the receivers; probes and angry stars exclude both.
				public void onCollisionEnter(ImpactData data)
				{
					// If impact is BH circle then adds receiver to the holes list.
					if (data.impactorFixture.getFilterData().categoryBits == Mask.BH_CIRCLE)
					{
						BlackHole bh = ((BlackHole)data.impactor);
						bh.seizedDroplets.add(data.receiver);
					}
					
					// If receiver tuch event horizon of the black hole then dies.
					if (data.impactorFixture.getFilterData().categoryBits == Mask.BLACK_HOLE)
					{
						// Only flags the droplet; the next physics step destroys it.
						data.receiver.isDead = true;
					}
				}
				
				public void onCollisionExit(ImpactData data)
				{
					// Releases receiver when it leaves the BH circle.
					if (data.impactorFixture.getFilterData().categoryBits == Mask.BH_CIRCLE)
					{
						BlackHole bh = ((BlackHole)data.impactor);
						if (bh.seizedDroplets.contains(data.receiver, true))
						{
							bh.seizedDroplets.removeValue(data.receiver, true);
						}
					}
				}
			};
		}
		//endregion
	}
	
	/**
	 * The constructor adds the owner to familyFSM, so stateMachine must be assigned right after
	 * it, before the next physics step calls update.
	 */
	private class FSMComp
	{
		public FSMComp(Droplet owner)
		{
			familyFSM.add(owner);
		}
		
		public StateMachine<Droplet, State<Droplet>> stateMachine;
		/**
		 * Countdown used by timed states, such as the angry star's 2 seconds in LIVE and the black
		 * hole's .1-second pull interval.
		 */
		public float time = 0f;
		
		public void update()
		{
			stateMachine.update();
		}
	}
	
	/**
	 * Handlers do nothing by default; droplets override only the callbacks they need.
	 */
	private class CollisionComp
	{
		/**
		 void onCollisionEnter(impactData: ImpactData)
		 {
		 Callback inits when collision begins.
		 
		 Impactor is a body that initiates an impact.
		 
		 By categoryBits of the impactor fixture it is possible to define in collision what part of the body has
		 impacted. So if the categoryBits of the impactor fixture equals to Mask.BH_CIRCLE then it is impact
		 between black hole circle and another receiver body, in other case it is impact between black hole
		 and receiver body.
		 }
		 */
		public void onCollisionEnter(ImpactData impactData)
		{
		}
		
		public void onCollisionExit(ImpactData impactData)
		{
		}
	}
	
	/**
	 * impactor is the droplet whose handler is running and receiver is the other one, each with
	 * the fixture involved in the contact.
	 */
	private class ImpactData
	{
		public Droplet impactor;
		public Fixture impactorFixture;
		public Droplet receiver;
		public Fixture receiverFixture;
		
		void setData(Droplet impactor, Fixture impactorFixture, Droplet receiver, Fixture receiverFixture)
		{
			this.impactor = impactor;
			this.impactorFixture = impactorFixture;
			this.receiver = receiver;
			this.receiverFixture = receiverFixture;
		}
	}
	
	private class Factory
	{
		/**
		 * Does nothing when all 16 pooled droplets are in use, which limits asteroids and stars
		 * together.
		 */
		private void makeAsteroid()
		{
			if (dropletPool.isEmpty()) return;
			
			Droplet droplet = dropletPool.pop();
			dropletArray.add(droplet);
			droplet.celestialType = CelestialType.ASTEROID;
			droplet.isPooled = true;
			
			// random(1, 3) includes both ends, so each of the three textures is equally likely.
			int randomId = MathUtils.random(1, 3);
			if (randomId == 1)
			{
				droplet.createNewTexReg(assets.imagesMap.get("asteroid_one"));
			}
			else if (randomId == 2)
			{
				droplet.createNewTexReg(assets.imagesMap.get("asteroid_two"));
			}
			else
			{
				droplet.createNewTexReg(assets.imagesMap.get("asteroid_three"));
			}
			
			// Diameter between .12 and .32, at a random x that keeps the body within the width, 1
			// unit above the top edge.
			droplet.setDims(MathUtils.random(.12f, .32f));
			droplet.position.set(
					MathUtils.random(droplet.diameter * .5f, worldW - droplet.diameter * .5f),
					worldH + 1f
			);
			droplet.rotation = MathUtils.random(0f, MathUtils.PI2);
			droplet.categoryBits = Mask.ASTEROID;
			droplet.makeBody();
			
			// Scaling by mass gives an acceleration of 8 to 20 for one step, since forces are
			// cleared after it. That is a downward speed of about .18 to .44 units/s, kept because
			// there is no gravity or damping.
			force.set(0f, MathUtils.random(-8f, -20f)).scl(droplet.body.getMass());
			droplet.body.applyAngularImpulse(MathUtils.random(-.0005f, .0005f), true);
			droplet.body.applyForceToCenter(force, true);
		}
		
		private void makeStar()
		{
			if (dropletPool.isEmpty()) return;
			
			Droplet droplet = dropletPool.pop();
			dropletArray.add(droplet);
			droplet.celestialType = CelestialType.STAR;
			droplet.isPooled = true;
			// Drawn behind everything else.
			droplet.zIndex = -1;
			
			if (MathUtils.random(1, 2) == 1)
			{
				droplet.createNewTexReg(assets.imagesMap.get("star_one"));
			}
			else
			{
				droplet.createNewTexReg(assets.imagesMap.get("star_two"));
			}
			
			droplet.setDims(MathUtils.random(.06f, .13f));
			droplet.density = .7f;
			droplet.position.set(MathUtils.random(droplet.diameter * .5f, worldW - droplet.diameter * .5f), worldH + 1f);
			droplet.rotation = MathUtils.random(0f, MathUtils.PI2);
			droplet.categoryBits = Mask.STAR;
			// Stars pass through asteroids, gold and the probe, and touch only angry stars and
			// black holes.
			droplet.maskBits = Mask.ANGRY_STAR | Mask.BH_CIRCLE | Mask.BLACK_HOLE;
			droplet.makeBody();
			
			// Acceleration of 4 to 8 for one step, about .09 to .18 units/s downward, so stars
			// drift slower than asteroids.
			force.set(0f, MathUtils.random(-4f, -8f)).scl(droplet.body.getMass());
			droplet.body.applyForceToCenter(force, true);
		}
		
		private void makeBlackHole()
		{
			new BlackHole();
		}
		
		/**
		 * Gold is not pooled. It starts 1 unit beyond the left or right edge, in the middle half
		 * of the height (1.2 to 3.6), and is pushed toward the other side.
		 */
		private void makeGold()
		{
			Droplet droplet = new Droplet(CelestialType.GOLD);
			
			droplet.zIndex = 1;
			
			droplet.createNewTexReg(assets.imagesMap.get("items/gold"));
			droplet.setDims(0.2f);
			
			boolean left = MathUtils.randomBoolean();
			float yOffset = worldH * .25f;
			droplet.position.set(
					left ? -1f : worldW + 1f,
					MathUtils.random(yOffset, worldH - yOffset)
			);
			droplet.rotation = MathUtils.random(0f, MathUtils.PI2);
			droplet.categoryBits = Mask.GOLD;
			droplet.makeBody();
			
			// Not scaled by mass. With diameter .2 and density 1, the mass is about .0314, so a
			// push of 1.5 to 2 gives about 1.06 to 1.41 units/s sideways, or about 1.7 to 2.26
			// with a scale of 1.6.
			force.set(
					left ? MathUtils.random(1.5f, 2f) : MathUtils.random(-1.5f, -2f),
					MathUtils.random(-0.7f, 0.3f)
			);
			force.scl(spawnManager.goldForceScale);
			droplet.body.applyAngularImpulse(MathUtils.random(-.001f, .001f), true);
			droplet.body.applyForceToCenter(force, true);
		}
		
		/**
		 * Turns a hit droplet into a slow drifter that fades out. Zeroing the first fixture's
		 * category stops new contacts, and a fresh state machine runs CommonDyingFSM.
		 */
		private void setSlowDead(Droplet droplet)
		{
			droplet.body.setLinearVelocity(0f, objectsVel);
			
			Filter filter = new Filter();
			filter.categoryBits = Mask.NONE;
			
			Fixture fixture = droplet.body.getFixtureList().first();
			fixture.setFilterData(filter);
			
			droplet.fsmComp = new FSMComp(droplet);
			droplet.fsmComp.stateMachine = new DefaultStateMachine<Droplet, State<Droplet>>(droplet, CommonDyingFSM.START);
		}
	}
	
	private class SpawnManager
	{
		private static final float MANAGER_UPDATE_CD = .25f;
		private static final float CULL_CD = .5f;
		private static final float ANGRY_STAR_CD = 1f;
		private static final float FLING_DURATION_MAX = .5f; // Max time after a probe hit during which a fling pushes the target.
		private static final float ASTEROID_MIN = 1.5f;
		private static final float ASTEROID_MAX = 3f;
		private static final float STAR_MIN = 2f;
		private static final float STAR_MAX = 4f;
		private static final float BLACK_HOLE_MIN = 30f;
		private static final float BLACK_HOLE_MAX = 60f;
		
		//region fields
		private Droplet target;
		private int fingerPointer = 0; // Stores actual value of the finger pointer.
		private boolean hasTarget = false;
		
		private float targetTime = 0f;
		private float managerTime = 0f;
		private float cullTime = 0f;
		private float angryStarTime = 0f;
		private float asteroidTime = 0f;
		private float starTime = 0f;
		private float goldTime = 0f;
		private float goldMinTime = 5f;
		private float goldMaxTime = 25f;
		private float goldChanceBase = 0.4f;
		private float goldChance = 0.4f;
		private float goldForceScale = 1f;
		private float blackHoleTime = 0f;
		
		/**
		 * Built together with the manager, so the world and assets must exist before SpawnManager
		 * is constructed.
		 */
		private final Probe probe = new Probe();
		
		private float asteroidCD = MathUtils.random(ASTEROID_MIN, ASTEROID_MAX);
		private float starCD = MathUtils.random(STAR_MIN, STAR_MAX);
		/**
		 * The first gold is delayed by an extra 10 seconds (4 + 6).
		 */
		private float goldCD = MathUtils.random(goldMinTime, goldMaxTime) + C_OFFSET + 6f;
		/**
		 * The first black hole appears within 0 to 20 seconds.
		 */
		private float blackHoleCD = MathUtils.random(0f, 20f);
		//endregion
		
		//region methods
		/** Updates all spawn cooldowns and deletes any celestial that is out of the culling area. */
		private void update(float delta)
		{
			// Logic runs only once more than .25 s has built up. That whole chunk is then added to
			// every timer, so spawns fire on .25-second granularity.
			targetTime += delta;
			managerTime += delta;
			if (managerTime <= MANAGER_UPDATE_CD) return;
			
			// -----------------------------------------
			
			cullTime += managerTime;
			// Every half second, droplets outside cullingRect are flagged; they are destroyed on
			// the next physics step.
			if (cullTime >= CULL_CD)
			{
				cullTime = 0f;
				
				// Looping through currently active droplets for culling.
				Droplet celestial;
				for (int i = 0; i < dropletArray.size; i++)
				{
					celestial = dropletArray.get(i);
					if (cullingRect.contains(celestial.position)) continue;
					celestial.isDead = true;
				}
			}
			
			// -----------------------------------------
			
			angryStarTime += managerTime;
			
			// -----------------------------------------
			
			asteroidTime += managerTime;
			if (asteroidTime >= asteroidCD)
			{
				asteroidTime = 0f;
				asteroidCD = MathUtils.random(ASTEROID_MIN, ASTEROID_MAX);
				factory.makeAsteroid();
			}
			
			// -----------------------------------------
			
			starTime += managerTime;
			if (starTime >= starCD)
			{
				starTime = 0f;
				starCD = MathUtils.random(STAR_MIN, STAR_MAX);
				factory.makeStar();
			}
			
			// -----------------------------------------
			
			goldTime += managerTime;
			if (goldTime >= goldCD)
			{
				goldTime = 0f;
				goldCD = MathUtils.random(goldMinTime, goldMaxTime);
				
				// After each miss the chance grows 1.5x (.4, .6, .9, 1.35), and it returns to the
				// base value when gold spawns.
				if (RandTool.isEvent(goldChance))
				{
					goldChance = goldChanceBase;
					factory.makeGold();
				}
				else
				{
					goldChance *= 1.5f;
				}
			}
			
			// -----------------------------------------
			
			blackHoleTime += managerTime;
			if (blackHoleTime >= blackHoleCD)
			{
				blackHoleTime = 0f;
				blackHoleCD = MathUtils.random(BLACK_HOLE_MIN, BLACK_HOLE_MAX);
				factory.makeBlackHole();
			}
			
			// -----------------------------------------
			
			managerTime = 0f;
		}
		
		/** Reports {@link SpawnManager} about Probe collision with a {@link Droplet}. */
		private void reportTarget(Droplet droplet)
		{
			// Remembers the last asteroid the probe touched and restarts the fling window.
			target = droplet;
			hasTarget = true;
			targetTime = 0f;
		}
		
		private void activateProbe()
		{
			probe.activate();
		}
		
		private void spawnAngryStar()
		{
			// Taps during the cooldown are ignored; the star spawns at tapPosition, set by the tap
			// just before this call.
			if (angryStarTime > ANGRY_STAR_CD)
			{
				angryStarTime = 0f;
				new AngryStar(tapPosition);
			}
		}
		
		/**
		 * A fling pushes the target only within .5 s of the probe hit. y is negated because screen
		 * y grows downward. The mass-scaled force means a 1000 px/s fling gives an acceleration of
		 * 20, or about .44 units/s after one step, whatever the asteroid's size.
		 */
		private void makeFling(float velocityX, float velocityY)
		{
			if (targetTime < FLING_DURATION_MAX)
			{
				if (hasTarget && target != null && target.body != null)
				{
					flingVelocity.set(velocityX, -velocityY);
					target.body.applyForceToCenter(flingVelocity.scl(target.body.getMass() * .02f), true);
				}
				
				hasTarget = false;
			}
		}
		//endregion
	}
	
	/**
	 * Keeps the original V range of the image, while textureRegion is a copy whose V or V2 is
	 * rewritten every frame to show the scrolled slice.
	 */
	private class BGTex
	{
		private final float endV;
		private final float vDelta;
		
		private final TextureRegion textureRegion;
		private float currentV;
		private float height;
		
		public BGTex(TextureRegion tr)
		{
			textureRegion = new TextureRegion(tr);
			float startV = tr.getV();
			endV = tr.getV2();
			vDelta = endV - startV;
			
			height = worldH;
		}
	}
	
	/**
	 * Gestures: a touch activates the probe, a tap spawns an angry star, and a fling pushes the
	 * probe's last target. Taps and flings are honored only for the first finger.
	 */
	private class RainGestureAdapter extends GestureDetector.GestureAdapter
	{
		@Override
		public boolean touchDown(float x, float y, int pointer, int button)
		{
			if (!Vars.Other.celestialBodies)
			{
				// A non-zero pointer value makes tap and fling ignore input while celestial bodies
				// are off.
				spawnManager.fingerPointer = 5;
				return true;
			}
			
			spawnManager.fingerPointer = pointer;
			
			vector3.set(x, y, 0f);
			
			// Unprojects with the viewport's screen area, so letterbox bars map correctly into
			// world units.
			camera.unproject(vector3,
					viewport.getScreenX(),
					viewport.getScreenY(),
					viewport.getScreenWidth(),
					viewport.getScreenHeight());
			
			touchPosition.set(vector3.x, vector3.y);
			
			// Touches outside the camera view are consumed without activating the probe.
			if (!viewport.getCamera().frustum.pointInFrustum(touchPosition.x, touchPosition.y, 0f))
			{
				return true;
			}
			
			spawnManager.activateProbe();
			
			return false;
		}
		
		@Override
		public boolean tap(float x, float y, int count, int button)
		{
			// Only pointer 0 may spawn stars, so a second finger or the disabled state (5) does
			// nothing.
			if (spawnManager.fingerPointer > 0) return true;
			
			vector3.set(x, y, 0f);
			
			camera.unproject(vector3,
					viewport.getScreenX(),
					viewport.getScreenY(),
					viewport.getScreenWidth(),
					viewport.getScreenHeight());
			
			tapPosition.set(vector3.x, vector3.y);
			
			if (!viewport.getCamera().frustum.pointInFrustum(tapPosition.x, tapPosition.y, 0f))
			{
				return true;
			}
			
			spawnManager.spawnAngryStar();
			
			return true;
		}
		
		@Override
		public boolean fling(float velocityX, float velocityY, int button)
		{
			// Same first-finger rule as tap; the fling window check is in makeFling.
			if (spawnManager.fingerPointer > 0) return true;
			
			spawnManager.makeFling(velocityX, velocityY);
			
			return true;
		}
	}
	
	/**
	 * Routes Box2D contacts to droplet handlers. A single ImpactData is reused for every call, so
	 * handlers must not keep it after returning.
	 */
	private class CollisionListener implements ContactListener
	{
		private final ImpactData impactData = new ImpactData();
		
		@Override
		public void beginContact(Contact contact)
		{
			Fixture fA = contact.getFixtureA();
			Fixture fB = contact.getFixtureB();
			
			Body bA = fA.getBody();
			Body bB = fB.getBody();
			
			Droplet dA = (Droplet)bA.getUserData();
			Droplet dB = (Droplet)bB.getUserData();
			
			// Each side that has a handler receives itself as impactor. For example, in a probe
			// and asteroid contact only the probe's handler runs, with the asteroid as receiver.
			if (dA.hasCollisionComp)
			{
				impactData.setData(dA, fA, dB, fB);
				dA.collisionComp.onCollisionEnter(impactData);
			}
			
			if (dB.hasCollisionComp)
			{
				impactData.setData(dB, fB, dA, fA);
				dB.collisionComp.onCollisionEnter(impactData);
			}
		}
		
		@Override
		public void endContact(Contact contact)
		{
			Fixture fA = contact.getFixtureA();
			Fixture fB = contact.getFixtureB();
			
			Body bA = fA.getBody();
			Body bB = fB.getBody();
			
			Droplet dA = (Droplet)bA.getUserData();
			Droplet dB = (Droplet)bB.getUserData();
			
			// Mirrors beginContact for exits, which the black hole uses to release droplets
			// leaving its ring.
			if (dA.hasCollisionComp)
			{
				impactData.setData(dA, fA, dB, fB);
				dA.collisionComp.onCollisionExit(impactData);
			}
			
			if (dB.hasCollisionComp)
			{
				impactData.setData(dB, fB, dA, fA);
				dB.collisionComp.onCollisionExit(impactData);
			}
		}
		
		/**
		 * Unused; collision responses rely only on begin and end events.
		 */
		@Override
		public void preSolve(Contact contact, Manifold oldManifold)
		{
		
		}
		
		@Override
		public void postSolve(Contact contact, ContactImpulse impulse)
		{
		
		}
	}
	//endregion
}
