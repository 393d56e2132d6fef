/*
 * Exercises the platform layer directly, without starting the game. It covers reading packs,
 * tables and text from assets, decoding and drawing images, and routing input through the screen
 * stack. It also covers running a script engine that has no game commands, saving and restoring
 * data across a new Activity, and a billing callback. Each test registers a fresh Activity first.
 * packWith and scriptEngine are shared helpers that give tests a pack with an injected entry and a
 * bare engine.
 */
package javax.microedition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.a.a.c;
import javax.a.a.d;
import javax.microedition.data.ResourcePack;
import javax.microedition.data.Table;
import javax.microedition.graphics.AffineTransform;
import javax.microedition.graphics.Component;
import javax.microedition.graphics.FontCache;
import javax.microedition.graphics.FrameThread;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Image;
import javax.microedition.graphics.NumberRenderer;
import javax.microedition.graphics.Point;
import javax.microedition.graphics.Rectangle;
import javax.microedition.graphics.ScreenStack;
import javax.microedition.graphics.SpriteAttributes;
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
		// A freshly set-up Activity is registered before each test, so every test starts from a
		// new application context.
		javax.microedition.midlet.AppHolder.register(Robolectric.setupActivity(Activity.class), null);
	}

	@Test
	public void packAndTableAreReadFromAssets() {
		ResourcePack data = ResourcePack.open("/data.z1");
		Table goods = data.getTable("/Goods.xls");
		// The goods table must have more than one row, and cell (0, 2) must hold text.
		assertTrue(goods.rowCount > 1);
		assertFalse(goods.getString(0, 2).isEmpty());
		assertTrue(data.getText("/init.s").contains(":"));
	}

	@Test
	public void missingAssetsReadAsNone() {
		// Missing files read as null or false rather than throwing; the buy pack holding
		// relive.act3 shows exists really looks inside.
		assertNull(MIDlet.openResource("/nothing.png"));
		assertNull(ResourcePack.open("/nothing.z1"));
		assertNull(ResourcePack.open("/data.z1").getTable("/Nothing.xls"));
		assertFalse(new ResourcePack("buy").exists("/nothing.act3"));
		assertTrue(new ResourcePack("buy").exists("/relive.act3"));
	}

	/** the data pack with one more entry, as if the pack held it */
	@SuppressWarnings("unchecked")
	static ResourcePack packWith(String name, byte[] data) throws ReflectiveOperationException {
		// Reaches the pack's private entries table by reflection and adds raw bytes under a name.
		// The key is stored without a leading slash while the tests read it back with one.
		ResourcePack pack = ResourcePack.open("/data.z1");
		Field entries = ResourcePack.class.getDeclaredField("entries");
		entries.setAccessible(true);
		((Hashtable<String, byte[]>) entries.get(pack)).put(name, data);
		return pack;
	}

	@Test
	public void textIsDecodedWhole() throws Exception {
		assertEquals("ab", packWith("plain.s", "ab".getBytes("UTF-8")).getText("/plain.s"));
		// A leading "#^" is dropped from the text, so only the commands remain.
		assertEquals("1-5:2^1-12:", packWith("cmds.s", "#^1-5:2^1-12:".getBytes("UTF-8")).getText("/cmds.s"));
		// the last character lacks its third byte
		byte[] cut = { '#', '^', 'a', 'b', (byte) 0xe4, (byte) 0xb8 };
		// The incomplete trailing character is dropped, leaving "ab" rather than a replacement
		// character.
		assertEquals("ab", packWith("cut.s", cut).getText("/cut.s"));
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
		// (14, 24) lies inside the 64-pixel icon drawn at (10, 20), so it is no longer white; (9,
		// 19), one pixel outside, stays white.
		assertNotEquals(0xffffffff, frame.getBitmap().getPixel(10 + 4, 20 + 4));
		assertEquals(0xffffffff, frame.getBitmap().getPixel(9, 19));
	}

	@Test
	public void drawsLeaveThePaintAndClipAsTheyFoundThem() {
		Image frame = Image.createBlank(100, 100);
		Graphics graphics = frame.getGraphics();
		graphics.setColor(0xffffff);
		graphics.fillRect(0, 0, 100, 100);
		Image black = Image.createBlank(10, 10);
		SpriteAttributes ghost = new SpriteAttributes();
		ghost.setOriginalSize(new Rectangle(0, 0, 10, 10));
		ghost.setDrawSize(new Rectangle(0, 0, 10, 10));
		ghost.setAlpha(100);
		// The translucent draw must not leave its alpha in the paint: the plain draw at (50, 50)
		// that follows is fully opaque black.
		graphics.drawTransformedImage(black, ghost, new Point(0, 0));
		graphics.drawImage(black, 50, 50);
		assertEquals(0xff000000, frame.getBitmap().getPixel(55, 55)); // the plain image is not translucent
		graphics.drawImageRegion(Image.load("/res/ico/0.png"), 0, 0, 10, 10, 0, 60, 60);
		// After the clip is set, a fill of the whole image reaches only the clip rectangle: (65,
		// 65) turns blue and (95, 95) stays white.
		graphics.setClip(60, 60, 10, 10);
		graphics.setColor(0x0000ff);
		graphics.fillRect(0, 0, 100, 100);
		assertEquals(0xff0000ff, frame.getBitmap().getPixel(65, 65));
		assertEquals(0xffffffff, frame.getBitmap().getPixel(95, 95)); // outside the clip
	}

	@Test
	public void transformAndFontMetricsReadBackAsSet() {
		Graphics graphics = Image.createBlank(100, 100).getGraphics();
		// A pure translation by (30, 40); the matrix reads back in the same six-value order.
		graphics.concatTransform(new AffineTransform(new float[] { 1, 0, 0, 1, 30, 40 }));
		double[] matrix = new double[6];
		graphics.getTransform().getMatrix(matrix);
		assertEquals("[1.0, 0.0, 0.0, 1.0, 30.0, 40.0]", Arrays.toString(matrix));
		FontCache font = FontCache.getInstance();
		// The cache's own metrics must match those of its paint, within 0.01.
		assertEquals(font.getPaint().getFontMetrics().ascent, font.getFontMetrics().ascent, 0.01f);
	}

	@Test
	public void digitsAreCutFromAVerticalStrip() throws Exception {
		// A 100-pixel-tall strip holds ten digits of 10 pixels each, so rows 30 to 39 are digit 3;
		// painting only those rows red makes that digit tell apart from the others.
		Bitmap strip = Bitmap.createBitmap(8, 100, Bitmap.Config.ARGB_8888);
		strip.eraseColor(0xff0000ff);
		for (int y = 30; y < 40; y++) {
			for (int x = 0; x < 8; x++) {
				strip.setPixel(x, y, 0xffff0000); // digit 3
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		strip.compress(Bitmap.CompressFormat.PNG, 100, png);
		NumberRenderer digits = packWith("tall.png", png.toByteArray()).getEntry("/tall.png");
		Image frame = Image.createBlank(20, 20);
		digits.drawNumber(frame.getGraphics(), 0, 0, 3);
		// The digit height of 10 is 100 divided by 10, and drawing 3 at (0, 0) puts the red slice
		// on the frame, so (4, 5) is red.
		assertEquals(10, digits.getDigitHeight());
		assertEquals(0xffff0000, frame.getBitmap().getPixel(4, 5));
	}

	/**
	 * Logs each input callback in the order it arrives; the pointer handlers return true.
	 */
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

		@Override
		public boolean onPointerDrag(Point point) {
			seen.add("drag " + point.x + "," + point.y);
			return true;
		}

		@Override
		public boolean onPointerRelease(Point point) {
			seen.add("release " + point.x + "," + point.y);
			return true;
		}
	}

	@Test
	public void screenStackRoutesInputToTheTopScreen() {
		// The stack is static and shared, so it is emptied before and after use.
		ScreenStack.clearScreens();
		Recorder below = new Recorder();
		Recorder top = new Recorder();
		Component.show(below, true);
		Component.show(top, true);
		// All four dispatches return false while a screen is on top, and only the top one sees
		// them.
		assertFalse(ScreenStack.dispatchKey(4));
		assertFalse(ScreenStack.dispatchPressed(new Point(30, 40)));
		assertFalse(ScreenStack.dispatchDragged(new Point(35, 45)));
		assertFalse(ScreenStack.dispatchReleased(new Point(36, 46)));
		assertEquals("[key 4, press 30,40, drag 35,45, release 36,46]", top.seen.toString());
		assertTrue(below.seen.isEmpty());
		// Deactivating the top screen brings the one below it back to the top.
		top.deactivate();
		assertSame(below, ScreenStack.getCurrentScreen());
		ScreenStack.clearScreens();
		// With no screen on the stack, dispatchKey returns true.
		assertTrue(ScreenStack.dispatchKey(4));
		// Stopped at once; only its pointer methods are used, and they reach the root screen
		// because the stack is empty.
		FrameThread frames = new FrameThread(null);   // with the stack empty, the frame thread hands input to the root screen
		frames.stop();
		Recorder root = new Recorder();
		FrameThread.setScreen(root);
		frames.pointerDragged(new Point(35, 45));
		frames.pointerReleased(new Point(36, 46));
		// The root is reset so later tests do not see this recorder.
		FrameThread.setScreen(null);
		assertEquals("[drag 35,45, release 36,46]", root.seen.toString());
	}

	/** a script engine over the data pack, with no commands of the game's own */
	static ScriptEngine scriptEngine() {
		// Every character looks up to null, so only the engine's built-in commands can run.
		return new ScriptEngine(ResourcePack.open("/data.z1"), new Tokenizer() {
			public void apply(ScriptEngine e, int state) {
			}

			public Interpreter lookup(char ch) {
				return null;
			}

			public void reset() {
			}
		});
	}

	@Test
	public void scriptIsEvaluated() {
		ScriptEngine engine = scriptEngine();
		engine.clearLines();
		// One line is pushed onto the cleared engine; running it sets jd to 7.
		engine.pushLines("1-13:jd,7,0", 1);
		engine.run();
		assertEquals(7, engine.getValue("jd"));
	}

	@Test
	public void saveSurvivesARestart() throws Exception {
		// The slot starts empty, so what is read later can only come from this writer.
		assertNull(SaveReader.open("slot"));
		SaveWriter writer = new SaveWriter("slot");
		writer.writeString("hero");
		writer.writeInt(1234);
		writer.writeShort(-2);
		writer.writeByte(7);
		writer.writeBoolean(true);
		writer.close();
		// Registering a new Activity stands for a restart; values come back in the same order and
		// types they were written.
		javax.microedition.midlet.AppHolder.register(Robolectric.setupActivity(Activity.class), null);
		SaveReader reader = SaveReader.open("slot");
		assertEquals("hero", reader.readString());
		assertEquals(1234, reader.readInt());
		assertEquals(-2, reader.readShort());
		assertEquals(7, reader.readByte());
		assertTrue(reader.readBoolean());
		reader.close();
	}

	@Test
	public void scriptValuesSurviveASaveTakenWithATemporaryVariable() throws Exception {
		ScriptEngine engine = scriptEngine();
		engine.clearLines();
		// The script stops on its wait, so the temporary variable is still set when the state is
		// saved.
		engine.pushLines("1-1:1,tmp^1-5:100", 1); // a temporary (odd kind) variable, then the script waits
		engine.run();
		// The eight names get 1 to 8, are saved, zeroed and restored; all but tmp, the last, must
		// come back with their values.
		String[] saved = { "jd", "m", "w", "h", "m0", "m1", "f1", "tmp" };
		for (int i = 0; i < saved.length; i++) {
			engine.setStat(saved[i], i + 1);
		}
		SaveWriter writer = new SaveWriter("script");
		engine.saveState(writer);
		writer.close();
		for (String name : saved) {
			engine.setStat(name, 0);
		}
		engine.restoreState(SaveReader.open("script"));
		for (int i = 0; i < saved.length - 1; i++) {
			assertEquals(saved[i], i + 1, engine.getValue(saved[i]));
		}
	}

	@Test
	public void billingAnswersUnpaid() {
		final List<String> answers = new ArrayList<String>();
		// Records which of the three callbacks fires.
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
		// Exactly one answer is expected, from b_.
		assertEquals("[failed]", answers.toString());
	}
}
