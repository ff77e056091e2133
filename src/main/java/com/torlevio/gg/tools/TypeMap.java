/*
 * Builds a lookup from each item type's numeric id to its ItemType constant for seven types; items
 * is null until init runs, and two types sharing an id would leave only the later one.
 */
package com.torlevio.gg.tools;

import com.torlevio.gg.ecs.data.ItemType;

import java.util.HashMap;
import java.util.Map;

public final class TypeMap {
    public static Map<Integer, ItemType> items;

    public static void init() {
        items = new HashMap<Integer, ItemType>();
        items.put(ItemType.HEALTH.id, ItemType.HEALTH);
        items.put(ItemType.FUEL.id, ItemType.FUEL);
        items.put(ItemType.CLOCK.id, ItemType.CLOCK);
        items.put(ItemType.SPEED_UP.id, ItemType.SPEED_UP);
        items.put(ItemType.JUMP_UP.id, ItemType.JUMP_UP);
        items.put(ItemType.TURBO_UP.id, ItemType.TURBO_UP);
        items.put(ItemType.BOOST.id, ItemType.BOOST);
    }
}
