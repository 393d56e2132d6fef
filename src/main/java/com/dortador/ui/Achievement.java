package com.dortador.ui;

import com.game.ui.BannerScreen;
import com.wm1.hsqj.GameScene;

import java.io.IOException;

final class Achievement {

    final AchievementManager manager;
    int progress;
    // 0 = in progress, 1 = achieved, 2 = reward claimed
    private int state;
    public String title;
    private String description;
    public int type;
    public int triggerId;
    public final int goal;
    public int mode;
    public int rewardType;
    public int reward;

    public Achievement(AchievementManager manager, int index) {
        this.manager = manager;
        this.progress = 0;
        this.state = 0;
        javax.microedition.a.a row = AchievementManager.dataTable.a(index);
        this.title = row.b(1);
        this.description = row.b(2);
        this.type = row.d(3);
        this.triggerId = row.d(4);
        this.goal = row.d(5);
        this.mode = row.d(6);
        this.rewardType = row.d(7);
        this.reward = row.d(8);
    }

    public final String describe() {
        return this.description + "\n" + "奖励金钱:" + this.reward;
    }

    public final void read(javax.microedition.d.g reader) throws IOException {
        this.progress = reader.d();
        this.state = reader.b();
        if (this.state == 1) {
            AchievementManager.completedCount++;
        }
    }

    public final void write(javax.microedition.d.h writer) throws IOException {
        writer.a(this.progress);
        writer.c(this.state);
    }

    public final boolean isActive() {
        return this.state == 0;
    }

    public final boolean isComplete() {
        return this.goal <= this.progress || this.state > 0;
    }

    public final void unlock() {
        this.state = 1;
        if (this.state == 1) {
            AchievementManager.completedCount++;
        }

    }

    public final void claim() {
        if (this.state != 2) {
            this.state = 2;
            AchievementManager.completedCount--;
            switch (this.rewardType) {
                case 0:
                    GameScene.player.addMoney(this.reward);
                    BannerScreen.show("获得金钱" + this.reward);
                case 1:
                default:
            }
        }
    }

    public final int getState() {
        return this.state;
    }

    @Override
    public final String toString() {
        return this.title + "-" + this.description;
    }
}
