package com.game.input.combat;

import com.game.act.ActBody;
import com.game.engine.sprite.Sprite;
import com.wm1.hsqj.GameScene;

public final class AreaSensor {

    public javax.microedition.b.r[] targets;

    public javax.microedition.b.r patrolRect;

    com.game.input.Npc owner;

    public javax.microedition.b.r visionRect;

    public javax.microedition.b.r attackRect;

    public boolean showPatrol;

    private Sprite target;

    private int targetIndex;

    public byte flags;

    boolean hasRange;

    public AreaSensor(com.game.input.Npc owner) {
        this.visionRect = new javax.microedition.b.r();
        this.attackRect = new javax.microedition.b.r();

        this.hasRange = false;
        this.patrolRect = new javax.microedition.b.r();
        this.targetIndex = -1;
        this.owner = owner;

    }

    public final void loadRects() {

        ActBody actBody = this.owner.getBody(0);
        javax.microedition.b.r[] rectList = actBody.getTouchBoxes();
        if (actBody != null && rectList != null) {
            this.attackRect = rectList[0].b();
        }

        actBody = this.owner.getBody(1);
        if (actBody != null) {
            rectList = actBody.getTouchBoxes();
            if (rectList != null) {
                this.targets = rectList;
            }
        }

        actBody = this.owner.getBody(2);
        if (actBody != null) {
            rectList = actBody.getTouchBoxes();
            if (rectList != null) {
                this.patrolRect = rectList[0].b();
                this.patrolRect.a(this.owner.getPosition());
            }
        }
    }

    public final boolean checkTarget(Sprite target) {

        this.target = target;

        boolean canSeeTarget = this.visionRect.b(target.getScreenPosition());
        this.targetIndex = -1;
        if (this.targets != null) {
            for (int i = 0, length = this.targets.length; i < length; i++) {
                javax.microedition.b.r touchRect = this.targets[i].b();
                touchRect.a(this.owner.getPosition());
                if (touchRect.b(target.getPosition())) {
                    this.targetIndex = i;
                    break;
                }
            }
        }
        boolean isTargetVisible = this.targetIndex > 0;
        return canSeeTarget || isTargetVisible;
    }

    public final boolean isInRange(int through) {

        if (this.targets != null) {
            for (int i = 0, length = this.targets.length; i < length; i++) {
                javax.microedition.b.r touchRect = this.targets[i].b();
                touchRect.a(this.owner.getPosition());
                if (touchRect.b(this.target.getPosition())) {
                    if (i == through) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public final void updateRects(int dx, int dy) {

        int t;
        int left;
        int height;
        int _top;
        if (this.hasRange) {
            // rotate the attack box to match the owner's facing
            switch (this.owner.getFacing()) {
                case 0:
                    t = dy + this.attackRect.b;
                    left = dx + this.attackRect.a;
                    height = this.attackRect.c;
                    _top = this.attackRect.d;
                    break;

                case 1:
                    t = dy - (this.attackRect.b + this.visionRect.d);
                    left = dx + this.attackRect.a;
                    height = this.attackRect.c;
                    _top = this.attackRect.d;
                    break;

                case 2:
                    t = dy - (this.attackRect.a + this.attackRect.c);
                    left = dx + this.attackRect.b;
                    height = this.attackRect.d;
                    _top = this.attackRect.c;
                    break;

                case 3:
                    t = dy - (this.attackRect.a + this.attackRect.c);
                    left = dx - (this.attackRect.b + this.attackRect.d);
                    height = this.attackRect.d;
                    _top = this.attackRect.c;
                    break;

                default:
                    t = 0;
                    left = 0;
                    height = 0;
                    _top = 0;
                    break;
            }
            this.visionRect.b(left, t);
            this.visionRect.c(height, _top);
        }
        else {
            this.visionRect.b(dx + this.attackRect.a, dy + this.attackRect.b);
            this.visionRect.c(this.attackRect.c, this.attackRect.d);
        }
    }

    public final void draw(javax.microedition.b.o g) {
        javax.microedition.b.q cameraOffset = GameScene.battle.getCameraOffset();

        if (this.flags % 2 == 1) {
            this.visionRect.a(g, 0, this.owner.layerOffset, 0x0, "\u89c6\u91ce");

            g.a(this.owner.stats.amount + "", this.visionRect.a
                    + this.visionRect.c / 2, this.visionRect.b, 0x0);
        }

        if (this.flags / 2 == 1 && this.targets != null) {
            for (int i = 0, length = this.targets.length; i < length; i++) {
                javax.microedition.b.r touchRect = this.targets[i].b();
                touchRect.a(this.owner.getPosition());
                touchRect.a(g, cameraOffset, 0xff00ff, "\u653b\u51fb\u8303\u56f4:" + i);
            }
        }

        if (this.showPatrol) {
            this.patrolRect.a(g, cameraOffset, 0x0, "\u5de1\u903b");
        }
    }

    public final boolean hasTarget() {
        return this.targetIndex >= 0;
    }
}
