package com.torlevio.gg.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.torlevio.gg.components.ModifierComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.modifiers.ModPair;

public class ModifierSystem extends IteratingSystem {
	public ModifierSystem(){
		super(Family.all(ModifierComp.class).get(), 31);
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime){
		ModifierComp modifierComp = MM.MODIFIER.get(entity);

		// At most one completed modifier is removed per call; the method then returns before
		// updating the rest or checking whether the map is empty.
		for(Integer modId : modifierComp.createdMods.keySet()){
			ModPair modPair = modifierComp.createdMods.get(modId);
			if(modPair.mod.isComplete()){
				modifierComp.createdMods.remove(modId);
				return;
			}
			modPair.mod.updateMod(deltaTime);
		}

		// The component is removed once no modifiers remain, which takes the entity out of this
		// system's family.
		if(modifierComp.createdMods.isEmpty()){
			entity.remove(ModifierComp.class);
		}
	}
}
