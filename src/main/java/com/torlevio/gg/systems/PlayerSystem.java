/*
 * Runs one player vehicle per call of process: it clamps body spin, ticks cooldowns, drives the
 * three wheels with torque, and then carries out the fire, slap, jump and turbo requests that are
 * queued as flags on the player component, clearing each flag once it is handled. Engine audio is
 * a small state machine kept in four booleans and two looping sound ids. processMoveSound starts
 * and stops the loops, updateLoopSounds follows distance volume, updateGasSoundPitch follows wheel
 * speed, and FadeSound entries ramp the gas loop down. The per-frame work runs in process, which
 * has package access.
 */
package com.torlevio.gg.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.Vars;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.PlayerComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.components.WeaponComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.data.Faction;
import com.torlevio.gg.ecs.data.ParticlesType;
import com.torlevio.gg.ecs.entities.Player;
import com.torlevio.gg.ecs.fsm.PlayerFSM;
import com.torlevio.gg.ecs.modifiers.ModFuel;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.PlayerTool;
import com.torlevio.gg.tools.PosUtils;

public class PlayerSystem extends EntitySystem implements Disposable {

    /**
     * Fetched again at the start of every process call; the private helpers read these fields, so
     * they are only valid once process has begun.
     */
    private PlayerComp playerC;
    private WeaponComp weaponC;
    private RenderComp renderC;
    private FSMComp fsmC;
    private final Entity player;

    public PlayerSystem(Entity player) {
        super(CS.SYSTEM_PRIORITIES.PLAYER);
        this.player = player;
    }

    private Body mainBody;
    /**
     * Scratch angle written by fire, jump and turbo just before use; Java's % keeps the sign, so
     * fire and turbo see values in (-2π, 2π).
     */
    private float netAngle = 0f;

    private float playerMass;

    /**
     * Reused every frame so that no vectors are allocated during play.
     */
    private final Vector2 jumpImpulse = new Vector2();
    private final Vector2 turboForce = new Vector2();
    private final Vector2 localGunPos = new Vector2();

    private final Vector2 force = new Vector2();
    private final Vector2 applyPoint = new Vector2();

    private final Sound sWork = AudioManager.getSound(Assets.Sounds.PLAYER_ENGINE_WORK.path);
    private final Sound sGas = AudioManager.getSound(Assets.Sounds.PLAYER_ENGINE_GAS.path);
    private final Sound sStart = AudioManager.getSound(Assets.Sounds.PLAYER_ENGINE_START.path);
    private final Sound sStop = AudioManager.getSound(Assets.Sounds.PLAYER_ENGINE_STOP.path);

    /**
     * Instance ids returned by loopSound; they address one playing instance for volume, pitch or
     * fade, unlike Sound.stop() with no id.
     */
    private long IDWork, IDGas;

    /**
     * engineStop starts true and is cleared only when the gas loop starts, so the stop sound plays
     * once per gas run. engineStart marks that the start sound and its side effects have already
     * happened.
     */
    private boolean engineWork = false, engineGas = false, engineStart = false, engineStop = true;

    /**
     * Gas loop instances that are fading out; each entry removes itself once its volume reaches
     * zero.
     */
    private final Array<FadeSound> fadeSounds = new Array<>(8);

    /**
     * meanWheelSpeed is written by move only while driving with fuel, so after that the pitch
     * keeps the last value; speedUpdateTime counts down to the next pitch refresh.
     */
    private float meanWheelSpeed = 0f, speedUpdateTime = 0f;

    private float loopSoundsTimer = 0f, fadeSoundsTimer = 0f;

    private static final int FADE_SOUNDS_STEPS = 3;
    /**
     * Fades tick every 0.1 s against 0.2 s for loop volume, so a three-step fade takes about 0.3
     * s.
     */
    private static final float LOOP_SOUNDS_UPDATE_CD = 0.2f, FADE_SOUNDS_UPDATE_CD = LOOP_SOUNDS_UPDATE_CD / 2f;

    private static final int SC = 1;

    /**
     * Pitch rises by 2 over MIN_GAS_PITCH at a mean wheel speed of 150 rad/s, before
     * clampSoundPitch is applied.
     */
    private static final float MEAN_WHEEL_SPEED_SCALE = 2f / 150f;

    @Override
    public void dispose() {
        stopPlayerSounds();
        stopFadeSounds();
    }

    @Override
    public void update(float deltaTime) {

    }

    void process(float deltaTime) {

        playerC = MM.PLAYER.get(player);
        renderC = MM.RENDER.get(player);
        weaponC = MM.WEAPON.get(player);
        fsmC = MM.FSM.get(player);
        mainBody = MM.PHYSICS.get(player).body;

        // Recomputed each call because the fixtures or wheels may change mass.
        playerMass = mainBody.getMass() + 3f * playerC.wheelCenter.getMass();

        //update player
        limitAngularVelocity();
        // The spin clamp still runs for inactive players, but their cooldowns do not tick.
        if (!playerC.isActive) return;

        updateAbilities(deltaTime); //update weapons, cooldowns etc
        // Dead players keep ticking cooldowns but ignore movement and action input.
        if (playerC.isDead) return;

        move(playerC.direction, deltaTime);
        updateWheels();

        // The flag and fireFactor are cleared even when the weapon is still cooling down, so a
        // press during cooldown is dropped. The slap branch returns and skips the jump and turbo
        // steps for this frame.
        if (playerC.isToFire) {

            //slap-type gun
            if (weaponC.spec.gunType == 50) {
                slap();

                playerC.isToFire = false;
                playerC.fireFactor = 0f;

                return;
            }

            fire();
            playerC.isToFire = false;
            playerC.fireFactor = 0f;
        }

        if (playerC.isToJump) {
            jump(playerC.jumpChargeTime);

            playerC.isToJump = false;
            playerC.jumpChargeTime = 0f;
        }

        if (playerC.inTurbo) {
            turbo();
        }
    }

    //update cooldowns etc
    private void updateAbilities(float deltaTime) {

        weaponC.time -= deltaTime;
        // Becomes active once the timer drops below zero; fire and slap reset it to gunCoolDown.
        weaponC.isActive = weaponC.time < 0;

        playerC.jumpCoolDown -= deltaTime;

        // Jumping needs at least one foot contact and an expired jump cooldown.
        playerC.canJump = playerC.footContacts > 0 && playerC.jumpCoolDown < 0;

        playerC.turboCoolDown -= deltaTime;

        playerC.heartCoolDown -= deltaTime;
    }

    private void move(PlayerComp.Direction direction, float deltaTime) {

        //play sound anyway
        processMoveSound(direction);

        //update all continuous sounds
        updateLoopSounds(deltaTime);

        //update sounds that need to fade out
        updateFadeSounds(deltaTime);

        //update gas sound pitch depending on speed
        updateGasSoundPitch(deltaTime);

        // STILL skips torque, but the sound handling above still runs every frame.
        if (direction == PlayerComp.Direction.STILL) return;

        if (playerC.fuel <= 0){
            playerC.fuel = 0;
            return;
        }

        float wl = Math.abs(playerC.wheelLeft.getAngularVelocity());
        float wc = Math.abs(playerC.wheelCenter.getAngularVelocity());
        float wr = Math.abs(playerC.wheelRight.getAngularVelocity());

        // Each diff is the target speed minus the wheel's current speed magnitude. Torque is
        // applied only when the wheel is more than 1 rad/s short, grows with the shortfall, and is
        // capped at maxWheelTorque. Example: diff 10, inertia 0.02, dt 1/60 gives
        // 10·0.02·(1/60)·1000 ≈ 3.33.
        float diffL = playerC.wheelSpeedFactor * CS.PLAYER.BASE_WHEEL_ANGULAR_SPEED - wl;
        float diffC = playerC.wheelSpeedFactor * CS.PLAYER.BASE_WHEEL_ANGULAR_SPEED - wc;
        float diffR = playerC.wheelSpeedFactor * CS.PLAYER.BASE_WHEEL_ANGULAR_SPEED - wr;

        float torqueL = 0, torqueC = 0, torqueR = 0, torque;

        if (diffL > 1){
            torqueL = diffL * playerC.wheelLeft.getInertia() * deltaTime * 1000;
            torqueL = Math.min(torqueL, playerC.maxWheelTorque);
        }

        if (diffC > 1){
            torqueC = diffC * playerC.wheelCenter.getInertia() * deltaTime * 1000;
            torqueC = Math.min(torqueC, playerC.maxWheelTorque);
        }

        if (diffR > 1){
            torqueR = diffR * playerC.wheelRight.getInertia() * deltaTime * 1000;
            torqueR = Math.min(torqueR, playerC.maxWheelTorque);
        }

        // The average torque sets the fuel cost; wheels already at target speed add zero.
        torque = (torqueL + torqueC + torqueR) / 3;

        meanWheelSpeed = (wl + wc + wr) / 3f;

        // A changed direction costs about 27 times more: with torque 3.33 that is ≈50 fuel against
        // ≈1.83 per frame.
        if (playerC.direction != playerC.directionPrevious)
            playerC.fuel -= torque * 0.5f * 30f;
        else
            playerC.fuel -= torque * 0.5f * 1.1f;

        if (direction == PlayerComp.Direction.RIGHT) {
            renderC.faceRight = true;

            // Box2D treats counter-clockwise as positive, so negative torque spins the wheels
            // clockwise and rolls the vehicle right.
            playerC.wheelLeft.applyTorque(-torqueL, true);
            playerC.wheelCenter.applyTorque(-torqueC, true);
            playerC.wheelRight.applyTorque(-torqueR, true);
        }

        if (direction == PlayerComp.Direction.LEFT) {
            renderC.faceRight = false;

            playerC.wheelLeft.applyTorque(torqueL, true);
            playerC.wheelCenter.applyTorque(torqueC, true);
            playerC.wheelRight.applyTorque(torqueR, true);
        }
    }

    private void updateWheels() {
        // Sprite rotation follows the physics wheel angle, converted from radians to degrees.
        renderC.children.get("wheelL").localRotation = playerC.wheelLeft.getAngle() * MathUtils.radiansToDegrees;
        renderC.children.get("wheelC").localRotation = playerC.wheelCenter.getAngle() * MathUtils.radiansToDegrees;
        renderC.children.get("wheelR").localRotation = playerC.wheelRight.getAngle() * MathUtils.radiansToDegrees;
    }

    private void processMoveSound(PlayerComp.Direction direction) {

        // When still and the FSM is IDLE, the work loop stops, the stop sound plays once, and
        // engineStart is reset so the next movement replays the start. When still in any other
        // state, the gas loop is handed to the fade list and the work loop keeps running.
        if (direction == PlayerComp.Direction.STILL) {

            if (fsmC.stateMachine.getCurrentState() == PlayerFSM.IDLE) {
                if (engineWork) {
                    sWork.stop();
                    engineWork = false;
                }

                if (!engineStop) {
                    AudioManager.startSound(sStop, PosUtils.computeVolumeScaleClamped(player));
                    engineStop = true;
                }

                engineStart = false;
                return;
            } else {
                if (engineGas) {
                    // The instance is not stopped here; FadeSound lowers it from the current
                    // volume and stops it at zero.
                    fadeSounds.add(new FadeSound(sGas, IDGas, PosUtils.computeVolumeScaleClamped(player)));

                    engineGas = false;
                }
            }
        } else {
            if (!engineGas) {
                // Gas starts at minimum pitch and updateGasSoundPitch raises it later.
                IDGas = AudioManager.loopSound(sGas, PosUtils.computeVolumeScaleClamped(player));
                AudioManager.setPitch(sGas, IDGas, CS.PLAYER.MIN_GAS_PITCH);

                engineGas = true;
                engineStop = false;
            }
        }

        // Runs once per engine start, also on the still-but-not-IDLE path: it plays the start
        // sound, switches the FSM to STAND, adds a ModFuel modifier and turns gas on through
        // InputSystem.
        if (!engineStart) {
            AudioManager.startSound(sStart, PosUtils.computeVolumeScaleClamped(player));

            engineStart = true;

            MM.FSM.get(player).stateMachine.changeState(PlayerFSM.STAND);

            Builder.addMod(player, new ModFuel(player, -20f, 1f));

            //auto gas on after start
            Meat.engine.getSystem(InputSystem.class).gasOn();
        }

        // The work loop runs whenever the engine is on, moving or not.
        if (!engineWork) {
            IDWork = AudioManager.loopSound(sWork, PosUtils.computeVolumeScaleClamped(player));
            engineWork = true;
        }
    }

    private void updateLoopSounds(float deltaTime) {

        // The timer resets to zero, so time past the threshold is lost. It resets before the
        // soundEnabled check, so it keeps cycling while sound is off.
        if ((loopSoundsTimer += deltaTime) >= LOOP_SOUNDS_UPDATE_CD) {
            loopSoundsTimer = 0f;

            if (!Vars.Audio.soundEnabled) return;

            // Uses computeVolumeScale, not the clamped variant used when the loops start.
            if (engineWork) AudioManager.setVolumeWithZero(sWork, IDWork, PosUtils.computeVolumeScale(player));

            if (engineGas) AudioManager.setVolumeWithZero(sGas, IDGas, PosUtils.computeVolumeScale(player));
        }
    }

    private void updateFadeSounds(float deltaTime) {
        if ((fadeSoundsTimer += deltaTime) >= FADE_SOUNDS_UPDATE_CD) {
            fadeSoundsTimer = 0f;

            // Runs backwards because update may remove the current entry from fadeSounds.
            for (int i = fadeSounds.size - 1; i >= 0; i--) {
                fadeSounds.get(i).update();
            }
        }
    }

    private void stopFadeSounds() {
        // Stops every instance of each sound, not only the fading id, and then empties the list.
        for (int i = 0; i < fadeSounds.size; i++) {
            fadeSounds.get(i).sound.stop();
        }

        fadeSounds.clear();
    }

    private void updateGasSoundPitch(float deltaTime) {

        if (!engineGas) return;

        // Pitch is refreshed at most every 0.1 s and only while the gas loop plays.
        if ((speedUpdateTime -= deltaTime) < 0) {
            speedUpdateTime = 0.1f;

            float pitch = CS.PLAYER.MIN_GAS_PITCH + meanWheelSpeed * MEAN_WHEEL_SPEED_SCALE;

            AudioManager.setPitch(sGas, IDGas, AudioManager.clampSoundPitch(pitch));
        }


    }

    private void fire() {

        if (!weaponC.isActive) return;

        // Example: fireFactor 1 and gunForce 10 cost (1 + 2)·0.5 = 1.5 fuel.
        playerC.fuel -= (1 + playerC.fireFactor * weaponC.spec.gunForce * 0.2f) * 0.5f;

        Faction faction = MM.FACTION.get(player).faction;
        // The floor of 0.1 means an uncharged tap still fires at 10% of gunForce.
        float force = Math.max(0.1f, playerC.fireFactor) * weaponC.spec.gunForce;

        RenderComp.Child weapon = renderC.children.get("weapon");

        //gun rel pos
        localGunPos.set(weapon.originX + weaponC.spec.gunFireOffset, 0).rotateDeg(weapon.localRotation).add(weapon.localPos);
        float forcedAngle = weapon.localRotation * MathUtils.degreesToRadians;

        Vector2 gunPos = mainBody.getPosition();

        netAngle = mainBody.getAngle() % MathUtils.PI2;

        //gun world pos
        if (renderC.faceRight) {
            // Facing left mirrors the offset in x, subtracts the weapon angle and negates the
            // force, so the shot points backwards relative to the body.
            gunPos.add(localGunPos.rotateRad(netAngle));
            this.force.x = MathUtils.cos(netAngle + forcedAngle) * force;
            this.force.y = MathUtils.sin(netAngle + forcedAngle) * force;
        } else {
            gunPos.add(localGunPos.scl(-1, 1).rotateRad(netAngle));
            this.force.x = MathUtils.cos(netAngle - forcedAngle) * -force;
            this.force.y = MathUtils.sin(netAngle - forcedAngle) * -force;
        }

        weaponC.spec.shoot(player, 0, gunPos, this.force, faction);

        //apply recoil
        mainBody.applyForceToCenter(this.force.scl(-CS.PLAYER.RECOIL_FACTOR), true);

        // Ranges from 0.37 for an uncharged shot (force ratio 0.1) up to 1.0 at full charge.
        float volumeFactor = 0.3f + 0.7f * force / weaponC.spec.gunForce;

        AudioManager.playDistanceSoundWithChargeFactor(weaponC.spec.gunSoundFire, player, volumeFactor);

        weaponC.time = weaponC.spec.gunCoolDown;

        PlayerTool.fireActiveGun(player);
    }

    private void slap() {
        if (!weaponC.isActive) return;

        // Costs more than a shot: fireFactor 1 and gunForce 10 cost (3 + 8)·0.5 = 5.5 fuel.
        playerC.fuel -= (3 + playerC.fireFactor * weaponC.spec.gunForce * 0.8f) * 0.5f;

        // A slap passes only its charged strength; position, force and faction are null.
        weaponC.spec.shoot(player, playerC.fireFactor * weaponC.spec.gunForce, null, null, null);

        AudioManager.playDistanceSound(weaponC.spec.gunSoundFire, player);

        // The weapon sprite is hidden after a slap.
        renderC.children.get("weapon").isVisible = false;

        weaponC.time = weaponC.spec.gunCoolDown;
    }

    private void jump(float chargeTime) {

        if (!playerC.canJump) return;

        MM.FSM.get(player).stateMachine.changeState(PlayerFSM.JUMP);

        // Charging costs 5 fuel per second of charge time.
        playerC.fuel -= 0.5f * 10 * chargeTime;

        // The absolute value folds negative tilts onto positive ones. factor is 1 when upright and
        // 0 upside down, and it rises again toward 1 near 2π; an angle of ±π/2 gives 0.5.
        netAngle = Math.abs(mainBody.getAngle() % MathUtils.PI2);

        float factor;
        if (netAngle < MathUtils.PI) {
            factor = 1f - netAngle / MathUtils.PI;
        } else {
            factor = (netAngle - MathUtils.PI) / MathUtils.PI;
        }

        jumpImpulse.x = 0;
        // The impulse is straight up in world space, whatever the body's tilt.
        jumpImpulse.y = factor * chargeTime * playerC.jumpForceFactor * CS.PLAYER.BASE_JUMP_FORCE * playerMass;

        mainBody.applyLinearImpulse(jumpImpulse, mainBody.getWorldCenter(), true);

        playerC.jumpCoolDown = CS.PLAYER.JUMP_COOL_DOWN;

        playerC.canJump = false;

        // Volume runs from 0.3 with no charge to 1.0 at JUMP_CHARGE_TIME.
        AudioManager.playDistanceSoundWithChargeFactor(Assets.Sounds.PLAYER_JUMP.path, player, 0.3f + chargeTime * 0.7f / CS.PLAYER.JUMP_CHARGE_TIME);

        Factory.crParticlesEjector(playerC.wheelCenter.getPosition().add(0f, -Player.sizeUnit * 0.3f), ParticlesType.JUMP);
    }

    private void turbo() {

        netAngle = mainBody.getAngle() % MathUtils.PI2;

        //player mass bound
        float f = (playerC.turboTime / CS.PLAYER.TURBO_MAX_TIME) * (CS.PLAYER.TURBO_FORCE * SC) * 1 / 45f * playerMass;

        // Each frame of turbo costs a quarter of f in fuel.
        playerC.fuel -= f * 0.5f * 0.5f;

        applyPoint.set(Player.TURBO_POSITION);

        turboForce.x = f * playerC.turboForceFactor;
        turboForce.y = f * playerC.turboForceFactor;

        // The cos and sin of the body angle aim the force along the body's heading. Facing left
        // negates it and mirrors the application point in x.
        if (renderC.faceRight) {
            turboForce.x *= MathUtils.cos(netAngle);
            turboForce.y *= MathUtils.sin(netAngle);
        } else {
            turboForce.x *= -MathUtils.cos(netAngle);
            turboForce.y *= -MathUtils.sin(netAngle);

            applyPoint.x *= -1;
        }

        Vector2 point = mainBody.getWorldPoint(applyPoint);

        mainBody.applyForce(turboForce, point, true);

        //update param
        ParticleEmitter emitter = Meat.engine.getSystem(InputSystem.class).turboEmitter;
        if (emitter != null) {
            // Particles are sent opposite to the thrust, spread over ±10 degrees.
            emitter.getAngle().setHigh(turboForce.angleDeg() + 180f + 10f, turboForce.angleDeg() + 180f - 10f);
        }
    }

    private void limitAngularVelocity() {
        // Clamps spin in both directions to ±MAX_BODY_ANGULAR_VELOCITY.
        float vel = MathUtils.clamp(mainBody.getAngularVelocity(), -CS.PLAYER.MAX_BODY_ANGULAR_VELOCITY, CS.PLAYER.MAX_BODY_ANGULAR_VELOCITY);

        mainBody.setAngularVelocity(vel);
    }

    /**
     * The engine flags are left as they are, so deMutePlayerSounds can restart the loops that were
     * running, with new ids.
     */
    public void mutePlayerSounds() {
        sWork.stop();
        sGas.stop();
        sStart.stop();
        sStop.stop();

        stopFadeSounds();
    }

    public void deMutePlayerSounds() {
        if (engineWork)
            IDWork = AudioManager.loopSound(sWork, PosUtils.computeVolumeScaleClamped(player));

        if (engineGas)
            IDGas = AudioManager.loopSound(sGas, PosUtils.computeVolumeScaleClamped(player));
    }

    /**
     * Resets the flags to their initial values, so the next movement replays the start sequence.
     */
    public void stopPlayerSounds() {

        sWork.stop();
        sGas.stop();
        sStart.stop();
        sStop.stop();

        engineWork = false;
        engineGas = false;
        engineStart = false;
        engineStop = true;
    }

    /**
     * The step is one third of the starting volume, so a fade ends in about three updates; 0.9
     * goes 0.6, 0.3, then stops at 0.
     */
    private class FadeSound {
        Sound sound;
        long id;
        float volumeScale;
        float volumeScaleStep;

        FadeSound(Sound sound, long id, float volumeScale) {
            this.sound = sound;
            this.id = id;
            this.volumeScale = volumeScale;

            this.volumeScaleStep = volumeScale / FADE_SOUNDS_STEPS;
        }

        void update() {
            volumeScale -= volumeScaleStep;

            if (volumeScale <= 0) {
                volumeScale = 0;

                sound.stop(id);

                // Removal goes by identity, so a second entry for the same sound and id is kept.
                fadeSounds.removeValue(this, true);
            } else {
                AudioManager.setVolumeWithZero(sound, id, volumeScale);
            }
        }
    }
}
