/*
 * Reads the script stat named "m" followed by the given number, e.g. 5 reads "m5", and returns its
 * value.
 */
package com.game.sprite;
import javax.microedition.script.condition.ScriptEngine;

public final class SpriteLookup {
    private String prefix;
    ScriptEngine store;

    public SpriteLookup(ScriptEngine engine) {
        prefix = "m";
        store = engine;
    }

    public final int lookupIndex(int n) {
        return store.getStat(prefix + n).getValue();
    }
}
