/*
 * Runs scene2d actions for short UI effects: stat highlights that bump an actor up and tint it,
 * color and alpha flashes, blinking and error actions for callers to attach, and a delayed skip
 * button for cut scenes. Several flashes return early when the actor already has actions, so
 * repeated triggers don't stack. Actions are queued and play over later frames, so these methods
 * return at once.
 */
package com.torlevio.gg.tools;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.screens.ParentScreen;
import com.torlevio.gg.ui.custom.MyTinyButton;

public final class UITool {
    public static final float BLINK_TIME = 0.3f;
    public static final float ALPHA_HIGH = 1f;
    public static final float ALPHA_LOW = 0.3f;
    public static final float ACTION_DELAY = 0.5f;
    private static final float TIME = 0.2f;
    private static final float OFFSET_FACTOR = 0.05f;

    /**
     * Moves the actor up by 5% of its height while tinting it lime, then back down while returning
     * to its earlier color; each half takes 0.2 s, and a sound plays.
     */
    public static void lightenStats(Actor target) {
        float offset = target.getHeight() * OFFSET_FACTOR;
        Color old = target.getColor();
        target.addAction(Actions.sequence(
                Actions.parallel(Actions.moveBy(0f, offset, TIME), Actions.color(Color.LIME, TIME)),
                Actions.parallel(Actions.moveBy(0f, -offset, TIME), Actions.color(old, TIME))
        ));
        AudioManager.playUISound(Assets.Sounds.G_TRUNK_USE.path);
    }

    /**
     * Same as lightenStats, but ends on the given color instead of the actor's current one.
     */
    public static void lightenStatsReturnColor(Actor target, Color color) {
        float offset = target.getHeight() * OFFSET_FACTOR;
        target.addAction(Actions.sequence(
                Actions.parallel(Actions.moveBy(0f, offset, TIME), Actions.color(Color.LIME, TIME)),
                Actions.parallel(Actions.moveBy(0f, -offset, TIME), Actions.color(color, TIME))
        ));
        AudioManager.playUISound(Assets.Sounds.G_TRUNK_USE.path);
    }

    public static void lightenGoldChange(Actor target) {
        // Skipped while any action is running, so a fast series of changes doesn't queue flash
        // after flash.
        if (target.hasActions()) return;
        Color old = target.getColor();
        // Jumps to the slot color instantly, then fades back over TIME / 2, which is 0.1 s.
        target.addAction(Actions.sequence(Actions.color(CS.COLORS.SLOT_NORMAL), Actions.color(old, TIME / 2)));
    }

    public static void lightenUnitChange(Actor target) {
        if (target.hasActions()) return;
        float oldAlpha = target.getColor().a;
        target.addAction(Actions.sequence(Actions.alpha(0.4f, TIME), Actions.alpha(oldAlpha, TIME)));
    }

    /**
     * The sound plays before the actions check, so the warning is heard even when the flash is
     * skipped.
     */
    public static void lightenUnitWarning(Actor target) {
        AudioManager.playUISound(Assets.Sounds.G_TRUNK_NO_ACTION.path);
        if (target.hasActions()) return;
        Color old = target.getColor();
        Color scarlet = Color.SCARLET;
        target.addAction(Actions.sequence(Actions.color(scarlet, 0.080000006f), Actions.color(old, 0.080000006f),
                Actions.color(scarlet, 0.080000006f), Actions.color(old, 0.080000006f)));
    }

    public static void lightenDepletion(Actor target) {
        if (target.hasActions()) return;
        Color old = target.getColor();
        target.addAction(Actions.sequence(Actions.color(CS.COLORS.SLOT_DEPLETED), Actions.color(old, TIME / 2)));
    }

    public static Action getBlinkForeverAction() {
        return Actions.sequence(Actions.delay(ACTION_DELAY), Actions.forever(Actions.sequence(
                Actions.alpha(ALPHA_LOW, BLINK_TIME, Interpolation.fade),
                Actions.alpha(ALPHA_HIGH, BLINK_TIME, Interpolation.fade)
        )));
    }

    /**
     * Waits ACTION_DELAY, then fades alpha to 0.3 and back to 1, BLINK_TIME each way; one blink
     * takes 0.6 s, so times 3 ends after 0.5 + 1.8 = 2.3 s.
     */
    public static Action getBlinkAction(int times) {
        return Actions.sequence(Actions.delay(ACTION_DELAY), Actions.repeat(times, Actions.sequence(
                Actions.alpha(ALPHA_LOW, BLINK_TIME, Interpolation.fade),
                Actions.alpha(ALPHA_HIGH, BLINK_TIME, Interpolation.fade)
        )));
    }

    /**
     * Never ends on its own, alternating red and white every 0.5 s; the caller must remove it to
     * stop it.
     */
    public static Action getErrorAction() {
        return Actions.forever(Actions.sequence(
                Actions.color(Color.RED, ACTION_DELAY),
                Actions.color(Color.WHITE, ACTION_DELAY)));
    }

    public static MyTinyButton makeSkipCutSceneButton(final ParentScreen screen, Skin skin) {
        MyTinyButton tb = new MyTinyButton("skip", skin, true);
        // Placed at the bottom right of the UI viewport, inset by the button paddings.
        tb.setPosition(CS.UI.VIEWPORT_WIDTH - tb.getWidth() - CS.UI.BUTTON_HOR_PAD, CS.UI.BUTTON_VER_PAD);
        tb.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Zeroing screenLifeTime is the only effect of a click.
                screen.screenLifeTime = 0f;
            }
        });
        // Stays hidden for 3 s, then is set to zero alpha before being shown, so it fades in over
        // 0.5 s instead of appearing at full opacity.
        tb.setVisible(false);
        tb.addAction(Actions.sequence(
                Actions.delay(3f),
                Actions.alpha(0f),
                Actions.visible(true),
                Actions.alpha(1f, 0.5f)
        ));
        return tb;
    }
}
