/*
 * Builds a floating label from an optional leading image and the digits of a number, all drawn in
 * one colour and driven by MeltingLabelFSM. Symbols are placed by a running offset dx. When an
 * image is given, it is stored separately in labelC.image but still pushes the digits to its
 * right.
 */
package com.torlevio.gg.ecs.entities.others;

import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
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

public class MeltingLabel extends GameObject {
    private FSMComp fsmC;
    private TransformComp transformC;
    private LabelComp labelC;
    private float dx = 0;

    public MeltingLabel(Vector2 position, TextureRegion image, float scale, Color color, int number) {
        setTransformC(position);
        setFsmC();
        setLabelC(image, scale, color, number);

        Factory.addComponentsToEntity(getEntity(), transformC, fsmC, labelC);
    }

    private void setTransformC(Vector2 position) {
        transformC = Builder.transformC();
        transformC.pos.set(position);
        transformC.z = 50;
    }

    private void setFsmC() {
        fsmC = Builder.fsmC();
        fsmC.stateMachine = new DefaultStateMachine<>(getEntity(), MeltingLabelFSM.START);
    }

    private void setLabelC(TextureRegion image, float scale, Color color, int number) {
        labelC = Builder.labelC();
        // A null image adds nothing, and the digits then start at offset 0.
        if (image != null) {
            LabelComp.Symbol symbol = makeSymbol(image, scale, dx);
            labelC.image = symbol;
            dx += symbol.texWidth;
        }
        
        // Any negative number hides the digits, so -1 means an image only; 0 still shows a single
        // zero.
        if (number > -1) {
            defineNumbers(labelC, number);
        }

        labelC.color.set(color);
    }
 
    private void defineNumbers(LabelComp textComp, int number) {
        String numString = Integer.toString(number);
        int[] digits = new int[numString.length()];
        for (int i = 0; i < numString.length(); i++) {
            // Subtracting 48, the character code of '0', gives each digit's value; e.g. 407 gives
            // 4, 0 and 7.
            digits[i] = numString.charAt(i) - 48;
        }

        for (int digit : digits) {
            if (StringMap.symbols.containsKey(digit)) {
                String imageName = StringMap.symbols.get(digit);
                TextureRegion image = Meat.gg.assets.imagesMap.get(imageName);
                // Digits always use scale 1; the caller's scale applies to the image alone.
                LabelComp.Symbol symbol = makeSymbol(image, 1f, dx);
                textComp.symbols.add(symbol);
                dx += symbol.texWidth;
            }
        }
    }

    private LabelComp.Symbol makeSymbol(TextureRegion texRegion, float scale, float dx) {
        LabelComp.Symbol symbol = new LabelComp.Symbol();
        symbol.texRegion = texRegion;
        // Both the image and the digits are shrunk by a further 0.3; e.g. a 40-pixel region at
        // scale 1 is 12 times CS.INV_SCALE wide.
        symbol.texWidth = symbol.texRegion.getRegionWidth() * scale * CS.INV_SCALE * 0.3f;
        symbol.texHeight = symbol.texRegion.getRegionHeight() * scale * CS.INV_SCALE * 0.3f;
        symbol.originX = symbol.texWidth * 0.5f;
        symbol.originY = symbol.texHeight * 0.5f;
        symbol.dx = dx;
        return symbol;
    }
}
