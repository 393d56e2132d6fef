/*
 * A lightweight view of one table row by index; each getter passes that index and a column id to
 * the owning Table.
 */
package javax.microedition.data;

public final class Row {
	private Table table;
	private int index;

	Row(Table table, int index) {
		this.table = table;
		this.index = index;
	}

	public final byte getByte(int column) {
		return table.getByte(this.index, column);
	}

	public final int getIntOrDefault(int column, int defaultValue) {
		int value = table.getValue(this.index, column);

		// Zero is treated as absent, so a stored 0 also yields defaultValue.
		return (value != 0) ? value : defaultValue;
	}

	public final String getString(int column) {
		return table.getString(this.index, column);
	}

	public final boolean getFlag(int column) {
		// Only exactly 1 counts as true.
		return (getInt(column) == 1);
	}

	public final int getInt(int column) {
		return table.getValue(this.index, column);
	}

	public final boolean isPositive(int column) {
		return (table.getValue(this.index, column) > 0);
	}

	@Override
	public final String toString() {
		return this.table.describeRow(this.index);
	}
}
