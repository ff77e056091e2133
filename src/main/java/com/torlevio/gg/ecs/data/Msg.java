package com.torlevio.gg.ecs.data;

import com.badlogic.ashley.core.Entity;

/**
 * Telegram payloads. Message 0 ("I found a target") carries a Data; message 2 (an entity left
 * the game) carries the bare Entity.
 */
public final class Msg {

    public static class Data {
        public Entity sender;
        public Entity target;

        public Data(Entity sender, Entity target) {
            this.sender = sender;
            this.target = target;
        }
    }
}
