package com.game.sprite;

public final class SpriteLookup {
    private String prefix;
    javax.microedition.b.a.a.g store;

    public SpriteLookup(javax.microedition.b.a.a.g es) {
        prefix = "m";
        store = es;
    }

    public final int lookupIndex(int n) {
        return store.b(new StringBuilder(String.valueOf(prefix)).append(n).toString()).a();
    }
}
