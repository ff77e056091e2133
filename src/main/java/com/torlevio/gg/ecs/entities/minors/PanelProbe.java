/*
 * Provides a small sensor circle for a FactoryPanel. launch moves it to a tapped point, adds a
 * fresh fixture and starts the PanelProbeFSM LAUNCH state. Any contact clears fsmC.tempBool,
 * execute asks the panel to spawn at the launched point, and setDefaults removes the fixture and
 * parks the body at (-100, -100). tempBool is the flag they share: true after launch and false
 * after a contact or a reset. launch does nothing unless the machine's current state is IDLE.
 */
package com.torlevio.gg.ecs.entities.minors;

import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.CollisionComp;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.PhysicsComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.Collidable;
import com.torlevio.gg.ecs.CollisionData;
import com.torlevio.gg.ecs.GameObject;
import com.torlevio.gg.ecs.fsm.PanelProbeFSM;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.ui.FactoryPanel;

public class PanelProbe extends GameObject {
    private static final float RADIUS = 0.1f;

    private final FactoryPanel factoryPanel;

    /**
     * Parking spot used by setDefaults; the constructor argument of the same name sets only the
     * starting position.
     */
    private final Vector2 defaultPos = new Vector2(-100, -100);
    private Vector2 launchedPos = new Vector2();
    private Fixture fixture;
    private FixtureDef fixtureDef;
    public CircleShape shape;

    private TransformComp transformC;
    private FSMComp fsmC;
    private CollisionComp collisionC;
    private PhysicsComp physicsC;

    public PanelProbe(final FactoryPanel factoryPanel, final Vector2 defaultPos) {
        this.factoryPanel = factoryPanel;

        setTransformC(defaultPos);
        setPhysicsC(defaultPos);
        setFsmC();
        setCollisionC();

        Factory.addComponentsToEntity(getEntity(), transformC, physicsC, fsmC, collisionC);
    }

    private void setTransformC(final Vector2 defaultPos) {
        transformC = Builder.transformC();
        transformC.pos.set(defaultPos);
        transformC.z = 11;
    }

    private void setPhysicsC(final Vector2 defaultPos) {
        physicsC = Builder.physicsC();
        final BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(defaultPos);
        physicsC.body = Meat.world.createBody(bodyDef);
        physicsC.size = RADIUS;

        // The shape is kept rather than disposed, because launch builds new fixtures from the same
        // fixtureDef.
        shape = new CircleShape();
        shape.setRadius(RADIUS);
        fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.isSensor = true;
        fixtureDef.filter.categoryBits = 1;
        fixture = physicsC.body.createFixture(fixtureDef);
    }

    private void setFsmC() {
        fsmC = Builder.fsmC();
        fsmC.tempBool = false;
        fsmC.object = this;
        // The machine is created straight in LAUNCH, with tempBool already false and no global
        // state.
        fsmC.stateMachine = new DefaultStateMachine<>(getEntity(), PanelProbeFSM.LAUNCH);
    }

    private void setCollisionC() {
        collisionC = Builder.collisionC();
        collisionC.collidable = new Collidable() {
            @Override
            public void onCollisionEnter(final CollisionData data) {
                // Any contact clears the flag set by launch.
                fsmC.tempBool = false;
            }
        };
    }

    public void launch(final Vector2 pos) {
        if (fsmC.stateMachine.getCurrentState() != PanelProbeFSM.IDLE) return;

        // Stores the caller's vector itself, not a copy, so later changes to it also move the
        // spawn point used by execute.
        launchedPos = pos;
        // Each launch adds a new fixture from the kept fixtureDef, and the field holds the latest
        // one for setDefaults to destroy.
        fixture = physicsC.body.createFixture(fixtureDef);
        physicsC.body.setTransform(pos, 0);
        // The parked probe keeps falling; without this it is tested below the tap.
        physicsC.body.setLinearVelocity(0, 0);
        fsmC.tempBool = true;
        fsmC.stateMachine.changeState(PanelProbeFSM.LAUNCH);
    }

    public void execute() {
        // Spawning happens at the point stored by the last launch.
        factoryPanel.executeSpawning(launchedPos);
    }

    public void setDefaults() {
        // Destroys the fixture held in the field and moves the body back to the parking spot with
        // zero angle.
        physicsC.body.destroyFixture(fixture);
        physicsC.body.setTransform(defaultPos, 0);
        fsmC.tempBool = false;
    }
}
