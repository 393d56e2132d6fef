package com.game.input.combat;

import com.wm1.hsqj.GameScene;

final class Waypoint {

    private boolean reachable;

    int posX;

    int posY;

    int priority;

    public int holdTime;

    public int attackDelay;

    public boolean linked;

    final AutoHunter owner;

    public Waypoint(AutoHunter owner, javax.microedition.b.a.a.f sla) {
        this.owner = owner;
        this.reachable = true;
        javax.microedition.b.q point = sla.a(0);
        this.posX = point.a;
        this.posY = point.b;

        if (owner.owner.statusController.getState() < 3) {
            if (this.posY < 200) {
                this.reachable = false;
                this.posY = 200;
            }
            if (this.posY > 390) {
                this.reachable = false;
                this.posY = 390;
            }
        }
        if (!GameScene.battle.getMap().canStand(point)) {
            this.reachable = false;
        }
        this.holdTime = sla.b(1, 0);
        this.attackDelay = sla.b(2, 0);
        if (this.attackDelay <= 0) {
            this.attackDelay = owner.owner.getMoveSpeed();
        }
        this.linked = sla.g(3);
        this.priority = owner.facing;
        if (owner.owner.npcLevel > 35) {
            this.priority = 1;
        }
        else if (owner.owner.npcLevel > 15) {
            this.priority = 2;
        }
    }

    public final boolean isReachable() {
        return this.reachable;
    }
}
