/*
 * UI element drawn from an AnimatedSprite whose frames come from a ResourcePack shared by every
 * Control, loaded by the first named construction. A pointer press hit-tests the current frame and
 * passes the result to onSelect.
 */
package javax.microedition.graphics;

import com.game.engine.anim.AnimatedSprite;

import javax.microedition.data.ResourcePack;

public class Control extends Component {
    public static ResourcePack resources;
    public AnimatedSprite content;

    /**
     * Leaves content null, which onPointerPress and setIndex check for.
     */
    public Control() {
    }

    public Control(String name) {
        if (resources == null) {
            resources = new ResourcePack("ui2");
        }
        this.content = new AnimatedSprite(name, resources, (byte) 0);
    }

    @Override
    public void onDraw(Graphics graphics) {
        this.content.paintRotated(graphics);
    }

    @Override
    public boolean onPointerPress(Point point) {
        if (this.content != null) {
            onSelect(this.content.getCurrentFrame().hitTest(point));
        }
        return false;
    }

    public void onSelect(int index) {
    }

    public final void setIndex(int index) {
        if (this.content != null) {
            this.content.setFrame(index);
        }
    }
}
