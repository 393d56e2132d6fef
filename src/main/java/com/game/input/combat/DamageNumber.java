package com.game.input.combat;

import com.wm1.hsqj.GameScene;
import javax.microedition.data.d;
import javax.microedition.graphics.i;
import javax.microedition.graphics.o;
import javax.microedition.graphics.p;
import javax.microedition.graphics.q;

/**
 * 伤害数字类 - 用于显示游戏中的伤害数值、闪避提示和暴击数值
 * 
 * 该类负责管理战斗数字的生成、动画和渲染。
 * 数值在起始位置附近随机水平偏移后出现，并逐渐减速向上飘动，直到停止后结束。
 */
public final class DamageNumber {
    /** 普通伤害图片 */
    private static i hurtImage;
    /** 暴击数字图片 */
    private static i critImage;
    /** 第二种伤害数字图片 */
    private static i hurtImage2;
    /** 闪避提示图片 */
    private static p dodgeImage;
    /** 伤害数值 */
    private int value;
    /** 数字类型 (0:普通伤害 1:暴击 2:闪避 6:第二种伤害样式) */
    private int kind;
    /** 绘制位置坐标 */
    private q position = new q();
    /** 每次上移的Y轴偏移量，逐次减半 */
    private int offsetY = -40;
    /** 动画完成标志 */
    private boolean done = false;
    /** 帧计数器，用于控制动画节奏 */
    private int frameCount = 0;

    /**
     * 构造方法，创建一个伤害数字实例
     * @param type 数字类型 (0:普通伤害 1:暴击 2:闪避 6:第二种伤害样式)
     * @param value 数值，闪避类型时可传0
     * @param pos 伤害数字的起始位置坐标
     */
    public DamageNumber(int type, int value, q pos) {
        this.kind = type;
        this.value = value;
        int randomOffset = GameScene.randomBetween(0, 40);
        int roll = GameScene.randomPercent();
        this.position = pos.a();
        if (roll > 50) {
            this.position.a += randomOffset;
        } else {
            this.position.a -= randomOffset;
        }
    }

    public static void loadImages(d pack) {
        hurtImage = pack.f("/hurt1.png");
        dodgeImage = pack.b("/shan.png");
        critImage = pack.f("/baoJiImg.png");
        hurtImage2 = pack.f("/hurt2.png");
    }

    /**
     * 绘制伤害数字到指定图形上下文，并更新位置和动画状态
     * @param g 图形上下文对象
     */
    public final void draw(o g) {
        q camPos = GameScene.battle.getCameraOffset();
        switch (this.kind) {
            case 0:
                hurtImage.a(g,
                        (this.position.a - (hurtImage.a() / 2)) + camPos.a,
                        (this.position.b - camPos.b) - hurtImage.c(),
                        this.value);
                break;
            case 1:
                critImage.a(g,
                        (this.position.a - (hurtImage.a() / 2)) + camPos.a,
                        this.position.b - camPos.b, this.value);
                break;
            case 2:
                g.a(dodgeImage,
                        (this.position.a - (dodgeImage.d() / 2)) + camPos.a,
                        this.position.b - camPos.b);
                break;
            case 6:
                hurtImage2.a(g,
                        (this.position.a - (hurtImage.a() / 2)) + camPos.a,
                        (this.position.b - camPos.b) - hurtImage.c(),
                        this.value);
                break;
        }
        if (this.frameCount > 1) {
            this.position.a(0, this.offsetY);
            this.offsetY /= 2;
            this.frameCount = 0;
            if (this.offsetY < 20 && !this.done) {
                this.done = true;
            }
        }
        this.frameCount++;
    }

    /**
     * 检查数字是否显示完成
     * @return true表示显示完成，false表示仍在动画中
     */
    public final boolean isFinished() {
        return this.offsetY == 0 && this.done;
    }

    /**
     * 获取数字的字符串描述
     * @return 数字的描述字符串
     */
    @Override
    public final String toString() {
        return "类型:" + this.kind + " 值: " + this.value;
    }
}
