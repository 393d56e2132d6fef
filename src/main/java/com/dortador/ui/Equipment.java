/*
 * Represents one inventory item read from a row of the goods table, and turns that row into stats,
 * display text and save data. load copies the row's fields and derives attack or defense; the
 * thousands part of typeCode picks the kind (1 wearable, 2 gem, 3 potion, 5 scroll, 6 set) and its
 * last digit picks the slot. init must run before any item is built, because every lookup reads
 * the static tables it loads. Text builders stack tagged strings from buildInfo, describeStats and
 * the set helpers. readFrom and writeTo must keep the same field order, and gems and rolled
 * attributes add into the inherited values array.
 */
package com.dortador.ui;

import java.io.IOException;
import java.util.Vector;

import com.wm1.hsqj.GameScene;
import javax.microedition.data.ResourcePack;
import javax.microedition.data.Table;
import javax.microedition.graphics.GameComponent;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Image;
import javax.microedition.graphics.NumberRenderer;
import javax.microedition.storage.SaveReader;
import javax.microedition.storage.SaveWriter;

public final class Equipment extends AchievementStats {
    /**
     * Built in load only for items with a nonzero category; getFullText reads it for set items.
     */
    private Suit attrs;

    private static ItemStats itemLogic;
    /**
     * Used by draw to print stack counts, so it must be assigned before a stacked item is drawn.
     */
    public static NumberRenderer renderer;
    public int goodsIndex;
    public short typeCode;
    public byte reqLevel;
    public Image icon;
    public byte category;
    private String name;
    public static final int[] colorPalette = {16777215, 16711680, 65280, 16776960, 16711935,
                                              14247168, 9799017, 7961044, 12429019, 9163842};
    private short basePower;
    private int price;
    private byte level;
    /**
     * Each entry packs a stats-table row in its last two digits and a value times 100 above them:
     * row 7 with value 12 is 1207, and decoding sets values[7] = 12.
     */
    private int[] attrIndexes;
    /**
     * Set to 1 by randomizeAttrs; when above zero, the save also holds attrIndexes.
     */
    private byte strengthened = 0;
    private byte extraFlag = 0;
    public byte bound = 0;
    private final byte baseStack;
    public byte quality;
    /**
     * A byte, so setStack wraps counts above 127.
     */
    public byte stack;
    /**
     * Stays null for items without sockets; readFrom creates it when the saved size is positive,
     * and each slot uses the same encoding as the two-argument constructor.
     */
    public int[] gems;
    /**
     * Cleared by load when the index is past the last table row.
     */
    public boolean valid;
    /**
     * Stays -1 unless set; values 0 to 2 choose the stat group a socketed gem feeds in applyGems.
     */
    public byte socketKind;
    /**
     * Set only by readFrom; writeTo saves the gems array only when this is true.
     */
    private boolean hasExtras;
    private static Table goodsTable;
    /**
     * Upgrades stop once level reaches upgradeBase + 10.
     */
    public static int upgradeBase = 0;
    /**
     * Type codes whose upgrade count and cap are shown in item text.
     */
    private static final short[] specialIds = new short[]{1001, 1002, 1003};
    private static final short[] reservedIds = new short[]{1001, 1002, 1003};
    public static final String[] labels = new String[]{"使用", "装备", "升级",
                                                       "镶嵌", "详细", "丢弃",
                                                       "回城", "取出", "存入"};

    /**
     * load is not called, so typeCode, category and the table fields stay zero or null.
     */
    public Equipment() {
        this.baseStack = 1;
        this.quality = 0;
        this.stack = 1;
        this.gems = null;
        this.valid = true;
        this.socketKind = -1;
    }

    public Equipment(int idx) {
        this.baseStack = 1;
        this.quality = 0;
        this.stack = 1;
        this.gems = null;
        this.valid = true;
        this.socketKind = -1;
        this.load(idx);
    }

    // encoded = index + socketKind * 1000 + quality * 10000
    public Equipment(int encoded, byte flag) {
        this.baseStack = 1;
        this.quality = 0;
        this.stack = 1;
        this.gems = null;
        this.valid = true;
        this.socketKind = -1;
        // Example: 21315 loads row 315, then sets quality 2 and socketKind 1. computeStat runs
        // inside load before quality is set, and the flag argument is not read.
        this.load(encoded % 1000);
        this.quality = (byte) (encoded / 10000);
        this.socketKind = (byte) (encoded / 1000 % 10);
    }

    /**
     * Only wearables get a stat: last digit 1, 2, 4 or 5 writes the inherited defense, 3 or 6
     * writes attack, and any other digit changes neither.
     */
    private void computeStat() {
        if (this.isWearable()) {
            switch (this.typeCode % 10) {
                case 1:
                case 2:
                case 4:
                case 5:
                    this.defense = this.getTotalStat();
                    break;
                case 3:
                case 6:
                    this.attack = this.getTotalStat();
            }

        }
    }

    private boolean isBaseCategory() {
        return this.category == 0;
    }

    private boolean isRing() {
        return this.getType() == 5 && this.isBaseCategory();
    }

    private boolean isArmor() {
        return this.getType() == 4 && this.isBaseCategory();
    }

    /**
     * Example: typeCode 1023 gives type 1 (wearable), and its last digit 3 makes it an attack
     * item.
     */
    private int getType() {
        return this.typeCode / 1000;
    }

    boolean isPotion() {
        return this.getType() == 3 && this.isBaseCategory();
    }

    /**
     * Example: 3015 has type 3 and 15 in its last two digits, so it heals; 3025 restores rage;
     * 3020 and 3000 are neither.
     */
    private boolean isHealthPotion() {
        int code = this.typeCode % 100;
        return this.isPotion() && code > 0 && code < 20;
    }

    private boolean isRagePotion() {
        int code = this.typeCode % 100;
        return this.isPotion() && code > 20 && code < 30;
    }

    /**
     * Wearables with last digit 3 or 6 get the attack label, and 1, 2, 4 or 5 get the defense
     * label. Otherwise potions get their own labels, and everything else gets an empty string,
     * which buildInfo uses to drop the stat line.
     */
    private String getStatLabel() {
        boolean found = false;
        int[] idArray = new int[]{3, 6};
        int i = 0;

        boolean magLabel;
        while (true) {
            if (i < idArray.length) {
                if (this.typeCode % 10 != idArray[i] || !this.isWearable()) {
                    ++i;
                    continue;
                }

                magLabel = true;
                break;
            }

            magLabel = false;
            break;
        }

        if (!magLabel) {
            found = false;
            idArray = new int[]{1, 2, 4, 5};

            for (i = 0; i < idArray.length; ++i) {
                if (this.typeCode % 10 == idArray[i] && this.isWearable()) {
                    found = true;
                    break;
                }
            }

            return found ? "防御力:" : (this.isHealthPotion() ? "加血:" : (this.isRagePotion() ? "加法:" : ""));
        } else {
            return "攻击力:";
        }
    }

    /**
     * Example: basePower 40, level 3 and a grade of 5 give 40 + 15 = 55.
     */
    private int getTotalStat() {
        return this.basePower + this.level * ItemStats.getGrade(this);
    }

    private int getSuccessRate() {
        // Drops 4 points per level: level 0 gives 96, level 5 gives 76, and from level 9 on the
        // floor of 60 applies.
        int rate = 100 - (this.level + 1) * 4;
        return rate >= 60 ? rate : 60;
    }

    private String getDescText() {
        return goodsTable.getString(this.goodsIndex, 14);
    }

    private String getLevelText() {
        // Returns text only for special ids; at level 0 the count is wrapped in a tag, and above
        // zero it is plain.
        return this.isSpecialId() ? (this.level > 0 ? "" + "\n升级次数:" + this.level + "/" + (upgradeBase + 10) : "" + "\n<1升级次数:"
                                                                                                                + this.level + "/"
                                                                                                                + (upgradeBase + 10)
                                                                                                                + ">") : "";
    }

    private String getDetail() {
        return this.buildInfo(0);
    }

    /**
     * Needs gems to be non-null. Each filled slot is decoded through the two-argument constructor,
     * so the gem's index, socket kind and quality come back out of the packed value.
     */
    private String getGemsText() {
        String text = "\n";

        for (int i = 0; i < this.gems.length; ++i) {
            Equipment gem = null;
            if (this.gems[i] > 0) {
                gem = new Equipment(this.gems[i], (byte) 0);
            }

            if (gem == null) {
                text = text + "孔" + (i + 1) + "：<1没镶嵌宝石>\n";
            } else {
                text = text + "<2孔" + (i + 1) + "：" + gem.getFullText() + ">\n";
            }
        }

        return text;
    }

    private boolean isStrengthened() {
        return this.strengthened == 1;
    }

    private static String getJobText() {
        return "<1" + "\n职业: " + "野蛮人" + ">";
    }

    /**
     * Must run before any constructor or static lookup, since load and the helpers read these
     * tables; statsTable is an inherited static.
     */
    public static void init(ResourcePack pack) {
        goodsTable = pack.getTable("/Goods.xls");
        statsTable = pack.getTable("/Attribute.xls");
        itemLogic = new ItemStats(pack);
    }

    public static int[] getWearablesForLevel(int level) {
        boolean matched = false;
        Vector items = new Vector();
        // Example: level 27 gives band 2, so rows with required level 20 to 29 qualify; rows with
        // a negative level are skipped.
        int band = level / 10;

        int i;
        for (i = 0; i < goodsTable.rowCount; ++i) {
            byte rowLevel = goodsTable.getByte(i, 3);
            if (rowLevel >= 0) {
                matched = rowLevel / 10 == band;
                // A full item is built per row only to test its type and category.
                Equipment item = new Equipment(i, (byte) 0);
                if (matched && item.isWearable() && item.isBaseCategory()) {
                    int[] entry = new int[]{i};
                    items.addElement(entry);
                }
            }
        }

        int[] found = new int[items.size()];

        for (i = 0; i < items.size(); ++i) {
            found[i] = ((int[]) items.elementAt(i))[0];
        }

        int[] result = new int[found.length];
        i = 0;

        for (int k = 0; k < found.length; ++k) {
            result[i] = found[k];
            ++i;
        }

        return result;
    }

    // Collects attribute rows whose flag digit for this sub type is set
    private static int[] collectCandidates(int subType, int count, Vector candidates) {
        // The returned array has count slots for the caller to fill; matching rows are appended to
        // candidates.
        int[] slots = new int[count];
        // Picks one decimal digit of column 2: subType 3 gives shift 3 and divisor 1000, so the
        // thousands digit is read. A row qualifies when that digit is 1 and its rarity is at most
        // 3.
        int shift = 6 - subType;
        int divisor = 1;

        for (int k = 0; k < shift; ++k) {
            divisor *= 10;
        }

        for (int row = 0; row < statsTable.rowCount; ++row) {
            int flag = statsTable.getValue(row, 2) / divisor % 10;
            byte rarity = statsTable.getByte(row, 3);
            if (flag == 1 && rarity <= 3) {
                int[] entry = new int[]{row};
                candidates.addElement(entry);
            }
        }

        return slots;
    }

    public static String getName(int index) {
        return goodsTable.getString(index, 2);
    }

    public static byte getCategory(int index) {
        return goodsTable.getByte(index, 8);
    }

    public static Image getIcon(int index) {
        byte iconIndex = goodsTable.getByte(index, 7);
        // Out-of-range icon indexes give null, and draw then skips the item.
        return iconIndex <= GameScene.icons.length - 1 && iconIndex >= 0 ? GameScene.icons[iconIndex] : null;
    }

    /**
     * The row is still read even after valid is cleared.
     */
    private void load(int index) {
        this.goodsIndex = index;
        if (this.goodsIndex > goodsTable.rowCount - 1) {
            this.valid = false;
        }

        // Category and typeCode are set before getDisplayName and Suit because those read them;
        // computeStat comes last because it needs basePower and typeCode.
        this.category = getCategory(this.goodsIndex);
        this.typeCode = goodsTable.getShort(this.goodsIndex, 1);
        this.name = getDisplayName(this.goodsIndex);
        this.reqLevel = goodsTable.getByte(this.goodsIndex, 3);
        this.basePower = goodsTable.getShort(this.goodsIndex, 4);
        this.price = goodsTable.getValue(this.goodsIndex, 5);
        this.icon = getIcon(this.goodsIndex);
        if (!this.isBaseCategory()) {
            this.attrs = new Suit(this.category);
        }

        this.computeStat();
    }

    /**
     * Flag 1 drops the upgrade-count line. Special ids always get that line and a newline; other
     * items get a newline only when their stat text is longer than 2 characters. A level warning
     * is added when the player's level is below reqLevel, then the description and describeStats
     * follow.
     */
    private String buildInfo(int flag) {
        String label = this.getStatLabel();
        String text = this.getStatLabel() + "+" + this.getTotalStat();
        if (label.equals("")) {
            text = "";
        }

        String desc = goodsTable.getString(this.goodsIndex, 14);
        String levelLine = "\n<1升级次数:" + this.level + "/" + (upgradeBase + 10) + ">";
        if (flag == 1) {
            levelLine = "";
        }

        if (this.isSpecialId()) {
            text = text + levelLine + "\n";
        } else if (text.length() > 2) {
            text = text + "\n";
        }

        if (this.reqLevel > GameScene.player.level) {
            text = text + "<<1使用等级:" + this.reqLevel + ">\n";
        }

        text = text + "<2" + desc + ">";
        String stats = this.describeStats();
        if (stats.length() >= 0) {
            text = text + "\n" + stats;
        }

        return text;
    }

    /**
     * Both branches read column 2 of the row.
     */
    private String getDisplayName(int index) {
        String result = "";
        if (this.isWearable() && this.isBaseCategory()) {
            result = goodsTable.getString(index, 2);
        }

        if (result.length() < 2) {
            result = goodsTable.getString(index, 2);
        }

        return result;
    }

    public static int getGoodsCount() {
        return goodsTable.rowCount;
    }

    public static boolean isProMode() {
        return 1 == GameScene.mapId;
    }

    public final int getStack() {
        return this.stack;
    }

    public final String getInfo() {
        String info = "";
        if (this.getType() == 6) {
            // Set items build a fresh Suit from the id in column 9 and list its members before its
            // stats.
            Suit suit = new Suit(goodsTable.getValue(this.goodsIndex, 9));
            String itemList = suit.buildItemList(suit.suitId, 1);
            suit.refreshValues();
            info = itemList + "\n" + suit.describeStats();
        } else if (this.isWearable()) {
            info = this.buildInfo(1);
        } else if (this.isGemStone()) {
            info = ItemStats.describeItem(this);
        } else if (this.isPotion()) {
            info = this.getDetail();
        } else if (this.isRing() || this.isArmor()) {
            info = this.getDescText();
        }

        return info;
    }

    /**
     * Health potions add to player stat 0, rage potions to stat 1, and scrolls cast the skill
     * named by their last two digits. The stack drops by one whatever the kind.
     */
    public final void useItem() {
        if (this.isHealthPotion()) {
            GameScene.player.addStat(0, this.getTotalStat());
        } else if (this.isRagePotion()) {
            GameScene.player.addStat(1, this.getTotalStat());
        } else if (this.isScroll()) {
            GameScene.player.useSkill(this.typeCode % 100);
        }

        --this.stack;
    }

    public final void equip() {
        this.bound = 1;
    }

    public final void refreshBinding() {
        if (this.isBaseCategory()) {
            short code = this.typeCode;
        }
    }

    /**
     * Needs gems to be non-null and idx to be in range. The socket kind is the host's last digit
     * minus 1: a gem at index 315 with quality 2, set in a host ending in 2, gets kind 1 and is
     * stored as 21315.
     */
    public final void setGem(int idx, Equipment gem) {
        this.gems[idx] = -1;
        gem.socketKind = (byte) (this.typeCode % 10 - 1);
        this.gems[idx] = gem.goodsIndex % 1000 + gem.socketKind * 1000 + gem.quality * 10000;
    }

    /**
     * The socket kind picks the stat column (3, 4 or 5) and a five-slot table, and the gem's last
     * digit (1 to 5) picks the slot. Example: kind 2 with a gem ending in 3 adds getStat(gem, 5)
     * to target.values[16]. Any other kind adds nothing.
     */
    public final void applyGems(Equipment target) {
        if (this.gems != null) {
            for (int slot = 0; slot < this.gems.length; ++slot) {
                if (this.gems[slot] >= 0) {
                    int gemIndex = this.gems[slot] % 1000;
                    Equipment gem = new Equipment(gemIndex);
                    gem.quality = (byte) (this.gems[slot] / 10000);
                    gem.socketKind = (byte) (this.gems[slot] / 1000 % 10);
                    switch (gem.socketKind) {
                        case 0: {
                            int bonus = ItemStats.getStat(gem, 3);
                            int[] targetValues = target.values;
                            int[] statSlots = new int[]{2, 3, 12, 8, 4};
                            int pos = gem.typeCode % 10 - 1;
                            int valueIndex = statSlots[pos];
                            targetValues[valueIndex] += bonus;
                            break;
                        }
                        case 1: {
                            int bonus = ItemStats.getStat(gem, 4);
                            int[] targetValues = target.values;
                            int[] statSlots = new int[]{20, 21, 23, 22, 19};
                            int pos = gem.typeCode % 10 - 1;
                            int valueIndex = statSlots[pos];
                            targetValues[valueIndex] += bonus;
                            break;
                        }
                        case 2: {
                            int bonus = ItemStats.getStat(gem, 5);
                            int[] targetValues = target.values;
                            int[] statSlots = new int[]{13, 14, 16, 15, 17};
                            int pos = gem.typeCode % 10 - 1;
                            int valueIndex = statSlots[pos];
                            targetValues[valueIndex] += bonus;
                            break;
                        }
                        default:
                            break;
                    }
                }
            }

        }
    }

    public final void draw(Graphics g, int x, int y) {
        if (this.icon != null) {
            g.drawImage(this.icon, x, y);
            if (this.stack > 1) {
                // The count is right-aligned at x + 70 and drawn only for stacks above one.
                renderer.setAlignment(2);
                renderer.drawNumber(g, x + 70, y - 1, this.stack);
            }
        }

    }

    public final void readFrom(SaveReader reader) {
        try {
            // The header packs index*10 + bound: 3151 gives index 315 with bound 1.
            short header = reader.readShort();
            this.goodsIndex = header / 10;
            this.bound = (byte) (header % 10);
            // load resets the fields from the row before the saved quality, level and extras
            // overwrite them.
            this.load(this.goodsIndex);
            // Packs quality + level*10: 52 gives level 5 and quality 2.
            byte packed = reader.readByte();
            this.quality = (byte) (packed % 10);
            this.level = (byte) (packed / 10);
            if (this.isGemStone()) {
                this.socketKind = reader.readByte();
            }

            byte size = reader.readByte();
            if (size > 0) {
                this.hasExtras = true;
                this.gems = new int[size];

                for (int k = 0; k < size; ++k) {
                    this.gems[k] = reader.readShort();
                }
            }

            // Reads in the exact order writeTo writes; the unread byte matches the constant 1
            // written there.
            this.stack = reader.readByte();
            this.strengthened = reader.readByte();
            reader.readByte();
            this.extraFlag = reader.readByte();
            if (this.strengthened > 0) {
                size = reader.readByte();
                this.attrIndexes = new int[size];

                for (int k = 0; k < size; ++k) {
                    this.attrIndexes[k] = reader.readInt();
                    this.values[this.attrIndexes[k] % 100] = this.attrIndexes[k] / 100;
                }
            }

        } catch (IOException e) {
            System.out.println("读取物品数据有问题");
            e.printStackTrace();
        }
    }

    public final void writeTo(SaveWriter writer) {
        try {
            // Must stay in the same order as readFrom, since the format carries no field tags.
            writer.writeShort(this.goodsIndex * 10 + this.bound);
            writer.writeByte(this.quality + this.level * 10);
            if (this.isGemStone()) {
                writer.writeByte(this.socketKind);
            }

            int k;
            if (this.hasExtras) {
                writer.writeByte(this.gems.length);

                for (k = 0; k < this.gems.length; ++k) {
                    writer.writeShort(this.gems[k]);
                }
            } else {
                writer.writeByte(0);
            }

            writer.writeByte(this.stack);
            writer.writeByte(this.strengthened);
            writer.writeByte(1);
            writer.writeByte(this.extraFlag);
            if (this.strengthened > 0) {
                writer.writeByte(this.attrIndexes.length);

                for (k = 0; k < this.attrIndexes.length; ++k) {
                    writer.writeInt(this.attrIndexes[k]);
                }
            }

        } catch (IOException e) {
            System.out.println("保存物品数据有问题");
            e.printStackTrace();
        }
    }

    public final byte getReqLevel() {
        return this.reqLevel;
    }

    public final boolean isSameItem(Equipment other) {
        return this.goodsIndex == other.goodsIndex && this.isFreeToTrade();
    }

    // Rolls one or two random attributes; each entry is attribute row + value * 100
    public final void randomizeAttrs() {
        // The count of attributes to roll is chosen first, then the slot digit used to filter
        // stats-table rows.
        int attrCount = randomBetween(1, 2);
        int subType = this.typeCode % 10;
        if (this.isWearable()) {
            // Values are reset for wearables, so earlier rolled attributes are replaced, not added
            // to.
            this.values = new int[slotCount];
            Vector candidates = new Vector();
            int[] rolled = collectCandidates(subType, attrCount, candidates);
            int[] picked = new int[attrCount];

            for (int k = 0; k < attrCount; ++k) {
                int pick = randomBetween(0, candidates.size());
                picked[k] = pick;
                if (k > 0) {
                    // On a clash it rolls again and steps prev back, so that same earlier pick is
                    // checked again against the new one.
                    for (int prev = 0; prev < k; ++prev) {
                        if (picked[prev] == pick) {
                            pick = randomBetween(0, candidates.size());
                            picked[k] = pick;
                            --prev;
                        }
                    }
                }

                int[] candidate = (int[]) candidates.elementAt(pick);
                int[] dropInfo = GameScene.battle.getLevelRange();
                int range;
                // The first level-range value divided by 30 chooses the range column: 45 gives 1
                // and column 6, 65 gives 2 and column 7, and anything else uses column 5.
                switch (dropInfo[0] / 30) {
                    case 1:
                        range = statsTable.getValue(candidate[0], 6);
                        break;
                    case 2:
                        range = statsTable.getValue(candidate[0], 7);
                        break;
                    default:
                        range = statsTable.getValue(candidate[0], 5);
                }

                int amount;
                // Rows 0 and 1 are scaled from the item's column-9 base instead. A ones digit of 5
                // to 9 in the level value takes the upper half, so 47 with base 40 rolls between
                // 20 and 40.
                if (candidate[0] == 0 || candidate[0] == 1) {
                    short base = goodsTable.getShort(this.goodsIndex, 9);
                    if (dropInfo[0] % 10 / 5 > 0) {
                        amount = randomBetween(base / 2, base);
                    } else {
                        amount = randomBetween(1, base / 2);
                    }
                } else {
                    amount = randomBetween(1, range);
                }

                amount *= 100;
                rolled[k] = candidate[0] + amount;
            }

            this.attrIndexes = rolled;

            for (int k = 0; k < attrCount; ++k) {
                this.values[this.attrIndexes[k] % 100] = this.attrIndexes[k] / 100;
            }
        }

        // Marked as strengthened even when the item is not wearable and nothing was rolled.
        this.strengthened = 1;
    }

    public final boolean isSameType(Equipment other) {
        return this.typeCode == other.typeCode;
    }

    public final int getPrice() {
        return this.price;
    }

    public final void setStack(int count) {
        this.stack = (byte) count;
    }

    public final boolean isGemStone() {
        return this.getType() == 2 && this.isBaseCategory();
    }

    public final String getTip(int idx) {
        return ItemStats.describeStat(this, idx);
    }

    public final boolean hasCategory() {
        return this.category > 0;
    }

    public final boolean isWearable() {
        return this.getType() == 1;
    }

    public final int getSubType() {
        return this.typeCode % 10;
    }

    public final boolean isScroll() {
        return this.getType() == 5;
    }

    public final boolean isSpecialId() {
        boolean found = false;
        int i = 0;

        while (true) {
            if (i >= specialIds.length) {
                return found;
            }

            if (this.typeCode == specialIds[i]) {
                found = true;
                break;
            }

            ++i;
        }

        return found;
    }

    /**
     * Returns 0 on success, 1 when the roll misses, and 4 when the item is already at the cap. A
     * success raises level, recomputes the stat and counts toward achievements.
     */
    public final int tryUpgrade() {
        int result = 1;
        int rate = this.getSuccessRate();
        if (this.level >= upgradeBase + 10) {
            result = 4;
        } else {
            int roll = GameComponent.randomBetween(0, 101);
            if (roll <= rate && this.level < upgradeBase + 10) {
                ++this.level;
                this.computeStat();
                AchievementManager.incrementProgress();
                result = 0;
            }
        }

        return result;
    }

    public final int getSellValue() {
        // Integer division happens first: price 250 with stack 3 gives 50 * 3 = 150.
        return this.price / 5 * this.stack;
    }

    public final void refreshName() {
        this.name = getDisplayName(this.goodsIndex);
    }

    public final int getUpgradeCost() {
        // Example: reqLevel 25 at level 2 gives (2 + 1) * 70 * 3 = 630, tripled to 1890 for set
        // items.
        int cost = (this.reqLevel / 10 + 1) * 70 * (this.level + 1);
        if (this.hasCategory()) {
            cost *= 3;
        }

        return cost;
    }

    public final String getUpgradeInfo() {
        String info;
        if (!this.isSpecialId()) {
            info = this.buildInfo(0);
        } else if (this.reqLevel > GameScene.player.level) {
            info = this.buildInfo(0);
        } else {
            info = this.buildInfo(0);
            if (this.level >= upgradeBase + 10) {
                info = info + "<1升级封顶了>";
            }
        }

        return info;
    }

    public final String getPreviewText() {
        int current = this.getTotalStat();
        String label = this.getStatLabel();
        // The preview adds exactly one grade to the current total, which matches what one
        // successful upgrade adds.
        String statLine = "\n" + label + current + "→<2" + (current + ItemStats.getGrade(this)) + ">";
        String rateLine = "\n成功几率:" + this.getSuccessRate() + "%";
        String preview;
        if (this.level >= upgradeBase + 10) {
            preview = this.buildInfo(0) + "<1升级封顶了>\n";
        } else {
            preview = "<4升级后:>" + statLine + rateLine;
        }

        return preview;
    }

    @Override
    public final String getText() {
        // Gems show their set name, and set items show the stored name with a set marker.
        String text = getDisplayName(this.goodsIndex);
        if (this.isBaseCategory()) {
            if (this.isGemStone()) {
                text = ItemStats.getSetName(this);
            }
        } else if (!this.isBaseCategory()) {
            text = this.name + "(套装)";
        }

        return text;
    }

    /**
     * Set items need attrs, which load creates for them; the suit's counters are reset before its
     * summary is built. Wearables add gem lines when socketed, plus strengthening text.
     */
    public final String getFullText() {
        String result = "";
        String text;
        if (this.hasCategory()) {
            text = "<9" + this.name + ">";
            if (1 != GameScene.mapId) {
                text = text + getJobText();
            }

            text = text + this.getLevelText();
            text = text + "\n" + this.buildInfo(0) + "\n\n";
            Suit suit = this.attrs;
            suit.totalCount = 0;
            suit.hitCount = 0;
            text = ItemShop.canComposeSet(suit.suitId) ? text + suit.buildSummary("附加属性") : text + suit.buildSummary("集齐后有附加属性");
            result = text;
        } else if (this.isWearable()) {
            text = getDisplayName(this.goodsIndex);
            if (this.quality == 0) {
                text = "<" + this.quality + text + ">";
            }

            if (1 != GameScene.mapId) {
                text = text + getJobText();
            }

            text = text + this.getLevelText();
            text = text + "\n" + this.buildInfo(0);
            if (this.gems != null) {
                text = text + this.getGemsText();
            }

            text = text + "\n" + this.describeStats();
            if (!this.isStrengthened() && this.isBaseCategory()) {
                // The fee is reqLevel / 10 * 100 + 50: reqLevel 25 costs 250.
                text = text + "\n<2未强化  强化费:" + (this.isStrengthened() ? 0 : this.reqLevel / 10 * 100 + 50) + "\n";
                text = text + "确定键开始强化\n><1每个装备只有一次强化机会\n有随机的一些稀有属性>";
            } else {
                text = text + "<2已强化>";
            }

            result = text;
        } else if (this.isGemStone()) {
            text = ItemStats.describeItem(this);
            result = text;
        } else if (this.isPotion()) {
            text = this.buildInfo(0);
            result = text;
        } else if (this.isRing() || this.isArmor()) {
            text = this.getDescText();
            result = text;
        }

        return result;
    }

    public final boolean canAddStack() {
        // Column 6 of the row holds the maximum stack size.
        return this.stack < goodsTable.getByte(this.goodsIndex, 6);
    }

    @Override
    public final String toString() {
        return this.name + " 类型:" + 1;
    }

    public final boolean isUnbound() {
        // A bound of 0 means unbound and tradeable, and 1 means equipped; equip and unequip switch
        // between the two.
        return this.bound == 0;
    }

    public final boolean isEquipped() {
        return this.bound == 1;
    }

    public final boolean isFreeToTrade() {
        return this.bound == 0;
    }

    public final void unequip() {
        this.bound = 0;
    }

    public final void addStack() {
        ++this.stack;
    }
}
