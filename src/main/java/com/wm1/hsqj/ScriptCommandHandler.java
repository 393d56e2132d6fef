package com.wm1.hsqj;

import com.dortador.ui.StatsScreen;
import com.game.input.Hero;
import com.game.input.PickupItem;
import com.game.ui.ShopScreen;
import com.game.ui.SpeechScreen;
import com.game.unit.Skill;
import com.game.unit.Trap;

import javax.microedition.graphics.Component;
import javax.microedition.script.condition.Interpreter;
import javax.microedition.script.condition.ScriptEngine;
import javax.microedition.script.condition.ScriptEvaluator;
import javax.microedition.script.condition.Tokenizer;

/**
 * The game's global script commands. The data scripts use exactly these ids:
 * <pre>
 * -100..-106, -198, -199  GameScene.battle.handleCommand(frame, id)  (map, camera, banner; -198 loads a map)
 *  1 GameScene.enterBattle(frame)       2 GameScene.loadFlags(frame)     3 GameScene.spawnEnemies(frame)
 *  4 GameScene.startAttackPhase(frame)  5 GameScene.onPlayerDied(frame)  6 GameScene.showTutorial(frame)
 *  7 SpeechScreen(engine)               8 ShopScreen()                   9 StatsScreen(frame)
 * 10 Hero.addGold(frame) (gold)       11 PickupItem(frame, 0) (a good lying on the map)
 * 12 Skill(engine) (an effect or shot) 13 unit.Hero(engine, 2) (a shot aimed at a point)
 * 14 unit.Hero(engine, 3) (an effect on the hero)                 15 Trap(engine) (runs its own script)
 * </pre>
 * Other ids do nothing.
 */
final class ScriptCommandHandler implements Tokenizer {
	private final GameScene game;

	ScriptCommandHandler(GameScene game) {
		this.game = game;
	}

	@Override
	public void apply(ScriptEngine engine, int id) {
		// These are the current command's arguments. Ids 7 and 12-15 are handed the whole engine
		// instead.
		ScriptEvaluator frame = engine.getFrame();
		// Ids not listed below match no case and do nothing.
		switch (id) {
			case -100:
			case -101:
			case -102:
			case -103:
			case -104:
			case -105:
			case -106:
			case -198:
			case -199:
				GameScene.battle.handleCommand(frame, id);
				break;
			case 1:
				game.enterBattle(frame);
				break;
			case 2:
				game.loadFlags(frame);
				break;
			case 3:
				game.spawnEnemies(frame);
				break;
			case 4:
				game.startAttackPhase(frame);
				break;
			case 5:
				game.onPlayerDied(frame);
				break;
			case 6:
				game.showTutorial(frame);
				break;
			case 7:
				Component.show(new SpeechScreen(engine), true);
				break;
			case 8:
				Component.show(new ShopScreen());
				break;
			case 9:
				Component.show(new StatsScreen(frame), true);
				break;
			case 10:
				Hero.addGold(frame);
				break;
			case 11:
				GameUtils.startAnimation(new PickupItem(frame, 0));
				break;
			case 12:
				GameUtils.startAnimation(new Skill(engine));
				break;
			case 13:
			case 14:
				// Id 13 passes 2 and id 14 passes 3, the modes listed above.
				GameUtils.startAnimation(new com.game.unit.Hero(engine, id - 11));
				break;
			case 15:
				GameUtils.startAnimation(new Trap(engine));
				break;
		}
	}

	/** "x.var" names: the player's own script engine, whose variables read and write the hero's fields */
	@Override
	public Interpreter lookup(char prefix) {
		// The prefix is not used, so every prefix resolves to the player's interpreter. It is null
		// until a player exists.
		return GameScene.player != null ? GameScene.player.interpreter : null;
	}

	/**
	 * Nothing is kept between runs, so there is nothing to reset.
	 */
	@Override
	public void reset() {
	}
}
