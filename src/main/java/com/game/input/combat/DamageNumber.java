/*
 * A floating combat number. The constructor takes the start point and shifts it sideways by a
 * random amount of up to 40. draw renders one of four styles relative to the battle camera and
 * then advances the rise. isFinished reports when the rise has stopped. The images are static and
 * shared by every instance, so loadImages must run before any draw.
 */
package com.game.input.combat;

import com.wm1.hsqj.GameScene;
import javax.microedition.data.ResourcePack;
import javax.microedition.graphics.NumberRenderer;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Image;
import javax.microedition.graphics.Point;

/**
 * 伤害数字类 - 用于显示游戏中的伤害数值、闪避提示和暴击数值
 * 
 * 该类负责管理战斗数字的生成、动画和渲染。
 * 数值在起始位置附近随机水平偏移后出现，并逐渐减速向上飘动，直到停止后结束。
 */
public final class DamageNumber {
    /** 普通伤害图片 */
    private static NumberRenderer hurtImage;
    /** 暴击数字图片 */
    private static NumberRenderer critImage;
    /** 第二种伤害数字图片 */
    private static NumberRenderer heroHurtImage;
    /** 闪避提示图片 */
    private static Image dodgeImage;
    /** 伤害数值 */
    private int value;
    /** 数字类型 (0:普通伤害 1:暴击 2:闪避 6:第二种伤害样式) */
    private int kind;
    /** 绘制位置坐标 */
    private Point position = new Point();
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
    public DamageNumber(int type, int value, Point pos) {
        this.kind = type;
        this.value = value;
        int randomOffset = GameScene.randomBetween(0, 40);
        int roll = GameScene.randomPercent();
        this.position = pos.copy();
        // For example, a random offset of 25 with a roll of 70 moves x by +25, and with a roll of
        // 30 by -25.
        if (roll > 50) {
            this.position.x += randomOffset;
        } else {
            this.position.x -= randomOffset;
        }
    }

    /**
     * Kinds 0, 6 and 1 use number renderers, while the dodge kind 2 uses a plain bitmap.
     */
    public static void loadImages(ResourcePack pack) {
        hurtImage = pack.getEntry("/hurt1.png");
        dodgeImage = pack.getBitmap("/shan.png");
        critImage = pack.getEntry("/baoJiImg.png");
        heroHurtImage = pack.getEntry("/hurt2.png");
    }

    /**
     * 绘制伤害数字到指定图形上下文，并更新位置和动画状态
     * @param g 图形上下文对象
     */
    public final void draw(Graphics g) {
        // Each style is centred on a digit or image width around the camera-adjusted point; kinds
        // 0 and 6 also lift by one digit height. A kind outside 0, 1, 2 and 6 draws nothing but
        // still animates.
        Point camPos = GameScene.battle.getCamera();
        switch (this.kind) {
            case 0:
                hurtImage.drawNumber(g,
                        (this.position.x - (hurtImage.getDigitWidth() / 2)) + camPos.x,
                        (this.position.y - camPos.y) - hurtImage.getDigitHeight(),
                        this.value);
                break;
            case 1:
                critImage.drawNumber(g,
                        (this.position.x - (hurtImage.getDigitWidth() / 2)) + camPos.x,
                        this.position.y - camPos.y, this.value);
                break;
            case 2:
                g.drawImage(dodgeImage,
                        (this.position.x - (dodgeImage.getWidth() / 2)) + camPos.x,
                        this.position.y - camPos.y);
                break;
            case 6:
                heroHurtImage.drawNumber(g,
                        (this.position.x - (hurtImage.getDigitWidth() / 2)) + camPos.x,
                        (this.position.y - camPos.y) - hurtImage.getDigitHeight(),
                        this.value);
                break;
        }
        // The first move comes on the third call and then on every second call. offsetY halves
        // with truncation from -40, so the moves are -40, -20, -10, -5, -2 and -1, 78 pixels in
        // all, before offsetY reaches 0.
        if (this.frameCount > 1) {
            this.position.translate(0, this.offsetY);
            this.offsetY /= 2;
            this.frameCount = 0;
            // offsetY is negative from the start, so done is set on the first move; isFinished
            // also needs offsetY to have halved down to 0.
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
