package com.game.input;

import com.game.engine.sprite.Sprite;
import com.dortador.ui.Equipment;
import com.wm1.hsqj.GameScene;

import javax.microedition.script.condition.f;
import javax.microedition.graphics.m;
import javax.microedition.graphics.o;
import javax.microedition.graphics.p;
import javax.microedition.graphics.q;

public final class PickupItem extends Sprite {
    public boolean dropped;
    int goodId;
    int count2;
    public int[] frames;
    public int ownerCountdown;
    private boolean countdown;
    private final m size;
    public int mode;

    public PickupItem(int index, int j, int k) {
        this.frames = new int[]{2, 2};
        this.ownerCountdown = 0;
        this.countdown = false;
        this.size = new m(1, -50);
        this.mode = 0;
        moveCamera(j, k);
        setupItem(index, 0);
    }

    public PickupItem(Npc owner, int mode, int index) {
        int maxX = 390;
        int baseY = 200;
        this.frames = new int[]{2, 2};
        this.ownerCountdown = 0;
        this.countdown = false;
        this.size = new m(1, -50);
        this.mode = 0;
        this.mode = mode;
        int level = owner.level;
        if (this.mode == 0) {
            new Equipment();
            int[] ids = Equipment.getIdsOfKind(level);
            if (ids != null && ids.length > 0) {
                setupItem(ids[randomBetween(0, ids.length)], 0);
            }
        } else {
            setupItem(index, 1);
        }
        q pos = owner.pos;
        int px = randomBetween(pos.a - 10, pos.a + 10);
        int py = randomBetween(pos.b - 10, pos.b + 10);
        if (py >= 200) {
            baseY = py;
        }
        int yy = baseY <= 390 ? px : maxX;
        setPosition(new q(yy, baseY));
    }

    public PickupItem(f evaluator, int kind) {
        this.frames = new int[]{2, 2};
        this.ownerCountdown = 0;
        this.countdown = false;
        this.size = new m(1, -50);
        this.mode = 0;
        setupItem(evaluator.b(0, 0), kind);
        setPosition(evaluator.a(1));
    }

    private void setupItem(int value, int kind) {
        this.enabled = true;
        switch (kind) {
            case 0:
                setText("物品");
                break;
            case 1:
                setText("金钱");
                GameScene.moneySound.c();
                this.countdown = true;
                break;
        }
        setSize(this.size);
        this.hasCustomBounds = true;
        this.dropped = true;
        this.ownerCountdown = 0;
        if (this.countdown) {
            loadImage("money");
            this.count2 = value;
        } else {
            loadImage("good1");
            this.goodId = value;
            p icon = Equipment.getIcon(this.goodId);
            this.active.images[1] = icon;
        }
        this.hp2 = 400;
        setMoveState(1);
        setText(new Equipment(this.goodId).getText());
    }

    @Override
    public final void onDraw(o g) {
        if (this.dropped) {
            if (this.ownerCountdown > this.frames[0]) {
                shift(0, -this.velocity.b);
            } else {
                shift(this.velocity.a, this.velocity.b);
            }
            int total = this.frames[0] + this.frames[1];
            if (this.ownerCountdown > total) {
                setMoveState(0);
                this.dropped = false;
            }
            this.ownerCountdown++;
        }
        if (!this.dropped) {
            g.a(0);
            q screen = getScreenPosition();
            g.a(screen.a - 10, screen.b - 10 + 6);
        }
        if (getSequenceIndexByte() == 0 && isLastFrame()) {
            setSequenceIndexByte(1);
        }
        if (this.hp2 == 5) {
            startBlink(5, 3);
        }
        if (GameScene.isPaused()) {
            this.hp2--;
        }
        if (this.hp2 <= 0 && isBlinking()) {
            resetVisibleTicks();
        }
        drawAt(g, this.pos);
    }

    @Override
    public final int getCount() {
        return 4;
    }

    @Override
    public final boolean onTouch(Sprite other) {
        if (other == GameScene.player && !this.dropped) {
            if (this.countdown) {
                GameScene.showMessage("得到金钱:" + this.count2, 16776960);
                GameScene.player.addGold(this.count2);
                resetVisibleTicks();
            } else {
                Equipment equipment = new Equipment(this.goodId);
                equipment.randomizeAttrs();
                equipment.refreshBinding();
                if (GameScene.statsStore.canAdd(equipment, 1)) {
                    GameScene.statsStore.add(equipment);
                    GameScene.showMessage("得到:" + equipment.getText(), 65280);
                    resetVisibleTicks();
                } else {
                    GameScene.showMessage("包裹已满", 16711680);
                    setSequenceIndexByte(0);
                    this.dropped = true;
                    this.ownerCountdown = 0;
                }
            }
            javax.microedition.c.c sound = GameScene.soundPlayer;
            javax.microedition.c.c.b("getGood.wav");
        }
        return true;
    }
}
