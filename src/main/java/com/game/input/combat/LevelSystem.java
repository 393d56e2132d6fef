/*
 * Handles what the player gains from a kill: a PickupItem reward, experience, rage and a possible
 * item drop, followed by a level-up check. getExpNeeded sets the threshold and the level is capped
 * at 100.
 */
package com.game.input.combat;

import com.game.unit.Hero;
import com.game.input.PickupItem;
import com.wm1.hsqj.GameScene;
import com.wm1.hsqj.GameUtils;

import javax.microedition.midlet.MIDlet;
import javax.microedition.graphics.GameComponent;

public final class LevelSystem extends GameComponent {

    public final short maxLevel = 100;

    com.game.input.Hero player;

    public LevelSystem(com.game.input.Hero player) {
        this.player = player;
    }

    /**
     * Raises at most one level per call and resets exp to 0, so any surplus is lost; at the cap it
     * only pins level to 100.
     */
    private void tryLevelUp() {
        if (this.player.exp >= this.getExpNeeded()) {
            if (this.player.level >= 100) {
                this.player.level = 100;
            }
            else {
                this.player.exp = 0;
                this.player.level++;
                this.player.recalcStats();
                Hero heroData = new Hero(this.player);
                if (heroData.isActive()) {
                    GameUtils.startAnimation(heroData);
                }
                String soundId = "lv_" + this.player.level;

                MIDlet.reportEvent();

                GameScene.soundEffects.play("levelup.mp3");
            }
        }
    }

    /**
     * Sets exp just past the threshold before each attempt, so each iteration grants one level
     * until the cap.
     */
    public final void addLevels(int count) {
        for (int i = 0; i < count; i++) {
            this.player.exp = this.getExpNeeded() + 2;
            this.tryLevelUp();
        }
    }

    public final void onKill(com.game.input.Npc npc) {

        // Only NPCs above five levels below the player, or above level 70, can roll the reward.
        // The value starts at 4 per NPC level, becomes a small random amount for a low NPC,
        // doubles for a moving NPC and then gains the two percentage bonuses.
        if ((npc.level > this.player.level - 5) || npc.level > 70) {

            if ((randomBetween(0, 101) < this.player.stats.getAttackRange())
                    || com.game.input.Hero.avatar.values[0x1a] > 0
                    || this.player.hasSkill(20)) {

                int value;

                value = npc.level * 4;
                if (npc.level < this.player.level - 5) {

                    value = randomBetween(2, 10);
                }

                if (npc.statCtrl.isMoving()) {
                    value *= 2;
                }
                value += com.game.input.Hero.avatar.values[9] * value / 100;

                value += this.player.getSkillLevel(6) * Hero.baseRange(6)
                        * value / 100;

                if (value > 0) {
                    if (!npc.isReady()) {
                        if (this.player.hasSkill(20)) {
                            value *= 3;
                        }
                        GameUtils.startAnimation(new PickupItem(npc, 1, value));
                    }
                }
            }
        }

        int expValue = npc.statCtrl.getExpValue();

        // Example: at player level 30, NPCs below level 27 give a flat 10 and a level 27 NPC gives
        // 30 percent.
        if (npc.level < this.player.level - 3) {
            expValue = 10;
        }
        else if (npc.level < this.player.level - 2) {
            expValue = expValue * 30 / 100;
        }

        if (npc.isReady()) {
            expValue = expValue / 5;
        }

        {
            // The multiplier is 1, or 4 with skill 17; expValue 2000 with a 10 percent bonus gives
            // 4 * 2000 + 200 = 8200.
            int expBonus = 0;
            if (this.player.hasSkill(17)) {
                expBonus = 3;
            }
            expBonus++;
            int expGained = expBonus * expValue;
            expGained += expValue * com.game.input.Hero.avatar.values[11] / 100;
            this.player.exp = expGained + this.player.exp;
        }

        this.player.rage += 6;
        if (this.player.rage > 100) {
            this.player.rage = 100;
        }

        GameScene.soundEffects.play("npcdie.mp3");

        this.tryLevelUp();

        // Stunned NPCs never drop; otherwise a roll below the combined drop chance spawns a kind-0
        // PickupItem.
        if (!npc.statCtrl.isStunned()) {
            int dropChance = this.player.dropChance + com.game.input.Hero.avatar.values[30];
            int rand = randomBetween(0, 100);
            if (rand < dropChance) {
                System.out.println(dropChance + "掉落几率  " + rand);
                GameUtils.startAnimation(new PickupItem(npc, 0, 0));
            }
        }
    }

    /**
     * Levels up to 20 need level * 2400 and higher levels level * 2600, so level 10 needs 24000
     * and level 21 needs 54600. At level 100 or above it returns 1 and also clears exp.
     */
    public final int getExpNeeded() {

        if (this.player.level >= 100) {
            this.player.level = 100;
            this.player.exp = 0;
            return 1;
        }

        int baseExp = this.player.level;
        int exp = baseExp;
        if (baseExp <= 30) {
            if (baseExp <= 20) {
                baseExp *= 2;
                exp = baseExp * 12;
            }
            else {
                exp = baseExp * 2;
                exp *= 13;
            }
        }
        else {
            baseExp *= 2;
            exp = baseExp * 13;
        }

        return exp * 100;
    }
}
