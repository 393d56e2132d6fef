/*
 * Turns key presses and releases into boolean direction and attack flags on the hero's controller,
 * and each update turns those flags or a stored direction into clamped moves and ticks skill
 * cooldowns. onKeyPressed sets flags, casts skills from four keys and may swap a direction under
 * effect 5; onKeyReleased clears them. update reads the flags, picks one vertical and one
 * horizontal direction and passes each to sendMove, which limits the distance by obstacles before
 * moving the hero or the leader.
 */
package com.game.input;

import com.wm1.hsqj.GameScene;

import javax.microedition.graphics.Dimension;

public final class InputController {
    public boolean upPressed;
    public boolean attackPressed;
    public boolean leftPressed;
    public boolean rightPressed;
    public boolean downPressed;
    /**
     * Used for movement only when no direction flag is set; setDirection keeps the caller's
     * object, so later changes to it also change the movement.
     */
    private Dimension direction = new Dimension();
    Hero hero;

    public InputController(Hero hero) {
        this.hero = hero;
    }

    /**
     * Direction bytes are 0 up, 1 down, 2 left, 3 right, matching the signs tested in update.
     * applyState runs even when nothing moves afterwards.
     */
    private void sendMove(byte dir, int steps) {
        this.hero.applyState(dir);
        if (!this.hero.shielded) {
            this.hero.waitTicks = 0;
        }

       // The requested distance is cut down to what obstacles allow before either branch moves
       // anything.
       steps = this.hero.obstacles.minDistance(dir, steps);
        if (this.hero.followingLeader) {
           Npc.leader.hunter.moveBy(dir, steps);
            Npc.leader.applyState(dir);
        } else if (!this.hero.shielded) {
            this.hero.startWalk();
           ++this.hero.killSoundIndex;
           this.hero.hunter.moveBy(dir, steps);
        }

    }

   /**
    * Does nothing unless the slot holds a skill id of at least 0 and its cooldown has run out.
    */
   private void useSkill(int slot) {
        if(this.hero.skillIds[slot] >= 0 && this.hero.skillCooldowns[slot] <= 0) {
           this.hero.castSlot = slot;
            int cost = com.game.unit.Hero.costAtLevel(this.hero.skillIds[slot]);
            // Cost is capped at max rage, so a hero with full rage can always afford the skill.
            if(cost > this.hero.stats.getMaxRage()) {
                cost = this.hero.stats.getMaxRage();
            }

           // Keys are cleared before the rage check, so a cast that fails for lack of rage still
           // drops every held key.
           this.resetKeys();
            if(this.hero.hasSkill(21)) {
                // With effect 21 the check rage >= -1 passes for any non-negative rage, and the
                // deduction below is skipped.
                cost = -1;
            }

            if(this.hero.rage >= cost) {
                // When avatar value 35 is above zero, the skill is cast without setting a cost or
                // cooldown.
                if(Hero.avatar.values[35] <= 0) {
                   this.hero.skillCosts[this.hero.castSlot] = this.hero.skillCooldowns[this.hero.castSlot] = com.game.unit.Hero.requirement(this.hero.skillIds[slot]);
                }

               this.hero.castSkillId = this.hero.skillIds[this.hero.castSlot];
               this.hero.resetState();
                javax.microedition.util.Sound.play("jineng.ogg");
               this.hero.playAnim(30);
                if(!this.hero.hasSkill(21)) {
                   this.hero.rage -= cost;
                    return;
                }
            } else {
                GameScene.addFloatingText("\u6012\u6c14\u4e0d\u8db3", 16711680);
                return;
            }
        }

    }

    public final void resetKeys() {
       this.rightPressed = false;
       this.attackPressed = false;
       this.downPressed = false;
       this.upPressed = false;
       this.leftPressed = false;
    }

    public final void onKeyPressed(int keyCode) {
        // Every key is ignored while effect 6 is active, the hero is dead or busy, or sequence 7
        // is playing.
        if(!this.hero.hasSkill(6) && !this.hero.isDead && !this.hero.busy && this.hero.getSequenceIndex() != 7) {
            switch(keyCode) {
                case 0:
                case 50:
                   this.upPressed = true;
                    break;
                case 1:
                case 56:
                   this.downPressed = true;
                    break;
                case 2:
                case 52:
                   this.leftPressed = true;
                    break;
                case 3:
                case 54:
                   this.rightPressed = true;
                    break;
                case 4:
                case 53:
                   this.attackPressed = true;
                   // Attack also sets shielded, which sendMove and update check; releasing attack
                   // does not clear it.
                   this.hero.shielded = true;
                    break;
                case 49:
                   this.useSkill(0);
                    break;
                case 51:
                   this.useSkill(1);
                    break;
                case 55:
                   this.useSkill(2);
                    break;
                case 57:
                   this.useSkill(3);
            }

            // effect 5 reverses the direction keys
            if(this.hero.hasSkill(5)) {
                // Only the first flag that is set, checked in the order up, down, left, right, is
                // swapped on each press.
                if(this.upPressed) {
                   this.upPressed = false;
                   this.downPressed = true;
                } else if(this.downPressed) {
                   this.downPressed = false;
                   this.upPressed = true;
                } else if(this.leftPressed) {
                   this.leftPressed = false;
                   this.rightPressed = true;
                } else if(this.rightPressed) {
                   this.leftPressed = true;
                   this.rightPressed = false;
                }
            }

        }
    }

    public final void setDirection(Dimension direction) {
        this.direction = direction;
    }

    public final void update() {
        if(this.hero.busy) {
            return;
        } else {
            // Nothing ticks while the hero is busy. Starting from 0, a cooldown drops by one at
            // timer values 15, 30 … 390; the timer resets after 400, so the next drop comes 26
            // ticks after 390.
            for(int i = 0; i < this.hero.skillCooldowns.length; ++i) {
                ++this.hero.skillTimers[i];
                if(this.hero.skillCooldowns[i] > 0 && this.hero.skillTimers[i] % 15 == 0) {
                    --this.hero.skillCooldowns[i];
                }

                if(this.hero.skillTimers[i] > 400) {
                    this.hero.skillTimers[i] = 0;
                }
            }

            if(this.hero.controls.attackPressed || !this.hero.isActive() || !this.hero.canMove() || this.hero.flashLeft > 0 || this.hero.aggressive) {
                return;
            }

            Dimension move = this.direction;
            // Held keys replace the stored direction; right beats left and down beats up. For
            // example, down+right with step 4 gives (4, 4).
            if(this.upPressed || this.downPressed || this.leftPressed || this.rightPressed) {
                int step = this.hero.getStep();
                move = new Dimension(this.rightPressed ? step : this.leftPressed ? -step : 0, this.downPressed ? step : this.upPressed ? -step : 0);
            }
            int dx = Math.abs(move.width);
            int dy = Math.abs(move.height);
            // Vertical is sent before horizontal, so with (4, 4) sendMove(1, 4) runs and then
            // sendMove(3, 4), and the horizontal applyState comes last.
            if(move.height > 0) {
                this.sendMove((byte)1, dy);
            } else if(move.height < 0) {
                this.sendMove((byte)0, dy);
            }

            if(move.width > 0) {
                this.sendMove((byte)3, dx);
            } else {
                if(move.width < 0) {
                    this.sendMove((byte)2, dx);
                }

            }
        }
    }

    public final void onKeyReleased(int keyCode) {
        switch(keyCode) {
            case 0:
            case 50:
               this.upPressed = false;
                // Under effect 5 the press may have set the opposite flag, so both are cleared.
                if(this.hero.hasSkill(5)) {
                   this.downPressed = false;
                }
                break;
            case 1:
            case 56:
               this.downPressed = false;
                if(this.hero.hasSkill(5)) {
                   this.upPressed = false;
                }
                break;
            case 2:
            case 52:
               this.leftPressed = false;
                if(this.hero.hasSkill(5)) {
                   this.rightPressed = false;
                }
                break;
            case 3:
            case 54:
               this.rightPressed = false;
                if(this.hero.hasSkill(5)) {
                   this.leftPressed = false;
                }
                break;
            case 4:
            case 53:
               this.attackPressed = false;
        }

        // Runs after any release, including codes that match no case.
        if(this.hero.actionState == 1) {
           this.hero.resetState();
        }

    }
}
