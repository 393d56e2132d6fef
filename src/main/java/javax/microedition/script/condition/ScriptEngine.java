/*
 * Runs scripts made of '^'-separated commands. There is one root engine, built from a ResourcePack
 * and kept statically as current, plus child engines built for a Painter. Text is split into
 * Command lines, and run() walks them with pc, handling targets -1 to -21 itself (variables,
 * branches, loops, waits, script loading) and passing other targets to the parent Painter or to
 * the Tokenizer registry. Branch and loop state lives on a stack of int arrays, and integer and
 * string variables sit in tables keyed by lowercase name. A child engine falls back to the root
 * engine's variables, and saveState/restoreState persist every even-kind variable in table order.
 */
package javax.microedition.script.condition;

import android.util.Log;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.data.LogUtil;
import javax.microedition.data.ResourcePack;
import javax.microedition.storage.SaveReader;
import javax.microedition.storage.SaveWriter;

public final class ScriptEngine implements Interpreter {
    /**
     * Variable names for child engines whose parent reports getCount() 1; a -4 command fills it
     * from the items after its first.
     */
    private static String[] secondaryNames;

    /**
     * Variable names for child engines whose parent reports getCount() 0; a -3 command fills it
     * the same way.
     */
    private static String[] primaryNames;

    /**
     * Root engine, set by the ResourcePack constructor; child engines fall back to its variables,
     * and package switches and loads go through it.
     */
    private static ScriptEngine current;

    /**
     * Resolves names of the form "x.field" by their first character, and runs the targets the
     * engine does not handle itself.
     */
    private static Tokenizer registry;

    /**
     * Set when a package is switched or an "m" script is handed to the registry, and cleared by
     * clearState on the root engine; while it is set, run() stops after each non-branch command.
     */
    private static boolean loaded;

    /**
     * Integer variables keyed by lowercased name; array groups are stored under '·' + name + group
     * number.
     */
    private Hashtable variables;

    private static Random random = new Random();

    private Hashtable stringVariables;

    private Vector lines;

    /**
     * Owning Painter; null for the root engine, and that null changes how variable lookup,
     * clearState and isDone behave.
     */
    private Painter parent;

    /**
     * Path of the script a child engine first ran in loadScriptSource; saved and restored with the
     * variables.
     */
    private String currentScript;

    private String currentPackage;

    /**
     * Name of the last non-"m" script loaded, appended to log and debug lines.
     */
    private String currentLabel;

    /**
     * Passes of the run loop left before a command executes again; each pass subtracts one, never
     * going below zero.
     */
    private int waitTicks;

    public int lineCount;

    /**
     * 1 runs commands, 2 marks a root engine whose script reached its end, 3 suspends; run() only
     * executes commands in state 1.
     */
    private byte state;

    /**
     * Counts executed commands and is reset by clearLines; it is not used to address lines.
     */
    public int lineIndex;

    /**
     * Index of the next command in lines; jumps add their offsets after pc has already moved past
     * the current command.
     */
    private int pc;

    private boolean debugEnabled;

    private boolean finished;

    /**
     * Block entries as int arrays: [0] is 1 once a branch of the chain has run, and [1] is the
     * block type (0 if, 1 call, 2 loop, 3 chance). [2] holds the return pc for a call, the
     * remaining count for a loop, or the running chance total, and [3] holds a loop's start pc.
     */
    private Vector stack;

    /**
     * Argument reader for the current command; it is rebuilt only for commands that have a
     * separator, so a command without one still sees the previous frame.
     */
    private ScriptEvaluator frame;

    /**
     * Pack that scripts are loaded from; loadFromCurrent always reads the root engine's copy.
     */
    private ResourcePack currentPack;

    private final String baseStatName;

    /**
     * Set once a child engine's first loadScriptSource has run its script to the end.
     */
    private boolean started;

    static {
        loaded = false;
    }

    /**
     * Builds a child engine for a Painter and registers one kind-0 variable per name from
     * primaryNames (parent count 0) or secondaryNames (count 1), each with its position as index;
     * other counts register none. The chosen array must already have been filled by a -3 or -4
     * command. The rad registers are added last.
     */
    public ScriptEngine(Painter parent) {
        this.variables =new Hashtable();
        this.stringVariables =new Hashtable();
        this.lines =new Vector();
        this.parent = null;
        this.currentScript = "";
        this.currentPackage = "";
        this.currentLabel = "";
        this.waitTicks = 0;
        this.lineCount = 0;
        this.lineIndex = 0;
        this.stack =new Vector();
        this.frame =new ScriptEvaluator(this);
        this.baseStatName = "rad";
        this.started = false;
        this.parent = parent;
        this.clearLines();
        switch (parent.getCount()) {
            case 0: {
                for (int token = 0; token < primaryNames.length; ++token) {
                    final Variable variable = new Variable((byte) 0);
                    variable.index = token;
                    this.putVariable(primaryNames[token], variable);
                }
                break;
            }

            case 1: {
                for (int token = 0; token < secondaryNames.length; ++token) {
                    final Variable variable = new Variable((byte) 0);
                    variable.index = token;
                    this.putVariable(secondaryNames[token], variable);
                }
                break;
            }

            default: { }
        }
        this.initStats();
    }


    /**
     * Builds the root engine: /init.s is loaded and run until the engine is done, then the rad
     * registers are added and the static current and registry are set.
     */
    public ScriptEngine(final ResourcePack resourcePack, final Tokenizer dispatcher) {
        this.variables =new Hashtable();
        this.stringVariables =new Hashtable();
        this.lines =new Vector();
        this.parent = null;
        this.currentScript = "";
        this.currentPackage = "";
        this.currentLabel = "";
        this.waitTicks = 0;
        this.lineCount = 0;
        this.lineIndex = 0;
        this.stack =new Vector();
        this.frame =new ScriptEvaluator(this);
        this.baseStatName = "rad";
        this.started = false;
        this.parent = null;
        this.execute("/init.s", resourcePack, true);
        this.initStats();
        // These are assigned only after /init.s has finished, so during that run current and
        // registry still hold whatever they held before.
        this.current = this;
        this.registry = dispatcher;
    }
    /**
     * Returns a value from min up to max - 1, or 0 when max is 0 or equals min. The remainder of
     * nextInt may be negative, so its absolute value is taken first: for [10, 20] the remainder
     * lies in -9..9, becomes 0..9, and then 10..19.
     */
    private static int randomRange(final int[] range) {
        final int min = range[0];
        final int max = range[1];
        return (max == 0 || max - min == 0) ? 0 : (Math.abs(ScriptEngine.random.nextInt() % (max - min)) + min);
    }
    /**
     * Switches the root engine to packName, then loads the script into the root engine from that
     * pack.
     */
    public static void loadScript(final String script, final String packName) {
        ScriptEngine.current.switchPackage(packName);
        ScriptEngine.current.loadFromCurrent(script);
    }
    private void putStringVariable(final String name, final StringVariable variable) {
        this.stringVariables.put(name.toLowerCase(), variable);
    }
    /**
     * Keys are lowercased so that lookups ignore case.
     */
    private void putVariable(final String name, final Variable variable) {
        this.variables.put(name.toLowerCase(), variable);
    }
    private void reportMissingScript(final ResourcePack resourcePack, final String script) {
        LogUtil.error("脚本", String.valueOf(resourcePack.getBasePath())
                + "未发现" + script.substring(1) + "(" + this.currentLabel + ")");
    }

    /**
     * Returns raw argument index of the current frame, or the empty string if reading it throws.
     */
    private String readString(final int index) {
        String raw = "";
        try {
            raw = this.frame.getRaw(index);
        } catch (Exception ex) {}
        return raw;
    }
    /**
     * Replaces lines with the given script when the name is non-empty and exists in pack;
     * otherwise it only logs the script as missing. Names ending in "m" are handed to the registry
     * through pushScript, and others are split into commands by pushLines, which also sets state
     * 1. The name must contain a '.', since the text between its first character and its first '.'
     * is parsed.
     */
    private void loadFile(final ResourcePack pack, final String script) {
        if (script != null && !script.equals("") && pack.exists(script)) {
            if (!script.endsWith("m")) {
                this.currentLabel = script;
            }
            this.clearLines();
            // A name whose base parses to a non-negative number, such as "/12.s", suspends the
            // engine; for a plain script pushLines then sets state 1 again.
            if (ScriptEvaluator.parseIntSafe(script.substring(1, script
                    .indexOf("."))) >= 0) {
                this.state = 3;
            }
            if (pack.exists(script)) {
                final String text = pack.getText(script);
                if (this.debugEnabled) {
                    LogUtil.info("加载脚本", String.valueOf(pack.getBasePath()) + "中"+ script.substring(1));
                }
                if (script.endsWith("m")) {
                    this.pushScript(script);
                } else {
                    this.pushLines(text, 0);
                }
            }
        }
        else {
            this.reportMissingScript(pack, script);
        }
    }
    // Array elements are stored in groups of 31 under "·name<group>", the element picks a slot of the group
    private final Variable findVariable(String name) {
        Variable variable = null;
        name = name.toLowerCase();
        variable = (Variable) this.variables.get(name);
        if (variable == null) {
            final int openBracket = name.indexOf('[');
            final int closeBracket = name.indexOf(']');
            if (openBracket > 0 && closeBracket > 0) {
                try {
                    final String elementText = name.substring(openBracket + 1, closeBracket);
                    int element;
                    try {
                        element = Integer.parseInt(elementText);
                    }
                    catch (NumberFormatException ex) {
                        // A non-numeric element is read as a variable, so "flags[i]" uses the
                        // current value of i.
                        element = this.getStatValue(elementText);
                    }
                    variable = this.findVariableOrParent(new StringBuilder(String.valueOf('·')).append(
                            String.valueOf(name.substring(0, openBracket)) + element / 31).toString());
                    if (variable != null) {
                        variable.index = element % 31;
                    }
                }
                catch (NumberFormatException ex) {
                    System.out.println(String.valueOf("有问题") + name);
                    ex.printStackTrace();
                }
            }
        }
        return variable;
    }
    /**
     * Searches this engine and then, for a child engine, the root engine as well.
     */
    private final Variable findVariableOrParent(final String name) {
        Variable variable = this.findVariable(name);
        if (variable == null && this.parent != null) {
            variable = this.current.findVariable(name);
        }
        return variable;
    }
    private void reportUnknownVariable(final String name) {
        LogUtil.error("[脚本*变量]", "无此变量: “" + name + "”  "+this.frame);
    }
    /**
     * Picks the Interpreter registered for the first character of a name such as "p.hp".
     */
    private static Interpreter lookupHandler(final String name) {
        return ScriptEngine.registry.lookup(name.charAt(0));
    }
    /**
     * Hands an "m" script to the registry as a -198 command with its own frame, and sets loaded so
     * run() stops after the current non-branch command.
     */
    private void pushScript(final String script) {
        final Command command = new Command("-198", script);
        this.frame = new ScriptEvaluator(this, command);
        ScriptEngine.registry.apply(this, command.getTarget());
        ScriptEngine.loaded = true;
    }
    /**
     * Opens packName as the pack, resets the registry, clears lines and stack, and suspends the
     * engine; an empty name does nothing.
     */
    private void switchPackage(final String packName) {
        if (!packName.equals("") && this.currentPackage != packName) {
            ScriptEngine.registry.reset();
            this.state = 3;
            this.clearLines();
            this.currentPack = null;
            this.currentPack = ResourcePack.open(this.currentPackage = packName);
            ScriptEngine.loaded = true;
        }
    }
    /**
     * Registers rad, rad1, rad2 and rad3 with index -1, and that -1 keeps getStatValue from
     * calling parent.write when they are read. Command -8 fills these registers, and -20/-21
     * compare against rad.
     */
    private void initStats() {
        for (int token = 0; token < 4; ++token) {
            final Variable variable = new Variable((byte) 0);
            variable.index = -1;
            if (token > 0) {
                this.putVariable("rad" + token, variable);
            }
            else {
                this.putVariable("rad", variable);
            }
        }
    }
    // Drops the temporary (odd kind) entries and stops the script
    private final void clearState() {
        // Only the root engine clears its variables; a child engine halts instead. State 2
        // together with empty lines makes isDone true.
        if (this.parent == null) {
            if (this.stringVariables != null) {
                final Enumeration<String> keys = this.stringVariables.keys();
                while (keys.hasMoreElements()) {
                    final String s = keys.nextElement();
                    if (((StringVariable) this.stringVariables.get(s)).kind % 2 == 1) {
                        this.stringVariables.remove(s);
                    }
                }
            }
            final Enumeration<String> keys = this.variables.keys();
            while (keys.hasMoreElements()) {
                final String s2 = keys.nextElement();
                if (((Variable) this.variables.get(s2)).kind % 2 == 1) {
                    this.variables.remove(s2);
                }
            }
            this.lines.removeAllElements();
            this.lineCount = 0;
            this.state = 2;
            ScriptEngine.loaded = false;
        }
        else {
            this.halt();
        }
    }
    /**
     * Resets pc, the wait and the stack, then suspends; for a child engine this makes isDone true.
     */
    private void halt() {
        this.reset();
        this.state = 3;
    }
    @Override
    public final int getValue(final String name) {
        return this.getStatValue(name);
    }




    @Override
    public final void run() {
        // lines is never null after construction, so the loop ends only through its returns.
        while (this.lines != null || !this.finished) {
            --this.waitTicks;
            if (this.waitTicks < 0) {
                this.waitTicks = 0;
            }
            if (this.state == 1 && this.waitTicks == 0) {
                if (this.pc >= this.lines.size()) {
                    this.clearState();
                    return;
                }
                ++this.lineIndex;
                final Command command = (Command) this.lines.elementAt(this.pc++);
                final int type = command.getType();
                if (this.debugEnabled) {
                    LogUtil.info("脚本输出", command);
                }
                // flow-control commands keep running even after a script was loaded
                boolean isBranch = false;
                // A command with arguments gets a fresh evaluator; if its target is positive and
                // its type ends in 2, it also opens an if-type entry {1, 0} for -12 to close.
                if (command.hasSeparator()) {
                    this.frame = new ScriptEvaluator(this, command);
                    if (command.getTarget() > 0) {
                        switch (type % 10) {
                            case 2: {
                                final int[] value = { 1, 0 };
                                this.stack.addElement(value);
                            }

                            default: { }
                        }
                    }
                }
                final int target = command.getTarget();
                switch (target) {
                    // Else-if on chance: the chance is added to the running total in the top
                    // entry, so -20 with 30 followed by -21 with 20 gives 50. With rad 40 the
                    // first block is skipped (40 > 30) and this one runs (40 <= 50). Once any
                    // block of the chain has run, later ones jump by argument 1. With an empty
                    // stack a blank entry is used and not kept.
                    case -21: {
                        int[] lastValue = new int[3];
                        if (this.stack.size() > 0) {
                            lastValue = (int[]) this.stack.lastElement();
                        }
                        final int jump = this.frame.getIntOr(1, 0);
                        final int chance = this.frame.getIntOr(0, 0);
                        lastValue[2] += chance;
                        final int statValue = this.getStatValue("rad");
                        if (lastValue[0] == 1) {
                            this.pc += jump;
                        } else if (statValue > lastValue[2]) {
                            this.pc += jump;
                            lastValue[0] = 0;
                        } else {
                            lastValue[0] = 1;
                        }
                        isBranch = true;
                        if (this.stack.size() > 0) {
                            this.stack.setElementAt(lastValue, this.stack.size() - 1);
                        }
                        break;
                    }
                    // Opens a chance block: the chance is capped at 100 and a negative value
                    // becomes 1, then the block is skipped when rad exceeds it. The entry {taken,
                    // 3, chance} lets -21 and -12 continue the chain.
                    case -20: {
                        int chance = this.frame.getIntOr(0, 0);
                        if (chance > 100) {
                            chance = 100;
                        }
                        if (chance < 0) {
                            chance = 1;
                        }
                        final int jump = this.frame.getIntOr(1, 0);
                        final int[] entry = { 1, 3, chance };
                        if (this.getStatValue("rad") > chance) {
                            this.pc += jump;
                            entry[0] = 0;
                        }
                        this.stack.addElement(entry);
                        isBranch = true;
                        break;
                    }
                    // Declares an array of argument-1 elements as groups of 31: 40 elements need
                    // 40/31 = 1 group plus one more for the 9 left over, giving '·name0' and
                    // '·name1'.
                    case -19: {
                        final int kind = this.frame.getIntOr(2, 0);
                        final int size = this.frame.getIntOr(1, 0);
                        int groups = size / 31;
                        if (size % 31 > 0) {
                            ++groups;
                        }
                        final String name = this.frame.getString(0);
                        for (int i = 0; i < groups; ++i) {
                            this.putVariable(new StringBuilder(String.valueOf('·')).append(name)
                                    .append(i).toString(), new Variable((byte) kind));
                        }
                        break;
                    }
                    // Opens a loop that repeats argument 0 times. pc already points past this
                    // command, so each -12 decrements the count and jumps back to that point until
                    // the count reaches 0; a count of 3 runs the body three times.
                    case -18: {
                        this.stack.addElement(new int[] { 1, 2, this.frame.getIntOr(0, 0), this.pc });
                        break;
                    }
                    case -17: {
                        this.debugEnabled = this.frame.isTrue(0);
                        break;
                    }
                    // Jumps by argument 0 after saving the return position; a later -12 on this
                    // entry sets pc back and pops the entry.
                    case -16: {
                        this.stack.addElement(new int[] { 1, 1, this.pc });
                        this.pc += this.frame.getIntOr(0, 0);
                        break;
                    }
                    // Ends the script: when this engine is current it drops its lines, which also
                    // resets pc, and otherwise it halts.
                    case -15: {
                        this.pc += this.frame.getIntOr(0, 0);
                        if (ScriptEngine.current == this) {
                            this.clearLines();
                            break;
                        }
                        this.halt();
                        break;
                    }
                    // Logs a debug line ending with the current label. With two arguments, the
                    // first is followed by the second text if that names a string variable, and by
                    // its numeric value otherwise. With one argument, a known variable prints as
                    // name=value and anything else prints as written.
                    case -14: {
                        final String name = this.frame.getString(0).trim();
                        final String suffix = " <" + this.currentLabel + ">";
                        if (this.frame.count() == 2) {
                            final String argument = this.frame.getString(1).trim();
                            if (this.stringVariables.get(argument.toLowerCase()) != null) {
                                LogUtil.error("错误", String.valueOf("[脚本*打印] ") + this.frame.getString(0)
                                        + this.frame.getString(1) + suffix);
                                break;
                            }
                            LogUtil.error("错误", String.valueOf("[脚本*打印] ") + this.frame.getString(0)
                                    + this.getStatValue(argument) + suffix);
                            break;
                        }
                        else if (this.findVariableOrParent(name) != null) {
                            LogUtil.error("错误", String.valueOf("[脚本*打印] ") + name + "=" + this.getStatValue(name)
                                    + suffix);
                            break;
                        }
                        else {
                            LogUtil.error("错误", String.valueOf("[脚本*打印] ") + this.frame.getString(0)
                                    + suffix);
                            break;
                        }
                    }
                    case -13: {
                        // first digit: mode % 3 selects the assignment, mode / 3 == 1 declares the target first
                        final int mode = this.frame.getString(2).charAt(0) - '0';
                        switch (mode % 3) {
                            case 0: {
                                if (mode / 3 == 1) {
                                    this.putVariable(this.readString(0), new Variable((byte) 1));
                                }
                                this.setStat(this.readString(0),
                                        this.frame.parseOperand(this.frame.getString(1)));
                                break;
                            }
                            case 1: {
                                if (mode / 3 == 1) {
                                    this.putStringVariable(this.readString(0), new StringVariable(this, 1));
                                }
                                final String name = this.readString(0);
                                final String value = this.readString(1);
                                final StringVariable stat = (StringVariable) this.stringVariables.get(name.toLowerCase());
                                // An undeclared string target is reported, not created.
                                if (stat != null) {
                                    stat.value = value;
                                    break;
                                }
                                this.reportUnknownVariable(name);
                                break;
                            }
                            case 2: {
                                if (mode / 3 == 1) {
                                    this.putVariable(this.readString(0), new Variable((byte) 1));
                                }
                                // The second digit of argument 2 selects the operation, so "23"
                                // applies operation 3 with argument 1.
                                this.setStat(this.readString(0), this.frame.evaluateArithmetic(
                                        this.readString(2).charAt(1) - '0', this.readString(1)));
                                break;
                            }
                            default: { }
                        }
                        break;
                    }
                    // Closes the innermost block by its type. A call returns to its saved pc and
                    // falls through to the pop, if and chance entries are popped, and a loop jumps
                    // back until its count reaches 0. With an empty stack nothing happens.
                    case -12: {
                        isBranch = true;
                        if (this.stack.size() > 0) {
                            final int[] top = (int[]) this.stack.lastElement();
                            switch (top[1]) {
                                case 1: {
                                    this.pc = top[2];
                                }

                                case 0:
                                case 3: {
                                    this.stack.removeElement(this.stack.lastElement());
                                    break;
                                }
                                case 2: {
                                    final int[] loopEntry = (int[]) this.stack.lastElement();
                                    --loopEntry[2];
                                    if (loopEntry[2] == 0) {
                                        this.stack.removeElement(this.stack.lastElement());
                                        break;
                                    }
                                    this.pc = loopEntry[3];
                                    break;
                                }
                                default: { }
                            }
                            break;
                        }
                        break;
                    }
                    // Else: skips by argument 1 when an earlier branch of the chain ran. The stack
                    // must hold an entry.
                    case -11: {
                        final int[] entry = (int[]) this.stack.lastElement();
                        final int jump = this.frame.getIntOr(1, 0);
                        isBranch = true;
                        if (entry[0] == 1) {
                            this.pc += jump;
                            break;
                        }
                        break;
                    }
                    // Else-if on a condition: skipped when an earlier branch ran or the condition
                    // fails; on success the entry is marked so later branches skip. As with -21,
                    // an empty stack leaves the result unsaved.
                    case -10: {
                        int[] entry = new int[2];
                        if (this.stack.size() > 0) {
                            entry = (int[]) this.stack.lastElement();
                        }
                        final int jump = this.frame.getIntOr(1, 0);
                        if (entry[0] == 1) {
                            this.pc += jump;
                        } else if (!this.frame.evaluate()) {
                            this.pc += jump;
                            entry[0] = 0;
                        } else {
                            entry[0] = 1;
                        }
                        isBranch = true;
                        if (this.stack.size() > 0) {
                            this.stack.setElementAt(entry, this.stack.size() - 1);
                            break;
                        }
                        break;
                    }
                    // If: when the condition fails it jumps by argument 1 and records the entry as
                    // not taken; -12 closes the block.
                    case -9: {
                        final int jump = this.frame.getIntOr(1, 0);
                        final int[] entry = { 1, 0 };
                        if (!this.frame.evaluate()) {
                            this.pc += jump;
                            entry[0] = 0;
                        }
                        this.stack.addElement(entry);
                        isBranch = true;
                        break;
                    }
                    // Draws rad..rad3 from four [min, max] ranges; the first falls back to [0,
                    // 100] when its two bounds sum to 0, which yields 0..99.
                    case -8: {
                        final int[] range = this.frame.getInts(0, 2);
                        final int[] range1 = this.frame.getInts(1, 2);
                        final int[] range2 = this.frame.getInts(2, 2);
                        final int[] range3 = this.frame.getInts(3, 2);
                        if (range[0] + range[1] == 0) {
                            range[0] = 0;
                            range[1] = 100;
                        }
                        this.setStat("rad", randomRange(range));
                        this.setStat("rad1", randomRange(range1));
                        this.setStat("rad2", randomRange(range2));
                        this.setStat("rad3", randomRange(range3));
                        break;
                    }
                    case -7: {
                        this.clearState();
                        break;
                    }
                    case -6: {
                        // With the flag in argument 2 set, the script is read from a newly opened
                        // pack into this engine and the package is not switched. Otherwise the
                        // root engine switches package and then either hands an "m" script to the
                        // registry or loads the script into the root engine, not into this one.
                        final String script = this.frame.getString(0);
                        final String packName = this.frame.getString(1);
                        if (this.frame.isTrue(2)) {
                            System.out.println("临时加载" + packName + "包中的脚本文件" + script);
                            this.loadFile(ResourcePack.open(packName), script);
                            break;
                        }
                        ScriptEngine.current.switchPackage(packName);
                        if (script.endsWith("m")) {
                            if (ScriptEngine.current.currentPack.exists(script)) {
                                this.pushScript(script);
                                break;
                            }
                            this.reportMissingScript(this.currentPack, script);
                            break;
                        }
                        else {
                            ScriptEngine.current.loadFromCurrent(script);
                            break;
                        }
                    }
                    case -5: {
                        this.setWaitTicks(this.frame.getIntOr(0, 0));
                        break;
                    }
                    // Replaces the names used by later child engines with parent count 1 with the
                    // items after the first.
                    case -4: {
                        ScriptEngine.secondaryNames = new String[this.frame.count() - 1];
                        System.arraycopy(this.frame.getRawItems(), 1, ScriptEngine.secondaryNames, 0,
                                ScriptEngine.secondaryNames.length);
                        break;
                    }
                    case -3: {
                        ScriptEngine.primaryNames = new String[this.frame.count() - 1];
                        System.arraycopy(this.frame.getRawItems(), 1, ScriptEngine.primaryNames, 0,
                                ScriptEngine.primaryNames.length);
                        break;
                    }
                    // Declares string variables of the kind given in argument 0, named by the raw
                    // items from index 1; a name declared again is replaced by a new variable.
                    case -2: {
                        final int kind = this.frame.getIntOr(0, 0);
                        if (this.stringVariables == null) {
                            this.stringVariables =new Hashtable();
                        }
                        final String[] names = this.frame.getRawItems();
                        for (int j = 1; j < names.length; ++j) {
                            this.putStringVariable(names[j], new StringVariable(this, kind));
                        }
                        break;
                    }
                    // Declares integer variables in the same way; redeclaring replaces the
                    // variable and its value.
                    case -1: {
                        final int kind = this.frame.getIntOr(0, 0);
                        final String[] names = this.frame.getRawItems();
                        for (int i = 1; i < names.length; ++i) {
                            this.putVariable(names[i], new Variable((byte) kind));
                        }
                        break;
                    }
                    default: {
                        // Other targets go to the parent when there is one and the type's tens
                        // part is above 1, and to the registry otherwise.
                        if (this.parent != null && type / 10 > 1) {
                            this.parent.write(this, target);
                            break;
                        }
                        ScriptEngine.registry.apply(this, target);
                        break;
                    }
                }
                // Stops after this command when its type ends in 0 or less, or when a load
                // happened and the command was not flow control.
                if (type % 10 <= 0 || ScriptEngine.loaded && !isBranch) {
                    return;
                }
                continue;
            }
            return;
        }
    }

    /**
     * Stores the absolute tick count with a floor of 1: 0 becomes 1 and -4 becomes 4.
     */
    public final void setWaitTicks(final int ticks) {

        if ((this.waitTicks = Math.abs(ticks)) <= 0) {
            this.waitTicks = 1;
        }
    }
    /**
     * The w and h variables must be declared, or setStat reports them as unknown.
     */
    public final void setSize(final int width, final int height) {
        this.setStat("w", width);
        this.setStat("h", height);
    }

    @Override
    public final void setStat(final String name, final int value) {
        if (name.indexOf(".") == 1) {
            lookupHandler(name).setStat(name.substring(2), value);
        } else {
            final Variable variable = this.findVariable(name);
            if (variable == null) {
                if (this.parent != null) {
                    final Variable parentVariable = this.current.findVariable(name);
                    if (parentVariable != null) {
                        parentVariable.setValue(value);
                    } else {
                        this.reportUnknownVariable(name);
                    }
                } else {
                    this.reportUnknownVariable(name);
                }
            } else {
                switch (variable.kind / 2) {
                    case 0: {
                        variable.setValue(value);
                        if (variable.kind % 2 == 0 && this.parent != null) {
                            this.parent.write(variable, 0);
                        }
                        break;
                    }
                    case 1: {
                        // bit flags: the element index selects the bit
                        try {
                            variable.setValue(variable.getValue() | value << variable.index);
                        } catch (Exception ex) {
                            System.out.println("技能树数据保存有问题");
                        }
                        break;
                    }

                    default:
                }
            }
        }
    }
    @Override
    public final void loadScriptSource(final String file, final ResourcePack pack) {
        String path = file;
        if (path.charAt(0) != '/') {
            path = "/" + path;
        }
        if (!pack.equals("")) {
            this.loadFile(this.currentPack = pack, path);
            if (!this.started && this.parent != null) {
                this.currentPack = pack;
                this.currentScript = path;
                if (!pack.exists(this.currentScript)) {
                    Log.w("脚本", String.valueOf(this.currentScript) + "脚本为空");
                }
                this.execute(this.currentScript, pack, true);
                this.started = true;
            }
        }
    }
    /**
     * Loads the script and, with runToEnd, calls run until isDone; for the root engine that means
     * until its lines are empty.
     */
    public final void execute(final String script, final ResourcePack pack, final boolean runToEnd) {
        this.loadFile(pack, script);
        if (runToEnd) {
            while (!this.isDone()) {
                this.run();
            }
        }
    }
    /**
     * Reads back what saveState wrote. The package name is read past, then come the script path
     * and, for each even-kind variable in the table's enumeration order, an int value and a short
     * index. The order matches only when the table holds the same variables as when it was saved.
     * Lines, pc and the stack are cleared afterwards.
     */
    public final void restoreState(final SaveReader saveReader) {
        try {
            saveReader.readString();
            final String currentScript = saveReader.readString();
                this.currentScript = currentScript;
                final Enumeration<String> keys = this.variables.keys();
                for (int i = 0; i < this.variables.size(); ++i) {
                    final String s = keys.nextElement();
                    if (((Variable) this.variables.get(s)).kind % 2 == 0) {
                        ((Variable) this.variables.get(s)).setValue(saveReader.readInt());
                        ((Variable) this.variables.get(s)).index = saveReader.readShort();
                    }
                }
                this.lines.removeAllElements();

        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        if (this.debugEnabled) {
            System.out.println("保存的包====>>>" + this.currentPackage);
            System.out.println("保存的脚本====>>" + this.currentScript);
        }
        this.clearLines();
        this.pc = 0;
        this.lineIndex = 0;
        this.finished = true;

    }
    /**
     * Writes the package name and the script path, then an int value and a short index for each
     * even-kind variable; odd kinds are temporary and skipped, and index is narrowed to a short.
     */
    public final void saveState(final SaveWriter saveWriter) {
        try {
            saveWriter.writeString(this.currentPackage);
            saveWriter.writeString(this.currentScript);
            final Enumeration<String> keys = this.variables.keys();
            for (int i = 0; i < this.variables.size(); ++i) {
                final Variable variable = (Variable) this.variables.get(keys.nextElement());
                if (variable != null && variable.kind % 2 == 0) {
                    saveWriter.writeInt(variable.getValue());
                    saveWriter.writeShort(variable.index);
                }
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When the condition failed, it jumps by the frame's last value and marks the top entry as not
     * taken; on success nothing changes. The stack must hold an entry.
     */
    final void popBranch(final boolean passed) {
        if (!passed) {
            final int jump = this.frame.getLastValue();
            final int[] entry = (int[]) this.stack.lastElement();
            this.pc += jump;
            entry[0] = 0;
        }
    }
    @Override
    public final ScriptEvaluator getFrame() {
        return this.frame;
    }
    /**
     * Exact lookup only; array syntax and the root engine are not consulted.
     */
    public final Variable getStat(final String name) {
        return (Variable) this.variables.get(name.toLowerCase());
    }
    // Commands are separated by '^' and inserted at the current position
    public final void pushLines(final String text, final int lastIndex) {
        if (lastIndex == 1) {
            this.currentLabel = "";
        }
        final String[] split = text.split("\\^");
        int pc = this.pc;
        if (this.pc > this.lines.size()) {
            pc = this.pc = 0;
        }
        for (int i = 0; i < split.length; ++i) {
            if (split[i].trim().length() > 0) {
                final Command command = new Command(split[i].trim());
                if (this.lines.size() > 0) {
                    this.lines.insertElementAt(command, pc);
                    ++pc;
                }
                else {
                    this.lines.addElement(command);
                    ++pc;
                }
            }
        }
        this.state = 1;
        this.lineCount = this.lines.size();
    }

    /**
     * Else-if step that uses the frame's last value as its jump: it skips if an earlier branch ran
     * or passed is false, and otherwise marks the entry as taken. It does nothing when the stack
     * is empty.
     */
    final void applyConditional(final boolean passed) {
        if (this.stack.size() > 0) {
            final int[] entry = (int[]) this.stack.lastElement();
            final int jump = this.frame.getLastValue();
            if (entry[0] == 1) {
                this.pc += jump;
            } else if (!passed) {
                this.pc += jump;
            } else {
                entry[0] = 1;
            }
            if (this.stack.size() > 0) {
                this.stack.setElementAt(entry, this.stack.size() - 1);
            }
        }
    }

    /**
     * Returns the string variable's value, or the name itself when no such variable exists, so
     * literal text passes through unchanged.
     */
    public final String getString(final String name) {
        String value = name;
        final StringVariable stat = (StringVariable) this.stringVariables.get(name.toLowerCase());
        if (stat != null) {
            value = stat.value;
        }
        return value;
    }

    /**
     * Steps pc back onto the command just run and waits 2 ticks, so that command executes again.
     */
    @Override
    public final void retreat() {
        --this.pc;
        this.setWaitTicks(2);
    }

    /**
     * A name of the form "x.field" with a registered handler is answered by that handler;
     * otherwise the variable is looked up here and, for a child, in the root engine. Unknown names
     * give 0 and are reported only in a child. Bit kinds return 1 if the bit at index is set, and
     * 0 otherwise.
     */
    final int getStatValue(final String name) {
        int value = 0;
        if (name.indexOf(".") == 1) {
            final Interpreter handler = lookupHandler(name);
            if (handler != null) {
                value = handler.getValue(name.substring(2));
                return value;
            }
        }
        final Variable variable = this.findVariable(name);
        if (variable == null) {
            if (this.parent != null) {
                final Variable parentVariable = this.current.findVariable(name);
                if (parentVariable != null) {
                    value = parentVariable.getValue();
                } else {
                    this.reportUnknownVariable(name);
                }
            }
        } else {
            switch (variable.kind / 2) {
                case 0: {
                    // Even-kind variables with an index of 0 or more are passed to parent.write
                    // with 1 before the read, so the returned value reflects anything that call
                    // sets; the rad registers (index -1) skip this.
                    if (this.parent != null && variable.kind % 2 == 0 && variable.index >= 0) {
                        this.parent.write(variable, 1);
                    }
                    value = variable.getValue();
                    break;
                }

                case 1: {
                    if ((variable.getValue() & 1 << variable.index) != 0x0) {
                        value = 1;
                    }
                    break;
                }

                default:
            }
        }
        return value;
    }
    @Override
    public final void resume() {
        this.state = 1;
    }
    @Override
    public final void suspend() {
        this.state = 3;
    }
    @Override
    public final void stopExecution() {
        this.halt();
    }
    /**
     * Leaves lines and state untouched.
     */
    @Override
    public final void reset() {
        this.waitTicks = 0;
        this.pc = 0;
        this.stack.removeAllElements();
    }
    /**
     * A child is done when it is suspended or has no lines; the root engine is done only when its
     * lines are empty.
     */
    @Override
    public final boolean isDone() {
        return (this.parent != null && this.state == 3) || this.lines.size() <= 0;
    }
    public final String getCurrentLabel() {
        return this.currentLabel;
    }
    public final ResourcePack getCurrentFile() {
        return this.currentPack;
    }
    public final boolean isEmpty() {
        return this.lines.size() <= 0;
    }
    /**
     * Unlike clearState, this keeps the variables and the state.
     */
    public final void clearLines() {
        this.lineCount = 0;
        this.pc = 0;
        this.lineIndex = 0;
        this.lines.removeAllElements();
        this.stack.removeAllElements();
    }
    public final int getLineCount() {
        return this.lineCount;
    }
    public final Painter getParent() {
        return this.parent;
    }
    public final boolean hasParent() {
        return this.parent != null;
    }
    /**
     * Loads into this engine from the root engine's pack.
     */
    public final void loadFromCurrent(final String script) {
        this.loadFile(ScriptEngine.current.currentPack, script);
    }
}
