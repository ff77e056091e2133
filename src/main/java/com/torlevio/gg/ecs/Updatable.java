/*
 * Contract for objects that can refresh their user interface on request.
 */
package com.torlevio.gg.ecs;

public interface Updatable {
    void updateUI();
}
