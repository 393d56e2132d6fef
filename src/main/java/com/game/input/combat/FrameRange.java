/*
 * Loads a pair of script numbers into either the vertical or the horizontal frame range, chosen by
 * the owner's facing and a script flag.
 */
package com.game.input.combat;
import javax.microedition.script.condition.ScriptEvaluator;

public final class FrameRange {

    public int xTicks;

    public int yTicks;

    public int xOffset;

    public int yOffset;

    com.game.input.Npc owner;

    public FrameRange(com.game.input.Npc owner) {
        this.owner = owner;
    }

    private void applyRange(int[] values) {
        if (values.length == 2) {
            int start = values[0];
            int offset = values[1];
            if (start > 0) {
                this.yTicks = start * 2 + 1;
                this.yOffset = offset;
            }
        }
    }

    /**
     * Facings 0 and 1 with flag 1 set, or 2 and 3 with it clear, set yTicks to start * 2 + 1; the
     * opposite flag sets xTicks from start - 1, so start 3 gives yTicks 7 but xTicks 5. Other
     * facings, lists not of length 2 and non-positive starts change nothing.
     */
    public final void load(ScriptEvaluator evaluator) {

        int range[] = evaluator.getValues(0, 2);
        switch (this.owner.getFacing()) {
        case 0:

        case 1:
            if (evaluator.isTrue(1)) {
                applyRange(range);
                return;
            }
            break;

        case 2:

        case 3:
            if (!evaluator.isTrue(1)) {
                applyRange(range);
                return;
            }
            break;

        default:
            return;
        }

        if (range.length == 2) {
            int start = range[0];
            int offset = range[1];
            if (start > 0) {
                start--;
                this.xTicks = start * 2 + 1;
                this.xOffset = offset;
            }
        }
    }
}
