/*
 * Describes one equipment set read from a static table: a row gives the set's id and label, and
 * later columns fill the inherited values array. buildSummary renders tagged text with the set's
 * title, an owned/total count, one entry per equipment item whose category equals the set id, and
 * a stats section from describeStats. Owned items are the ones ItemShop.countOf reports above
 * zero. load must run before any constructor or query, because all of them read the static table.
 */
package com.dortador.ui;

import javax.microedition.data.ResourcePack;
import javax.microedition.data.Table;

public final class Suit extends AchievementStats
{
	private static Table table;

	int totalCount;

	int hitCount;

	public String label;

	public int suitId;

	public Suit()
	{

	}

	public Suit(int row)
	{
		suitId = row;
		// The row argument is replaced by the id stored in column 0, and the label and values are
		// then read from the row numbered by that id rather than from the original row.
		suitId = table.getByte(suitId, 0);
		label = table.getString(suitId, 1);
		refreshValues();
	}

	public static void load(ResourcePack pack)
	{
		table = pack.getTable("/Suit.xls");
	}

	public static int getSuitCount()
	{
		return table.rowCount;
	}

	public final String buildItemList(int category, int atStart)
	{
		String text = "\n";
		// The leading newline separates the list from the text before it, unless atStart is 1.
		if (atStart == 1)
			text = "";
		for (int i = 0; i < Equipment.getGoodsCount(); i++)
			if (Equipment.getCategory(i) == category)
			{
				int owned = ItemShop.countOf(i);
				if (owned > 0)
				{
					text = text + "<9" + Equipment.getName(i) + ">    ";
					// hitCount and totalCount only grow; nothing in this class clears them, so
					// repeated calls add to the earlier totals.
					hitCount += 1;
				} else
				{
					text = text + "<1" + Equipment.getName(i) + "(无)>    ";
				}
				totalCount += 1;
			}
		return text;
	}

	public final String buildSummary(String statsHeading)
	{
		String itemList = buildItemList(suitId, 0);
		refreshValues();
		String title = "<9**" + label + "**>";
		String progress = hitCount + "/" + totalCount;
		// For example, 2 of 5 owned gives "<12/5>" in tag 1, while 5 of 5 stays plain "5/5".
		if (hitCount < totalCount)
		{
			progress = "<1" + hitCount + '/' + totalCount + '>';
		}
		return title + progress + itemList + "\n<4" + statsHeading + ":>\n" + describeStats();
	}

	public final void refreshValues()
	{
		// Values start at table column 2 because columns 0 and 1 hold the id and label, and the
		// loop stops at the smaller of the array length and the column count.
		for (int i = 0; (i < values.length)
				&& (i < table.getColumnCount()); i++)
			values[i] = table.getValue(suitId, i + 2);
	}

	public final int[] findIndices()
	{
		// Uses two passes, counting and then filling, so the array is sized exactly; indices come
		// out in ascending goods order.
		int count = 0;
		for (int i = 0; i < Equipment.getGoodsCount(); i++)
		{
			if (Equipment.getCategory(i) == suitId)
			{
				count++;
			}
		}
		int[] indices = new int[count];
		int k = 0;
		for (int i = 0; i < Equipment.getGoodsCount(); i++)
			if (Equipment.getCategory(i) == suitId)
			{
				indices[k] = i;
				k += 1;
			}
		return indices;
	}
}
