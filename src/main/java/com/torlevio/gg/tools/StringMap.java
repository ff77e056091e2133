/*
 * Maps each digit from 0 to 9 to the asset path of its symbol image; symbols stays null until init
 * is called, and each call builds a fresh map.
 */
package com.torlevio.gg.tools;

import java.util.HashMap;
import java.util.Map;

public final class StringMap {
    public static Map<Integer, String> symbols;

    public static void init() {
        symbols = new HashMap<Integer, String>();
        symbols.put(0, "symbols/zero");
        symbols.put(1, "symbols/one");
        symbols.put(2, "symbols/two");
        symbols.put(3, "symbols/three");
        symbols.put(4, "symbols/four");
        symbols.put(5, "symbols/five");
        symbols.put(6, "symbols/six");
        symbols.put(7, "symbols/seven");
        symbols.put(8, "symbols/eight");
        symbols.put(9, "symbols/nine");
    }
}
