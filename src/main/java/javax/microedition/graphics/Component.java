/*
 * Base for screens kept on ScreenStack: show pushes a component and records the screen below it,
 * deactivate pops it, and dismiss clears the whole stack. The input, drawing and update hooks are
 * empty defaults for subclasses to override, and the pointer hooks return false unless overridden.
 * One shared music Sound is created on the first request and renamed on later ones.
 */
package javax.microedition.graphics;

import javax.microedition.util.Sound;

public abstract class Component extends GameComponent {
    static Sound soundPool = new Sound();
    protected static Sound music;
    private boolean active;
    private Component previous;

    public static void show(Component component) {
        show(component, false);
    }

    public static void show(Component component, boolean replace) {
        // previous is read after the push, so it reflects the stack with component already on top.
        ScreenStack.pushScreen(component, replace);
        component.previous = ScreenStack.getPreviousScreen();
    }

    public static Sound getMusic(String name) {
        // Only one music object exists: the first call creates it with this name, and later calls
        // rename it rather than building another.
        if (music == null) {
            music = new Sound(name, (byte) 0);
        } else {
            music.setName(name);
        }
        return music;
    }

    protected static void flush() {
        Sound.clear();
    }

    public static Component getCurrent() {
        return ScreenStack.getCurrentScreen();
    }

    public static void initialize() {
    }

    public static void release() {
    }

    public void onKey(int key) {
    }

    public void onDraw(Graphics graphics) {
    }

    public boolean onPointerPress(Point point) {
        return false;
    }

    public void onKeyReleased(int key) {
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public boolean onPointerDrag(Point point) {
        return false;
    }

    public boolean onPointerRelease(Point point) {
        return false;
    }

    public void onUpdate() {
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void deactivate() {
        this.active = false;
        ScreenStack.popScreen();
    }

    public final void dismiss() {
        this.active = false;
        ScreenStack.clearScreens();
    }

    public final Component getPrevious() {
        return this.previous;
    }
}
