/*
 * Empty base class that GameCanvas extends; it declares no members.
 */
package javax.microedition.graphics;

public class RootBase
{
}
