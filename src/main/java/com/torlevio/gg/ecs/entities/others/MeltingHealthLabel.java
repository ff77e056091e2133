/*
 * Builds a floating health-change label from sprite symbols: an optional sign followed by one
 * image per digit, laid out left to right by a running offset dx. Positive health shows a minus
 * sign and negative health a plus sign, and each sign and side gets its own colour. After the
 * label is built, the position is shifted left by half the total width to centre the text on the
 * given point. For this reason setLabelC must run before that shift.
 */
package com.torlevio.gg.ecs.entities.others;

import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.LabelComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.GameObject;
import com.torlevio.gg.ecs.fsm.MeltingLabelFSM;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.StringMap;

public class MeltingHealthLabel extends GameObject {
    private FSMComp fsmC;
    private TransformComp transformC;
    private LabelComp labelC;
    /**
     * Running x offset of the next symbol; after setLabelC it holds the label's total width.
     */
    private float dx = 0;
    private float scale;
    /**
     * Static, so it alternates across every player label, and consecutive player labels drift to
     * opposite sides.
     */
    private static boolean toTheRight = true;

    public MeltingHealthLabel(Vector2 position, int health, boolean player) {
        setTransformC(position);
        setFsmC(player);
        setLabelC(health, player);
        transformC.pos.add(-dx*0.5f,0f);

        Factory.addComponentsToEntity(getEntity(), transformC, fsmC, labelC);
    }

    private void setTransformC(Vector2 position) {
        transformC = Builder.transformC();
        transformC.pos.set(position);
        transformC.z = 50;
    }

    private void setFsmC(boolean player) {
        fsmC = Builder.fsmC();
        if (player) {
            if (toTheRight) {
                // Drift goes to the right in the range 0.25 to 0.75, or to the left in the
                // mirrored range; non-player labels keep whatever Builder set.
                fsmC.tVec1.x = MathUtils.random(0.25f, 0.75f);
            } else {
                fsmC.tVec1.x = MathUtils.random(-0.75f, -0.25f);
            }
            toTheRight = !toTheRight;
        }
        fsmC.stateMachine = new DefaultStateMachine<>(getEntity(), MeltingLabelFSM.START);
    }

    private void setLabelC(int health, boolean player) {
        labelC = Builder.labelC();
        scale = player ? 0.28f : 0.25f;

        if (health > 0) {
            // add "-" sign
            addSymbol(labelC, "symbols/minus");
        } else if (health < 0) {
            // add "+" sign
            addSymbol(labelC, "symbols/plus");
        }
        String numString = Integer.toString(health);
        int[] digits = new int[numString.length()];
        for (int i = 0; i < numString.length(); i++) {
            // Subtracting 48, the character code of '0', turns each character into its digit; e.g.
            // 25 gives 2 and 5.
            digits[i] = numString.charAt(i) - 48;
        }

        for (int digit : digits) {
            // Digits with no entry in StringMap.symbols are skipped and take up no width.
            if (StringMap.symbols.containsKey(digit)) {
                String imageName = StringMap.symbols.get(digit);
                addSymbol(labelC, imageName);
            }
        }

        if (health > 0) {
            if (player) {
                labelC.color.set(CS.COLORS.PLAYER_HEALTH_MELTING_LABEL);
            } else {
                labelC.color.set(CS.COLORS.ENEMY_HEALTH_MELTING_LABEL);
            }
        } else if (health < 0) {
            if (player) {
                labelC.color.set(Color.LIME);
            } else {
                labelC.color.set(Color.CHARTREUSE);
            }
        } else {
            // Zero health gets no sign and is drawn light gray.
            labelC.color.set(Color.LIGHT_GRAY);
        }
    }

    private void addSymbol(LabelComp textComp, String key) {
        TextureRegion image = Meat.gg.assets.imagesMap.get(key);
        LabelComp.Symbol symbol = createSymbol(image, dx);
        textComp.symbols.add(symbol);
        // Each symbol records the offset before its own width is added, so a minus 5 wide followed
        // by digits 4 wide sit at 0, 5 and 9.
        dx += symbol.texWidth;
    }

    private LabelComp.Symbol createSymbol(TextureRegion texRegion, float dx) {
        LabelComp.Symbol symbol = new LabelComp.Symbol();
        symbol.texRegion = texRegion;
        // The width is the region's pixel width times scale and CS.INV_SCALE, with the origin at
        // the symbol's centre.
        symbol.texWidth = symbol.texRegion.getRegionWidth() * scale * CS.INV_SCALE;
        symbol.texHeight = symbol.texRegion.getRegionHeight() * scale * CS.INV_SCALE;
        symbol.originX = symbol.texWidth * 0.5f;
        symbol.originY = symbol.texHeight * 0.5f;
        symbol.dx = dx;
        return symbol;
    }
}
