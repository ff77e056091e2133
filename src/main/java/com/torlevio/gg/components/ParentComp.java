/*
 * Marker component with no data, where only its presence on an entity matters.
 */
package com.torlevio.gg.components;

import com.badlogic.ashley.core.Component;

public class ParentComp implements Component {

    // flag component
}
