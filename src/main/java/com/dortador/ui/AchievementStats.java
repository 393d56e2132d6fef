/*
 * Describes a set of per-slot bonuses as markup text. Each of the 36 slots holds a value, and
 * statsTable gives each slot a label in column 1 and a format type in column 4.
 */
package com.dortador.ui;

import javax.microedition.graphics.GameComponent;
import javax.microedition.data.Table;

public abstract class AchievementStats extends GameComponent {

    static Table statsTable;
    /**
     * Sets the size of values when each instance is created.
     */
    public static int slotCount = 36;
    public int attack;
    public int defense;
    public int[] values = new int[slotCount];

    /**
     * Skips slots whose value is zero or less, and slots with a format type other than 0, 1 or 2.
     * Type 0 shows "+n", type 1 shows only the label, and type 2 shows "+n%". For example, value 5
     * with type 2 gives "<4label>:<2 +5%>\n". statsTable must already be set.
     */
    public final String describeStats() {
        String output = "";

        for (int i = 0; i < slotCount; i++) {
            byte statType = AchievementStats.statsTable.getByte(i, 4);
            if (this.values[i] > 0) {
                if (statType == 0) {
                    output = output
                                    + "<4"
                                    + AchievementStats.statsTable.getString(i, 1)
                                    + ">:<2 +" + this.values[i] + ">\n";
                } else if (statType == 1) {
                    output = output
                                    + "<4"
                                    + AchievementStats.statsTable.getString(i, 1)
                                    + ">\n";
                } else if (statType == 2) {
                    output = output
                                    + "<4"
                                    + AchievementStats.statsTable.getString(i, 1)
                                    + ">:<2 +" + this.values[i] + "%>\n";
                }
            }
        }

        return output;
    }
}
