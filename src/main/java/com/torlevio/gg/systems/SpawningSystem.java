/*
 * Counts down each spawner's timer. When it runs out and the spawner has fewer live children than
 * enemiesLimit, an enemy is spawned at a random point in its rectangle. After enemiesMax spawns,
 * SpawnComp is removed.
 */
package com.torlevio.gg.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.CS;
import com.torlevio.gg.components.SpawnComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.MapTool;

public class SpawningSystem extends IteratingSystem {
	public SpawningSystem () {
		super(Family.all(SpawnComp.class).get(), CS.SYSTEM_PRIORITIES.SPAWN);
	}

	@Override
	protected void processEntity (Entity entity, float deltaTime) {
		SpawnComp s = MM.SPAWN.get(entity);
		s.time -= deltaTime;
		if (s.time <= 0) {
			if (MM.RELATION.get(entity).children.size < s.enemiesLimit) {
				Vector2 births = MapTool.randPointInRect(s.rectangle);
				Factory.crEnemyBirth(entity, s.enemyFlag, s.getFaction(), births);
				if (++s.spawnedEnemies >= s.enemiesMax) {
					entity.remove(SpawnComp.class);
					return;
				}
			}
			// Also reached when the limit blocks spawning, so a blocked spawner waits again;
			// coolDown 2 gives 1.6 to 2.4.
			s.time = s.coolDown * MathUtils.random(0.8f, 1.2f);
		}
	}
}
