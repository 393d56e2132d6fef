/*
 * Reads the wrapped evaluator's argument at offset 1 as integers, padded with zeros to at least
 * three values.
 */
package javax.microedition.script.condition;

/**
 * <div class="zh">
 * <p>脚本返回值的读取</p>
 */
public final class ValueReader {
	private int index;
	private ScriptEvaluator source;

	public ValueReader(ScriptEvaluator evaluator) {
		source = evaluator;
		index = 1;
	}

	/**
	 * <div class="zh">
	 * <p>返回脚本中偏移为1的值</p>
	 */
	public final int[] values() {
		return source.getInts(index, 3);
	}
}
