package com.wm1.hsqj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.game.input.Hero;
import com.game.engine.layer.ImageLayer;
import com.game.engine.sprite.Sprite;
import com.game.input.Npc;
import com.game.sprite.AngleCalculator;
import com.game.sprite.ObstacleScanner;
import com.game.ui.GateSelectScreen;
import com.game.ui.MainMenuScreen;
import com.game.ui.ShopScreen;
import com.game.ui.SpeechScreen;
import com.game.ui.TutorialScreen;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.graphics.Component;
import javax.microedition.graphics.Image;
import javax.microedition.graphics.Point;
import javax.microedition.graphics.ScreenStack;
import javax.microedition.script.condition.Command;
import javax.microedition.script.condition.ScriptEvaluator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Stage 1 played from the stage select: loading, moving, the enemies (FightTest: fighting, rewards, death). */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StageTest {

	private Host host;

	@After
	public void stop() {
		host.close();
	}

	/** starts stage 1 from the main menu and taps through its opening scene, as a person would */
	static Host startStage1() {
		Host host = new Host();
		assertTrue(Host.waitFor(() -> Host.screen() instanceof MainMenuScreen));
		Host.frames(5);
		host.tap(427, 150);
		assertTrue(Host.waitFor(() -> Host.screen() instanceof GateSelectScreen));
		Host.frames(5);
		host.tap(172, 175);
		Npc.greetingShown = false;   // as in a new process: the scout by the end of the hero's walk speaks once
		// At most 12 rounds, each answering the screen on top. The loop ends as soon as play
		// begins.
		for (int i = 0; i < 12; i++) {
			Host.waitFor(() -> Host.screen() instanceof SpeechScreen || Host.screen() instanceof TutorialScreen
					|| Host.screen() instanceof ShopScreen || playing());
			Host.frames(5);   // the scout speaks a frame after the shop has closed
			Component screen = Host.screen();
			if (screen instanceof TutorialScreen) {
				host.tap(714, 434);   // the skill button the tutorial points at, once: it stays up while the camera shows the captain
				Host.waitFor(() -> Host.screen() != screen);
			} else if (screen instanceof ShopScreen) {
				host.tap(820, 30);   // closes the shop
			} else if (playing()) {
				break;
			} else {
				host.tap(427, 240);   // next line of speech
			}
		}
		assertTrue(Host.waitFor(StageTest::playing));
		return host;
	}

	/** free play: no screen over the battle, the stage script idle, the battle running */
	static boolean playing() {
		// All three must hold together: a shut screen while a script line still runs is not yet
		// play.
		return ScreenStack.getScreenCount() == 0 && GameScene.scriptEngine.isDone() && GameScene.isPaused();
	}

	static void key(Host host, int keyCode, boolean down) {
		// The key code is passed through unchanged. The tests use Android's d-pad codes 19 to 23.
		host.surface.dispatchKeyEvent(new KeyEvent(down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, keyCode));
	}

	static void touch(Host host, int action, int x, int y) {
		// Down and event times are both 0, with no meta state. x and y are surface pixels.
		host.surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * walks the hero back along the road, out of the scout's talk area (the scout speaks again each time the hero comes
	 * back into it) and out of the way of his own swings, and turns him right, to the camp: the scripted walk left him
	 * facing left
	 */
	static void faceTheCamp(Host host) {
		key(host, 21, true);
		assertTrue(Host.waitFor(() -> GameScene.player.cameraTrack.x <= 200));
		key(host, 21, false);
		key(host, 22, true);
		// The hero's facing reads 3 once he is turned right, to the camp.
		assertTrue(Host.waitFor(() -> GameScene.player.getFacing() == 3));
		key(host, 22, false);
	}

	/** holds the right arrow until the hero has passed x */
	static void walkRightTo(Host host, int x) {
		key(host, 22, true);
		assertTrue(Host.waitFor(() -> GameScene.player.cameraTrack.x >= x));
		key(host, 22, false);
	}

	static List<Npc> enemies() {
		List<Npc> out = new ArrayList<>();
		for (Object sprite : Host.sprites()) {
			if (sprite instanceof Npc && !(sprite instanceof Hero) && !"scout1".equals(((Npc) sprite).getText())) {   // the scout is no enemy
				out.add((Npc) sprite);
			}
		}
		return out;
	}

	static Npc nearestEnemy() {
		Npc nearest = null;
		for (Npc npc : enemies()) {
			if (nearest == null || distance(npc) < distance(nearest)) {
				nearest = npc;
			}
		}
		return nearest;
	}

	static int distance(Npc npc) {
		// Only the horizontal distance counts. An enemy straight above or below the hero is at
		// distance 0.
		return Math.abs(npc.cameraTrack.x - GameScene.player.cameraTrack.x);
	}

	static boolean near(int rgb, int pixel) {
		// Compares blue, green and red in turn and ignores alpha. A difference of up to 16 still
		// counts as near: 0xd23228 against 0xe23228 passes.
		for (int shift = 0; shift < 24; shift += 8) {
			if (Math.abs((rgb >> shift & 0xff) - (pixel >> shift & 0xff)) > 16) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void stageLoadsAndPlayBeginsWithTheHud() throws Exception {
		host = startStage1();
		assertTrue(GameScene.instance.started);   // set by LoadingScreen once the map was loaded
		assertEquals(1280, GameScene.battle.getMapWidth());
		List<String> kinds = new ArrayList<>();
		for (Npc npc : enemies()) {
			if (!kinds.contains(npc.getText())) {
				kinds.add(npc.getText());
			}
		}
		assertTrue(kinds.contains("xb1") && kinds.contains("jiang1"));
		Hero hero = GameScene.player;
		assertEquals(300, hero.cameraTrack.x);   // where the scripted walk left him, by the scout
		// visibleTicks at max hp means the hero starts the stage unhurt.
		assertEquals(hero.stats.getMaxHp(), hero.visibleTicks);
		assertEquals(60, hero.rage);   // the tutorial's whirlwind spent 40 rage
		assertEquals(1, hero.level);
		Bitmap frame = Host.frame();
		assertTrue(near(0xd23228, frame.getPixel(170, 424)));   // hp bar
		assertTrue(near(0x3264dc, frame.getPixel(200, 453)));   // rage bar: filled to 60 of 100
		assertTrue(near(0x14143c, frame.getPixel(300, 453)));
		assertTrue(near(0x653a10, frame.getPixel(690, 460)));   // skill-1 button, shaded while rage is under 80
		assertTrue(near(0x965a28, frame.getPixel(741, 30)));    // shop icon
	}

	@Test
	public void heroWalksWithThePadAndTheArrowKeysAndTheCameraFollows() {
		host = startStage1();
		int x = GameScene.player.cameraTrack.x;
		int y = GameScene.player.cameraTrack.y;
		int cameraY = GameScene.battle.getCamera().y;
		touch(host, MotionEvent.ACTION_DOWN, 30, 400);    // pad left of its centre: away from the soldiers, who come for him
		assertTrue(Host.waitFor(() -> GameScene.player.cameraTrack.x < x - 30));
		touch(host, MotionEvent.ACTION_MOVE, 80, 350);    // drag up
		assertTrue(Host.waitFor(() -> GameScene.player.cameraTrack.y < y - 100));
		touch(host, MotionEvent.ACTION_UP, 80, 350);
		Host.frames(3);
		int stoppedX = GameScene.player.cameraTrack.x;
		int stoppedY = GameScene.player.cameraTrack.y;
		Host.frames(10);
		// Once the pad is released, the hero stays put over the next 10 frames.
		assertEquals(stoppedX, GameScene.player.cameraTrack.x);
		assertEquals(stoppedY, GameScene.player.cameraTrack.y);
		assertTrue(GameScene.battle.getCamera().y > cameraY);   // the map scrolled down after the hero
		key(host, 20, true);
		assertTrue(Host.waitFor(() -> GameScene.player.cameraTrack.y > stoppedY + 40));
		key(host, 20, false);
		key(host, 21, true);
		assertTrue(Host.waitFor(() -> GameScene.player.cameraTrack.x <= stoppedX - 40));
		key(host, 21, false);
	}

	@Test
	public void theWallStopsTheHero() {
		host = startStage1();
		key(host, 19, true);
		Host.frames(40);
		key(host, 19, false);
		assertTrue(GameScene.player.cameraTrack.y >= 192);   // rows 0-2 (y < 192) are wall
		assertTrue(GameScene.player.cameraTrack.y < 350);
	}

	@Test
	public void enemiesHuntAndHitTheHero() {
		host = startStage1();
		Npc soldier = nearestEnemy();
		int far = distance(soldier);
		int hp = GameScene.player.visibleTicks;
		assertTrue(Host.waitFor(() -> distance(soldier) < far - 100));
		assertTrue(Host.waitFor(() -> GameScene.player.visibleTicks < hp));
		assertNotEquals(0, GameScene.flashCount);   // the red border flash was started
	}

	/** the scan from the far end (ObstacleScanner.scanBackward, skills of mode 0) stops on the farthest passable step */
	@Test
	public void theBackwardScanReachesTheFarthestPassableStep() {
		host = startStage1();
		Sprite probe = new Sprite("xb1", 0) {
		};
		ObstacleScanner scanner = new ObstacleScanner(probe);
		probe.moveCamera(300, 300);   // grass and road below, no rock in column 4
		// On open ground the backward scan passes all 20 steps.
		assertEquals(20, scanner.scanBackward(1, 20));
		probe.moveCamera(300, 199);   // above the ground: every step up is blocked
		assertEquals(0, scanner.scanBackward(0, 20));
		probe.moveCamera(300, 210);   // steps 1-9 up stay on the ground (y >= 200), 10-20 don't
		assertEquals(9, scanner.scanBackward(0, 20));
	}

	/** the compass of AngleCalculator and RotationOffset: 0 up, 90 right, 180 down, 270 left */
	@Test
	public void theAngleToATargetLevelWithTheOriginIs90Or270() {
		host = new Host();
		AngleCalculator angle = new AngleCalculator();
		angle.setOrigin(new Point(100, 100));
		angle.setTarget(new Point(300, 100));
		assertEquals(90, angle.getAngle());
		angle.setTarget(new Point(0, 100));
		assertEquals(270, angle.getAngle());
		angle.setTarget(new Point(100, 300));
		assertEquals(180, angle.getAngle());
	}

	@Test
	public void aBarWithNoImageYetPaintsNothing() {
		host = new Host();
		// There is no assertion: the test only needs this call not to throw.
		new ImageLayer().paintFilled(Image.createBlank(100, 100).getGraphics());
	}

	/** the script's reinforcements all come to its one point, moved by the camera's offset once */
	@Test
	public void reinforcementsComeToTheScriptsPoint() throws Exception {
		host = startStage1();
		walkRightTo(host, 700);
		synchronized (host.canvas()) {   // the frame thread updates and draws under its lock
			Point camera = GameScene.battle.getCamera();
			// After walking to x 700 the camera has moved, so an offset added twice, or not at
			// all, would show.
			assertNotEquals(0, Math.abs(camera.x) + Math.abs(camera.y));
			List<Object> before = Host.sprites();
			GameScene.instance.spawnEnemies(new ScriptEvaluator(GameScene.scriptEngine, new Command("13:3,640|330")));
			int spawned = 0;
			for (Object sprite : Host.sprites()) {
				if (sprite instanceof Npc && !before.contains(sprite)) {
					// The camera's offset is added once, by its absolute value: camera.x = -400
					// puts a soldier at x 1040.
					assertEquals(640 + Math.abs(camera.x), ((Npc) sprite).cameraTrack.x);
					assertEquals(330 + Math.abs(camera.y), ((Npc) sprite).cameraTrack.y);
					spawned++;
				}
			}
			assertEquals(3, spawned);
		}
	}
}
