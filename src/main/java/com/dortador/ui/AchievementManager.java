package com.dortador.ui;

import com.game.input.Npc;
import com.game.sprite.ScrollingText;
import com.game.ui.AchievementScreen;
import com.wm1.hsqj.GameScene;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.microedition.graphics.o;
import javax.microedition.graphics.q;

public final class AchievementManager {

    static javax.microedition.a.c dataTable;
    private static Vector achievements = new Vector();
    public static int completedCount;
    int selectedIndex;

    private ScrollingText cardFrame;
    private Achievement selected;

    public AchievementManager() {
        short rows = dataTable.a;

        for (int i = 0; i < rows; i++) {
            Achievement ach = new Achievement(this, i);
            achievements.add(ach);
        }

        cardFrame = new ScrollingText();
    }

    public final void update() {
        if (this.selected != null && this.selected.isComplete()) {
            this.selected.claim();
        }
    }

    public final void render(o g, AchievementScreen display) {
        int selectedTab = display.selected - 7;

        if (selectedTab >= 0 && selectedTab < 24) {
            selectedIndex = selectedTab;
        }

        q cachedPos = new q(37, 167);

        int index = 0;
        Iterator iterator = achievements.iterator();
        while (iterator.hasNext()) {
            Achievement achievement = (Achievement) iterator.next();
            int itemX = cachedPos.a + index % 4 * 135 + 40;
            int itemY = cachedPos.b + index / 4 * 49;

            switch (achievement.getState()) {
                default:
                    if (achievement.getState() == 2) {
                        g.b(display.achieve1, itemX - 50, itemY - 8);
                    }

                    g.a(0);
                    break;
                case 1:
                    g.b(display.achieve1, itemX - 48, itemY - 10);
                    g.a(0xff00);
            }

            g.a(achievement.title, itemX + 10, itemY + 3, 17);

            if (index == selectedIndex) {
                this.selected = achievement;
                cardFrame.setText(achievement.describe(), 200);
                cardFrame.drawScrolling(g, 610, 166);
                g.a(achievement.title, 620, 115);
                g.b(display.achieve2, itemX - 57, itemY - 16);

                switch (achievement.getState()) {
                    case 0:
                        g.b(display.noGetIcon, 665, 405);
                        break;
                    case 1:
                        g.b(display.getIcon, 645, 380);
                        break;
                    case 2:
                        g.b(display.achieve3, 665, 405);
                }
            }

            index++;
        }
    }

    public static void onEventTriggered(Npc npc) {
        Iterator iterator = achievements.iterator();
        while (iterator.hasNext()) {
            Achievement ach = (Achievement) iterator.next();
            if (ach.isActive() && ach.type == 1) {
                int mode = ach.mode;
                boolean flag = false;
                // mode 0 counts in every mode
                if (mode == 0 || mode == GameScene.battle.getMode()) {
                    flag = true;
                }

                if (ach.triggerId == npc.spriteId && flag) {
                    ach.progress++;

                    if (ach.progress >= ach.goal) {
                        ach.unlock();
                    }
                }
            }
        }

        Iterator iterator2 = achievements.iterator();
        while (iterator2.hasNext()) {
            Achievement ach2 = (Achievement) iterator2.next();
            if (ach2.isActive() && ach2.type == 7
                            && GameScene.screenManager.getValue("jd") > 80) {
                ach2.unlock();
            }
        }
    }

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

    public static void completeForNpc(Npc npc) {
        Iterator iterator = achievements.iterator();
        while (iterator.hasNext()) {
            Achievement ach = (Achievement) iterator.next();
            if (ach.isActive() && ach.type == 2 && ach.triggerId == npc.spriteId) {
                ach.unlock();
            }
        }
    }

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

    public static void load(javax.microedition.a.d s) {
        dataTable = s.g("/achievement.xls");
    }

    public static void readState(javax.microedition.d.g g) throws IOException {
        Iterator iterator = achievements.iterator();
        while (iterator.hasNext()) {
            Achievement ach = (Achievement) iterator.next();
            ach.read(g);
        }
    }

    public static void writeState(javax.microedition.d.h g) throws IOException {
        Iterator iterator = achievements.iterator();
        while (iterator.hasNext()) {
            Achievement ach = (Achievement) iterator.next();
            ach.write(g);
        }
    }
}
