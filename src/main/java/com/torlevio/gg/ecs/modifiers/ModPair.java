/*
 * Pairs a Mod with a contact count that starts at 1.
 */
package com.torlevio.gg.ecs.modifiers;

public class ModPair {

    public Mod mod;
    public int contacts;

    public ModPair(Mod mod) {
        this.mod = mod;
        this.contacts = 1;
    }
}
