/*
 * Builds a boulder projectile on top of the base bullet. After the base constructor runs, it
 * strips the bullet's health, state machine and collision components. It then adds a wider sensor
 * fixture to the body and installs its own versions of those components, plus a tracker for the
 * mods it has attached. The temporary collision handler zeroes health on the first contact, and
 * the death callback then sends the state machine into DIE. The static laterAddComponents swaps in
 * a lasting handler that attaches one ModBoulder per health-bearing receiver and completes it only
 * when that receiver's contacts end.
 */
package com.torlevio.gg.ecs.entities;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.components.CollisionComp;
import com.torlevio.gg.components.DamagerComp;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.HealthComp;
import com.torlevio.gg.components.ImpliedModsComp;
import com.torlevio.gg.components.PhysicsComp;
import com.torlevio.gg.components.RelationComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.Collidable;
import com.torlevio.gg.ecs.CollisionData;
import com.torlevio.gg.ecs.Damageable;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.Relatable;
import com.torlevio.gg.ecs.data.ParticlesType;
import com.torlevio.gg.ecs.fsm.BulletBoulderFSM;
import com.torlevio.gg.ecs.modifiers.ModBoulder;
import com.torlevio.gg.ecs.modifiers.ModPair;
import com.torlevio.gg.ecs.weapons.Spec;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.TransTool;

/**
 * Снаряд-валун: пуля с сенсорной фикстурой увеличенного радиуса,
 * которая навешивает модификатор ModBoulder на объекты со здоровьем.
*/
public class BulletBoulder extends Bullet{

    private ImpliedModsComp impliedModsC;
    
    private RelationComp relationC;
    private HealthComp healthC;
    private FSMComp fsmC;
    
    private CollisionComp tempCollisionC;


    /**
     * @param data - данные для снаряда
     * @param parentSpec - спецификация оружия
    */
    public BulletBoulder(Spec.ShootData data, Spec parentSpec) {
        // The base constructor builds the entity and its components first; the three removed below
        // are replaced by this class's own versions, configured further down.
        super(data, parentSpec);

        //удаляем компоненты пули которые не нужны
        getEntity().remove(HealthComp.class);
        getEntity().remove(FSMComp.class);
        getEntity().remove(CollisionComp.class);
        
        //преобразуем физическое тело
        changePhysicsC();
        
        // Each helper only fills a field, and nothing reaches the entity until the adds below; the
        // callbacks read these fields when they fire, not when they are created.
        setRelationC();
        setHealthC();
        setFsmC(data);
        setTempCollisionC();
        setImpliedModsC();
        
        //добавляем ранее созданные компоненты
        getEntity().add(relationC);
        getEntity().add(healthC);
        getEntity().add(fsmC);
        getEntity().add(tempCollisionC);
        getEntity().add(impliedModsC);

        TransTool.preparePhysAnim(getEntity(), CS.TRANS.BOULDER_FACTOR);
    }

    
    /**
     * добавляет к телу сенсорную фикстуру увеличенного радиуса
    */
    private void changePhysicsC() {
        // Assumes the base bullet already gave the entity a PhysicsComp with a body; this adds one
        // more fixture and leaves the existing ones in place.
        PhysicsComp physicsC = MM.PHYSICS.get(getEntity());
        
        //просто немного увеличиваем радиус
        CircleShape shape = new CircleShape();
        // Example: a bulRadius of 0.2 gives a sensor radius of 0.26.
        shape.setRadius(spec.bulRadius * 1.3f);

        FixtureDef fDef = new FixtureDef();
        fDef.shape = shape;
        // As a sensor the fixture reports contacts without producing any collision response.
        fDef.isSensor = true;

        //устанавливаем категорийный бит
        Filter filter = fDef.filter;
        filter.categoryBits = 64;
        
        physicsC.body.createFixture(fDef); //новый фиксатор присоединим сразу к телу
        // Box2D copies the shape into the fixture, so the shape can be disposed right after
        // createFixture.
        shape.dispose();
    } //changePhysicsC
    
    
    private void setRelationC() {
        relationC = Builder.relationC();
        relationC.relatable = new Relatable();
    }
    
    
    private void setHealthC() {
        healthC = Builder.healthC();
        healthC.value = spec.bulHealth;
        healthC.maxValue = spec.bulHealth;
        healthC.damageable = new Damageable() {
            @Override
            public void onDie() {
                // The guard stops a repeated death callback from re-entering DIE and running its
                // enter logic again.
                if (MM.FSM.get(getEntity()).stateMachine.getCurrentState() != BulletBoulderFSM.DIE)
                    MM.FSM.get(getEntity()).stateMachine.changeState(BulletBoulderFSM.DIE);
            }
        };
    } //setHealthC
    
    
    private void setFsmC(Spec.ShootData shData) {
        fsmC = Builder.fsmC();
        // True only when the shot's horizontal force is positive; zero or negative force gives
        // false.
        fsmC.tempBool = (shData.force.x > 0) ? true : false;
        
        //не задаем глобальное состояние
        fsmC.stateMachine = new DefaultStateMachine<>(getEntity(), BulletBoulderFSM.START, null);
    } //setFsmC
    
    
    /**
     * Временная коллизия: при столкновении обнуляет здоровье снаряда.
    */
    private void setTempCollisionC() {
        tempCollisionC = Builder.collisionC();
        tempCollisionC.collidable = new Collidable() {
            @Override
            public void onCollisionEnter(CollisionData data) {
                // Any contact zeroes health, and that leads into onDie above, which moves the
                // machine to DIE.
                healthC.setZero();
            }
        };
    } //setTempCollisionC
    
    
    private void setImpliedModsC() {
        impliedModsC = Builder.impliedModsC();
    } //setImpliedModsC
    
    
    
    ///////////////////// ЗАМЕНЯЕМЫЙ МЕТОД КОЛИЗИИ
    
    /**
     * Коллизия, подключаемая через laterAddComponents: создаёт частицы
     * при контакте фикстуры с категорийным битом 256 и навешивает
     * модификатор на объекты со здоровьем.
    */
    private static CollisionComp setCollisionC() {
        // Because the method is static it cannot see instance fields, so it looks up the
        // impactor's DamagerComp and ImpliedModsComp through the mappers; an impactor hitting a
        // health-bearing receiver must carry an ImpliedModsComp.
        CollisionComp c = Builder.collisionC();
        c.collidable = new Collidable() {
            @Override
            public void onCollisionEnter(CollisionData data) {
                if (MM.PLAYER.has(data.receiver)) //не затрагиваем героя
                    return;
                
                //частицы дробления, если контакт обстоятелен
                if (data.impactorFixture.getFilterData().categoryBits == CS.MASK.BULLET)
                    Factory.crParticlesEjector(data.collisionPoint, ParticlesType.BOULDER_TOUCH);
                
                DamagerComp dmg = MM.DAMAGER.get(data.impactor);
                
                if (MM.HEALTH.has(data.receiver))
                {
                    ImpliedModsComp imModC = MM.IMPLIED_MODS.get(data.impactor);
                    
                    //отслеживаем кол-во контактов
                    if (imModC.createdMods.containsKey(data.receiver)) {
                        imModC.createdMods.get(data.receiver).contacts++;
                        return;
                    }
                    
                    //создаем модификатор
                    ModBoulder bModif = new ModBoulder(data.receiver, dmg.damage);
                    
                    //отслеживаем создаваемые моды дабы не создавать дубли
                    imModC.createdMods.put(data.receiver, new ModPair(bModif));
                    Builder.addMod(data.receiver, bModif);
                    
                    AudioManager.playDistanceSound(Assets.Sounds.BOULDER_TOUCH.path, data.impactor);
                } 
            } //onCollisionEnter

            @Override
            public void onCollisionExit(CollisionData data) {
                // Exit bookkeeping runs only for receivers that have the component MM.MODIFIER
                // maps. Each exit lowers the count, and once it drops to zero or below the mod is
                // marked complete and the receiver is removed from the map. A later contact with
                // that receiver therefore creates a fresh ModBoulder.
                if (MM.MODIFIER.has(data.receiver)) {
                    ImpliedModsComp imModC = MM.IMPLIED_MODS.get(data.impactor);
                    if (imModC.createdMods.containsKey(data.receiver)) {
                        if ((--imModC.createdMods.get(data.receiver).contacts) <= 0) {
                            imModC.createdMods.get(data.receiver).mod.setComplete(true); //мод завершит работу
                            imModC.createdMods.remove(data.receiver);
                        }
                    }
                }
            }
        };
        return c;
    } //setCollisionC
    
    
    public static void laterAddComponents(Entity entity) {
        // Replaces whichever CollisionComp the entity has, including the temporary one, with the
        // lasting handler.
        entity.remove(CollisionComp.class);
        entity.add(setCollisionC());
    }
    
} //BulletBoulder class
