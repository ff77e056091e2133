package com.torlevio.gg.components;

import com.badlogic.ashley.core.Component;

/**
 * A marker component that carries no data.
 */
public class TestComp implements Component {
    /**
     * This component is a test component. It is added to an entity to
     * make it behave as a test entity and use it for detecting things
     */
}
