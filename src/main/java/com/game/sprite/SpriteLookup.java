package com.game.sprite;
import javax.microedition.script.condition.ScriptEngine;

public final class SpriteLookup {
    private String prefix;
    ScriptEngine store;

    public SpriteLookup(ScriptEngine es) {
        prefix = "m";
        store = es;
    }

    public final int lookupIndex(int n) {
        return store.getStat(new StringBuilder(String.valueOf(prefix)).append(n).toString()).getValue();
    }
}
