package com.torlevio.gg.components;

import com.badlogic.ashley.core.Component;

/**
 * A marker component that carries no data.
 */
public class SlaveComp implements Component {

    // This component is used to mark entities that should not
    // be processed separately.

}
