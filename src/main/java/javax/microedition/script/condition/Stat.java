package javax.microedition.script.condition;

final class Stat
{
    final ScriptEngine owner;
    byte kind;
    String value;
    
    public Stat(final ScriptEngine owner, final int kind) {
        super();
        this.owner = owner;
        this.kind = (byte)kind;
    }
}
