/*
 * Simulates a vertical hop for its Npc as a negative offset. launch sets an upward velocity for a
 * number of frames. update, called once per frame, applies that velocity, pulls the offset back to
 * 0, moves the camera by the knock values and starts a rest countdown. When the countdown ends,
 * each other kind 0 sprite is checked against range: a non-player sprite either hits the player or
 * attaches its skill script, and the player itself may be given a leader. load reads all of this
 * from a script and can suspend the owner's interpreter until landing.
 */
package com.game.input.combat;

import com.game.engine.sprite.Sprite;
import com.game.input.Hero;
import com.game.input.Npc;
import com.game.sprite.SpriteList;
import com.wm1.hsqj.GameScene;
import java.util.Vector;
import javax.microedition.script.condition.ScriptEvaluator;

/**
 * 起跳状态 - 管理精灵的跳跃动画和碰撞处理
 * 
 * 该类负责处理精灵的跳跃逻辑，包括垂直方向的偏移模拟、落地后的范围结算等。
 * 
 * 跳跃状态可以使用 {@link #launch(int, int)} 设置。
 */
public final class LaunchState {
    /** 所属精灵引用 */
    private Npc owner;
    /** 跳跃计时器 */
    int elapsed;
    /** 跳跃持续时间 */
    int duration;
    /** 当前垂直偏移量 */
    public int offset;
    /** 跳跃速度（负数表示向上） */
    int velocity;
    /** 落地后结算的范围 */
    int range = 0;
    /** 为1时回落阶段按减半方式回到地面 */
    int bounceCount;
    /** 是否在起落时显示/隐藏 activeDialog */
    boolean playSound = false;
    /** 落地后到范围结算的延迟帧数 */
    private int restTime = 0;
    /** 延迟计数器 */
    private int restCounter = 0;
    /** 是否锁定 */
    public boolean locked;
    /** 是否正在跳跃 */
    public boolean active = false;
    /** 是否正在返回 */
    public boolean returning = false;
    /** 擊退X */
    int knockX;
    /** 擊退Y */
    int knockY;

    public LaunchState(Npc owner) {
        this.owner = owner;
    }

    /**
     * 启动跳跃
     * @param power 跳跃力量
     * @param duration 跳跃持续时间
     */
    public final void launch(int power, int duration) {
        // A locked state ignores new launches. Launching while still off the ground sets
        // bounceCount to 1, so the fall halves the offset instead of retracing the velocity.
        if (!this.locked) {
            this.active = true;
            this.returning = true;
            this.velocity = -power;
            this.duration = duration;
            this.elapsed = 0;
            this.bounceCount = 0;
            if (this.offset != 0) {
                this.bounceCount = 1;
            }
        }
    }

    /**
     * 加载配置
     * @param value 脚本值
     */
    public final void load(ScriptEvaluator value) {
        // A load while airborne is ignored entirely, so range, rest and knock values from the
        // earlier load stay in effect.
        if (isAirborne()) {
            return;
        }
        this.range = 0;
        int[] values = value.readInts(0, 3, 1);
        launch(values[0], values[1]);

        this.range = value.getIntOr(1, 0);
        // restTime defaults to 1, so the area check runs on the update after landing.
        this.restTime = value.getIntOr(2, 1);
        this.playSound = value.isTrue(3);
        int[] knockValues = value.readInts(4, 2, -1);
        this.knockX = knockValues[0];
        this.knockY = knockValues[1];
        if (this.playSound) {
            this.owner.interpreter.suspend();
        }
    }

    /**
     * 检查是否在空中
     * @return true表示在空中，false表示在地面
     */
    public final boolean isAirborne() {
        return this.offset < 0;
    }

    /**
     * 更新跳跃状态
     * 
     */
    public final void update() {
        if (this.active) {
            // For example, launch(6, 5) moves offset by -6 on five updates, reaching -30. The
            // sixth update clears active and starts the descent in the same call, and offset
            // reaches 0 on the tenth.
            if (this.elapsed >= this.duration) {
                this.active = false;
            } else {
                this.elapsed++;
                this.offset += this.velocity;
            }
        }
        if (this.restCounter > 0) {
            this.restCounter--;
            if (this.restCounter == 0) {
                Vector effectList = SpriteList.getSprites();
                int listSize = effectList.size();
                for (int i = 0; i < listSize; i++) {
                    Sprite sprite = (Sprite) effectList.elementAt(i);
                    if (sprite.isKind(0) && sprite != this.owner) {
                        Npc npc = (Npc) sprite;
                        if (npc != GameScene.player) {
                            // A non-player sprite whose range width and height are both under
                            // range makes the player take a contact hit from it and collides with
                            // itself. Any other non-player sprite attaches its skillScript to the
                            // player and focuses the screen.
                            if (npc.range.width < this.range && npc.range.height < this.range) {
                                GameScene.player.hitHandler.handleAttack(npc);
                                npc.onCollide(npc);
                            } else {
                                GameScene.player.attachTo(npc.skillScript, npc);
                                Hero.focusScreen(npc.skillScript);
                            }
                        } else if (npc.range.width < this.range && npc.range.height < this.range && npc.isCollidable()) {
                            npc.assignLeader(GameScene.player);
                            if (!this.locked) {
                                npc.onCollide(npc);
                            }
                        }
                    }
                }
            }
        }
        if (!this.active && this.returning) {
            // The knockback camera move repeats on every descending frame, and only when both
            // knock values are positive.
            if (this.knockX > 0 && this.knockY > 0) {
                this.owner.moveCamera(this.knockX, this.knockY);
            }
            // Halving truncates toward zero, so -30 goes -15, -7, -3, -1 and then 0.
            if (this.bounceCount == 1) {
                this.offset /= 2;
            } else {
                this.offset -= this.velocity;
            }
            // Landing snaps offset to 0, resumes the interpreter that load suspended, and arms the
            // rest countdown.
            if (this.offset >= 0) {
                this.returning = false;
                this.offset = 0;
                if (this.playSound && this.owner.interpreter != null) {
                    this.owner.interpreter.resume();
                }
                this.restCounter = this.restTime;
            }
        }
    }
}
