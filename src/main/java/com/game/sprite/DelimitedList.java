package com.game.sprite;

/**
 * Represents a comma-separated list.
 */
public final class DelimitedList {
    private String csv;

    public DelimitedList(String csv) {
        this.csv = csv;
    }

    /**
     * Returns -1 for null, empty or unparsable text, so a parsed value of -1 looks the same as a
     * failure.
     */
    static int parseIntSafe(String s) {
        int i = -1;
        if (s != null && !s.equals(""))
            try {
                i = Integer.parseInt(s);
            } catch (Exception exc) {
            }
        return i;
    }

    /**
     * Parses a field of numbers separated by the '|' character; an empty or
     * bad number gives -1.
     */
    public static int[] parseValues(String field) {
        // String.split drops trailing empty parts: "1||" gives {1}, while "|2" gives {-1, 2}.
        String[] parts = field.split("\\|");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; ++i) {
            values[i] = parseIntSafe(parts[i]);
        }
        return values;
    }

    private String[] splitFields() {
        return this.csv.split(",");
    }

    /**
     * Gets the field of the list at the given index.
     */
    public final String getField(int index) {
        // An index past the last field gives "" instead of throwing. Trailing empty fields are
        // dropped by split, so "a,b,," has two fields.
        return index < splitFields().length ? splitFields()[index] : "";
    }

    /**
     * Gets the given field of this list and breaks that field into subfields
     * separated by the '|' character.
     */
    public final String[] getSubfields(int index) {
        return getField(index).split("\\|");
    }

    /**
     * Gets the string representation of this list.
     */
    @Override
    public final String toString() {
        return csv;
    }
}
