package com.wm1.hsqj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortador.ui.AchievementManager;
import com.dortador.ui.Equipment;
import com.dortador.ui.GemPickerScreen;
import com.dortador.ui.ItemShop;
import com.game.ui.AchievementScreen;
import com.game.ui.BannerScreen;
import com.game.ui.GateSelectScreen;
import com.game.ui.MainMenuScreen;
import com.game.ui.ShopScreen;
import com.game.ui.SpeechScreen;
import com.game.ui.TutorialScreen;
import com.game.ui.UpgradeScreen;
import com.game.scene.BuyShopScene;
import com.game.sprite.ScrollingText;

import java.lang.reflect.Field;

import javax.microedition.graphics.Component;
import javax.microedition.graphics.MenuScreen;
import javax.microedition.graphics.ScreenStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Status screen, bag, upgrade, skills, achievements, settings and the item shop, played from stage 1's start. */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemsTest {

	static final int PURSE = 1000;   // the gold stage 1's opening gives (tools/make_assets.py, STAGE1_END)

	Host host;

	@After
	public void stop() {
		// The paid flag is static and would carry into the next test's start.
		javax.a.a.d.paid = false;
		host.close();
	}

	static Component screen() {
		return Host.screen();
	}

	static int gold() {
		return GameScene.player.getGold();
	}

	static Object field(Object owner, String name) throws ReflectiveOperationException {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static Object staticField(Class<?> owner, String name) throws ReflectiveOperationException {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	/** the text of the banner on top, once one shows */
	String banner() throws ReflectiveOperationException {
		assertTrue(Host.waitFor(() -> screen() instanceof BannerScreen));
		Component banner = screen();
		// The banner's lines are joined and trimmed, so a message wrapped over several lines
		// compares as one string.
		String text = String.join("", ((ScrollingText) field(banner, "text")).lines).trim();
		Host.frames(10);
		host.tap(427, 240);   // read: tap it away
		// Waits on identity, not kind, so a second banner pushed after this one still ends the
		// wait.
		assertTrue(Host.waitFor(() -> screen() != banner));
		return text;
	}

	/** a tap once the screen on top has drawn a few frames (its touch areas come with its first frame) */
	void tapOn(Class<?> kind, int x, int y) {
		assertTrue(Host.waitFor(() -> kind.isInstance(screen())));
		Host.frames(3);
		host.tap(x, y);
	}

	/** starts stage 1 and taps through its opening scene until the script opens the item shop */
	void toShop() {
		host = new Host();
		tapOn(MainMenuScreen.class, 427, 150);
		tapOn(GateSelectScreen.class, 172, 175);
		// At most 40 rounds. The final assert catches a script that never opens the shop.
		for (int i = 0; i < 40 && !(screen() instanceof ShopScreen); i++) {
			Host.waitFor(() -> screen() instanceof SpeechScreen || screen() instanceof TutorialScreen || screen() instanceof ShopScreen);
			Host.frames(5);
			if (!(screen() instanceof ShopScreen)) {
				// Tapping the same point serves both the speech and the tutorial screens.
				host.tap(710, 430);   // next line of speech; the tutorial's skill button
			}
		}
		assertTrue(screen() instanceof ShopScreen);
		Host.frames(3);
	}

	/** closes the item shop and waits for free play */
	void closeShop() {
		tapOn(ShopScreen.class, 821, 30);
		Host.frames(10);
		for (int i = 0; i < 8 && screen() instanceof SpeechScreen; i++) {
			host.tap(427, 240);   // the scout by the hero speaks: tap his lines away
			Host.frames(5);
		}
		// Free play means an empty screen stack. On failure the message shows the screen still on
		// top.
		assertTrue("" + screen(), Host.waitFor(() -> ScreenStack.getScreenCount() == 0));
	}

	/** buys the first good of the shop (the Iron Sword) */
	void buySword() {
		tapOn(ShopScreen.class, 101, 62);
		// The shop has already drawn its goods, so the buy button at 502,420 is tapped directly.
		host.tap(502, 420);
	}

	/** HUD button 2, then the given tab of the status screen */
	void openStatus(int tabX) {
		host.tap(40, 40);
		// Status tabs sit at x = 88 + 124 * k: 88 is tab 0 (bag), 212 tab 1 (skills), 336 tab 2
		// (achievements).
		tapOn(AchievementScreen.class, tabX, 30);
	}

	static int tab() throws ReflectiveOperationException {
		// The open tab is read as the sequence index of the tab strip's animation.
		return ((com.game.engine.anim.AnimatedSprite) field(screen(), "bgButton")).getSequenceIndex();
	}

	static Equipment bagItem(int i) {
		return (Equipment) GameScene.itemShop.pageItems.elementAt(i);
	}

	/** taps the first good in the status screen's bag pane */
	Equipment selectFirst() {
		tapOn(AchievementScreen.class, 61, 219);
		return bagItem(0);
	}

	/** buys the sword in stage 1's shop, goes on to free play and selects the sword in the bag */
	Equipment swordInBag() {
		toShop();
		buySword();
		closeShop();
		openStatus(88);
		return selectFirst();
	}

	@Test
	public void statusScreenSwitchesTabsAndClosesBackToPlay() throws Exception {
		toShop();
		closeShop();
		host.tap(40, 40);
		assertTrue(Host.waitFor(() -> screen() instanceof AchievementScreen));
		assertEquals(0, tab());
		for (int k = 1; k < 5; k++) {
			tapOn(AchievementScreen.class, 88 + 124 * k, 30);
			assertEquals(k, tab());
		}
		host.tap(821, 30);
		assertTrue(Host.waitFor(() -> screen() instanceof GameScene));
	}

	@Test
	public void systemTabResumesTogglesMusicAndGoesToTheMainMenu() throws Exception {
		toShop();
		closeShop();
		// The HUD button at 814,30 opens the status screen straight on tab 4.
		host.tap(814, 30);
		assertTrue(Host.waitFor(() -> screen() instanceof AchievementScreen));
		assertEquals(4, tab());
		boolean music = MenuScreen.isMusicPlaying();
		// On tab 4, 427,245 toggles music, 427,175 resumes and 427,315 leads to the main menu.
		tapOn(AchievementScreen.class, 427, 245);
		assertEquals(!music, MenuScreen.isMusicPlaying());
		host.tap(427, 175);
		assertTrue(Host.waitFor(() -> screen() instanceof GameScene));
		host.tap(814, 30);
		tapOn(AchievementScreen.class, 427, 315);
		assertTrue(Host.waitFor(() -> screen() instanceof MainMenuScreen));
	}

	@Test
	public void shopSellsGoodsForGoldAndBuysThemBack() throws Exception {
		toShop();
		assertEquals(PURSE, gold());
		buySword();
		assertEquals("购买成功", banner());
		// The sword costs 100 and sells for 20: 1000, then 900, then 920.
		assertEquals(PURSE - 100, gold());
		assertEquals(1, ItemShop.countOf(0));
		tapOn(ShopScreen.class, 67, 222);
		tapOn(ShopScreen.class, 638, 420);
		assertEquals(0, ItemShop.countOf(0));
		assertEquals(PURSE - 100 + 20, gold());
	}

	@Test
	public void shopRefusesGoodsDearerThanTheGold() throws Exception {
		toShop();
		// PURSE / 100 swords at 100 each spend the gold to exactly 0.
		for (int i = 0; i < PURSE / 100; i++) {
			buySword();
			assertEquals("购买成功", banner());
		}
		assertEquals(0, gold());
		// The eleventh buy shows no banner. The shop stays on top with count and gold unchanged.
		buySword();
		Host.frames(5);
		assertTrue(screen() instanceof ShopScreen);
		assertEquals(PURSE / 100, ItemShop.countOf(0));
		assertEquals(0, gold());
	}

	@Test
	public void equippingTheSwordRaisesAttack() throws Exception {
		Equipment sword = swordInBag();
		int attack = GameScene.player.stats.getAttackPower();
		tapOn(AchievementScreen.class, 774, 420);
		assertTrue(sword.isEquipped());
		// Equipping adds the sword's attack and its values[0] to the player's attack power.
		assertEquals(attack + sword.attack + sword.values[0], GameScene.player.stats.getAttackPower());
	}

	@Test
	public void bagSellsAnItemForGold() throws Exception {
		swordInBag();
		tapOn(AchievementScreen.class, 502, 420);
		assertEquals(0, ItemShop.countOf(0));
		assertEquals(PURSE - 100 + 20, gold());
	}

	@Test
	public void upgradeCostsGoldAndSucceedsOrFailsUntilTheGoldRunsShort() throws Exception {
		Equipment sword = swordInBag();
		tapOn(AchievementScreen.class, 638, 420);
		// Ends only on "金钱不足". Success and failure both charge the cost; only success raises the
		// next cost, by 70.
		for (String message = ""; !message.equals("金钱不足");) {
			int cost = sword.getUpgradeCost(), before = gold();
			tapOn(UpgradeScreen.class, 535, 355);
			message = banner();
			if (message.equals("升级成功")) {
				assertEquals(cost + 70, sword.getUpgradeCost());
				assertEquals(before - cost, gold());
			} else if (message.equals("升级失败")) {
				assertEquals(cost, sword.getUpgradeCost());
				assertEquals(before - cost, gold());
			} else {
				assertEquals("金钱不足", message);
				// Refusal comes when the cost is not below the gold, and then charges nothing.
				assertTrue(cost >= before);
				assertEquals(before, gold());
			}
			Host.waitFor(() -> screen() instanceof UpgradeScreen);
		}
	}

	@Test
	public void upgradeRefusesAnItemAtItsTopLevel() throws Exception {
		Equipment sword = swordInBag();
		Field level = Equipment.class.getDeclaredField("level");
		level.setAccessible(true);
		// upgradeBase + 10 is taken as the top level. The refusal leaves the gold at 1000 - 100 =
		// 900.
		level.setByte(sword, (byte) (Equipment.upgradeBase + 10));
		tapOn(AchievementScreen.class, 638, 420);
		tapOn(UpgradeScreen.class, 535, 355);
		assertEquals("不能在升级了", banner());
		assertEquals(PURSE - 100, gold());
	}

	@Test
	public void skillsAreRaisedForGoldUntilItRunsShort() throws Exception {
		toShop();
		closeShop();
		openStatus(212);
		for (int level = 0; level < 3; level++) {
			// Raising from level L costs 200L + 100: 100, 300 and 500, 900 in all. The 100 left is
			// short of the 700 for a fourth raise.
			int cost = level * 2 * 100 + 100, before = gold();
			tapOn(AchievementScreen.class, 755, 224);
			assertEquals("升级成功", banner());
			assertEquals(level + 1, GameScene.player.getSkillLevel(0));
			assertEquals(before - cost, gold());
		}
		assertEquals(PURSE - 900, gold());
		tapOn(AchievementScreen.class, 755, 224);
		assertEquals("金钱不足", banner());
		assertEquals(3, GameScene.player.getSkillLevel(0));
	}

	@Test
	public void anAchievementReachedIsClaimedOnceAndSaved() throws Exception {
		toShop();
		buySword();
		// Buying the sword completes one achievement.
		assertTrue(Host.waitFor(() -> AchievementManager.completedCount == 1));
		closeShop();
		openStatus(336);
		// Achievement 2 of the list, at x = 92 + 135 * 2 = 362. The claim button is at 710,405.
		tapOn(AchievementScreen.class, 92 + 135 * 2, 179);
		tapOn(AchievementScreen.class, 710, 405);
		assertEquals("获得金钱50", banner());
		assertEquals(PURSE - 100 + 50, gold());
		assertEquals(0, AchievementManager.completedCount);
		// A second claim grants nothing; gold stays at 950.
		tapOn(AchievementScreen.class, 710, 405);
		Host.frames(5);
		assertEquals(PURSE - 100 + 50, gold());
		host.close();
		// The new start reads the save back: the gold, and achievement 2 in state 2.
		host = new Host();
		assertEquals(PURSE - 100 + 50, gold());
		Object achievement = ((java.util.Vector<?>) staticField(AchievementManager.class, "achievements")).elementAt(2);
		java.lang.reflect.Method state = achievement.getClass().getDeclaredMethod("getState");
		state.setAccessible(true);
		assertEquals(2, state.invoke(achievement));
	}

	/** the paid shop from the HUD's shop icon, then good k of it */
	void buyPaid(int k) {
		if (!(screen() instanceof BuyShopScene)) {
			host.tap(741, 30);
		}
		// Paid goods sit five a row: k = 6 is row 1, column 1, at 268,325.
		tapOn(BuyShopScene.class, 110 + 158 * (k % 5), 175 + 150 * (k / 5));
	}

	@Test
	public void paidShopGrantsNothingWhenUnpaid() throws Exception {
		toShop();
		closeShop();
		buyPaid(0);
		assertEquals("购买失败", banner());
		assertEquals(0, ItemShop.countOf(9));
	}

	@Test
	public void paidShopAddsAndSavesPaidGoodsAndSellsAPackOnce() throws Exception {
		toShop();
		closeShop();
		javax.a.a.d.paid = true;
		buyPaid(6);
		assertEquals("购买成功", banner());
		// Pack 6 adds two of good 9. A second buy is refused and the count stays 2.
		assertEquals(2, ItemShop.countOf(9));
		buyPaid(6);
		assertEquals("已经购买了", banner());
		assertEquals(2, ItemShop.countOf(9));
		host.close();
		host = new Host();
		assertEquals(2, ItemShop.countOf(9));
		assertTrue(GameScene.instance.savedFlag1);
	}

	@Test
	public void aPillIsUsedFromTheBagAndRestoresRage() throws Exception {
		toShop();
		closeShop();
		javax.a.a.d.paid = true;
		buyPaid(1);
		assertEquals("购买成功", banner());
		tapOn(BuyShopScene.class, 816, 34);
		assertTrue(Host.waitFor(() -> screen() instanceof GameScene));
		int rage = GameScene.player.rage, max = GameScene.player.stats.getMaxRage();
		// The pill must be used below full rage, or a restore could not be seen.
		assertTrue(rage < max);
		openStatus(88);
		selectFirst();
		tapOn(AchievementScreen.class, 774, 420);
		assertEquals(0, ItemShop.countOf(10));
		// A pill restores 100 rage, capped at the maximum.
		assertEquals(Math.min(max, rage + 100), GameScene.player.rage);
	}

	@Test
	public void aFullSuitAddsItsBonusOnceBothPartsAreWorn() throws Exception {
		host = new Host();
		assertTrue(MenuTest.shows("MainMenuScreen"));
		GameScene.scriptEngine.setStat("jd", 10);   // stage 1 cleared
		tapOn(MainMenuScreen.class, MenuTest.MENU_X, MenuTest.START);
		tapOn(GateSelectScreen.class, MenuTest.STAGE2_X, MenuTest.STAGE_Y);
		assertTrue(Host.waitFor(StageTest::playing));
		StageTest.walkRightTo(host, 340);   // over the Tiger Blade and the Tiger Mail that stage 2's script laid on the road
		assertTrue(Host.waitFor(() -> ItemShop.countOf(7) == 1 && ItemShop.countOf(8) == 1));
		openStatus(88);
		int attack = GameScene.player.stats.getAttackPower();
		Equipment blade = selectFirst();
		tapOn(AchievementScreen.class, 774, 420);
		int withBlade = attack + blade.attack + blade.values[0];
		assertEquals(withBlade, GameScene.player.stats.getAttackPower());
		// The equipped blade leaves the bag's first slot, so the same tap now selects the mail.
		Equipment mail = selectFirst();
		tapOn(AchievementScreen.class, 774, 420);
		assertTrue(blade.isEquipped() && mail.isEquipped());
		assertEquals(withBlade + mail.values[0] + 15, GameScene.player.stats.getAttackPower());   // Suit.xls: the Tiger set adds 15 attack
	}

	@Test
	public void shopRefusesGoodsWhenTheBagIsFull() throws Exception {
		toShop();
		for (int i = 0; i < 20; i++) {
			ItemShop.addItems(0, 1);   // twenty swords, one a slot: the bag's twenty slots are taken
		}
		buySword();
		assertEquals("包裹已满", banner());
		// The refused buy charges nothing.
		assertEquals(PURSE, gold());
		assertEquals(20, ItemShop.countOf(0));
	}

	/** the bag's pages: twenty goods a page, twenty slots on a later page that holds twenty, as many in a stack as were added */
	@Test
	public void bagPagesAndStacksKeepTheirCounts() throws Exception {
		host = new Host();
		assertTrue(MenuTest.shows("MainMenuScreen"));
		ItemShop shop = GameScene.itemShop;
		for (int i = 0; i < 22; i++) {
			ItemShop.addItems(0, 1);
		}
		shop.updatePaging();
		assertEquals(20, shop.pageItems.size());
		// 22 swords: page 0 holds 20. With bagCount 20, page 1 holds the 2 left over.
		shop.bagCount = 20;
		shop.pageIndex = 1;
		shop.updatePaging();
		assertEquals(2, shop.pageItems.size());
		assertEquals(20, field(shop, "pageSize"));
		shop.stockCount = 20;
		shop.updateStockPaging();
		assertEquals(20, field(shop, "pageSize"));

		Equipment potions = new Equipment(3);
		potions.setStack(5);
		shop.addToBag(potions);
		assertEquals(5, ItemShop.countOf(3));
		Equipment template = new Equipment(3);
		template.setStack(5);
		java.lang.reflect.Method addCopies = ItemShop.class.getDeclaredMethod("addCopies", Equipment.class, int.class);
		addCopies.setAccessible(true);
		// Ten copies add ten to the count, not ten stacks of five: 5 + 10 = 15.
		addCopies.invoke(shop, template, 10);
		assertEquals(15, ItemShop.countOf(3));
	}

	/** Stone.xls: a gem of kind 0 adds its hat bonus, kind 1 its armour bonus, to the stat its stone names (ItemStats) */
	@Test
	public void everySocketedGemAddsItsBonus() throws Exception {
		host = new Host();
		assertTrue(MenuTest.shows("MainMenuScreen"));
		Equipment sword = new Equipment(0);
		sword.gems = new int[] {6, 5 + 1000};   // a Sapphire of kind 0 (Max Rage +5), a Ruby of kind 1 (Fire Resist +2%)
		Equipment stats = new Equipment();
		sword.applyGems(stats);
		// values[3] takes the Max Rage bonus and values[20] the Fire Resist one.
		assertEquals(5, stats.values[3]);
		assertEquals(2, stats.values[20]);
	}

	@Test
	public void gemPickerKeepsItsCursorOnTheGemsListed() throws Exception {
		host = new Host();
		assertTrue(MenuTest.shows("MainMenuScreen"));
		ItemShop.addItems(5, 1);
		ItemShop.addItems(6, 1);
		Equipment sword = new Equipment(0);
		sword.gems = new int[2];
		GemPickerScreen picker = new GemPickerScreen(sword);
		picker.onKey(1);   // the second socket
		picker.onKey(4);   // the gems in the bag: two
		for (int i = 0; i < 3; i++) {
			// Three down presses on a list of two: the cursor stops on row 1, the last gem.
			picker.onKey(1);
		}
		assertEquals(1, field(picker, "visibleRow"));
		Equipment gem = (Equipment) ((java.util.Vector<?>) field(picker, "gems")).elementAt(0);
		Field hovered = GemPickerScreen.class.getDeclaredField("hoveredGem");
		hovered.setAccessible(true);
		// Nothing draws here, so the gem under the cursor is set by hand.
		hovered.set(picker, gem);   // as its last frame drew the cursor on it
		picker.onKey(4);   // socketed, and gone from the bag
		// A socket stores the gem's goods index, plus 1000 for kind 1, so % 1000 recovers it.
		assertEquals(gem.goodsIndex, sword.gems[1] % 1000);
		assertEquals(0, ItemShop.countOf(gem.goodsIndex));
		picker.onKey(0);   // the first socket
		picker.onKey(4);   // the gems in the bag: one now
		picker.onKey(4);   // no frame has drawn a cursor on a gem: nothing to socket
		// Socket 0 stays 0, empty.
		assertEquals(0, sword.gems[0]);
	}
}
