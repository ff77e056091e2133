/*
 * Two static helpers; angleToVector writes into the caller's vector and returns it.
 */
package com.torlevio.gg.tools;

import com.badlogic.gdx.math.Vector2;

//Provides conversion between direction vectors and angles (radians)
public final class Vector2Utils {

    public static float vectorToAngle(Vector2 vector) {
        return vector.angleRad();
    }

    public static Vector2 angleToVector(Vector2 outVector, float angle) {
        double a = angle;
        // Angle 0 gives (0, 1) and π/2 gives (-1, 0), so angles here run counterclockwise from the
        // positive y axis.
        outVector.x = -(float) Math.sin(a);
        outVector.y = (float) Math.cos(a);
        return outVector;
    }
}
