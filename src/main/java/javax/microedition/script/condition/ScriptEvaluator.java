/*
 * Interprets the comma-separated arguments of one Command against a ScriptEngine, turning them
 * into strings, integers, points, sizes or a boolean condition. Text starting with a letter is
 * resolved through the engine's getString, names inside arithmetic through getStatValue, and '|'
 * splits one argument into several values. Condition results go back to the engine through
 * setEnabled and setVisible.
 */
package javax.microedition.script.condition;

import javax.microedition.graphics.Dimension;
import javax.microedition.graphics.Point;

/**
 * <div class="zh">
 * <p>脚本逻辑运算</p>
 * <p>判断和运算解析均通过这里
 */
public final class ScriptEvaluator {
	private Command command;
	private ScriptEngine source;

	public ScriptEvaluator(ScriptEngine engine) {
		source = engine;
	}

	public ScriptEvaluator(ScriptEngine e, Command c) {
		command = c;
		source = e;
	}

	/**
	 * Empty text keeps the fallback; otherwise a plain integer, or, when parsing fails, the first
	 * operator found in the order + - * / % selects arithmetic, packed as position * 10 + operator
	 * index. For "hp-5", '-' sits at 2 with index 1, giving 21, so the stat hp minus 5 is
	 * returned; text with no operator goes to parseOperand.
	 */
	private int evaluateOperand(String text, int fallback) {
		try {
			if (!text.equals(""))
				fallback = Integer.parseInt(text);
		} catch (Exception ex) {
			char[] ops = { '+', '-', '*', '/', '%' };
			int position = 0;
			byte code = -1;
			for (byte op = 0; op < ops.length; op++) {
				char ch = ops[op];
				position = text.indexOf(ch);
				if (position >= 0) {
					code = op;
					break;
				}
			}
			// 运算符位置与序号合并为 位置 * 10 + 序号
			if (position >= 0)
				fallback = evaluateArithmetic(code + position * 10, text);
			else
				fallback = parseOperand(text);
		}
		return fallback;
	}

	/**
	 * Raw text whose first character is not a letter is returned as is, while a letter-led name is
	 * resolved with getString; empty text or any exception keeps the fallback.
	 */
	private String resolveString(int index, String fallback) {
		try {
			String source = getRaw(index);
			if (!source.equals(""))
				fallback = !Character.isLowerCase(source.charAt(0)) && !Character.isUpperCase(source.charAt(0))
						? source : this.source.getString(source);
		} catch (Exception ex) {}
		return fallback;
	}

	/**
	 * Codes 0 to 3 mean <, ==, > and !=; any other code yields false.
	 */
	private static boolean compare(int left, int right, int op) {
		boolean result = true;
		switch (op) {
		case 0:
			result = left < right;
			break;
		case 1:
			result = left == right;
			break;
		case 2:
			result = left > right;
			break;
		case 3:
			result = left != right;
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * Null, empty or non-numeric text yields -1 instead of throwing.
	 */
	static int parseIntSafe(String text) {
		int value = -1;
		if (null != text && !text.equals("")) {
			try {
				value = Integer.parseInt(text);
			} catch (Exception e) {}
		}
		return value;
	}

	/**
	 * A quote after the first character marks a string test: for name="Bob" the tag name is looked
	 * up with getString and compared with the trimmed text between the first two quotes; otherwise
	 * the text is read as a numeric comparison.
	 */
	private final boolean matchQuoted(String text) {
		boolean result;
		int offset = text.indexOf("\"");
		if (offset > 0) {
			String tag = text.substring(0, text.indexOf("="));
			String matched = source.getString(tag);
			result = matched.equals(text.substring(text.indexOf("\"") + 1, text.indexOf("\"", ++offset)).trim());
		} else
			result = evaluateComparison(text);
		return result;
	}

	/**
	 * The first operator found in the order <, =, >, ! splits the text, and its index becomes the
	 * compare code. With no operator the substring call throws, which is caught and printed, so
	 * the result stays false.
	 */
	private boolean evaluateComparison(String text) {
		boolean result = false;
		try {
			int parse = 0;
			int type = 0;
			String[] operators = { "<", "=", ">", "!" };
			for (byte op = 0; op < operators.length; op++) {
				String operator = operators[op];
				parse = text.indexOf(operator);
				if (parse >= 0) {
					type = op;
					break;
				}
			}
			int left = evaluateOperand(text.substring(0, parse), -1);
			int right = evaluateOperand(text.substring(parse + 1), -1);
			if (parse < 0)
				return result;
			result = compare(left, right, type);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	private int toInt(String value) {
		return source.getStatValue(value);
	}

	/**
	 * The split position is operation / 10 and the operator index operation % 10; the left side is
	 * always read with getStatValue, the right with parseOperand, and an empty side counts as 0. A
	 * zero right side under / or % throws ArithmeticException to the caller.
	 */
	final int evaluateArithmetic(int operation, String expr) {
		int result = 0;
		int position = operation / 10;
		String left = expr.substring(0, position);
		String right = expr.substring(position + 1);
		int lhs = left.length() > 0 ? toInt(left) : 0;
		int rhs = right.length() > 0 ? parseOperand(right) : 0;
		if (position >= 0)
			switch (operation % 10) {
			case 0:
				result = lhs + rhs;
				break;
			case 1:
				result = lhs - rhs;
				break;
			case 2:
				result = lhs * rhs;
				break;
			case 3:
				result = lhs / rhs;
				break;
			case 4:
				result = lhs % rhs;
				break;
			default:
				break;
			}
		return result;
	}

	public final Point getPoint(int offset) {
		int[] pair = readInts(offset, 2, 0);
		return new Point(pair[0], pair[1]);
	}

	/**
	 * <div class="zh">
	 * <p>控件判定回执</p>
	 * @param res 判定结果
	 */
	public final void setEnabled(boolean res) {
		source.popBranch(res);
	}

	public final int[] getValues() {
		return readInts(0, 0, 0);
	}

	public final int[] getValues(int offset, int minCount) {
		return readInts(offset, minCount, 0);
	}

	/**
	 * The argument at offset is split at '|' and each part is evaluated with defaultValue as
	 * fallback, then the array is padded with defaultValue up to minCount, so "3|x" with minCount
	 * 3 gives {3, value of x, 0}.
	 */
	public final int[] readInts(int offset, int minCount, int defaultValue) {
		String[] args = getStrings(offset);

		if (minCount < args.length)
			minCount = args.length;

		int[] result = new int[minCount];

		for (int i = 0; i < minCount; i++)
			if (i < args.length)
				result[i] = evaluateOperand(args[i], defaultValue);
			else
				result[i] = defaultValue;

		return result;
	}

	/**
	 * Always four entries: the '|'-separated parts of argument 0 passed through getString, then
	 * fallback wherever no part exists.
	 */
	public final String[] resolveParts(String fallback) {
		String[] unpacked = new String[4];
		String[] parts = resolveString(0, "").split("\\|");
		for (int i = 0; i < unpacked.length; i++) {
			if (i < parts.length)
				unpacked[i] = source.getString(parts[i]);
			else
				unpacked[i] = fallback;
		}

		return unpacked;
	}

	public final int getIntOr(int index, int fallback) {
		try {
			fallback = evaluateOperand(getRaw(index), fallback);
		} catch (Exception ex) {}
		return fallback;
	}

	final int parseOperand(String text) {
		int result;
		try {
			result = Integer.parseInt(text);
		} catch (Exception ex) {
			result = toInt(text);
		}
		return result;
	}

	public final Dimension getDimension(int offset) {
		int[] pair = readInts(offset, 2, 0);
		return new Dimension(pair[0], pair[1]);
	}

	/**
	 * <div class="zh">
	 * <p>控件判定回执</p>
	 * @param res 判定结果
	 */
	public final void setVisible(boolean res) {
		source.applyConditional(res);
	}

	/**
	 * Argument 2 gives an operator code (its first character minus '0') and argument 0 the
	 * expression. Codes 12 and 13 need any '|' term or every '&' term to pass matchQuoted; 14 and
	 * 15 test the stat for zero or positive. Other codes use code % 4 as the comparison and code /
	 * 4 as the mode, with the second character as split position: operator "02" on "hp<10"
	 * compares hp < 10.
	 */
	final boolean evaluate() {
		String operator = resolveString(2, "");
		String value = getRaw(0);
		boolean result = false;
		int code = operator.charAt(0) - '0';
		switch (code) {
		case 12:
			String[] scripts = value.split("\\|");
			for (int i = 0; i < scripts.length; i++)
				if (matchQuoted(scripts[i])) {
					result = true;
					break;
				}
			break;
		case 13:
			scripts = value.split("&");
			result = true;
			for (int i = 0; i < scripts.length; i++)
				if (!matchQuoted(scripts[i])) {
					result = false;
					break;
				}
			break;
		case 14:
			result = toInt(value) == 0;
			break;
		case 15:
			result = toInt(value) > 0;
			break;
		default:
			char digit;
			if (value.indexOf("\"") >= 0) {
				result = matchQuoted(value);
			} else {
				digit = operator.charAt(1);
				int condition = code % 4;
				int position = digit - '0';
				String left = value.substring(0, position);
				String right = value.substring(position + 1);
				position = code / 4;
				switch (position) {
				case 0: // 常规比较
					result = compare(parseOperand(left), parseOperand(right), condition);
					break;
				case 1: // 左值运算
					digit = operator.charAt(2);
					result = compare(evaluateArithmetic(digit - '0', left), parseOperand(right), condition);
					break;
				case 2: // 右值运算
					result = compare(parseOperand(left), evaluateArithmetic(operator.charAt(2) - '0', right),
							condition);
					break;
				case 3: // 引号判定
					result = matchQuoted(value);
				default:
					break;
				}
			}
			break;
		}
		return result;
	}

	public final int count() {
		return command.getArgs().length;
	}

	public final String getString(int offset) {
		return resolveString(offset, "");
	}

	final int[] getInts(int offset, int minCount) {
		return readInts(offset, minCount, 0);
	}

	@Override
	public final Object clone() {
		return new ScriptEvaluator(source, command);
	}

	public final String getResolved(int index) {
		return resolveString(index, null);
	}

	final String[] getRawItems() {
		return command.getArgs();
	}

	final int getLastValue() {
		String[] args = command.getArgs();
		return evaluateOperand(args[args.length - 1], 0);
	}

	/**
	 * Offsets past the last argument read as empty text, so callers fall back to their defaults.
	 */
	final String getRaw(int offset) {
		return offset >= count() ? "" : command.getArgs()[offset];
	}

	public final ScriptEngine getSource() {
		return source;
	}

	public final String[] getStrings(int offset) {
		String buffer = resolveString(offset, "");
		String[] values = buffer.split("\\|");

		for (int i = 0; i < values.length; i++)
			values[i] = source.getString(values[i]);

		return values;
	}

	/**
	 * Only the exact text "1" counts as true; a missing argument is false.
	 */
	public final boolean isTrue(int offset) {
		try {
			return getRaw(offset).toLowerCase().equals("1");
		} catch (Exception ex) {}
		return false;
	}

	@Override
	public final String toString() {
		return "指令->" + command + " <" + source.getCurrentLabel() + ">";
	}
}
