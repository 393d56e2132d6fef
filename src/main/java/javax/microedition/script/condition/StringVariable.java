/*
 * Holds a string script variable tied to its engine; clearState drops the odd (temporary) kinds.
 */
package javax.microedition.script.condition;

final class StringVariable
{
    final ScriptEngine owner;
    byte kind;
    String value;
    
    public StringVariable(final ScriptEngine owner, final int kind) {
        super();
        this.owner = owner;
        this.kind = (byte)kind;
    }
}
