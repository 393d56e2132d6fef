package javax.microedition.script.condition;

/**
 * <div class="zh">
 * <p>脚本的解析器</p>
 * @see ScriptEngine
 */
public interface Tokenizer {

	/**
	 * <div class="zh">
	 * <p>调用解释器执行基本流程</p>
	 */
	void apply(ScriptEngine engine, int state);

	/**
	 * <div class="zh">
	 * <p>返回标签对应的解释器</p>
	 */
	Interpreter lookup(char ch);

	/**
	 * <div class="zh">
	 * <p>解析引擎重置</p>
	 */
	void reset();
}
