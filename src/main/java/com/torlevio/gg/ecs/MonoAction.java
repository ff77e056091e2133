/*
 * Base for scripted actions whose start, update and remove hooks do nothing unless overridden.
 */
package com.torlevio.gg.ecs;

public abstract class MonoAction {

    public void onSystemStart() {

    }

    public void onUpdate() {

    }

    public void onRemove(){

    }
}
