/*
 * Checked exception that invert throws when a matrix cannot be inverted.
 */
package javax.microedition.graphics;

public final class TransformException
  extends Exception
{
  public TransformException(String message)
  {
    super(message);
  }
}
