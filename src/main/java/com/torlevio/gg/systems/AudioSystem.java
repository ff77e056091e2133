/*
 * Keeps looping positional sounds in step with each entity's distance, on a cooldown rather than
 * every frame. Each pass first updates or stops a sound that is playing, then starts one for a
 * silent entity that is now loud enough; the component's isAudible flag records which case
 * applies. Every Sound ever looped is remembered, so that setProcessing, stopSounds and dispose
 * can stop them.
 */
package com.torlevio.gg.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.AudioComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.tools.PosUtils;

public class AudioSystem extends IteratingSystem implements Disposable {
    /**
     * Counts down to the next entity pass; starting at zero lets the first update with a positive
     * delta process entities at once.
     */
    private float timer = 0;
    private final Array<Sound> loopSounds;

    public AudioSystem() {
        super(Family.all(TransformComp.class, AudioComp.class).get(), CS.SYSTEM_PRIORITIES.AUDIO);
        loopSounds = new Array<>();
    }

    @Override
    public void update(float deltaTime) {
        // entities are processed only every 0.3 seconds
        timer -= deltaTime;

        if (timer < 0) {
            timer = CS.AUDIO.UPDATE_AUDIO_CD;
            super.update(deltaTime);
        }
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        AudioComp audioC = MM.AUDIO.get(entity);

        // удалить
        if (audioC.isAudible) {

            if (audioC.isStuck) {
                AudioManager.stopSound(audioC.sound, audioC.soundID);
                audioC.isAudible = false;
            } else {
                float volume = PosUtils.computeVolumeScale(entity);
                // A scale at or below 0.1 stops the sound instead of playing it near silence; the
                // start branch below uses the same threshold.
                if (volume > 0.1f) {
                    AudioManager.setVolume(audioC.sound, audioC.soundID, volume);
                    AudioManager.setPitch(audioC.sound, audioC.soundID, audioC.pitch);
                } else {
                    AudioManager.stopSound(audioC.sound, audioC.soundID);
                    audioC.isAudible = false;
                }
            }
        }


        // добавить
        if (!audioC.isAudible && !audioC.isStuck) {
            // A sound just stopped above is re-checked here in the same call, this time against
            // the clamped volume scale.
            float volume = PosUtils.computeVolumeScaleClamped(entity);
            if (volume > 0.1f) {
                // The returned id is stored so that later passes adjust volume and pitch of this
                // playing instance only.
                audioC.soundID = AudioManager.loopSound(audioC.sound, volume);
                AudioManager.setPitch(audioC.sound, audioC.soundID, audioC.pitch);
                audioC.isAudible = true;

                // The identity comparison keeps each Sound listed once, even when many entities
                // share it.
                if (!loopSounds.contains(audioC.sound, true))
                    loopSounds.add(audioC.sound);
            }
        }
    }

    @Override
    public void setProcessing(boolean processing) {
        // Toggling either way stops every remembered loop and marks all matching entities
        // inaudible, so the next processed pass restarts whatever is loud enough.
        super.setProcessing(processing);

        for (Sound s : loopSounds) {
            s.stop();
        }

        for (Entity e : Meat.engine.getEntitiesFor(getFamily())) {
            AudioComp ac = MM.AUDIO.get(e);
            ac.isAudible = false;
            AudioManager.stopSounds(ac.sound);
        }
    }

    /**
     * Does the same stopping as setProcessing without toggling processing, then also stops and
     * empties AudioManager's shared list of playing sounds.
     */
    public void stopSounds() {
        for (Sound s : loopSounds) {
            s.stop();
        }

        for (Entity e : Meat.engine.getEntitiesFor(getFamily())) {
            AudioComp ac = MM.AUDIO.get(e);
            ac.isAudible = false;
            AudioManager.stopSounds(ac.sound);
        }

        for (Sound sound : AudioManager.soundsPlaying)
            sound.stop();
        AudioManager.soundsPlaying.clear();
    }

    @Override
    public void dispose() {
        stopSounds();
    }
}
