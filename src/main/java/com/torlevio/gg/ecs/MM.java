/*
 * Holds one shared Ashley ComponentMapper per component type for fast component lookup on
 * entities. It also offers two generic helpers for types without a dedicated field. Each static
 * mapper is created once when the class loads and is reused by every caller. Call `has` before
 * `get` where the component may be absent, because a mapper's `get` returns null for an entity
 * that lacks it.
 */
package com.torlevio.gg.ecs;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.torlevio.gg.components.AnimComp;
import com.torlevio.gg.components.AudioComp;
import com.torlevio.gg.components.CollisionComp;
import com.torlevio.gg.components.CulledComp;
import com.torlevio.gg.components.DamagerComp;
import com.torlevio.gg.components.EnemyComp;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.FactionComp;
import com.torlevio.gg.components.HUDComp;
import com.torlevio.gg.components.HealthComp;
import com.torlevio.gg.components.ImpliedModsComp;
import com.torlevio.gg.components.ItemComp;
import com.torlevio.gg.components.LabelComp;
import com.torlevio.gg.components.MaterialComp;
import com.torlevio.gg.components.ModifierComp;
import com.torlevio.gg.components.ParticleComp;
import com.torlevio.gg.components.PauseComp;
import com.torlevio.gg.components.PhysicsComp;
import com.torlevio.gg.components.PlayerComp;
import com.torlevio.gg.components.RelationComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.components.SpawnComp;
import com.torlevio.gg.components.SteerComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.components.WeaponComp;

/**
 * Every field is a static final mapper, so no instance is needed. Pausable, PhysicsEntityListener
 * and Relatable all read components through these fields.
 */
public class MM {
    public static final ComponentMapper<RelationComp> RELATION = ComponentMapper.getFor(RelationComp.class);
    public static final ComponentMapper<PlayerComp> PLAYER = ComponentMapper.getFor(PlayerComp.class);
    public static final ComponentMapper<EnemyComp> ENEMY = ComponentMapper.getFor(EnemyComp.class);
    public static final ComponentMapper<PhysicsComp> PHYSICS = ComponentMapper.getFor(PhysicsComp.class);
    public static final ComponentMapper<TransformComp> TRANSFORM = ComponentMapper.getFor(TransformComp.class);
    public static final ComponentMapper<AnimComp> ANIM = ComponentMapper.getFor(AnimComp.class);
    public static final ComponentMapper<RenderComp> RENDER = ComponentMapper.getFor(RenderComp.class);
    public static final ComponentMapper<HealthComp> HEALTH = ComponentMapper.getFor(HealthComp.class);
    public static final ComponentMapper<DamagerComp> DAMAGER = ComponentMapper.getFor(DamagerComp.class);
    public static final ComponentMapper<FSMComp> FSM = ComponentMapper.getFor(FSMComp.class);
    public static final ComponentMapper<SteerComp> STEER = ComponentMapper.getFor(SteerComp.class);
    public static final ComponentMapper<ParticleComp> PARTICLE = ComponentMapper.getFor(ParticleComp.class);
    public static final ComponentMapper<FactionComp> FACTION = ComponentMapper.getFor(FactionComp.class);
    public static final ComponentMapper<CollisionComp> COLLISION = ComponentMapper.getFor(CollisionComp.class);
    public static final ComponentMapper<ItemComp> ITEM = ComponentMapper.getFor(ItemComp.class);
    public static final ComponentMapper<LabelComp> LABEL = ComponentMapper.getFor(LabelComp.class);
    public static final ComponentMapper<MaterialComp> MATERIAL = ComponentMapper.getFor(MaterialComp.class);
    public static final ComponentMapper<ModifierComp> MODIFIER = ComponentMapper.getFor(ModifierComp.class);
    public static final ComponentMapper<ImpliedModsComp> IMPLIED_MODS = ComponentMapper.getFor(ImpliedModsComp.class);
    public static final ComponentMapper<SpawnComp> SPAWN = ComponentMapper.getFor(SpawnComp.class);
    public static final ComponentMapper<PauseComp> PAUSE = ComponentMapper.getFor(PauseComp.class);
    public static final ComponentMapper<CulledComp> CULLED = ComponentMapper.getFor(CulledComp.class);
    public static final ComponentMapper<WeaponComp> WEAPON = ComponentMapper.getFor(WeaponComp.class);
    public static final ComponentMapper<AudioComp> AUDIO = ComponentMapper.getFor(AudioComp.class);
    public static final ComponentMapper<HUDComp> HUD = ComponentMapper.getFor(HUDComp.class);


    /**
     * This resolves a mapper on every call through ComponentMapper.getFor instead of using a
     * cached field, so it costs more than the constants above. In exchange it works for any
     * Component type, such as a script class that has no field here.
     */
    public static <T extends Component> boolean hasComp(Class<T> comp, Entity entity) {
        return ComponentMapper.getFor(comp).has(entity);
    }

    /**
     * Same per-call mapper lookup as hasComp. The result is null when the entity does not carry
     * the component, so callers such as ArrivePointsBehavior rely on the component being present.
     */
    public static <T extends Component> T getComp(Class<T> comp, Entity entity) {
        return ComponentMapper.getFor(comp).get(entity);
    }
}
