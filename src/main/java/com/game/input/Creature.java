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

import javax.microedition.script.condition.i;
import javax.microedition.graphics.m;
import javax.microedition.graphics.q;

public class Creature extends Sprite {
    public static GameScene game;

    public static Hero hero;
    public ObstacleScanner obstacles;
    public Skill stateMachine;
    public LaunchState moveCtrl;
    public AreaSensor attackCtrl;
    public AutoHunter buffCtrl;
    public EffectManager skillCtrl;
    public DamageNumberList healCtrl;
    public StatusFlags guardCtrl;
    public FrameRange animCtrl;
    public Trail aiCtrl;
    public AttackHandler effectCtrl;
    public DelayedEffect dropCtrl;
    public PlayerState statCtrl;
    public boolean alive;
    public boolean hasTarget;
    public int level;
    byte state;
    int waitTicks;
    public int hp;
    public byte facing;
    public byte speedLevel;
    public m range = new m();
    boolean paused;
    public int stepSize = 1;
    boolean blocking = false;
    public int hitCount = 0;
    public int killCount = 0;
    public m bounds = new m();
    public int sightRange = 90;
    public int hurtTimer = 0;
    public byte moveDelay = 30;
    int maxHp = 100;
    boolean canMove = true;
    boolean canAttack = false;
    public int score = 0;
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

    private byte facingFor(Npc npc) {
        return (byte) (npc.pos.a < this.pos.a ? 2 : 3);
    }

    public static int gap(int from, int to) {
        return from > to ? from - to : 1;
    }

    public final boolean frameCount() {
        int m1 = getPreviousFrameIndex();
        return !this.aggressive || m1 < this.cooldown;
    }

    public final byte getStateCode() {
        byte st = this.state;
        return (byte) (isFlipped() ? 2 : 3);
    }

    public final byte getFacing() {
        return this.state;
    }

    public final boolean canMove() {
        return !this.moveCtrl.returning && !this.skillCtrl.hasEffect(6);
    }

    public final int getAmount() {
        return this.facing;
    }

    public final byte directionTo(Creature other) {
        q mine = this.pos;
        q theirs = other.pos;
        return mine.g(theirs) > 0 ? (mine.a - theirs.a > 0 ? (byte) 3 : (byte) 2) : (mine.b - theirs.b > 0 ? (byte) 1 : (byte) 0);
    }

    public final void setState(byte state) {
        this.state = state;
    }

    final void faceTarget(Npc npc) {
        applyState(facingFor(npc));
    }

    @Override
    public final void write(i variable, int i) {
        switch (variable.b) {
            case 0:
                if (i == 0) {
                    this.pos.a = variable.a();
                } else {
                    variable.a(this.pos.a);
                }
                break;
            case 1:
                if (i == 0) {
                    this.pos.b = variable.a();
                } else {
                    variable.a(this.pos.b);
                }
                break;
            case 2:
                if (i == 0) {
                    this.anchorY = variable.a();
                } else {
                    variable.a(this.anchorY);
                }
                break;
            case 3:
                if (i == 0) {
                    this.score = variable.a();
                } else {
                    variable.a(this.score);
                }
                break;
            case 4:
                if (i == 0) {
                    this.position.b = variable.a();
                } else {
                    variable.a(this.position.b);
                }
                break;
            case 5:
                if (i == 0) {
                    this.hp2 = variable.a();
                } else {
                    variable.a(this.hp2);
                }
                break;
            case 6:
                if (i == 0) {
                    this.height = variable.a();
                } else {
                    variable.a(this.height);
                }
                break;
            case 7:
                if (i == 0) {
                    this.speed = variable.a();
                } else {
                    variable.a(this.speed);
                }
                break;
            case 8:
                if (i == 0) {
                    this.level = variable.a();
                } else {
                    variable.a(this.level);
                }
                break;
            case 9:
                if (i == 0) {
                    this.sequenceIndexByte = (byte) variable.a();
                } else {
                    variable.a(this.sequenceIndexByte);
                }
                break;
            case 10: {
                Npc player = GameScene.player;
                byte b1 = 1;
                if (!this.chaseMode) {
                    if (this.range.a > this.range.b) {
                        b1 = facingFor(player);
                    } else if (player.pos.b < this.pos.b) {
                        b1 = 0;
                    }
                } else {
                    b1 = facingFor(player);
                }
                variable.a(b1);
            }
            break;
            case 11:
                if (i == 0) {
                    onHit(variable.a());
                } else {
                    variable.a(getSequenceIndex());
                }
                break;
            case 12:
                if (i == 0) {
                    this.setSequenceIndexByte(variable.a());
                } else {
                    variable.a(this.getSequenceIndexByte());
                }
                break;
            case 13:
                if (i == 0) {
                    setPreviousFrameIndex(variable.a());
                } else {
                    variable.a(getPreviousFrameIndex());
                }
                break;
            case 14:
                if (i == 0) {
                    this.waitTicks = variable.a();
                } else {
                    variable.a(this.waitTicks);
                }
                break;
            case 15:
                variable.a(GameScene.player.expGain);
                break;
            case 16:
                if (i == 0) {
                    this.statCtrl.setState(variable.a());
                } else {
                    variable.a(this.statCtrl.getState());
                }
                break;
            case 17:
                if (i == 0) {
                    setHasTarget(variable.a() == 1);
                } else {
                    variable.a(!isAlive() ? 0 : 1);
                }
                break;
            case 18:
                if (i == 0) {
                    this.gold = variable.a();
                } else {
                    variable.a(this.gold);
                }
                break;
            case 19:
                if (i == 0) {
                    setMoveState(variable.a());
                } else {
                    variable.a(getMoveState());
                }
                break;
            case 20:
                if (i == 0) {
                    this.hp = variable.a();
                } else {
                    variable.a(this.hp);
                }
                break;
            case 21:
                if (i == 0) {
                    this.range.a = variable.a();
                } else {
                    variable.a(this.range.a);
                }
                break;
            case 22:
                if (i == 0) {
                    this.range.b = variable.a();
                } else {
                    variable.a(this.range.b);
                }
                break;
            case 24:
                if (i != 0) {
                    Vector sprites = SpriteList.getSprites();
                    int size = sprites.size();
                    int count = 0;
                    if (game.hints != null && game.hints.length > 0) {
                        for (int i1 = 0; i1 < size; i1++) {
                            Sprite sprite = (Sprite) sprites.elementAt(i1);
                            for (int j1 = 0; j1 < game.hints.length; j1++) {
                                if (sprite.getName().equals(game.hints[j1])) {
                                    count++;
                                }
                            }
                        }
                    }
                    variable.a(count);
                }
                break;
            case 25:
                if (i != 0) {
                    variable.a(this.moveCtrl.offset);
                }
                break;
        }
    }

    public final void setFrameSet(int set, boolean flag) {
        if (this.painter != null) {
            if (this.sequenceIndexByte != set) {
                this.painter.reset();
                this.sequenceIndexByte = set;
            }
            if (set != 1) {
                this.painter.start();
                if (flag) {
                    this.painter.loop();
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
            onFrame(i);
            this.cooldown = 0;
        }
    }

    public final boolean hasSkill(int skill) {
        return this.skillCtrl.hasEffect(skill);
    }

    public void playAnim(int i) {
        setFrameSet(i, false);
    }

    public final void setAmount(int i) {
        this.facing = (byte) i;
        if (this.facing < 0) {
            this.facing = 0;
        }
    }

    public final void applyState(int state) {
        if (!this.paused) {
            changeState(state);
            this.cooldown = 0;
        }
    }

    final void changeState(int state) {
        this.aiCtrl.clear();
        this.state = (byte) state;
        int count = getSequenceCount();
        if (this.chaseMode && this.facing > 0) {
            if (state == 3) {
                setSequenceFlipped(0, true);
            } else {
                setSequenceFlipped(0, false);
            }
        } else if ((count < 4 && state < 3) || count > 3) {
            setSequenceFlipped(state, false);
        } else {
            setSequenceFlipped(2, true);
        }
    }
}
