/*
 * Shows the lucky bee reward track: gold amounts for the current bee step and the next two, a bar
 * of bees collected against the current step's target, and a countdown to local midnight. The
 * popup registers itself under the index bee and as beeHandler. The show event reads beeData and
 * levelData and refreshes the labels and bar, hide closes the popup, and locale_change reapplies
 * translated text. act refreshes the countdown every frame. buildLayout keeps the three gold
 * labels, found by index path once their containers exist.
 */
package popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.model.dto.BeeDto;
import com.core.util.GUtils;
import com.core.utils.hud.AnimatedProgressBar;

import app.audio.SoundPlayer;
import app.balance.GameBalance;
import app.event.ActionHandler;
import app.factory.ContainerBuilder;
import app.factory.ImageBuilder;
import app.factory.LabelBuilder;
import app.factory.PanelBuilder;
import app.factory.SliderBuilder;
import app.core.CoinFormatter;
import app.core.GameContext;

import java.math.BigDecimal;
import java.util.Calendar;

public class LuckyBeePopup extends BasePopup implements ActionHandler {

	AnimatedProgressBar progressBar;
	Label leftGoldLabel;
	Label rightGoldLabel;
	Label bigGoldLabel;
	Label resetLabel;

	public LuckyBeePopup() {
		super();
	}

	@Override
	public void handleEvent(Actor child, String key, int param, Object object) {
		switch (key) {
			case "show": {
				// step indexes BeeDto.bees directly; the same reward formula is applied to step,
				// step + 1 and step + 2.
				int level = GameContext.getData().beeData.step;
				BeeDto bee = BeeDto.bees.get(level);
				int collect = GameContext.getData().beeData.collect;
				int amount_bee = bee.amount_bee;
				int levelVIP = GameContext.getData().levelData.level;
				// Reward is levelVIP·bees·multiplier + bees·multiplier + step bonus·(levelVIP mod
				// 10) + level bonus·levelVIP·(levelVIP/10 − 1), using integer division. For
				// levelVIP 23 the two bonus factors are 3 and 1.
				BigDecimal leftGold = new BigDecimal(levelVIP * amount_bee * GameBalance.getBeeMultiplier()
					+ amount_bee * GameBalance.getBeeMultiplier()
					+ GameBalance.getStepBonus(level) * (levelVIP % 10)
					+ GameBalance.getLevelBonus(level) * levelVIP * (levelVIP / 10 - 1));
				leftGoldLabel.setText(CoinFormatter.format(leftGold));
				leftGoldLabel.setFontScale(1.0f);
				// Scale is reset to 1 first so getPrefWidth measures unscaled text. A 170-wide
				// amount then gets 85/170 = 0.5, while anything up to 85 wide keeps 1.
				leftGoldLabel.setFontScale(Math.min(1.0f, 85 / leftGoldLabel.getPrefWidth()));
				// A step past BeeDto.bees.size falls back to the current step; with size 10 and
				// step 10, nextLevel stays 10.
				int nextLevel = level + 1 > BeeDto.bees.size ? level : level + 1;
				int nextAjoueBee = BeeDto.bees.get(nextLevel).amount_bee;
				BigDecimal rightGold = new BigDecimal(levelVIP * nextAjoueBee * GameBalance.getBeeMultiplier()
					+ nextAjoueBee * GameBalance.getBeeMultiplier()
					+ GameBalance.getStepBonus(nextLevel) * (levelVIP % 10)
					+ GameBalance.getLevelBonus(nextLevel) * levelVIP * (levelVIP / 10 - 1));
				rightGoldLabel.setText(CoinFormatter.format(rightGold));
				rightGoldLabel.setFontScale(1.0f);
				rightGoldLabel.setFontScale(Math.min(1.0f, 85 / rightGoldLabel.getPrefWidth()));
				// Same clamp two steps ahead, falling back to nextLevel instead of level.
				int nextNextLevel = level + 2 > BeeDto.bees.size ? nextLevel : level + 2;
				int nextNextAjoueBee = BeeDto.bees.get(nextNextLevel).amount_bee;
				BigDecimal bigGold = new BigDecimal(levelVIP * nextNextAjoueBee * GameBalance.getBeeMultiplier()
					+ nextNextAjoueBee * GameBalance.getBeeMultiplier()
					+ GameBalance.getStepBonus(nextNextLevel) * (levelVIP % 10)
					+ GameBalance.getLevelBonus(nextNextLevel) * levelVIP * (levelVIP / 10 - 1));
				bigGoldLabel.setText(CoinFormatter.format(bigGold));
				bigGoldLabel.setFontScale(1.0f);
				bigGoldLabel.setFontScale(Math.min(1.0f, 85 / bigGoldLabel.getPrefWidth()));
				// Percent of the current step filled; 3 of 10 bees gives 30.
				progressBar.setPercent((float) collect / amount_bee * 100, false);
				progressBar.setText(collect + "/" + bee.amount_bee);
				break;
			}
			case "hide": {
				SoundPlayer.play("close.mp3");
				this.hide();
				break;
			}
			case "locale_change": {
				// Looked up again by index path because locale_change can arrive long after
				// construction. Widths are refitted to 250 and 70 units after the new text is set,
				// since its length changes.
				Label title = query("title", Label.class);
				title.setText(bundle.get("lucky_bee"));
				title.setFontScale(1.2f);
				title.setFontScale(Math.min(1.2f, 250f / title.getPrefWidth()));
				Label leftLabel = query("mg/left/lb", Label.class);
				leftLabel.setText(bundle.get("next_reward"));
				leftLabel.setFontScale(1.0f);
				leftLabel.setFontScale(Math.min(1.0f, 70f / leftLabel.getPrefWidth()));
				break;
			}
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Recomputed from the clock every frame; msToShortTime takes milliseconds, hence the 1000L
		// factor.
		int second = remainingSeconds();
		resetLabel.setText(bundle.get("reward_reset") + " " + GUtils.msToShortTime(second*1000L));
	}

	@Override
	protected void registerEvents() {
		// The index key bee lets the path bee/exit resolve to the exit panel; buildLayout has
		// already run, so that panel exists.
		GameContext.getStage().index("bee", this);
		GameContext.getStage().registerHandler("beeHandler", this);
		GameContext.getStage().addClickEvent("bee/exit", "beeHandler", "hide", 0, null);
	}

	@Override
	protected void buildLayout() {
		float pw = 570;
		float ph = 620;
		setSize(pw, ph);
		setOrigin(Align.center);

		// Added first, so the popup background and every later child draw over it where they
		// overlap.
		PanelBuilder.create()
			.setBgTexture("btn_exit")
			.setPosition(-20, -80)
			.setAlign(Align.topRight)
			.setParentGroup(this)
			.setIndexKey("exit")
			.build();

		ImageBuilder.create().setNinePatch("popup", 43, 43, 43, 50).setSize(pw, ph).setAlign(Align.center).setParentGroup(this).build();

		ImageBuilder.create().setTexture("kep").setPosition(25, -15).setAlign(Align.topLeft).setParentGroup(this).build();
		ImageBuilder.create().setTexture("kep").setPosition(65, -15).setAlign(Align.topLeft).setParentGroup(this).build();
		ImageBuilder.create().setTexture("kep").setPosition(105, -15).setAlign(Align.topLeft).setParentGroup(this).build();

		ImageBuilder.create().setTexture("kep").setPosition(105, -15).setAlign(Align.topRight).setParentGroup(this).build();
		ImageBuilder.create().setTexture("kep").setPosition(65, -15).setAlign(Align.topRight).setParentGroup(this).build();
		ImageBuilder.create().setTexture("kep").setPosition(25, -15).setAlign(Align.topRight).setParentGroup(this).build();

		ImageBuilder.create().setTexture("title").setPosition(0, -60).setAlign(Align.center | Align.top).setParentGroup(this).build();

		// Gold bee
		ContainerBuilder.create().setSize(464, 213)
			.addChildren(
				ImageBuilder.create().setTexture("lucky_bee_banner").setAlign(Align.center),
				ImageBuilder.create().setTexture("board_2").setPosition(117, 17).setAlign(Align.center),
				LabelBuilder.create().setText("999.9K").setPosition(138, 48).setAlign(Align.center).setIndexKey("gold")
			)
			.setPosition(0, 60)
			.setAlign(Align.center | Align.bottom)
			.setParentGroup(this)
			.setIndexKey("mg2")
			.build();

		// ajoue bee
		ContainerBuilder.create().setSize(464, 150)
			.addChildren(
				// left
				ContainerBuilder.create().setSize(235, 150)
					.addChildren(
						ImageBuilder.create().setTexture("bee").setAlign(Align.center | Align.left),
						ImageBuilder.create().setTexture("board_1").setPosition(0, 35).setAlign(Align.center | Align.right),
						LabelBuilder.create().setText("999.9K").setPosition(57, 68).setAlign(Align.center).setIndexKey("gold"),
						ImageBuilder.create().setNinePatch("next_reward", 17, 19, 12, 13).setSize(88, 45).setAlign(Align.center | Align.top).setPosition(-66, -30),
						LabelBuilder.create().setText(bundle.get("next_reward")).setAlign(Align.center).setPosition(-70, 88).setIndexKey("lb")
					)
					.setAlign(Align.center | Align.left)
					.setIndexKey("left"),
				// right
				ContainerBuilder.create().setSize(220, 150)
					.addChildren(
						ImageBuilder.create().setTexture("bee").setAlign(Align.center | Align.left),
						ImageBuilder.create().setTexture("board_2").setPosition(0, 35).setAlign(Align.center | Align.right),
						LabelBuilder.create().setText( "999.9K").setPosition(63, 68).setAlign(Align.center).setIndexKey("gold"))
					.setAlign(Align.center | Align.right)
					.setIndexKey("right")
			)
			.setPosition(0, 30)
			.setAlign(Align.center)
			.setParentGroup(this)
			.setIndexKey("mg")
			.build();

		// next reward reset
		resetLabel = (Label) LabelBuilder.create().setText(bundle.get("reward_reset") + " " + "00h00m").setPosition(0, ph/2f - 75).setAlign(Align.center).setParentGroup(this).build();

		// Starts with range 1..1, value 100 and placeholder text; the show event supplies the real
		// percent and the collect/target text.
		progressBar = (AnimatedProgressBar) SliderBuilder.create()
			.setBackgroundImage("lucky_bee_progress_2")
			.setKnobImage("lucky_bee_progress_1")
			.setRange(1.0f, 1.0f)
			.setInitialValue(100.0f)
			.setLabel("10/10",0.0f , 4.0f, Align.center)
			.setLabelScale(0.84f)
			.setPosition(0, 110)
			.setAlign(Align.center | Align.top)
			.setParentGroup(this)
			.build();

		// These paths rely on the index keys mg, mg2, left, right and gold given to the containers
		// above.
		leftGoldLabel = query("mg/left/gold", Label.class);
		rightGoldLabel = query("mg/right/gold", Label.class);
		bigGoldLabel = query("mg2/gold", Label.class);

		LabelBuilder
			.create()
			.setText(BasePopup.bundle.get("lucky_bee"))
			.setFont("font")
			.setFontScale(1.2f)
			.setPosition(0, ph/2f + 10)
			.setAlign(Align.center)
			.setParentGroup(this)
			.setIndexKey("title")
			.build();

		// Fits the title within 250 units at a scale of at most 1.2, and the next_reward label
		// within 70 units at a scale of at most 1.0.
		Label title = query("title", Label.class);
		title.setFontScale(1.2f);
		title.setFontScale(Math.min(1.2f, 250f / title.getPrefWidth()));
		Label leftLabel = query("mg/left/lb", Label.class);
		leftLabel.setFontScale(1.0f);
		leftLabel.setFontScale(Math.min(1.0f, 70f / leftLabel.getPrefWidth()));
	}

	/**
	 * Seconds until 23:59:59 by the default-zone clock. At 22:30:15 it returns 3600 + 29·60 + 44 =
	 * 5384; at 23:59:59 it returns 0.
	 */
	public int remainingSeconds() {
		Calendar now = Calendar.getInstance();
		int remainingHours = 23 - now.get(Calendar.HOUR_OF_DAY);
		int remainingMinutes = 59 - now.get(Calendar.MINUTE);
		int remainingSeconds = 59 - now.get(Calendar.SECOND);
		return remainingHours * 3600 + remainingMinutes * 60 + remainingSeconds;
	}
}
