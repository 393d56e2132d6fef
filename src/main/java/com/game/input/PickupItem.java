/*
 * Ground pickup holding either equipment or money: it is launched into a short hop, lands, shows a
 * shadow and counts down a lifetime before blinking out. When the player touches it after landing,
 * money goes to the player and equipment goes into the bag, while a full bag sends it hopping
 * again. The three constructors place it at a given point, near an owner npc or at a script point,
 * and each ends in setupItem.
 */
package com.game.input;

import com.game.engine.sprite.Sprite;
import com.dortador.ui.Equipment;
import com.wm1.hsqj.GameScene;

import javax.microedition.script.condition.ScriptEvaluator;
import javax.microedition.graphics.Dimension;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Image;
import javax.microedition.graphics.Point;

public final class PickupItem extends Sprite {
    public boolean dropped;
    int goodId;
    int amount;
    /**
     * Tick lengths of the rising and falling parts of the hop, read by onDraw.
     */
    public int[] frames;
    public int flightTicks;
    private boolean isMoney;
    private final Dimension size;
    public int mode;

    public PickupItem(int index, int x, int y) {
        this.frames = new int[]{2, 2};
        this.flightTicks = 0;
        this.isMoney = false;
        // Launch velocity (1, -50), passed to setVelocity and read back in onDraw.
        this.size = new Dimension(1, -50);
        this.mode = 0;
        moveCamera(x, y);
        setupItem(index, 0);
    }

    /**
     * Mode 0 drops a random wearable for the owner's level, with no setup if none exist; any other
     * mode drops money with index as the amount. Owner at (100, 150) gives y 200, because y is
     * raised to at least 200, and x near 100; a y above 390 forces x to 390.
     */
    public PickupItem(Npc owner, int mode, int index) {
        int maxX = 390;
        int baseY = 200;
        this.frames = new int[]{2, 2};
        this.flightTicks = 0;
        this.isMoney = false;
        this.size = new Dimension(1, -50);
        this.mode = 0;
        this.mode = mode;
        int level = owner.level;
        if (this.mode == 0) {
            new Equipment();
            int[] ids = Equipment.getWearablesForLevel(level);
            if (ids != null && ids.length > 0) {
                setupItem(ids[randomBetween(0, ids.length)], 0);
            }
        } else {
            setupItem(index, 1);
        }
        Point pos = owner.cameraTrack;
        int px = randomBetween(pos.x - 10, pos.x + 10);
        int py = randomBetween(pos.y - 10, pos.y + 10);
        if (py >= 200) {
            baseY = py;
        }
        int x = baseY <= 390 ? px : maxX;
        setCamera(new Point(x, baseY));
    }

    public PickupItem(ScriptEvaluator evaluator, int kind) {
        this.frames = new int[]{2, 2};
        this.flightTicks = 0;
        this.isMoney = false;
        this.size = new Dimension(1, -50);
        this.mode = 0;
        setupItem(evaluator.getIntOr(0, 0), kind);
        setCamera(evaluator.getPoint(1));
    }

    /**
     * Kind 1 is money and plays the money sound; any other kind takes the equipment path and its
     * name as text. Every item gets 400 ticks of life and starts in flight.
     */
    private void setupItem(int value, int kind) {
        setEnabled(true);
        switch (kind) {
            case 0:
                setText("物品");
                break;
            case 1:
                setText("金钱");
                GameScene.moneySound.play();
                this.isMoney = true;
                break;
        }
        setVelocity(this.size);
        this.hasCustomBounds = true;
        this.dropped = true;
        this.flightTicks = 0;
        if (this.isMoney) {
            setAct("money");
            this.amount = value;
        } else {
            setAct("good1");
            this.goodId = value;
            Image icon = Equipment.getIcon(this.goodId);
            this.act.pages[1] = icon;
        }
        this.visibleTicks = 400;
        setMode(1);
        if (!this.isMoney) {
            setText(new Equipment(this.goodId).getText());
        }
    }

    @Override
    public final void onDraw(Graphics g) {
        // On flightTicks 0 to 2 setCameraPos gets the velocity (1, -50), on 3 to 5 it gets (0,
        // 50); after tick 5 the frame sum of 4 is exceeded, the item lands and mode returns to 0.
        if (this.dropped) {
            if (this.flightTicks > this.frames[0]) {
                setCameraPos(0, -this.velocity.height);
            } else {
                setCameraPos(this.velocity.width, this.velocity.height);
            }
            int total = this.frames[0] + this.frames[1];
            if (this.flightTicks > total) {
                setMode(0);
                this.dropped = false;
            }
            this.flightTicks++;
        }
        if (!this.dropped) {
            g.setColor(0);
            Point screen = getScreenPosition();
            g.fillEllipse(screen.x - 10, screen.y - 10 + 6);
        }
        if (getFrameSetIndex() == 0 && isLastFrame()) {
            playSequence(1);
        }
        // Blinking starts at 5 remaining ticks, ticks drop only while GameScene.isPaused() is
        // true, and resetVisibleTicks runs once they reach 0 while blinking.
        if (this.visibleTicks == 5) {
            startBlink(5, 3);
        }
        if (GameScene.isPaused()) {
            this.visibleTicks--;
        }
        if (this.visibleTicks <= 0 && isBlinking()) {
            resetVisibleTicks();
        }
        drawAtPoint(g, this.cameraTrack);
    }

    @Override
    public final int getCount() {
        return 4;
    }

    @Override
    public final boolean canCollideWith(Sprite other) {
        // Only the player collects, and only after landing. A full bag restarts the flight with
        // sequence 0, so the item cannot be taken until it lands again; the pickup sound plays in
        // both cases and the result is always true.
        if (other == GameScene.player && !this.dropped) {
            if (this.isMoney) {
                GameScene.addFloatingText("得到金钱:" + this.amount, 16776960);
                GameScene.player.addGold(this.amount);
                resetVisibleTicks();
            } else {
                Equipment equipment = new Equipment(this.goodId);
                equipment.randomizeAttrs();
                equipment.refreshBinding();
                if (GameScene.itemShop.hasRoom(equipment, 1)) {
                    GameScene.itemShop.addToBag(equipment);
                    GameScene.addFloatingText("得到:" + equipment.getText(), 65280);
                    resetVisibleTicks();
                } else {
                    GameScene.addFloatingText("包裹已满", 16711680);
                    playSequence(0);
                    this.dropped = true;
                    this.flightTicks = 0;
                }
            }
            javax.microedition.util.Sound.play("getGood.wav");
        }
        return true;
    }
}
