/*
 * Flies reward images along a five-point path from a jittered start, through a dip 200 below it,
 * to the end, shrinking them to half scale. Each image is then removed and notifies the header,
 * and one shared sound plays per call. spawn builds the path and actions for each image, and
 * onArrive runs when both parallel actions finish.
 */
package app.fx;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.game.gamelogic.action.GPathAction;

import app.audio.SoundPlayer;
import app.core.GameContext;
import app.factory.ImageBuilder;

/**
 * Spawns reward icons that follow a curved path from a slightly randomized
 * start point to a destination.
 * The middle control point lies halfway between start and end horizontally,
 * 200 units below the start.
 */
public class PathRewardEffect implements RewardEffect {

	private static void onArrive(boolean[] soundPlayed, Image image, String eventName) {
		if (!soundPlayed[0]) {
			soundPlayed[0] = true;
			SoundPlayer.play("collectGems.mp3", 0.4f);
		}
		image.remove();
		GameContext.getInstance().sendEvent("headerHandler", "anim_receive", 0, eventName);
	}

	@Override
	public void spawn(String texture, int count, float startX, float startY, float endX, float endY, float delay,
			String eventName) {
		// A zero or negative count still spawns one image.
		if (count < 1) {
			count = 1;
		}

		boolean[] soundPlayed = new boolean[] { false };

		for (int i = 1; i <= count; i++) {
			// The incoming delay is replaced by a random wait in [0, i × 0.02] s.
			delay = MathUtils.random(0f, i * 0.02f);

			// Jitter is applied to the already-jittered values, so each start lies within 30 of
			// the previous image's start.
			startX = MathUtils.random(startX - 30f, startX + 30f);
			startY = MathUtils.random(startY - 30f, startY + 30f);

			float midY = startY - 200;
			float midX;

			// Both branches give the midpoint: a start of 0 and an end of 100 yield 50.
			if (endX > startX) {
				midX = startX + (endX - startX) / 2f;
			} else {
				midX = endX + (startX - endX) / 2f;
			}
			
			// start and end points are each repeated as the same instance
			Vector2[] path = new Vector2[5];
			path[0] = new Vector2(startX, startY);
			path[1] = path[0];
			path[2] = new Vector2(midX, midY);
			path[3] = new Vector2(endX, endY);
			path[4] = path[3];
			GPathAction action = GPathAction.init(path, 1.0f, false, new Interpolation() {
				@Override
				public float apply(float value) {
					// Cube root of the cube returns the progress unchanged, e.g. 0.5 → 0.125 →
					// 0.5.
					return (float) Math.cbrt(Math.pow(value, 3));
				}
			});
			
			Image image = (Image) ImageBuilder.create()
					.setTexture(texture)
					.setPosition(startX, startY)
					.setAlign(Align.bottomLeft)
					.setParentGroup(GameContext.getInstance())
					.build();
			
			image.addAction(Actions.sequence(Actions.delay(delay),
					Actions.sequence(
							Actions.parallel(action, Actions.scaleTo(0.5f, 0.5f, 1.f)),
							Actions.run(() -> onArrive(soundPlayed, image, eventName)))));
		}
	}

}
