/*
 * Drops a batch of half-size reward images that each drift by a random offset and then speed
 * toward the end point. Every arrival plays a sound, sends an achievement event, bursts a particle
 * and removes the image.
 */
package app.fx;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import app.audio.SoundPlayer;
import app.balance.GameBalance;
import app.core.GameContext;
import app.particle.EffectFactory;
import app.factory.ImageBuilder;

/**
 * Spawns a small splatter of reward icons that scatter outward with slight
 * random offsets
 * before flying to their destination.
 */
public class ScatterRewardEffect implements RewardEffect {

	/**
	 * No shared flag is used here, so each arriving image plays the sound.
	 */
	private static void onArrive(Image image) {
		SoundPlayer.play("starBlow.mp3");
		GameContext.getInstance().sendEvent("achieveHandler", "anim_achieve", 0, null);
		EffectFactory.create("money_tick.p").playAt(
				GameContext.getInstance(),
				GameBalance.getStageCoords(image, Align.center).x, GameBalance.getStageCoords(image, Align.center).y);
		image.remove();
	}

	@Override
	public void spawn(String texture, int count, float startX, float startY, float endX, float endY, float delay,
			String eventName) {
		for (int i = 1; i <= count; i++) {
			// The offsets are integers from -40 to 50 inclusive, so the drift leans slightly
			// toward positive x and y.
			float peelX = MathUtils.random(-40, 50);
			float peelY = MathUtils.random(-40, 50);
			
			// The cumulative delay is the flight duration, not a wait: from 0, the icons take
			// 0.015, 0.045 and 0.09 s, so later ones land later.
			delay += i * 0.015f;
			
			Image image = (Image) ImageBuilder.create().setTexture(texture)
					.setScale(0.5f, 0.5f)
					.setPosition(startX, startY)
					.setAlign(Align.bottomLeft)
					.setParentGroup(GameContext.getInstance())
					.build();
			
			image.addAction(Actions.sequence(Actions.moveBy(peelX, peelY, .5f),
					Actions.sequence(
							Actions.moveTo(endX, endY, delay, Interpolation.slowFast),
							Actions.run(() -> onArrive(image)))));
		}
	}

}
