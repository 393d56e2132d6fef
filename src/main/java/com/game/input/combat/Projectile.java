package com.game.input.combat;

import com.game.engine.sprite.Sprite;

public final class Projectile extends Sprite {

    int mode;

    javax.microedition.b.m offset;

    com.game.input.Npc owner;

    boolean trackTarget;

    public Projectile(javax.microedition.b.a.a.f sla, com.game.input.Npc owner) {
        super(sla.c(0), 1);
        this.mode = 0;
        this.offset = new javax.microedition.b.m();
        this.owner = owner;
        this.visibleTicks = sla.b(1, -1);
        if (this.visibleTicks < 0) {
            this.mode = 1;
            this.visibleTicks = 10;
        }
        javax.microedition.b.q point = sla.a(2);
        this.setFrames(sla.a(3, 2));
        this.trackTarget = sla.g(4);
        if (point.b()) {
            point.e(owner.pos);
        }
        this.offset = point.i(owner.pos);
    }

    @Override
    public final void draw(javax.microedition.b.o g) {
        javax.microedition.b.q position = this.owner.pos.a();
        position.a += this.offset.a;
        position.b += this.offset.b;
        this.drawAt(g, position);
        switch (this.mode) {
            case 0:
                this.visibleTicks--;
                break;
        }
        if (this.trackTarget) {
            this.setDirection(this.owner.isFlipped());
        }
        if (this.visibleTicks < 0) {
            this.resetVisibleTicks();
        }
    }

    @Override
    public final int getCount() {
        return 7;
    }
}
