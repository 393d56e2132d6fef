/*
 * Holds an NPC's numeric state code and derives combat flags and an experience value from it.
 */
package com.game.input.combat;

public final class PlayerState {

    private int state;

    private boolean canAttack;
    private boolean canDefend;

    private boolean autoMode;

    com.game.input.Npc owner;

    public PlayerState(com.game.input.Npc owner) {
        this.canAttack = true;
        this.canDefend = true;
        this.autoMode = false;
        this.owner = owner;
    }

    /**
     * States 0 and 1 turn autoMode on; 3, 4, 11 and 500 clear both canAttack and canDefend, and
     * setState never turns them back on.
     */
    public final void setState(int state) {
        this.state = state;

        switch (this.state) {
            case 0:

            case 1:
                this.autoMode = true;
                break;

            case 3:
            case 4:
            case 11:
            case 500:
                this.canAttack = false;
                this.canDefend = false;
                break;
        }
    }

    public final void setAutoMode(boolean flag) {
        this.autoMode = flag;
    }

    public final boolean isAlive() {
        return this.state != 4;
    }

    public final int getState() {
        return this.state;
    }

    public final boolean isIdle() {
        return this.state == 0;
    }

    public final boolean isMoving() {
        return this.state == 1;
    }

    public final boolean isAttacking() {
        return this.state == 2;
    }

    public final boolean isFinished() {
        return this.state == 500;
    }

    public final boolean isStunned() {
        return this.state == 3;
    }

    public final boolean isCasting() {
        return this.state == 100;
    }

    public final boolean isChanneling() {
        return this.state == 9;
    }

    /**
     * isReady reports canAttack, isBlocked the inverse of canDefend, and isDisabled reports
     * autoMode.
     */
    public final boolean isReady() {
        return this.canAttack;
    }

    public final boolean isBlocked() {
        return !this.canDefend;
    }

    public final boolean isDisabled() {
        return this.autoMode;
    }

    /**
     * Base is 200 per owner level, doubled while moving, quadrupled while attacking and zero while
     * stunned; a level 5 NPC that is attacking is worth 4000.
     */
    public final int getExpValue() {
        int exp = this.owner.level * 200;

        if (this.isMoving()) {
            exp *= 2;
        }
        else if (this.isAttacking()) {
            exp *= 4;
        }
        else if (this.isStunned()) {
            exp = 0;
        }
        return exp;
    }
}
