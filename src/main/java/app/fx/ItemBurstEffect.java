/*
 * Launches a stack of hidden images that appear one after another, swell toward the midpoint and
 * shrink onto the target, then send a harvest event and remove themselves on arrival. burst counts
 * amount down to 1 and derives each image's scale and show delay from its level. It schedules
 * onComplete once, on the game context.
 */
package app.fx;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import app.core.GameContext;
import app.factory.ActorBuilder;
import app.factory.ImageBuilder;

/**
 * Spawns one image per amount unit that flies from (fromX, fromY) to (toX, toY).
 */
public class ItemBurstEffect {
	
	private static void showImage(Image image) {
		image.setVisible(true);
	}
	
	private static void collectAndRemove(Image image) {
		GameContext.getInstance().sendEvent("footerHandler", "harvest", 0, null);
		image.remove();
	}
	
	public void burst(float toX, float toY, float fromX, float fromY, int id, int amount, Group parent, Runnable onComplete) {
		int stackLevel = amount;
		while (amount > 0) {
			final int level = amount;
			final float delay = level * 0.1f;
			
			ActorBuilder builder = ImageBuilder.create()
				.setTexture("pl_" + id)
				.setPosition(fromX, fromY)
				.setAlign(Align.bottomLeft)
				.setOrigin(Align.bottomLeft);
			
			float scaleFactor = 1f + delay * 0.3f;
			Image image = (Image) builder
				.setScale(scaleFactor, scaleFactor)
				.setParentGroup(parent)
				.setVisible(false)
				.setEnabled(false)
				.build();
			
			// Higher levels show first: with amount 3, level 3 waits 0 s at scale 1.09, while
			// level 1 waits 0.2 s at scale 1.03.
			float delayBeforeShow = stackLevel * 0.1f - delay;
			image.addAction(Actions.sequence(
					Actions.delay(delayBeforeShow),
	            Actions.run(() -> showImage(image)),
	            Actions.parallel(
	                Actions.scaleTo(1.5f, 1.5f, 0.2f),
	                Actions.moveTo((toX + fromX - 10.0f) / 2f, (toY + fromY) / 2f, 0.2f)),
	            Actions.parallel(
	                Actions.scaleTo(0.7f, 0.7f, 0.25f),
	                Actions.moveTo(toX - 10.0f, toY, 0.3f)),
	            Actions.run(() -> collectAndRemove(image))
			));
			
			// Only the first pass schedules onComplete, after stackLevel × 0.1 s; with amount 0 or
			// less, nothing runs at all.
			if (amount == stackLevel) {
				GameContext.getInstance().addAction(Actions.delay(delay, Actions.run(onComplete)));
			}
			
			amount--;
		}
	}
}
