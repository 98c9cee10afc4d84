/*
 * Creates a batch of reward images that grow, arc from a start point to an end point and, on
 * landing, play a sound, notify the header, burst a particle and remove themselves. spawn builds
 * each image and chains its actions, and onArrive runs as the last action. All images from one
 * spawn call share a one-element flag, so only the first to land plays a sound.
 */
package app.fx;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.core.action.exAction.GArcMoveToAction;

import app.audio.SoundPlayer;
import app.balance.GameBalance;
import app.core.GameContext;
import app.particle.EffectFactory;
import app.factory.ImageBuilder;

/**
 * Spawns reward icons that arc toward their destination and
 * play a particle effect on arrival.
 */
public class ArcRewardEffect implements RewardEffect {
	
	/**
	 * The sound depends on eventName: "exp" plays starBlow, any other non-null name plays
	 * collectGems, and null plays drop_seed.
	 */
	private static void onArrive(boolean[] soundPlayed, String eventName, Image image) {
		if (!soundPlayed[0]) {
			soundPlayed[0] = true;
			if (eventName != null) {
				if (eventName.equals("exp")) {
					SoundPlayer.play("starBlow.mp3", 0.3f);
				} else {
					SoundPlayer.play("collectGems.mp3", 0.3f);
				}
			} else {
				SoundPlayer.play("drop_seed.mp3", 0.3f);
			}
		}
		
		if (eventName != null) {
			GameContext.getInstance().sendEvent("headerHandler", "anim_receive", 0, eventName);
		}
		
		// Stage coordinates are read here because the image is removed on the next line.
		EffectFactory.create("money_tick.p").playAt(
				GameContext.getInstance(),
				GameBalance.getStageCoords(image, Align.center).x, GameBalance.getStageCoords(image, Align.center).y);
		image.remove();
	}
	
	@Override
	public void spawn(String texture, int amount, float startX, float startY, float endX, float endY, float delay,
			String eventName) {
		boolean[] soundPlayed = new boolean[] { false };
		
		for (int i = 1; i <= amount; i++) {
			float topX = Math.max((endX - startX) / 2f, endX / 2f);
			// The delay grows cumulatively and also serves as the scale-up duration, which
			// staggers launches: from 0, the icons get 0.03, 0.09 and 0.18.
			delay += i * 0.03f;
			
			Image image = (Image) ImageBuilder.create().setTexture(texture)
					.setScale(0.8f, 0.8f)
					.setPosition(startX, startY)
					.setAlign(Align.bottomLeft)
					.setParentGroup(GameContext.getInstance())
					.build();
			
			image.addAction(Actions.sequence(Actions.scaleTo(1, 1, delay),
					Actions.sequence(
							GArcMoveToAction.arcMoveTo(
									endX - image.getWidth() / 2.0f,
									endY - image.getHeight() / 2.0f,
									topX, (startY + endY) / 2f, .9f, Interpolation.smooth2),
							Actions.run(() -> onArrive(soundPlayed, eventName, image)))));
		}
	}
}
