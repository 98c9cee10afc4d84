/*
 * Builds and drives the settings popup: sound and music toggles, a row of language flags, an exit
 * button and, in debug builds only, a hidden entry to the save/load popup behind the title image.
 * buildLayout creates the widgets under index keys, and registerEvents binds clicks on those keys
 * to "settingHandler" with an event key. handleEvent then reacts to each event key, updating the
 * profile settings, the audio mute state and the widgets. A language change reloads the bundle,
 * retitles this popup and broadcasts "locale_change" to the other named handlers.
 */
package popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.core.model.dto.LangDto;
import com.core.utils.hud.IndexedGroup;
import com.core.utils.hud.PressableButton;

import app.balance.GameBalance;

import app.hud.AutoHarvestHud;

import app.audio.SoundPlayer;

import app.factory.CheckBoxBuilder;
import app.factory.ContainerBuilder;
import app.factory.ImageBuilder;
import app.factory.LabelBuilder;
import app.factory.PanelBuilder;

import app.event.ActionHandler;

import app.core.GameContext;

public class SettingDialog extends BasePopup implements ActionHandler {
	int counter = 0;

	/**
	 * Press feedback: shrink to 0.85 on touch down, then on release pop to 1.2 over 0.1s and
	 * settle back to 1 over 0.2s with swingOut. Clearing actions on touch down stops an unfinished
	 * bounce from a previous tap from fighting the new scale.
	 */
	private void addPressEffect2(Actor actor) {
	    actor.addListener(new ClickListener() {
	        @Override
	        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
	        	actor.clearActions();
				actor.setScale(0.85f);
	        	
	            return super.touchDown(event, x, y, pointer, button);
	        }

	        @Override
	        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
	            super.touchUp(event, x, y, pointer, button);
	            
	        	actor.addAction(
					Actions.sequence(
						Actions.scaleTo(1.2f, 1.2f, 0.1f),
						Actions.scaleTo(1f, 1f, 0.2f, Interpolation.swingOut)
					)
				);
	        }
	    });
	}

	/**
	 * Each named handler gets the same "locale_change" event with no payload. The plot board
	 * labels are refreshed by a direct call rather than through the stage.
	 */
	private void notifyLocaleChanged() {
		GameContext.getStage().sendEvent("upgradeHandler", "locale_change", 0, null);
		GameContext.getStage().sendEvent("warehouseHandler", "locale_change", 0, null);
		GameContext.getStage().sendEvent("dailyHandler", "locale_change", 0, null);
		GameContext.getStage().sendEvent("shopHandler", "locale_change", 0, null);
		GameContext.getStage().sendEvent("no_adsHandler", "locale_change", 0, null);
		GameContext.getStage().sendEvent("level_upHandler", "locale_change", 0, null);
		GameContext.getStage().sendEvent("speed_seedHandler", "locale_change", 0, null);
		GameContext.getStage().sendEvent("updateHandler", "locale_change", 0, null);
		GameContext.getStage().sendEvent("autoHandler", "locale_change", 0, null);
		GameContext.getStage().sendEvent("exitHandler", "locale_change", 0, null);
		GameContext.getStage().sendEvent("beeHandler", "locale_change", 0, null);
		GameContext.getStage().sendEvent("upPlotHandler", "locale_change", 0, null);
		GameContext.getStage().sendEvent("mapHandler", "locale_change", 0, null);
		GameContext.getStage().sendEvent("achieveHandler", "locale_change", 0, null);
		GameContext.getStage().sendEvent("collectHandler", "locale_change", 0, null);
		GameContext.getStage().sendEvent("headerHandler", "locale_change", 0, null);
		GameContext.getStage().sendEvent("boosterHandler", "locale_change", 0, null);
		
		// plot label
		AutoHarvestHud.getInstance().getPlotBoard().refreshLabels();
	}

	/**
	 * LangDto.langs is read with 1-based indices from 1 to size inclusive, and index i takes
	 * xOffsets[i-1]. More than four languages would therefore run past the offsets array. The flag
	 * matching the profile's localeId is tinted white and the rest gray. Each flag is indexed by
	 * its language code, so it resolves as "lang/<code>" inside the container.
	 */
	private void addLanguageButtons() {
	    float[] xOffsets = {-150f, -50f, 50f, 150f}; // 4 positions for the buttons

	    for (int i = 1; i <= LangDto.langs.size; i++) {
	        LangDto lang = LangDto.langs.get(i);
	        
	        Color color = GameContext.getProfile().setting.localeId == i ? Color.WHITE : Color.GRAY;

	        Image img = (Image) ImageBuilder.create()
	            .setTexture(lang.resKey)
	            .setColor(color.toString())
	            .setPosition(xOffsets[i-1], 0)
	            .setAlign(Align.bottom | Align.center)
	            .setParent(query("lang", IndexedGroup.class))
	            .setIndexKey(lang.code)
	            .build();
			
	        addPressEffect2(img);
		}
	}
	
	/**
	 * Reuses a save/load popup already indexed on the stage as "saveload", or builds a new one.
	 * The popup is added centered before show() runs.
	 */
	private void openSaveLoad() {
	    BasePopup saveLoad = GameContext.getStage().query("saveload", SaveLoadPopup.class);
	    if (saveLoad == null) {
	        saveLoad = new SaveLoadPopup();
	    }
	    GameContext.getStage().addActor(saveLoad, 0, 0, Align.center);
	    saveLoad.show();
	}

	@Override
	public void handleEvent(Actor source, String key, int intData, Object data) {
		// Event keys come from the bindClick calls in registerEvents.
		switch (key) {
			case "test":
				// The title image carries the "test" index key. Outside debug builds, its click
				// does nothing.
				if (!GameBalance.isDebug())
					break;
				
				SoundPlayer.playSound("click.mp3", 0.3f);
				
				openSaveLoad();
				hide();
				break;
				
			case "sound":
				// The checkbox is re-synced from the profile rather than left to its own toggle,
				// so widget and setting cannot drift apart. The click is played after unmuting or
				// muting, unlike the music case, where it plays before the toggle.
				GameContext.getProfile().setting.soundOn = !GameContext.getProfile().setting.soundOn;
				
				query("sound", CheckBox.class).setChecked(GameContext.getProfile().soundOn());
				
				SoundPlayer.setSoundMuted(!GameContext.getProfile().soundOn());
				SoundPlayer.playSound("click.mp3", 0.3f);
				break;
	
			case "music":
				SoundPlayer.playSound("click.mp3", 0.3f);
				GameContext.getProfile().setting.musicOn = !GameContext.getProfile().setting.musicOn;
				
				query("music", CheckBox.class).setChecked(GameContext.getProfile().musicOn());
				
				SoundPlayer.setMusicMuted(!GameContext.getProfile().musicOn());
				break;
				
			case "hide":
				SoundPlayer.playSound("click.mp3", 0.3f);
				hide();
				break;
	
			case "lang":
				SoundPlayer.playSound("click.mp3", 0.3f);
				
				// For this event, data is the language code string bound in registerEvents.
				// Tapping the language already in use only plays the click.
				if (GameContext.getProfile().setting.locale.equals(data))
					break;
				
				GameContext.getProfile().setting.setLocaleId(LangDto.getLocaleByCode((String) data));
	
				// The bundle must be reloaded before the title and "language" label below read
				// their new texts.
				reloadBundle();
				
				// Every flag is reset to gray, then only the chosen one is whitened, mirroring the
				// tinting in addLanguageButtons.
				for (int i = 1; i <= LangDto.langs.size; i++) {
					query("lang/" + LangDto.langs.get(i).code, Image.class).setColor(Color.GRAY);
				}
				
				query("lang/" + data, Image.class).setColor(Color.WHITE);
				
				query("title", Label.class).setText(bundle.get("setting"));
				query("lang/lb", Label.class).setText(bundle.get("language"));
				
				// fire notify
				notifyLocaleChanged();
				break;
		}
	}

	@Override
	public void show() {
		super.show();
		
		// The delays stagger the entrance. Sound appears at 0.15s, music at 0.25s and the language
		// group at 0.35s, then flag i at 0.35 + 0.1*i. With four languages the flags land at 0.45
		// to 0.75s, and the exit button drops in last, at 0.85s.
		scaleIn(query("sound", CheckBox.class).getImage(), 0.15f);
		scaleIn(query("music", CheckBox.class).getImage(), 0.25f);
		
		scaleIn(query("lang", IndexedGroup.class), 0.35f);
		for (int i = 1; i <= LangDto.langs.size; i++) {
			scaleIn(query("lang/" + LangDto.langs.get(i).code, Image.class), 0.35f + 0.1f * i);
		}
		
		dropIn(query("exit", PressableButton.class), 0.45f + 0.1f * LangDto.langs.size);
	}
	
	@Override
	protected void registerEvents() {
		// Indexing this popup as "setting" is what makes the "setting/..." paths below resolve to
		// its children.
		GameContext.getStage().index("setting", this);

		GameContext.getStage().registerHandler("settingHandler", this);
		
		GameContext.getStage().bindClick("setting/exit", "settingHandler", "hide", 0, null);

		GameContext.getStage().bindClick("setting/sound", "settingHandler", "sound", 0, null);
		GameContext.getStage().bindClick("setting/music", "settingHandler", "music", 0, null);
		
		// Each flag's click carries its own language code as data, which handleEvent's "lang" case
		// compares against the profile.
		for (int i = 1; i <= LangDto.langs.size; i++) {
			GameContext.getStage().bindClick("setting/lang/" + LangDto.langs.get(i).code, "settingHandler", "lang", 0, LangDto.langs.get(i).code);
		}

		GameContext.getStage().bindClick("setting/test", "settingHandler", "test", 0, null);
	}
	
	@Override
	protected void buildLayout() { 
		// The popup is 490 by 400 with its origin centered. The background nine-patch below is
		// sized to match.
		setSize(490, 400);
		setOrigin(Align.center);
		
		PanelBuilder.create()
			.setBgTexture("btn_exit")
			.setPosition(-10, -80)
			.setAlign(Align.topRight)
			.setParent(this)
			.setIndexKey("exit")
			.build();
		
		ImageBuilder.create()
			.setNinePatch("popup", 43, 43, 43, 50)
			.setSize(getWidth(), getHeight())
			.setAlign(Align.center)
			.setParent(this)
			.build();
		
		//$DECO
		ImageBuilder.create()
			.setTexture("kep")
			.setPosition(25, -15)
			.setAlign(Align.topLeft)
			.setParent(this)
			.build();
		
		// The "kep" decorations mirror each other: two sit at x 25 and 65 from the top left, and
		// two at the same offsets from the top right.
		ImageBuilder.create()
		.setTexture("kep")
		.setPosition(65, -15)
		.setAlign(Align.topLeft)
		.setParent(this)
		.build();
	
		ImageBuilder.create()
			.setTexture("kep")
			.setPosition(65, -15)
			.setAlign(Align.topRight)
			.setParent(this)
			.build();
		
		ImageBuilder.create()
			.setTexture("kep")
			.setPosition(25, -15)
			.setAlign(Align.topRight)
			.setParent(this)
			.build();
		
		// Besides showing the title art, this image is the click target for the debug-only "test"
		// event.
		ImageBuilder.create()
			.setTexture("title")
			.setPosition(0, -60)
			.setAlign(Align.top | Align.center)
			.setParent(this)
			.setIndexKey("test")
			.build();
		
		CheckBoxBuilder.create()
			.setCheckboxOnImage("btn_sound_on")
			.setCheckboxOffImage("btn_sound_off")
			.setPosition(-100, 90)
			.setAlign(Align.top | Align.center)
			.setParent(this)
			.setIndexKey("sound")
			.build();
		
		CheckBoxBuilder.create()
			.setCheckboxOnImage("btn_music_on")
			.setCheckboxOffImage("btn_music_off")
			.setPosition(100, 90)
			.setAlign(Align.top | Align.center)
			.setParent(this)
			.setIndexKey("music")
			.build();
		
		LabelBuilder.create()
			.setText(bundle.get("setting"))
			.setFont("font")
			.setFontScale(1.2f)
			.setPosition(0, getHeight() / 2 + 10)
			.setAlign(Align.center)
			.setParent(this)
			.setEnabled(false)
			.setIndexKey("title")
			.build();
		
		// Checkbox states are seeded from the saved profile. The centered image origins let the
		// scaleIn animations in show() grow from the middle.
		query("sound", CheckBox.class).setChecked(GameContext.getProfile().soundOn());
		query("music", CheckBox.class).setChecked(GameContext.getProfile().musicOn());
		
		query("sound", CheckBox.class).getImage().setOrigin(Align.center);
		query("music", CheckBox.class).getImage().setOrigin(Align.center);
		
		// The container is indexed "lang" and holds the "lb" label, which handleEvent retitles as
		// "lang/lb".
		ContainerBuilder.create()
			.setSize(400, 150)
			.addChildren(LabelBuilder.create()
					.setText(bundle.get("language"))
					.setFont("font")
					.setPosition(0, 70)
					.setAlign(Align.center)
					.setIndexKey("lb")
				)
			.setPosition(0, 200)
			.setAlign(Align.top | Align.center)
			.setParent(this)
			.setIndexKey("lang")
			.build();

		// Must run after the "lang" container exists, because the flags are parented to it by
		// query.
		addLanguageButtons();
	}
}
