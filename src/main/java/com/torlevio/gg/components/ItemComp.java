/*
 * Pooled item state: a used flag plus one general float and one general boolean slot, all cleared
 * on reset.
 */
package com.torlevio.gg.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

public class ItemComp implements Component, Pool.Poolable {

    public boolean isUsed = false;
    public float floatBag = 0.0f;
    public boolean boolBag = false;


    @Override
    public void reset() {
        isUsed = false;
        floatBag = 0.0f;
        boolBag = false;
    }
}
