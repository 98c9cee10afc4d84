/*
 * Chains two-leg moves. walkTo starts the walk animation after a one-second wait, then moves
 * vertically and then horizontally. moveWithBounce moves horizontally and then diagonally. Each
 * calls onComplete last.
 */
package app.fx;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.gamelogic.view.OrderView;

/**
 * Provides convenience movement animations for order views,
 * including walking paths and two-step moves.
 *
 */
public class MoveEffects {

	// 走路动画
	private static void startWalking(OrderView orderView) {
		orderView.getCharacter().playAnimation("walk", true);
	}

	// 走到位置上
	public void walkTo(float x, float y, OrderView orderView, Runnable onComplete) {
		// Example: from (0,0) to (200,100), the first leg goes to (30,100) in 2 s, and the second
		// covers 170 at 70 per second.
		float offsetX = x - orderView.getX() > 0 ? 30 : -30;
		float distanceX = Math.abs(x - offsetX - orderView.getX());
		float distanceY = Math.abs(y - orderView.getY());

		orderView.addAction(Actions.sequence(
				Actions.delay(1f, Actions.run(() -> startWalking(orderView))),
				Actions.moveTo(orderView.getX() + offsetX, y, distanceY / 50f),
				Actions.moveTo(x, y, distanceX / 70f),
				Actions.run(onComplete)));
	}

	public void moveWithBounce(float x, float y, Actor actor, Runnable onComplete) {
		// The first leg stops 70 short of x, and the last leg's time uses only the vertical
		// distance.
		float bounceX = x + (x - actor.getX() > 0 ? -70 : 70);
		float distanceX = Math.abs(bounceX - actor.getX());
		float distanceY = Math.abs(y - actor.getY());

		actor.addAction(Actions.sequence(
				Actions.moveTo(bounceX, actor.getY(), distanceX / 70f - .2f),
				Actions.moveTo(x, y, distanceY / 50f - .2f),
				Actions.run(onComplete)));
	}
}
