/*
 * Turns touches on the on-screen buttons of Controls into player intent stored in the player's
 * PlayerComp: walking direction, fire and jump charge, turbo, and the trunk toggle. The stage
 * listeners only flip boolean flags and reset charge values. process reads those flags to advance
 * charges, enforce the turn cooldown and run the turbo timer, and it sets isToFire or isToJump
 * when a charge ends. PhysicsSystem calls process once per fixed physics step. The class also
 * drives a gas particle emitter attached to the player, whose emission rate follows the movement
 * state, and spawns a turbo particle effect. allowInput adds the controls' stage to the
 * multiplexer or removes it.
 */
package com.torlevio.gg.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.PlayerComp;
import com.torlevio.gg.components.PlayerComp.Direction;
import com.torlevio.gg.components.WeaponComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.data.ParticlesType;
import com.torlevio.gg.ecs.entities.Player;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.ui.Controls;
import com.torlevio.gg.ui.Trunk;

public class InputSystem extends EntitySystem implements InputProcessor {
    /**
     * Records whether the controls' stage is currently in the multiplexer, so allowInput adds it
     * or removes it only once.
     */
    private boolean isInputAllowed = false;;
	/**
	 * Starts as an empty emitter so stopTurboEffect has an object to write to before any turbo has
	 * run; startTurboEffect replaces it with the emitter of each new turbo effect.
	 */
	ParticleEmitter turboEmitter = new ParticleEmitter();

	/**
	 * Together with isGasLow, this tells the gas helpers which emission level is active, so
	 * repeated calls can return early instead of restarting the emitter every step.
	 */
	private boolean isGasHigh = false;
	private boolean isGasLow = false;
	private boolean isJumpCharging = false;
	private boolean isFireCharging = false;
	/**
	 * The four ButEnter flags mirror whether a pointer is over each button; the listeners' enter
	 * sets them, and exit or resetButtons clears them.
	 */
	private boolean leftButEnter = false;
	private boolean rightButEnter = false;
	private boolean jumpButEnter = false;
	private boolean fireButEnter = false;

	private boolean turboButEnter = false;
	/**
	 * True once the turbo button has been released since the last trigger, so holding the button
	 * down cannot start a second turbo when the cooldown ends.
	 */
	private boolean turboButExit = true;

	private final Vector2 applyPoint = new Vector2();
	/**
	 * Seconds left before a direction that differs from the previous step is accepted. It goes
	 * negative while idle.
	 */
	private float changeDirCoolDown = 0f;

	private final Controls controls;
	private final InputMultiplexer multiplexer;
	private final Entity player;
	private final Trunk trunk;
	private final PlayerComp playerC;
	private final WeaponComp weaponC;
	private final EventListener trunkButtonClickListener;

	private final Entity gas;
	private final ParticleEmitter gasEmitter;

	public InputSystem(InputMultiplexer multiplexer, Entity player, Controls controls){
		super(CS.SYSTEM_PRIORITIES.INPUT);
		this.controls = controls;
		this.multiplexer = multiplexer;
		this.player = player;
		trunk = Meat.trunk;
		playerC = MM.PLAYER.get(player);
		weaponC = MM.WEAPON.get(player);

		// isInputAllowed starts false, so this call always registers the stage.
		allowInput(true);

		controls.leftButton.addListener(new InputListener(){
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor){
				leftButEnter = true;
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor){
				leftButEnter = false;
			}
		});

		controls.rightButton.addListener(new InputListener(){
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor){
				rightButEnter = true;
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor){
				rightButEnter = false;
			}
		});

		controls.fireButton.addListener(new InputListener(){
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor){
				// Each press starts a new fire charge from zero.
				isFireCharging = true;
				playerC.fireFactor = 0f;
				fireButEnter = true;
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor){
				// If processFire already completed the charge, isFireCharging is false and this
				// call does nothing, so one press sets isToFire at most once.
				endFireCharging();
				fireButEnter = false;
			}
		});

		// The double fire button writes the same flags as the fire button, so both buttons share
		// one charge.
		controls.fireDoubleButton.addListener(new InputListener(){
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor){
				isFireCharging = true;
				playerC.fireFactor = 0f;
				fireButEnter = true;
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor){
				endFireCharging();
				fireButEnter = false;
			}
		});

		controls.upButton.addListener(new InputListener(){
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor){
				isJumpCharging = true;
				// Each press restarts the jump charge from zero.
				playerC.jumpChargeTime = 0;
				jumpButEnter = true;
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor){
				endJumpCharging();
				jumpButEnter = false;
			}
		});

		controls.turboButton.addListener(new InputListener(){
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor){
				turboButEnter = true;
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor){
				// Releasing the button ends turbo at once and refills turboTime; turboCoolDown is
				// left as it was.
				playerC.inTurbo = false;
				playerC.turboTime = CS.PLAYER.TURBO_MAX_TIME;
				turboButEnter = false;
				turboButExit = true;
				stopTurboEffect();
			}
		});

		// Kept in a field so getTrunkButtonClickListener can hand the same listener to other code.
		// Each click flips trunk.open and shows or hides the trunk to match.
		trunkButtonClickListener = new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y){
				if(!trunk.open){
					trunk.open = true;
					trunk.show();
					AudioManager.playUISound(Assets.Sounds.G_TRUNK_OPEN.path);
				} else {
					trunk.open = false;
					trunk.hide();
					AudioManager.playUISound(Assets.Sounds.G_TRUNK_CLOSE.path);
				}
			}
		};
		controls.trunkButton.addListener(trunkButtonClickListener);

		// Creates the gas particle entity attached to the player, makes its emitter continuous,
		// and parks it at a local position of (-1000, -1000) until gasHigh or gasOn moves it;
		// gasOff then zeroes its emission.
		applyPoint.set(Player.GAS_EFFECT_POSITION);
		gas = Factory.crParticlesEjectorAttached(player, applyPoint, ParticlesType.GAS);
		gasEmitter = MM.PARTICLE.get(gas).effect.getEmitters().first();
		gasEmitter.setContinuous(true);
		MM.PARTICLE.get(gas).localPos.set(-1000, -1000);
		gasOff();

	}

	/**
	 * Left empty; the per-step work is in process, which PhysicsSystem calls with the fixed step
	 * so input advances in lockstep with physics.
	 */
	@Override
	public void update(float deltaTime){

	}

	void process(float deltaTime){
		// While the player is inactive, nothing advances, but the button flags keep their values.
		if(!playerC.isActive) return;

		// Turbo runs first so the movement code sees this step's inTurbo value.
		processTurbo(deltaTime);
		processMovement(deltaTime);
		processFire(deltaTime);
		processJump(deltaTime);
	}

	private void processMovement(float deltaTime){
		// The snapshot lets the branches below tell a held direction from a new one.
		playerC.directionPrevious = playerC.direction;

		changeDirCoolDown -= deltaTime;
		// Neither side pressed, or both, counts as standing still with low gas.
		if(!leftButEnter && !rightButEnter || leftButEnter && rightButEnter){
			playerC.direction = Direction.STILL;
			gasLow();
		} else {
			// During turbo the direction never changes; pressing the opposite side does nothing,
			// and pressing the current side only keeps gas high.
			if(playerC.inTurbo){
				// continue moving towards direction, no changes to direction
				if(playerC.direction == Direction.LEFT && leftButEnter){
					gasHigh(false);
				} else if(playerC.direction == Direction.RIGHT && rightButEnter){
					gasHigh(true);
				}
			} else {
				// A side held since the previous step is accepted at once. A switch needs the
				// cooldown below zero and resets it to 0.2 s. Example: after a switch to left,
				// pressing right 0.1 s later leaves direction LEFT until about 0.1 s more has
				// passed.
				if(leftButEnter){
					if(playerC.directionPrevious == Direction.LEFT){ // both previous frame and current were pressed to left - accept left
						playerC.direction = Direction.LEFT;
						gasHigh(false);
					} else if(changeDirCoolDown < 0){
						playerC.direction = Direction.LEFT;
						gasHigh(false);
						changeDirCoolDown = .2f;
					}
				} else{
					if(playerC.directionPrevious == Direction.RIGHT){ // both previous frame and current were pressed to right - accept right
						playerC.direction = Direction.RIGHT;
						gasHigh(true);
					} else if(changeDirCoolDown < 0){
						playerC.direction = Direction.RIGHT;
						gasHigh(true);
						changeDirCoolDown = .2f;
					}
				}
			}
		}
	}

	/**
	 * Runs once per switch into high gas or turn to the other side; repeat calls in the same
	 * direction return early until gasLow or gasOff clears isGasHigh. The offset is mirrored on x
	 * when moving right.
	 */
	private void gasHigh(boolean right){
		// In steady movement this returns early every step, so the emitter is not restarted.
		if(isGasHigh && playerC.direction == playerC.directionPrevious) return;
		applyPoint.set(Player.GAS_EFFECT_POSITION);
		if(right){
			applyPoint.x = -applyPoint.x;
		}
		MM.PARTICLE.get(gas).localPos.set(applyPoint);
		gasEmitter.durationTimer = gasEmitter.duration;
		// High gas emits at most 40 particles, against 5 for low gas and 0 for gasOff.
		gasEmitter.getEmission().setHigh(40);
		gasEmitter.start();
		isGasHigh = true;
		isGasLow = false;
	}

	private void gasLow(){
		if(isGasLow) return;
		gasEmitter.durationTimer = gasEmitter.duration;
		gasEmitter.getEmission().setHigh(5);
		gasEmitter.start();
		isGasHigh = false;
		isGasLow = true;
	}

	/**
	 * Like gasLow, but it places the emitter from the render facing and restarts it without
	 * checking the current state.
	 */
	void gasOn(){
		applyPoint.set(Player.GAS_EFFECT_POSITION);
		if(MM.RENDER.get(player).faceRight){
			applyPoint.x = -applyPoint.x;
		}
		MM.PARTICLE.get(gas).localPos.set(applyPoint);
		gasEmitter.getEmission().setHigh(5);
		gasEmitter.start();
		isGasHigh = false;
		isGasLow = true;
	}

	/**
	 * isGasLow is left true, so a later gasLow call returns early; only gasHigh or gasOn turn
	 * emission back on.
	 */
	public void gasOff(){
		gasEmitter.durationTimer = gasEmitter.duration;
		gasEmitter.getEmission().setHigh(0);
		isGasHigh = false;
		isGasLow = true;
	}

	private void processFire(float deltaTime){
		if((isFireCharging) && weaponC.isActive){
			// fireFactor rises from 0 to 1 over gunChargeTime seconds. With a charge time of 0.5 s
			// and a step of 1/60 s, that takes about 30 steps. If the weapon is inactive, the
			// charge pauses.
			playerC.fireFactor = playerC.fireFactor + deltaTime / weaponC.spec.gunChargeTime;
			if(playerC.fireFactor > 1){
				playerC.fireFactor = 1;
				endFireCharging();
			}
		}
	}

	private void processJump(float deltaTime){
		// The jump charge grows only while the player can jump. It is capped at JUMP_CHARGE_TIME
		// and then released automatically, as if the button were let go.
		if(isJumpCharging && playerC.canJump){
			playerC.jumpChargeTime += deltaTime;
			if(playerC.jumpChargeTime > CS.PLAYER.JUMP_CHARGE_TIME){
				playerC.jumpChargeTime = CS.PLAYER.JUMP_CHARGE_TIME;
				endJumpCharging();
			}
		}
	}

	private void processTurbo(float deltaTime){
		// Readiness is read before this step's trigger, which resets turboCoolDown.
		boolean ready = playerC.turboCoolDown < 0;
		if(playerC.inTurbo){
			// turboTime counts down while turbo lasts; when it runs out, it is refilled for the
			// next turbo.
			playerC.turboTime -= deltaTime;
			if(playerC.turboTime < 0){
				playerC.turboTime = CS.PLAYER.TURBO_MAX_TIME;
				playerC.inTurbo = false;
				stopTurboEffect();
			}
		}
		// A trigger needs three things: the button is pressed, it was released since the last
		// trigger, and the cooldown is below zero.
		if(turboButEnter && turboButExit && ready){
			playerC.turboCoolDown = CS.PLAYER.TURBO_COOL_DOWN;
			playerC.inTurbo = true;
			turboButExit = false;
			AudioManager.playDistanceSound(Assets.Sounds.PLAYER_TURBO.path, player);
			startTurboEffect();
		}
	}

	/**
	 * Each turbo spawns a new attached particle entity, mirrored on x when the player faces right.
	 * The emitter's timer is set to zero, the start of its duration.
	 */
	private void startTurboEffect(){
		applyPoint.set(Player.TURBO_POSITION);
		if(MM.RENDER.get(player).faceRight){
			applyPoint.x = -applyPoint.x;
		}
		Entity entity = Factory.crParticlesEjectorAttached(player, applyPoint, ParticlesType.TURBO);
		turboEmitter = MM.PARTICLE.get(entity).effect.getEmitters().first();
		turboEmitter.durationTimer = 0;
	}

	public void stopTurboEffect(){
		// Moves the current turbo emitter to the end of its duration.
		turboEmitter.durationTimer = turboEmitter.duration;
	}

	private void endFireCharging(){
		// The guard makes a repeated end call harmless and skips the release when the button is no
		// longer held.
		if(fireButEnter && isFireCharging){
			playerC.isToFire = true;
			isFireCharging = false;
		}
	}

	private void endJumpCharging(){
		if(jumpButEnter && isJumpCharging){
			playerC.isToJump = true;
			isJumpCharging = false;
		}
	}

	public void resetButtons(){
		leftButEnter = false;
		rightButEnter = false;
		jumpButEnter = false;
		fireButEnter = false;
		turboButEnter = false;
		// Resetting turboButExit to true means the next press after input returns can start turbo.
		turboButExit = true;
	}

	/**
	 * Both branches are idempotent. Removing the stage also clears the button flags, because exit
	 * events stop arriving once the stage is out of the multiplexer.
	 */
	public void allowInput(boolean allow){
		if(allow){
			if(!isInputAllowed){
				isInputAllowed = true;
				multiplexer.addProcessor(controls.getStage());
			}
		} else {
			if(isInputAllowed){
				isInputAllowed = false;
				multiplexer.removeProcessor(controls.getStage());
				resetButtons();
			}
		}
	}

	public EventListener getTrunkButtonClickListener(){
		return trunkButtonClickListener;
	}

	/**
	 * Every InputProcessor callback returns false, so no raw event is consumed here.
	 */
	@Override
	public boolean keyDown(int keycode){
		return false;
	}

	@Override
	public boolean keyUp(int keycode){
		return false;
	}

	@Override
	public boolean keyTyped(char character){
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button){
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button){
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer){
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY){
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY){
		return false;
	}

	@Override
	public boolean touchCancelled(int screenX, int screenY, int pointer, int button){
		return false;
	}
}
