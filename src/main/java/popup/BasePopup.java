/*
 * Base for modal popups. The constructor loads the shared locale bundle and builds a full-screen
 * black backdrop. It then calls the subclass hooks buildLayout and registerEvents in that order,
 * so layout children already carry their index keys when click events are bound to paths. show and
 * hide animate the popup's scale and alpha and add or remove the backdrop alongside it. The other
 * helpers animate child actors, run a rewarded ad with callbacks posted to the render thread, and
 * open the no-ads dialog.
 */
package popup;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.core.utils.hud.IndexedGroup;

import app.ads.AdCallback;
import app.audio.AppCore;
import app.audio.SoundPlayer;
import app.factory.ImageBuilder;
import app.core.GameContext;

public abstract class BasePopup extends IndexedGroup {
	/**
	 * Static, so all popups share one bundle; every constructor and every reloadBundle call
	 * replaces it for all instances at once.
	 */
	public static I18NBundle bundle;
	public Image dimBackground;

	public BasePopup() {
		super(0, 0);

		bundle = GameContext.getAssets().getBundle(GameContext.getData().setting.getI18nKey());

		// Sized to the app's width and height; show resets its alpha to 0.7 each time.
		dimBackground = (Image) ImageBuilder.create().setFillColor(Color.BLACK.toString(), 0.9f).setSize(AppCore.getWidth(), AppCore.getHeight()).build();
		dimBackground.setOrigin(Align.center);
		
		// Both hooks run inside the super constructor, before the subclass's own field
		// initializers execute. A field that a hook assigns and that also has an initializer is
		// overwritten after the hook returns.
		buildLayout();
		registerEvents();
	}
	protected abstract void registerEvents();
	protected abstract void buildLayout();

	private static void playExitSound() { SoundPlayer.play("exit_pop.mp3"); }

	public void dropIn(Actor actor, float delayTime) {
		// Starts 60 units low and flattened; the delayed animation moves it back up by the same
		// 60, so it ends where it was placed, at full height.
		actor.moveBy(0, -60);
		actor.setScaleY(0);
		actor.addAction(delay(delayTime, parallel(
			Actions.moveBy(0, 60, 0.2f, Interpolation.smoother),
			scaleTo(1, 1, 0.3f, Interpolation.swingOut), run(() -> playExitSound()))));
	}

		public void hide() {
			// Cancels a running show animation so the shrink starts from the current scale; the
			// backdrop goes at once, while the popup removes itself only after the 0.25 s shrink.
			clearActions();
			addAction(sequence(
				parallel(
					scaleTo(0, 0, 0.25f, Interpolation.swingIn),
					fadeOut(0.25f)),
				run(this::remove)
			));
			dimBackground.remove();
		}
	
		public void show() {
			clearActions();
			// The popup grows from scale 0 and alpha 0 to 1 over 0.3 s; the backdrop is inserted
			// next to this popup through the stage and centred on the stage.
			dimBackground.getColor().a = 0.7f;
			GameContext.getStage().addActorBefore(this, dimBackground);
			dimBackground.setPosition(GameContext.getStage().getWidth() / 2, GameContext.getStage().getHeight() / 2, Align.center);
			setScale(0);
			getColor().a = 0;
			addAction(parallel(scaleTo(1, 1, 0.3f, Interpolation.swingOut), fadeIn(0.3f)));
		}

	public void addPressEffect(Actor target) {
		// Scale is read once, at registration. With 1.0 a press drops it to 0.75, and release
		// overshoots to 1.2 and settles back at 1.0.
		float baseScale = target.getScaleX();
		target.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				target.clearActions();
				target.setScale(baseScale - 0.25f);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				target.addAction(Actions.sequence(
					scaleTo(baseScale + 0.2f, baseScale + 0.2f, 0.1f),
					scaleTo(baseScale, baseScale, 0.2f, Interpolation.swingOut)));
				// Every release of any target also sends close to boosterHandler.
				GameContext.getStage().sendEvent("boosterHandler", "close", 0, null);
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}

	public void scaleIn(Actor actor, float delayTime) {
		actor.setScale(0);
		actor.addAction(delay(delayTime, scaleTo(1, 1, 0.25f, Interpolation.swingOut)));
	}

	protected void reloadBundle() { bundle = GameContext.getAssets().getBundle(GameContext.getData().setting.getI18nKey()); }

	/**
	 * Null callbacks are skipped; the others run on the render thread through postRunnable, the
	 * success one only when the ad was shown.
	 */
	private static void postOnSuccess(Runnable onSuccess, boolean rewarded) {
		if (onSuccess != null && rewarded) Gdx.app.postRunnable(onSuccess);
	}

	/**
	 * Unlike postOnSuccess, ignores the rewarded flag.
	 */
	private static void postOnFailure(Runnable onFailure, boolean rewarded) {
		if (onFailure != null) Gdx.app.postRunnable(onFailure);
	}

	/**
	 * When no ad is ready, both callbacks get false, so postOnSuccess skips onSuccess and only
	 * onFailure is posted.
	 */
	public void runWithAd(Runnable onSuccess, Runnable onFailure) {
		AdCallback onSuccessCallback = rewarded -> postOnSuccess(onSuccess, rewarded);
		AdCallback onFailCallback = rewarded -> postOnFailure(onFailure, rewarded);
		if (GameContext.getPlatform().isAdReady()) {
			GameContext.getPlatform().showRewardedAd(onSuccessCallback, onFailCallback);
		} else {
			onSuccessCallback.onResult(false);
			onFailCallback.onResult(false);
		}
	}

	public void showNoAdsPopup() {
		// Reuses a dialog already indexed as no_ads on the stage, otherwise builds one; it is
		// added centred before show animates it in.
		NoAdsDialog dialog = GameContext.getStage().query("no_ads", NoAdsDialog.class);
		if (dialog == null) dialog = new NoAdsDialog();
		GameContext.getStage().addActor(dialog, 0, 0, Align.center);
		dialog.show();
	}
}
