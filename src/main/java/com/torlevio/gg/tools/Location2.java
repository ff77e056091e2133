package com.torlevio.gg.tools;

import com.badlogic.gdx.math.Vector2;

/** The centre and rotation (radians, Tiled's clockwise) of a rectangle object of the map. */
class Location2 {
    private final Vector2 position;
    private final float orientation;

    Location2(Vector2 position, float orientation) {
        this.position = position;
        this.orientation = orientation;
    }

    Vector2 getPosition() {
        return position;
    }

    float getOrientation() {
        return orientation;
    }
}
