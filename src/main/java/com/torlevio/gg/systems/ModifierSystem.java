/*
 * Each frame, runs every modifier stored in an entity's ModifierComp, drops the modifiers that
 * report completion, and removes the component once none are left.
 */
package com.torlevio.gg.systems;

import java.util.Iterator;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.torlevio.gg.CS;
import com.torlevio.gg.components.ModifierComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.modifiers.ModPair;

public class ModifierSystem extends IteratingSystem {
	public ModifierSystem(){
		super(Family.all(ModifierComp.class).get(), CS.SYSTEM_PRIORITIES.MODIFIER);
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime){
		ModifierComp modifierComp = MM.MODIFIER.get(entity);

		// Completed modifiers are removed, and the rest are updated in the same call.
		Iterator<Integer> modIds = modifierComp.createdMods.keySet().iterator();
		while(modIds.hasNext()){
			Integer modId = modIds.next();
			ModPair modPair = modifierComp.createdMods.get(modId);
			// A modifier found complete is removed without a final update; one that completes
			// during updateMod stays until the next call.
			if(modPair.mod.isComplete()){
				// Removing through the iterator lets the map shrink while it is being walked.
				modIds.remove();
				continue;
			}
			modPair.mod.updateMod(deltaTime);
		}

		if(modifierComp.createdMods.isEmpty()){
			// Removing the component takes the entity out of this system's family until a new
			// ModifierComp is added.
			entity.remove(ModifierComp.class);
		}
	}
}
