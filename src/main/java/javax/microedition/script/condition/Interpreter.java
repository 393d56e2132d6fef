/*
 * Declares what a script interpreter offers: loading script source from a resource pack, running,
 * suspending, resuming or stopping it, and reading or setting named integer values.
 */
package javax.microedition.script.condition;

import javax.microedition.data.ResourcePack;

/**
 * <div class="zh">
 * <p>脚本的解释器</p>
 * @see ScriptEngine
 */
public interface Interpreter {

	int getValue(String name);

	void run();

	void setStat(String name, int value);

	void loadScriptSource(String file, ResourcePack pack);

	ScriptEvaluator getFrame();

	void retreat();

	void resume();

	void suspend();

	void stopExecution();

	void reset();

	boolean isDone();
}
