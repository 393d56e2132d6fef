package javax.microedition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import javax.a.a.c;
import javax.a.a.d;
import javax.microedition.data.ResourcePack;
import javax.microedition.data.Table;
import javax.microedition.graphics.Component;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Image;
import javax.microedition.graphics.Point;
import javax.microedition.graphics.ScreenStack;
import javax.microedition.midlet.MIDlet;
import javax.microedition.script.condition.Interpreter;
import javax.microedition.script.condition.ScriptEngine;
import javax.microedition.script.condition.Tokenizer;
import javax.microedition.storage.SaveReader;
import javax.microedition.storage.SaveWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.wm1.hsqj.GameRunner;
import org.robolectric.annotation.GraphicsMode;

/** The platform layer's own jobs: assets, packs and tables, images, screens, scripts, saves, billing. */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlatformTest {

	@Before
	public void start() {
		javax.microedition.midlet.c.a(Robolectric.setupActivity(Activity.class), null);
	}

	@Test
	public void packAndTableAreReadFromAssets() {
		ResourcePack data = ResourcePack.open("/data.z1");
		Table goods = data.getTable("/Goods.xls");
		assertTrue(goods.rowCount > 1);
		assertFalse(goods.getString(0, 2).isEmpty());
		assertTrue(data.getText("/init.s").contains(":"));
	}

	@Test
	public void missingAssetsReadAsNone() {
		assertNull(MIDlet.openResource("/nothing.png"));
		assertNull(ResourcePack.open("/nothing.z1"));
		assertNull(ResourcePack.open("/data.z1").getTable("/Nothing.xls"));
		assertFalse(new ResourcePack("buy").exists("/nothing.act3"));
		assertTrue(new ResourcePack("buy").exists("/relive.act3"));
	}

	@Test
	public void imageIsDecodedAndDrawn() {
		Image icon = Image.load("/res/ico/0.png");
		Image frame = Image.createBlank(100, 100);
		Graphics graphics = frame.getGraphics();
		graphics.setColor(0xffffff);
		graphics.fillRect(0, 0, 100, 100);
		graphics.drawImage(icon, 10, 20);
		assertEquals(64, icon.getWidth());
		assertNotEquals(0xffffffff, frame.getBitmap().getPixel(10 + 4, 20 + 4));
		assertEquals(0xffffffff, frame.getBitmap().getPixel(9, 19));
	}

	static final class Recorder extends Component {
		final List<String> seen = new ArrayList<String>();

		@Override
		public void onKey(int key) {
			seen.add("key " + key);
		}

		@Override
		public boolean onPointerPress(Point point) {
			seen.add("press " + point.x + "," + point.y);
			return true;
		}
	}

	@Test
	public void screenStackRoutesInputToTheTopScreen() {
		ScreenStack.clearScreens();
		Recorder below = new Recorder();
		Recorder top = new Recorder();
		Component.show(below, true);
		Component.show(top, true);
		assertFalse(ScreenStack.dispatchKey(4));
		assertFalse(ScreenStack.dispatchPressed(new Point(30, 40)));
		assertEquals("[key 4, press 30,40]", top.seen.toString());
		assertTrue(below.seen.isEmpty());
		top.deactivate();
		assertSame(below, ScreenStack.getCurrentScreen());
		ScreenStack.clearScreens();
		assertTrue(ScreenStack.dispatchKey(4));
	}

	@Test
	public void scriptIsEvaluated() {
		ScriptEngine engine = new ScriptEngine(ResourcePack.open("/data.z1"), new Tokenizer() {
			public void apply(ScriptEngine e, int state) {
			}

			public Interpreter lookup(char ch) {
				return null;
			}

			public void reset() {
			}
		});
		engine.clearLines();
		engine.pushLines("1-13:jd,7,0", 1);
		engine.run();
		assertEquals(7, engine.getValue("jd"));
	}

	@Test
	public void saveSurvivesARestart() throws Exception {
		assertNull(SaveReader.open("slot"));
		SaveWriter writer = new SaveWriter("slot");
		writer.writeString("hero");
		writer.writeInt(1234);
		writer.writeShort(-2);
		writer.writeByte(7);
		writer.writeBoolean(true);
		writer.close();
		javax.microedition.midlet.c.a(Robolectric.setupActivity(Activity.class), null);
		SaveReader reader = SaveReader.open("slot");
		assertEquals("hero", reader.readString());
		assertEquals(1234, reader.readInt());
		assertEquals(-2, reader.readShort());
		assertEquals(7, reader.readByte());
		assertTrue(reader.readBoolean());
		reader.close();
	}

	@Test
	public void billingAnswersUnpaid() {
		final List<String> answers = new ArrayList<String>();
		c listener = new c() {
			public void a_() {
				answers.add("paid");
			}

			public void b_() {
				answers.add("failed");
			}

			public void c() {
				answers.add("cancelled");
			}
		};
		new d(listener).a(1);
		assertEquals("[failed]", answers.toString());
	}
}
