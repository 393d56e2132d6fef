/*
 * Parses one binary table into fixed-width numeric rows plus a separate list of string cells, and
 * answers lookups by row and column id. The data holds the column count, row count, each numeric
 * column's byte width, the string column count, and the numeric and string column ids. After those
 * come rowSize*rowCount value bytes, then one UTF string whose '^'-separated pieces are the string
 * cells in row order.
 */
package javax.microedition.data;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class Table {

	public short rowCount; // 行数量
	private byte columnCount; // 列数量
	private byte[] values; // 数字数组
	private String[] strings; // 字符串数组
	/**
	 * Width in bytes of each numeric column (1, 2 or 4), indexed like columnIds.
	 */
	private byte[] columnTypes; // 保存每列数据类型
	/**
	 * Sum of all column widths.
	 */
	private byte rowSize; // 每行数据大小
	private String name; // 表文件名
	private byte[] columnIds; // 列id数组
	private byte[] stringColumnIds; // 字符串列id数组
	private byte stringColumnCount; // 字符串列数量

	public Table(byte[] data) {
		parse(data);
	}

	public final int getColumnCount() {
		return columnIds.length;
	}

	/**
	 * 获取值(组合值)
	 * 
	 * @param y
	 *            行
	 * @param x
	 *            列
	 * @return 目标值,默认为0
	 */
	public final int getValue(int y, int x) {
		int i = 0;

		int type = 0;
		int result = type;

		while (true) {
			if (i < x + 1) {

				// Only positions 0..x are searched for id x; with no match, type stays 0 and the
				// result is 0.
				if (columnIds[i] == x) {
					type = columnTypes[i];
					break;
				}

				i++;
				continue;
			}

			break;
		}

		switch (type) {
		case 1:
			result = getByte(y, x);
			break;
		case 2:
			result = getShort(y, x);
			break;
		case 4:
			i = offset(y, x, 4);

			int b1 = values[i];
			int b2 = values[i + 1];
			int b3 = values[i + 2];
			int b4 = values[i + 3];

			// The four bytes combine big-endian.
			result = ((b1 & 0x000000FF) << 24) | ((b2 & 0x000000FF) << 16) | ((b3 & 0x000000FF) << 8) | (b4 & 0x000000FF);
		}

		return result;
	}

	/**
	 * 获取到目标字符串
	 * 
	 * @param y
	 *            行
	 * @param x
	 *            列
	 * @return 目标字符串,默认为空字符
	 */
	public final String getString(int y, int x) {
		String result = "";

		if (y > (this.rowCount - 1)) {
			System.out.println(this.name + "没有" + y + "行");
			return result;
		}
		if (x < (this.stringColumnCount + this.columnIds.length)) {
			for (int i = 0; i < this.stringColumnCount; i++) {
				if (this.stringColumnIds[i] == x) {
					// Strings are stored row by row: with 3 string columns, the second of them in
					// row 2 is entry 1 + 3*2 = 7.
					result = this.strings[(i + this.stringColumnCount * y)];
					return result;
				}
			}
		}

		// An id that is not a string column yields this message text instead of "".
		return y + "行" + x + "列(非String类型吧！)";
	}

	private int offset(int y, int x, int type) {
		int result = 0;

		byte dataColumnIndex = 0;
		int tempIndex = 0;
		// type / 2 maps widths 1, 2, 4 to indexes 0, 1, 2.
		String[] types = { "Byte", "Short", "Int" };

		if (y <= rowCount - 1) {
			// 遍历每字段的类型
			while (tempIndex < x) {
				// 找到目标列
				if (columnIds[tempIndex] == x) {
					// 判断数据类型是否匹配
					if (columnTypes[tempIndex] != type || tempIndex > columnCount) {
						System.out.println(this.name + "::" + y + "行" + x + "列,数据类型不是-" + types[type / 2] + "-！！");
						// On a type mismatch, as for a missing row, the offset returned is 0.
						return result;
					}
					break;
				}

				// Sums the widths of the columns before the match: widths {1, 2, 4} with ids in
				// order put column 2 at byte 3 of its 7-byte row.
				dataColumnIndex += columnTypes[tempIndex];
				tempIndex++;
			}
			/**
			 * 获得到正确的字节位置信息
			 */
			result = rowSize * y + dataColumnIndex;
		} else {
			System.out.println(this.name + "没有" + y + "行");
			return result;
		}
		return result;
	}

	/**
	 * 获得字节数据
	 * 
	 * @param y
	 *            行
	 * @param x
	 *            列
	 * @return 字节数据
	 */
	public final byte getByte(int y, int x) {
		int index = offset(y, x, 1); // 传进行索引和列索引
		byte result = values[index]; // 根据位置获得数据
		return result;
	}

	private static String[] splitEntries(String strings, String s) {
		int i = 0;

		Vector vector = new Vector();

		// The appended '^' makes the last piece end at a separator: "a^b" gives {"a", "b"} and ""
		// gives {""}.
		strings = new StringBuilder(String.valueOf(strings)).append('^').toString();

		int last = 0;
		for (i = 0; i < strings.length(); i++) {
			i = strings.indexOf('^', i);
			strings.charAt(i);
			if (strings.charAt(i) == '^') {
				vector.addElement(strings.substring(last, i));
				last = strings.charAt(i) == '^' ? (i + 1) : i;
			}
		}

		int size = vector.size();
		String[] arr = new String[size];

		for (i = 0; i < size; i++) {
			if (i < size)
				arr[i] = ((String) vector.elementAt(i));
			else
				arr[i] = s;
		}
		return arr;
	}

	private void parse(byte[] data) {
		try {
			// Fields are filled in stream order; an IOException leaves the later ones unset.
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
			DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
			// 列数量
			columnCount = dataInputStream.readByte();

			// 行数量
			rowCount = dataInputStream.readShort();

			// 申请字段数量*字段大小的空间
			columnTypes = new byte[columnCount];
			// 读取列数据类型
			dataInputStream.read(columnTypes, 0, columnCount);

			/**
			 * 以下数据应该是和寻址相关
			 */
			// 字符串类型的列的数量
			stringColumnCount = dataInputStream.readByte();

			// 列id
			columnIds = new byte[columnCount];

			// 读取列id
			dataInputStream.read(columnIds, 0, columnCount);

			// 字符串类型的列值
			stringColumnIds = new byte[stringColumnCount];
			// 读取字符串列id
			dataInputStream.read(stringColumnIds, 0, stringColumnCount);

			/**
			 * 根据类型大小来进行列的个数设定
			 */
			// 计算出每行数据大小的字节
			for (int i = 0; i < columnTypes.length; i++) {
				rowSize += columnTypes[i]; // 每行大小 = 所有列的类型的大小
			}

			/**
			 * 这里获取到所有的数据类型的大小,创建相应的空间
			 */
			values = new byte[rowSize * rowCount]; // 每行数据大小 * 行数量
			// Cell bytes are stored in row order, each row laid out in column order.
			dataInputStream.read(values, 0, rowSize * rowCount);
			// 获取String列的数据
			String rem = dataInputStream.readUTF();

			// 以'^'为分隔符拆分字符串
			strings = splitEntries(rem, "");

			dataInputStream.close();
			byteArrayInputStream.close();
		} catch (IOException ex) {
			System.out.println("数据有问题:" + this.name);
			ex.printStackTrace();
		}
	}

	public final Row getRow(int index) {
		// The index is not checked here; getString and offset print a message for rows past the
		// end.
		return new Row(this, index);
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String describeRow(int row) {
		// Walks ids 0..count-1, writing each numeric or string value followed by a comma, e.g.
		// 【5,sword,】.
		int count = this.columnIds.length + this.stringColumnIds.length;
		String result = "";

		for (int i = 0; i < count; i++) {
			boolean found = false;
			for (int j = 0; j < this.columnIds.length; j++) {
				if (this.columnIds[j] != i)
					continue;
				result = new StringBuilder(String.valueOf(result)).append(getValue(row, i)).append(",").toString();
				found = true;
			}

			if (!found) {
				for (int j = 0; j < this.stringColumnIds.length; j++) {
					if (this.stringColumnIds[j] == i) {
						String str = getString(row, i);
						result = new StringBuilder(String.valueOf(result)).append(str).append(",").toString();
					}
				}

			}

		}

		return new StringBuilder("【").append(result).append("】").toString();
	}

	public final short getShort(int y, int x) {
		int index = offset(y, x, 2);
		int high = values[index];
		int low = values[index + 1];

		// The result is big-endian and signed; the low byte is masked so its sign does not spread.
		return (short) ((high << 8) | (low & 0xFF));
	}

}
