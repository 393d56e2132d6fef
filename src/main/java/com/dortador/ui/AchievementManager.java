/*
 * Keeps all achievements in a static Vector with one Achievement per table row, and feeds game
 * events into them by type through static hooks. Type 1 counts matching NPC events on an allowed
 * map, 2 unlocks on a matching NPC, 3 unlocks at once, 4 sums scores, 5 sums absolute amounts, 6
 * counts calls, and 7 unlocks on a script value. The order of calls is: load, then the
 * constructor, then readState, because the constructor fills the Vector from the table and
 * readState walks it in row order. render draws the grid and records the selected entry, and
 * update claims that entry.
 */
package com.dortador.ui;

import com.game.input.Npc;
import com.game.sprite.ScrollingText;
import com.game.ui.AchievementScreen;
import com.wm1.hsqj.GameScene;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Point;
import javax.microedition.data.ResourcePack;
import javax.microedition.data.Table;
import javax.microedition.storage.SaveReader;
import javax.microedition.storage.SaveWriter;

public final class AchievementManager {

    static Table dataTable;
    private static Vector achievements = new Vector();
    public static int completedCount;
    int selectedIndex;

    private ScrollingText cardFrame;
    private Achievement selected;

    /**
     * Clears the Vector and the count first, so building a second manager does not add each row
     * twice.
     */
    public AchievementManager() {
        short rows = dataTable.rowCount;
        achievements.removeAllElements();
        completedCount = 0;

        for (int i = 0; i < rows; i++) {
            Achievement ach = new Achievement(this, i);
            achievements.add(ach);
        }

        cardFrame = new ScrollingText();
    }

    /**
     * selected is set only by render, so this acts on the entry drawn as selected in the last
     * frame.
     */
    public final void update() {
        if (this.selected != null && this.selected.isComplete()) {
            this.selected.claim();
        }
    }

    public final void render(Graphics g, AchievementScreen display) {
        // A display.selected of 7 to 30 maps to index 0 to 23; any other value keeps the previous
        // selectedIndex.
        int selectedTab = display.selected - 7;

        if (selectedTab >= 0 && selectedTab < 24) {
            selectedIndex = selectedTab;
        }

        Point cachedPos = new Point(37, 167);

        int index = 0;
        Iterator iterator = achievements.iterator();
        while (iterator.hasNext()) {
            Achievement achievement = (Achievement) iterator.next();
            // A grid four columns wide. For example, index 5 is column 1 and row 1, so x = 37 +
            // 135 + 40 = 212 and y = 167 + 49 = 216.
            int itemX = cachedPos.x + index % 4 * 135 + 40;
            int itemY = cachedPos.y + index / 4 * 49;

            switch (achievement.getState()) {
                // States 0 and 2 both land here. Only state 2 gets the done background, and both
                // get black text.
                default:
                    if (achievement.getState() == 2) {
                        g.drawImage(display.doneBackground, itemX - 50, itemY - 8);
                    }

                    g.setColor(0);
                    break;
                // Achieved entries get the done background at a slightly different offset and
                // green text.
                case 1:
                    g.drawImage(display.doneBackground, itemX - 48, itemY - 10);
                    g.setColor(0xff00);
            }

            g.drawStringAligned(achievement.title, itemX + 10, itemY + 3, 17);

            // The description panel and the selection frame are drawn only for the selected entry.
            if (index == selectedIndex) {
                this.selected = achievement;
                cardFrame.setText(achievement.describe(), 200);
                cardFrame.drawScrolling(g, 610, 166);
                g.drawString(achievement.title, 620, 115);
                g.drawImage(display.selectionFrame, itemX - 57, itemY - 16);

                switch (achievement.getState()) {
                    case 0:
                        g.drawImage(display.noGetIcon, 665, 405);
                        break;
                    case 1:
                        g.drawImage(display.getIcon, 645, 380);
                        break;
                    case 2:
                        g.drawImage(display.claimedIcon, 665, 405);
                }
            }

            index++;
        }
    }

    /**
     * Called on an NPC event. A type-1 entry counts the event only when its triggerId equals the
     * NPC's spriteId and its mode is 0 or equals the current battle map id. For example, with goal
     * 3 the third matching event unlocks it.
     */
    public static void onEventTriggered(Npc npc) {
        Iterator iterator = achievements.iterator();
        while (iterator.hasNext()) {
            Achievement ach = (Achievement) iterator.next();
            if (ach.isActive() && ach.type == 1) {
                int mode = ach.mode;
                boolean inMode = false;
                // mode 0 counts in every mode
                if (mode == 0 || mode == GameScene.battle.getMapId()) {
                    inMode = true;
                }

                if (ach.triggerId == npc.spriteId && inMode) {
                    ach.progress++;

                    if (ach.progress >= ach.goal) {
                        ach.unlock();
                    }
                }
            }
        }

        // Type-7 entries ignore the NPC and unlock on any event once the script value "jd" is
        // above 80.
        Iterator stageIterator = achievements.iterator();
        while (stageIterator.hasNext()) {
            Achievement stageAchievement = (Achievement) stageIterator.next();
            if (stageAchievement.isActive() && stageAchievement.type == 7
                            && GameScene.scriptEngine.getValue("jd") > 80) {
                stageAchievement.unlock();
            }
        }
    }

    /**
     * A negative score lowers progress, because nothing clamps it at zero.
     */
    public static void addScoreProgress(int score) {
        Iterator iterator = achievements.iterator();
        while (iterator.hasNext()) {
            Achievement ach = (Achievement) iterator.next();
            if (ach.isActive() && ach.type == 4) {
                ach.progress += score;
                if (ach.isComplete()) {
                    ach.unlock();
                }
            }
        }
    }

    /**
     * The sign is dropped, so amounts of -30 and 30 both add 30.
     */
    public static void addAbsoluteProgress(int amount) {
        Iterator iterator = achievements.iterator();
        while (iterator.hasNext()) {
            Achievement ach = (Achievement) iterator.next();
            if (ach.isActive() && ach.type == 5) {
                ach.progress += Math.abs(amount);
                if (ach.isComplete()) {
                    ach.unlock();
                }
            }
        }
    }

    /**
     * Unlocks at once on a matching spriteId, with no progress counted.
     */
    public static void completeForNpc(Npc npc) {
        Iterator iterator = achievements.iterator();
        while (iterator.hasNext()) {
            Achievement ach = (Achievement) iterator.next();
            if (ach.isActive() && ach.type == 2 && ach.triggerId == npc.spriteId) {
                ach.unlock();
            }
        }
    }

    /**
     * Each call adds one. For example, goal 10 unlocks on the tenth call.
     */
    public static void incrementProgress() {
        Iterator iterator = achievements.iterator();
        while (iterator.hasNext()) {
            Achievement ach = (Achievement) iterator.next();
            if (ach.isActive() && ach.type == 6) {
                ach.progress++;
                if (ach.isComplete()) {
                    ach.unlock();
                }
            }
        }
    }

    public static void finishType3() {
        Iterator iterator = achievements.iterator();
        while (iterator.hasNext()) {
            Achievement ach = (Achievement) iterator.next();
            if (ach.isActive() && ach.type == 3) {
                ach.unlock();
            }
        }
    }

    public static void load(ResourcePack pack) {
        dataTable = pack.getTable("/achievement.xls");
    }

    /**
     * Entries are read in row order, so the save is tied to the table's row count and order.
     */
    public static void readState(SaveReader reader) throws IOException {
        Iterator iterator = achievements.iterator();
        while (iterator.hasNext()) {
            Achievement ach = (Achievement) iterator.next();
            ach.read(reader);
        }
    }

    public static void writeState(SaveWriter writer) throws IOException {
        Iterator iterator = achievements.iterator();
        while (iterator.hasNext()) {
            Achievement ach = (Achievement) iterator.next();
            ach.write(writer);
        }
    }
}
