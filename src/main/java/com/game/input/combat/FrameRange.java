package com.game.input.combat;
import javax.microedition.script.condition.ScriptEvaluator;

public final class FrameRange {

    public int frameStart;

    public int frameEnd;

    public int frameCount;

    public int frameDelay;

    com.game.input.Npc owner;

    public FrameRange(com.game.input.Npc owner) {
        this.owner = owner;
    }

    private void applyRange(int[] ata) {
        if (ata.length == 2) {
            int start = ata[0];
            int delay = ata[1];
            if (start > 0) {
                this.frameEnd = start * 2 + 1;
                this.frameDelay = delay;
            }
        }
    }

    public final void load(ScriptEvaluator sla) {

        int range[] = sla.getValues(0, 2);
        switch (this.owner.getFacing()) {
        case 0:

        case 1:
            if (sla.isTrue(1)) {
                applyRange(range);
                return;
            }
            break;

        case 2:

        case 3:
            if (!sla.isTrue(1)) {
                applyRange(range);
                return;
            }
            break;

        default:
            return;
        }

        if (range.length == 2) {
            int start = range[0];
            int count = range[1];
            if (start > 0) {
                start--;
                this.frameStart = start * 2 + 1;
                this.frameCount = count;
            }
        }
    }
}
