/*
 * Holds one achievement: its fixed data from one row of AchievementManager's shared table, plus
 * its progress and a three-step state (0 in progress, 1 achieved, 2 reward claimed).
 * AchievementManager's event hooks raise progress and call unlock, and claim pays the reward. The
 * static AchievementManager.completedCount counts entries in state 1: unlock and read raise it,
 * and claim lowers it. Each save entry is an int for progress followed by a byte for state.
 */
package com.dortador.ui;

import com.game.ui.BannerScreen;
import com.wm1.hsqj.GameScene;

import java.io.IOException;
import javax.microedition.data.Row;
import javax.microedition.storage.SaveReader;
import javax.microedition.storage.SaveWriter;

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

    /**
     * Reads columns 1 to 8 of the given row; column 0 is not read. AchievementManager.load must
     * have set dataTable first, or getRow has no table to read.
     */
    public Achievement(AchievementManager manager, int index) {
        this.manager = manager;
        this.progress = 0;
        this.state = 0;
        Row row = AchievementManager.dataTable.getRow(index);
        this.title = row.getString(1);
        this.description = row.getString(2);
        this.type = row.getInt(3);
        this.triggerId = row.getInt(4);
        this.goal = row.getInt(5);
        this.mode = row.getInt(6);
        this.rewardType = row.getInt(7);
        this.reward = row.getInt(8);
    }

    /**
     * Joins the description and the reward amount, with the reward on its own line.
     */
    public final String describe() {
        return this.description + "\n" + "奖励金钱:" + this.reward;
    }

    /**
     * The read order must match write, an int and then a byte. The count is raised only for state
     * 1, so after a load it again equals the number of achieved but unclaimed entries; the
     * manager's constructor resets it to 0 first.
     */
    public final void read(SaveReader reader) throws IOException {
        this.progress = reader.readInt();
        this.state = reader.readByte();
        if (this.state == 1) {
            AchievementManager.completedCount++;
        }
    }

    public final void write(SaveWriter writer) throws IOException {
        writer.writeInt(this.progress);
        writer.writeByte(this.state);
    }

    public final boolean isActive() {
        return this.state == 0;
    }

    public final boolean isComplete() {
        // Holds for an achieved or claimed entry even if progress is below goal.
        return this.goal <= this.progress || this.state > 0;
    }

    public final void unlock() {
        this.state = 1;
        AchievementManager.completedCount++;
    }

    /**
     * The state-2 guard makes a second claim do nothing, so the count is not lowered twice and
     * gold is not paid twice. Only rewardType 0 gives gold and shows a banner; any other type only
     * changes the state.
     */
    public final void claim() {
        if (this.state != 2) {
            this.state = 2;
            AchievementManager.completedCount--;
            switch (this.rewardType) {
                case 0:
                    GameScene.player.addGold(this.reward);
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
