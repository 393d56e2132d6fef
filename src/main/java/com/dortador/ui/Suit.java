package com.dortador.ui;

import javax.microedition.data.ResourcePack;
import javax.microedition.data.Table;

public final class Suit extends AchievementStats
{
	private static Table g_table;

	int totalCount;

	int hitCount;

	public String label;

	public int suitId;

	public Suit()
	{

	}

	public Suit(int paramInt)
	{
		suitId = paramInt;
		suitId = g_table.getByte(suitId, 0);
		label = g_table.getString(suitId, 1);
		refreshValues();
	}

	public static void load(ResourcePack paramResourcePack)
	{
		g_table = paramResourcePack.getTable("/Suit.xls");
	}

	public static int getCount3()
	{
		return g_table.rowCount;
	}

	public final String buildItemList(int paramInt1, int paramInt2)
	{
		String str = "\n";
		if (paramInt2 == 1)
			str = "";
		for (int i = 0; i < Equipment.getCount2(); i++)
			if (Equipment.getCategory(i) == paramInt1)
			{
				int j = ItemShop.countOf(i);
				if (j > 0)
				{
					str = new StringBuilder(String.valueOf(str)).append("<9")
							.append(Equipment.getName(i)).append(">    ")
							.toString();
					hitCount += 1;
				} else
				{
					str = new StringBuilder(String.valueOf(str)).append("<1")
							.append(Equipment.getName(i)).append("(无)>    ")
							.toString();
				}
				totalCount += 1;
			}
		return str;
	}

	public final String buildSummary(String paramString)
	{
		String str1 = buildItemList(suitId, 0);
		refreshValues();
		String str2 = "<9**" + label + "**>";
		String str3 = hitCount + "/" + totalCount;
		if (hitCount < totalCount)
		{
			str3 = "<1" + hitCount + '/' + totalCount + '>';
		}
		return new StringBuilder(String.valueOf(str2)).append(str3)
				.append(str1).append("\n<4").append(paramString).append(":>\n")
				.append(describeStats()).toString();
	}

	public final void refreshValues()
	{
		for (int i = 0; (i < values.length)
				&& (i < g_table.getColumnCount()); i++)
			values[i] = g_table.getValue(suitId, i + 2);
	}

	public final int[] findIndices()
	{
		int i = 0;
		for (int j = 0; j < Equipment.getCount2(); j++)
		{
			if (Equipment.getCategory(j) == suitId)
			{
				i++;
			}
		}
		int[] arrayOfInt = new int[i];
		int k = 0;
		for (int m = 0; m < Equipment.getCount2(); m++)
			if (Equipment.getCategory(m) == suitId)
			{
				arrayOfInt[k] = m;
				k += 1;
			}
		return arrayOfInt;
	}
}
