/*
 * Draws afterimages of an NPC by recording its position and body index on each draw call and
 * replaying the recorded frames.
 */
package com.game.input.combat;

import java.util.Vector;
import javax.microedition.graphics.Graphics;
import javax.microedition.script.condition.ScriptEvaluator;

public final class Trail {

    Vector points;

    int maxLength;

    com.game.input.Npc owner;

    boolean enabled;

    public Trail(com.game.input.Npc owner) {
        this.points = new Vector();
        this.maxLength = 3;
        this.owner = owner;
    }

    public final void clear() {
        this.points.removeAllElements();
    }

    public final void load(ScriptEvaluator evaluator) {
        this.enabled = evaluator.isTrue(0);
        // Defaults to 1 here, unlike the 3 set by the constructor.
        this.maxLength = evaluator.getIntOr(1, 1);
    }

    /**
     * Each call appends one entry, draws every entry oldest first, then removes at most one, so
     * maxLength + 1 frames are drawn and maxLength are kept between calls. Slot 3 is 1 when the
     * owner was flipped, which selects drawBody over drawFrame.
     */
    public final void drawTrail(Graphics g, int posX, int posY) {

        if (!this.enabled) {
            return;
        }

        if (this.owner.isFlipped()) {
            int[] attr = new int[4];
            attr[0] = posX;
            attr[1] = posY;
            attr[2] = this.owner.getBodyIndex();
            attr[3] = 1;
            this.points.addElement(attr);
        }
        else {
            int[] attr = new int[4];
            attr[0] = posX;
            attr[1] = posY;
            attr[2] = this.owner.getBodyIndex();
            this.points.addElement(attr);
        }
        for (int i = 0; i < this.points.size(); i++) {
            int[] entry = (int[]) this.points.elementAt(i);
            if (entry[3] == 0) {
                this.owner.drawFrame(g, entry[2], entry[0], entry[1]);
            }
            else {
                this.owner.drawBody(g, entry[2], entry[0], entry[1], true);
            }
        }
        if (this.points.size() > this.maxLength) {
            this.points.removeElementAt(0);
        }
    }
}
