/*
 * Propagates transforms down entity hierarchies. Only roots (TransformComp, no ChildComp, not
 * culled) are iterated, and each walks its descendants recursively so every child is placed after
 * its parent. A child's position is its local offset rotated by the parent's global rotation in
 * degrees plus the parent's position.
 */
package com.torlevio.gg.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.math.MathUtils;
import com.torlevio.gg.CS;
import com.torlevio.gg.components.ChildComp;
import com.torlevio.gg.components.CulledComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.ecs.MM;

public class TransformSystem extends IteratingSystem {

	public TransformSystem() {
		super(Family.all(TransformComp.class).exclude(CulledComp.class, ChildComp.class).get(), CS.SYSTEM_PRIORITIES.TRANSFORM);
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		TransformComp transC = MM.TRANSFORM.get(entity);
		if (!transC.hasChildren()) return;

		for (int i = 0; i < transC.sizeOfChildren(); i++)
			updateChild(transC, transC.getChild(i));
	}

	private void updateChild(TransformComp parent, Entity child) {
		TransformComp cTransC = MM.TRANSFORM.get(child);
		// E.g. localPos (1,0), parent globalRot 90 and parent pos (5,5) give localSystem (0,1) and
		// pos (5,6).
		cTransC.localSystem.set(cTransC.localPos).rotateDeg(parent.globalRot);
		cTransC.pos.set(parent.pos).add(cTransC.localSystem);
		cTransC.globalRot = cTransC.localRot + parent.globalRot;

		// Sync transform for physics if has
		if (MM.PHYSICS.has(child))
			MM.PHYSICS.get(child).body.setTransform(cTransC.pos, cTransC.globalRot * MathUtils.degRad);

		if (cTransC.hasChildren()) {
			for (int i = 0; i < cTransC.sizeOfChildren(); i++)
				updateChild(cTransC, cTransC.getChild(i));
		}
	}

}
