/*
 * Answers item lookups from one shared table, loaded from "/Stone.xls" into a static field by the
 * constructor, which must run before any static method. A row matches an item when column 1 equals
 * its subtype and column 2 its quality. Column 0 holds a name, and columns 3–5 hold the values for
 * bonus types 0, 1 and 2, which buildBonusLine turns into labelled text.
 */
package com.dortador.ui;

import javax.microedition.data.Table;
import javax.microedition.data.ResourcePack;

public final class ItemStats {
    private static Table table;
    
    public ItemStats(ResourcePack pack) {
        table = pack.getTable("/Stone.xls");
    }
    
    /**
     * Returns the given column of the first matching row, or 0 when no row matches.
     */
    public static int getStat(Equipment item, int column) {
        byte value = 0;
        int subType = item.getSubType();
        
        for (int i = 0; i < table.rowCount; i++) {
            if (table.getByte(i, 1) == subType && table.getByte(i, 2) == item.quality) {
                value = table.getByte(i, column);
                break;
            }
        }
        return value;
    }
    
    /**
     * The label is picked by row / 4, so each label covers four consecutive rows (row 9 uses the
     * third label). Five labels cover rows 0–19. Type 1 adds a percent sign, and any other type
     * gives "".
     */
    private static String buildBonusLine(int row, int bonusType) {
        String text = "";
        String[] bonusNames;
        int val;
        
        switch (bonusType) {
            case 0:
                bonusNames = new String[]{"生命上限", "法力上限", "命中", "金钱掉落", "躲避"};
                val = table.getByte(row, 3);
                text = "+" + val + bonusNames[row / 4];
                break;
            case 1:
                bonusNames = new String[]{"抗火", "抗冰", "抗毒", "抗电", "反弹"};
                val = table.getByte(row, 4);
                text = "+" + val + "%" + bonusNames[row / 4];
                break;
            case 2:
                bonusNames = new String[]{"点火伤害", "点冰伤害", "点毒素伤害并持续3秒", "点电伤害", "点偷取生命"};
                val = table.getByte(row, 5);
                text = "+" + val + bonusNames[row / 4];
                break;
        }
        return text;
    }
    
    /**
     * A socketKind of -1 lists all three bonus lines under their slot labels (an empty list when
     * no row matches); any other kind is passed to describeStat as the bonus type.
     */
    public static String describeItem(Equipment item) {
        int subType = item.getSubType();
        String hat = "";
        String armor = "";
        String weapon = "";
        
        if (item.socketKind == -1) {
            for (int i = 0; i < table.rowCount; i++) {
                if (table.getByte(i, 1) == subType && table.getByte(i, 2) == item.quality) {
                    hat = "帽子:" + buildBonusLine(i, 0) + "\n";
                    armor = "盔甲:" + buildBonusLine(i, 1) + "\n";
                    weapon = "武器:" + buildBonusLine(i, 2);
                    break;
                }
            }
            return "可镶嵌物品:\n" + hat + armor + weapon;
        }
        
        return describeStat(item, item.socketKind);
    }
    
    public static String getSetName(Equipment item) {
        int subType = item.getSubType();
        String setName = "";
        
        for (int i = 0; i < table.rowCount; i++) {
            if (table.getByte(i, 1) == subType && table.getByte(i, 2) == item.quality) {
                setName = table.getString(i, 0);
                break;
            }
        }
        return setName;
    }
    
    public static String describeStat(Equipment item, int bonusType) {
        int subType = item.getSubType();
        String result = "";
        
        for (int i = 0; i < table.rowCount; i++) {
            if (table.getByte(i, 1) == subType && table.getByte(i, 2) == item.quality) {
                switch (bonusType) {
                    case 0:
                        result = buildBonusLine(i, 0);
                        break;
                    case 1:
                        result = buildBonusLine(i, 1);
                        break;
                    case 2:
                        result = buildBonusLine(i, 2);
                        break;
                }
                break;
            }
        }
        return result;
    }
    
    /**
     * Type 1001 gives grade 1 below level 50 and 2 otherwise. Types 1002 and 1003 give reqLevel /
     * 40 + 1, capped at 3 (level 85 gives 3). Other types give 0.
     */
    public static int getGrade(Equipment item) {
        int grade = 0;
        
        switch (item.typeCode) {
            case 1001:
                grade = (item.reqLevel < 50) ? 1 : 2;
                break;
            case 1002:
                grade = item.reqLevel / 40 + 1;
                if (grade > 3) grade = 3;
                break;
            case 1003:
                grade = item.reqLevel / 40 + 1;
                if (grade > 3) grade = 3;
                break;
        }
        return grade;
    }
}
