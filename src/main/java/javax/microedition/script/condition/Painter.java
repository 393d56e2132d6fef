package javax.microedition.script.condition;

/**
 * <div class="zh">
 * <p>渲染接口及派生类</p>
 */
public interface Painter {

	/**
	 * <div class="zh">
	 * <p>返回生成内容的数量</p>
	 */
	int getCount();

	/**
	 * <div class="zh">
	 * <p>解析的数值按规则输出</p>
	 */
	void write(Interpreter interpreter, int index);

	/**
	 * <div class="zh">
	 * <p>固定规格输出</p>
	 */
	void write(Variable variable, int index);
}
