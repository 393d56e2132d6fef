/*
 * Holds one parsed instruction: a numeric type, a numeric target and comma-separated arguments,
 * keeping the unparsed text for toString. One constructor takes an id plus argument text, the
 * other a single script line encoding all three.
 */
package javax.microedition.script.condition;

/**
 * <div class="zh">
 * <p>指令的基本信息</p>
 */
public final class Command {

	private int target;
	private int type = 0;

	private String source;
	private boolean hasSeparator;
	private String[] args;

	/** 非脚本文件的指令初始化 */
	public Command(String id, String raw) {
		source = raw;
		target = ScriptEvaluator.parseIntSafe(id);
		args = raw.split(",");
	}

	/** 从脚本文件中初始化的指令初始化 */
	public Command(String data) {
		// For "312:a,b" the leading digit gives type 3, buffer becomes "12:a,b", target 12 and
		// args {"a","b"}; a non-numeric target becomes -1.
		type = data.charAt(0) - '0';
		source = data.substring(1);
		String buffer = data.substring(1);
		int offset = buffer.indexOf(':');
		target = ScriptEvaluator.parseIntSafe(buffer.substring(0, offset));
		data = buffer.substring(offset + 1);
		hasSeparator = offset <= buffer.length() - 1;
		args = data.split(",");
	}

	/**
	 * <div class="zh">
	 * <p>参数返回</p>
	 */
	public final String[] getArgs() {
		return args;
	}

	/**
	 * <div class="zh">
	 * <p>控件代号</p>
	 */
	public final int getTarget() {
		return target;
	}

	/**
	 * <div class="zh">
	 * <p>指令类型</p>
	 */
	public final int getType() {
		return type;
	}

	final boolean hasSeparator() {
		return hasSeparator;
	}

	@Override
	public final String toString() {
		return source;
	}
}
