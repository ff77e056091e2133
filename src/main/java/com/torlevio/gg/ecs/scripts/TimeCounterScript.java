/*
 * Holds a countdown value that starts at maxTime, along with a public number display and a
 * low-time flag for other code to use.
 */
package com.torlevio.gg.ecs.scripts;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.math.MathUtils;
import com.torlevio.gg.ui.UINumber;

public class TimeCounterScript implements Component {

    private float timer;
    public boolean lowTimeSignaled;

    private final float maxTime;
    public UINumber timeNumber;

    public TimeCounterScript(float maxTime, UINumber timeNumber) {
        this.maxTime = maxTime;
        this.timeNumber = timeNumber;
        timer = maxTime;
    }

    /**
     * Clamps to 0..maxTime, so with maxTime 60 and timer 55, adding 10 gives 60; setTimer applies
     * no clamp.
     */
    public void addTime(float seconds) {
        timer += seconds;
        timer = MathUtils.clamp(timer, 0, maxTime);
    }

    public float getTimer() {
        return timer;
    }

    public void setTimer(float timer) {
        this.timer = timer;
    }

}
