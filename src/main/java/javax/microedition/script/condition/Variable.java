/*
 * Holds one script integer with a kind byte and an index, which the engine uses as an array slot
 * or a bit position.
 */
package javax.microedition.script.condition;

public final class Variable
{
    private int value;
    public int index;
    byte kind;
    
    public Variable(final int kind) {
        super();
        this.value = 0;
        this.index = 0;
        this.kind = (byte)kind;
    }
    
    
    public final int getValue() {
        return this.value;
    }
    public final void setValue(final int value) {
        this.value = value;
    }
}
