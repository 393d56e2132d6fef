package com.wm1.hsqj;

import javax.microedition.graphics.Dimension;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Point;

/**
 * The on-screen controls of the battle: bottom left moves the hero, the right side attacks
 * ("左下角为主角移动按钮,右下角为攻击按钮").
 */
public final class DirectionPad {
	private static final int RADIUS = 60;
	private final Point centre;
	private final Point knob;

	public DirectionPad(GameScene game) {
		// The pad is placed from screenHeight as it stands at construction.
		this.centre = new Point(RADIUS + 20, GameScene.screenHeight - RADIUS - 20);
		this.knob = this.centre.copy();
	}

	// touch (and drag): the hero walks from the pad centre towards the point, at his step size
	public void onPointerPress(Point p) {
		// Any press on the right half attacks and leaves the walking direction as it was, so a
		// held move survives an attack tap.
		if (p.x >= GameScene.screenWidth / 2) {
			GameScene.player.controls.onKeyPressed(53);
			return;
		}
		int dx = p.x - this.centre.x;
		int dy = p.y - this.centre.y;
		// The floor of 1 keeps a press exactly on the centre from dividing by zero; that press
		// gives direction (0, 0).
		double length = Math.max(1.0, Math.sqrt(dx * dx + dy * dy));
		int step = GameScene.player.getStep();
		// The direction scales to the hero's step. With step 4 and a press at dx 30, dy 40, length
		// is 50 and the direction is (2, 3).
		GameScene.player.controls.setDirection(new Dimension((int) Math.round(dx * step / length),
				(int) Math.round(dy * step / length)));
		// The knob stays inside the pad. A press 100 px out puts it 60 px out along the same line.
		double reach = Math.min(length, RADIUS);
		this.knob.set(this.centre.x + (int) (dx * reach / length), this.centre.y + (int) (dy * reach / length));
	}

	// pointer up: stop
	public void onPointerRelease(Point p) {
		GameScene.player.controls.setDirection(new Dimension());
		this.knob.setTo(this.centre);
	}

	public void onDraw(Graphics g) {
		g.setColor(0xFFFFFF);
		g.strokeRect(this.centre.x - RADIUS, this.centre.y - RADIUS, RADIUS * 2, RADIUS * 2);
		g.strokeRect(this.knob.x - 15, this.knob.y - 15, 30, 30);
	}
}
