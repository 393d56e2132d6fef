/*
 * Shared base for game characters: it holds combat helpers, health and facing state, and exposes
 * numbered fields to the script engine through write(). Scripts read or set position, stats,
 * animation and facing by variable index. Facing changes go through applyState, which does nothing
 * while paused, resets cooldown and lets changeState pick an animation sequence from the facing
 * and the frame-set count. frameCount and Hero's attack logic compare the previous frame index
 * with cooldown, so onHit and applyState, which zero it, also gate those checks. The static game
 * reference must be set through setGame before write index 24 reads it.
 */
package com.game.input;

import com.game.engine.sprite.Sprite;
import com.game.input.combat.AreaSensor;
import com.game.input.combat.AttackHandler;
import com.game.input.combat.AutoHunter;
import com.game.input.combat.DamageNumberList;
import com.game.input.combat.DelayedEffect;
import com.game.input.combat.EffectManager;
import com.game.input.combat.FrameRange;
import com.game.input.combat.LaunchState;
import com.game.input.combat.PlayerState;
import com.game.input.combat.Skill;
import com.game.input.combat.StatusFlags;
import com.game.input.combat.Trail;
import com.game.sprite.ObstacleScanner;
import com.game.sprite.SpriteList;
import com.wm1.hsqj.GameScene;

import java.util.Vector;

import javax.microedition.script.condition.Variable;
import javax.microedition.graphics.Dimension;
import javax.microedition.graphics.Point;

public class Creature extends Sprite {
    /**
     * Scene shared by every creature; setGame must assign it before write index 24 reads its
     * enemyNames.
     */
    public static GameScene game;

    /**
     * Assigned by the Hero constructor; Hero's static addGold adds to this instance.
     */
    public static Hero hero;
    public ObstacleScanner obstacles;
    public Skill stateMachine;
    public LaunchState moveCtrl;
    public AreaSensor sensor;
    public AutoHunter hunter;
    public EffectManager buffs;
    public DamageNumberList damageNumbers;
    public StatusFlags statusFlags;
    public FrameRange shake;
    public Trail trail;
    public AttackHandler attackHandler;
    public DelayedEffect delayedEffect;
    public PlayerState statCtrl;
    public boolean alive;
    public boolean hasTarget;
    public int level;
    /**
     * Facing code returned by getFacing, written by changeState and saved as one byte by
     * Hero.save.
     */
    byte state;
    /**
     * Exposed as script index 14; Hero counts started attacks in it and clears it when the attack
     * animation ends, and a zero value lets a new attack start at once.
     */
    int waitTicks;
    public int hp;
    public byte step;
    public byte baseStep;
    /**
     * Script indices 21 and 22; when chaseMode is off, write index 10 compares width with height
     * to choose between the horizontal facing and the 0/1 facing.
     */
    public Dimension range = new Dimension();
    /**
     * While true, onHit and applyState do nothing.
     */
    boolean paused;
    public int fullHp = 1;
    boolean blocking = false;
    public int hitCount = 0;
    public int killCount = 0;
    public Dimension bounds = new Dimension();
    public int hitRate = 90;
    public int hurtTimer = 0;
    public byte moveDelay = 30;
    int maxHp = 100;
    boolean canMove = true;
    boolean canAttack = false;
    public int score = 0;
    /**
     * Compared with the previous frame index in frameCount and in Hero.updateFrame; onHit and
     * applyState reset it to 0.
     */
    int cooldown = 100;
    public boolean invincible = false;
    public boolean chaseMode = true;
    public boolean aggressive = false;

    public Creature() {
    }

    public Creature(String name) {
        super(name, 1);
    }

    public static void setGame(GameScene game) {
        Creature.game = game;
    }

    /**
     * Gives 2 when the npc has a smaller x than this creature and 3 otherwise, equal x included;
     * the same codes getStateCode returns for flipped and unflipped.
     */
    private byte facingFor(Npc npc) {
        return (byte) (npc.cameraTrack.x < this.cameraTrack.x ? 2 : 3);
    }

    /**
     * Damage after defence, never below 1: attack 10 against defence 4 gives 6, while 4 against
     * 10, or 5 against 5, gives 1.
     */
    public static int damage(int attack, int defence) {
        return attack > defence ? attack - defence : 1;
    }

    /**
     * True unless the creature is aggressive and its previous frame index has reached cooldown;
     * with cooldown 100 an aggressive creature at frame 3 gets true, but right after onHit sets
     * cooldown to 0 it gets false for any non-negative frame.
     */
    public final boolean frameCount() {
        int m1 = getPreviousFrameIndex();
        return !this.aggressive || m1 < this.cooldown;
    }

    public final byte getStateCode() {
        return (byte) (isFlipped() ? 2 : 3);
    }

    public final byte getFacing() {
        return this.state;
    }

    /**
     * Blocked while the move controller is returning or buff effect 6 is active.
     */
    public final boolean canMove() {
        return !this.moveCtrl.returning && !this.buffs.hasEffect(6);
    }

    public final int getStep() {
        return this.step;
    }

    /**
     * The horizontal difference wins: when absXDifference is positive the result is 3 if this
     * creature has the larger x, else 2; only on equal x does y decide, giving 1 if this creature
     * has the larger y and 0 otherwise.
     */
    public final byte directionTo(Creature other) {
        Point mine = this.cameraTrack;
        Point theirs = other.cameraTrack;
        return mine.absXDifference(theirs) > 0 ? (mine.x - theirs.x > 0 ? (byte) 3 : (byte) 2) : (mine.y - theirs.y > 0 ? (byte) 1 : (byte) 0);
    }

    public final void setState(byte state) {
        this.state = state;
    }

    /**
     * Goes through applyState, so it is ignored while paused and resets cooldown.
     */
    final void faceTarget(Npc npc) {
        applyState(facingFor(npc));
    }

    @Override
    public final void write(Variable variable, int i) {
        switch (variable.index) {
            case 0:
                if (i == 0) {
                    this.cameraTrack.x = variable.getValue();
                } else {
                    variable.setValue(this.cameraTrack.x);
                }
                break;
            case 1:
                if (i == 0) {
                    this.cameraTrack.y = variable.getValue();
                } else {
                    variable.setValue(this.cameraTrack.y);
                }
                break;
            case 2:
                if (i == 0) {
                    this.anchorY = variable.getValue();
                } else {
                    variable.setValue(this.anchorY);
                }
                break;
            case 3:
                if (i == 0) {
                    this.score = variable.getValue();
                } else {
                    variable.setValue(this.score);
                }
                break;
            case 4:
                if (i == 0) {
                    this.position.y = variable.getValue();
                } else {
                    variable.setValue(this.position.y);
                }
                break;
            case 5:
                if (i == 0) {
                    this.visibleTicks = variable.getValue();
                } else {
                    variable.setValue(this.visibleTicks);
                }
                break;
            case 6:
                if (i == 0) {
                    this.layer = variable.getValue();
                } else {
                    variable.setValue(this.layer);
                }
                break;
            case 7:
                if (i == 0) {
                    this.speed = variable.getValue();
                } else {
                    variable.setValue(this.speed);
                }
                break;
            case 8:
                if (i == 0) {
                    this.level = variable.getValue();
                } else {
                    variable.setValue(this.level);
                }
                break;
            case 9:
                if (i == 0) {
                    // The value is cut to a byte before storing, so 200 is stored as -56.
                    this.flags = (byte) variable.getValue();
                } else {
                    variable.setValue(this.flags);
                }
                break;
            case 10: {
                // With chaseMode on the answer is always the horizontal facing; otherwise a range
                // wider than tall also gives the horizontal facing, and a taller or square range
                // gives 0 if the player has the smaller y and 1 if not.
                Npc player = GameScene.player;
                byte b1 = 1;
                if (!this.chaseMode) {
                    if (this.range.width > this.range.height) {
                        b1 = facingFor(player);
                    } else if (player.cameraTrack.y < this.cameraTrack.y) {
                        b1 = 0;
                    }
                } else {
                    b1 = facingFor(player);
                }
                variable.setValue(b1);
            }
            break;
            case 11:
                if (i == 0) {
                    // Writing plays a sequence through onHit, so it is skipped while paused;
                    // reading returns the current sequence index.
                    onHit(variable.getValue());
                } else {
                    variable.setValue(getSequenceIndex());
                }
                break;
            case 12:
                if (i == 0) {
                    this.playSequence(variable.getValue());
                } else {
                    variable.setValue(this.getFrameSetIndex());
                }
                break;
            case 13:
                if (i == 0) {
                    setFrameIndex(variable.getValue());
                } else {
                    variable.setValue(getPreviousFrameIndex());
                }
                break;
            case 14:
                if (i == 0) {
                    this.waitTicks = variable.getValue();
                } else {
                    variable.setValue(this.waitTicks);
                }
                break;
            case 15:
                variable.setValue(GameScene.player.castSkillId);
                break;
            case 16:
                if (i == 0) {
                    this.statCtrl.setState(variable.getValue());
                } else {
                    variable.setValue(this.statCtrl.getState());
                }
                break;
            case 17:
                if (i == 0) {
                    // Only the value 1 activates; any other value, such as 2, deactivates.
                    setActive(variable.getValue() == 1);
                } else {
                    variable.setValue(!isActive() ? 0 : 1);
                }
                break;
            case 18:
                if (i == 0) {
                    this.maxHp = variable.getValue();
                } else {
                    variable.setValue(this.maxHp);
                }
                break;
            case 19:
                if (i == 0) {
                    setMode(variable.getValue());
                } else {
                    variable.setValue(getMode());
                }
                break;
            case 20:
                if (i == 0) {
                    this.hp = variable.getValue();
                } else {
                    variable.setValue(this.hp);
                }
                break;
            case 21:
                if (i == 0) {
                    this.range.width = variable.getValue();
                } else {
                    variable.setValue(this.range.width);
                }
                break;
            case 22:
                if (i == 0) {
                    this.range.height = variable.getValue();
                } else {
                    variable.setValue(this.range.height);
                }
                break;
            case 24:
                if (i != 0) {
                    // Counts sprites whose text equals a name in game.enemyNames; a sprite counts
                    // once per matching entry, so a name listed twice doubles its count, and with
                    // no names the result is 0.
                    Vector sprites = SpriteList.getSprites();
                    int size = sprites.size();
                    int count = 0;
                    if (game.enemyNames != null && game.enemyNames.length > 0) {
                        for (int i1 = 0; i1 < size; i1++) {
                            Sprite sprite = (Sprite) sprites.elementAt(i1);
                            for (int j1 = 0; j1 < game.enemyNames.length; j1++) {
                                if (sprite.getText().equals(game.enemyNames[j1])) {
                                    count++;
                                }
                            }
                        }
                    }
                    variable.setValue(count);
                }
                break;
            case 25:
                if (i != 0) {
                    variable.setValue(this.moveCtrl.offset);
                }
                break;
        }
    }

    /**
     * Does nothing without an interpreter. A change of set resets the interpreter and records the
     * set in flags; any set other than 1 then resumes it, and flag also runs it at once, so set 1
     * leaves the interpreter stopped after a reset.
     */
    public final void setFrameSet(int set, boolean flag) {
        if (this.interpreter != null) {
            if (this.flags != set) {
                this.interpreter.reset();
                this.flags = set;
            }
            if (set != 1) {
                this.interpreter.resume();
                if (flag) {
                    this.interpreter.run();
                }
            }
        }
    }

    @Override
    public final int getCount() {
        return 0;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final void onHit(int i) {
        if (!this.paused) {
            selectSequence(i);
            this.cooldown = 0;
        }
    }

    public final boolean hasSkill(int skill) {
        return this.buffs.hasEffect(skill);
    }

    /**
     * Hero overrides this to pass true and run the interpreter at once.
     */
    public void playAnim(int i) {
        setFrameSet(i, false);
    }

    /**
     * The value is cut to a byte before the clamp, so -3 becomes 0 and 200, stored as -56, also
     * becomes 0.
     */
    public final void setStep(int i) {
        this.step = (byte) i;
        if (this.step < 0) {
            this.step = 0;
        }
    }

    public final void applyState(int state) {
        if (!this.paused) {
            changeState(state);
            this.cooldown = 0;
        }
    }

    /**
     * A chasing creature with positive step always plays sequence 0, with the boolean set only for
     * facing 3; otherwise more than 3 frame sets, or a facing below 3, plays the sequence equal to
     * the facing, and the remaining case (3 or fewer sets with facing 3 or more) plays sequence 2
     * with the boolean set, e.g. 3 sets and facing 3 give playSequence(2, true).
     */
    final void changeState(int state) {
        this.trail.clear();
        this.state = (byte) state;
        int count = getFrameSetCount();
        if (this.chaseMode && this.step > 0) {
            if (state == 3) {
                playSequence(0, true);
            } else {
                playSequence(0, false);
            }
        } else if ((count < 4 && state < 3) || count > 3) {
            playSequence(state, false);
        } else {
            playSequence(2, true);
        }
    }
}
