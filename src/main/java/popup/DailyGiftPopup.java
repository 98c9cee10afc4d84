/*
 * Shows a daily gift board: six small day tiles, a wide seventh tile whose coin amounts scale with
 * the player's level, and a progress bar with five chests that unlock every two counted days.
 * registerEvents routes clicks to handleEvent through the "dailyHandler" name, and handleEvent
 * dispatches on the key: "show" marks past days and arms today's tile, "get_reward" claims a day
 * and flies its coin and diamond rewards to the header, and "get_chest" credits a chest's stored
 * reward and shows it on a dimmed overlay. Tapping that overlay hides it and starts the flight
 * effect, while "level_up" recomputes the day labels and rerolls the chest rewards. act keeps a
 * countdown to local midnight once today's gift has been taken.
 */
package popup;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.core.action.exAction.GSimpleAction;
import com.core.model.dto.DailyGiftDto;
import com.core.model.dto.ItemDto;
import com.core.model.loader.ChestReward;
import com.core.util.GUtils;
import com.core.utils.hud.AnimatedProgressBar;
import com.core.utils.hud.IndexedGroup;

import app.core.CoinFormatter;
import app.core.GameContext;

import app.balance.GameBalance;

import app.hud.AutoHarvestHud;

import app.fx.ArcRewardEffect;
import app.fx.PathRewardEffect;
import app.fx.RewardEffect;

import java.math.BigDecimal;
import java.util.Calendar;

import app.particle.EffectActor;
import app.particle.EffectFactory;

import app.audio.AppCore;
import app.audio.SoundPlayer;

import app.factory.ContainerBuilder;
import app.factory.ImageBuilder;
import app.factory.LabelBuilder;
import app.factory.PanelBuilder;
import app.factory.SliderBuilder;

import app.event.ActionHandler;

public class DailyGiftPopup extends BasePopup implements ActionHandler{
    /**
     * timerLabel shows the countdown. rewardAmountLabel and rewardIcon belong to the chest
     * overlay: they stay hidden until openChest and are hidden again by flyRewardItem.
     */
    Label timerLabel,rewardAmountLabel;
    Image rewardIcon;

    /**
     * Set by the "show" event to dailyGift.dayGift and read by the "update_day_gift" loop. It is 0
     * until the first show, so that loop does nothing before then.
     */
    int currentDay;
    /**
     * chestGroup is indexed as "g10d" and dayGroup as "g7d". These keys are the middle segment of
     * the click paths "daily/g10d/i" and "daily/g7d/i".
     */
    IndexedGroup chestGroup, dayGroup;
    /**
     * Pool of item ids for rollChestRewards, which picks an index from 0 to a level-based bound,
     * so only a prefix of this array can be rolled. At level 15 the bound is 2, so ids 1, 2 or 4.
     */
    int[] chestItemIds = {1, 2, 4, 3, 5};

    /**
     * Indexes the popup and its handler, then binds the exit button to "hide" and each of the five
     * chest images to "get_chest" with its chest number as intData.
     */
    @Override
    protected void registerEvents() {
        // "daily" is the first segment of every click path registered below.
        GameContext.getUi().index("daily", this);
        GameContext.getUi().registerHandler("dailyHandler", this);
        GameContext.getUi().addClickEvent("daily/exit", "dailyHandler", "hide", 0, null);

        for (int i = 1; i <= 5; i++) {
            // intData = 1..5 matches the chest index keys used in buildChests and openChest.
            GameContext.getUi().addClickEvent("daily/g10d/" + i, "dailyHandler", "get_chest", i, null);
        }
    }

    /**
     * Builds the frame, header labels, day tiles and chest bar, then a hidden overlay layer for
     * chest rewards. Built children are drawn in the order they are added, so the overlay pieces
     * added last cover the tiles and chests.
     */
    @Override
    protected void buildLayout() {
        // Later positions are computed from these dimensions through getWidth and getHeight, so
        // the size must be set first.
        setSize(570, 820);
        setOrigin(Align.center);

        PanelBuilder.create().setBgTexture("btn_exit").setPosition(-17,-90).setAlign(Align.topRight).setParentGroup(this).setIndexKey("exit").build();
        
        // Nine-patch background stretched to the full popup, using insets 43, 43, 43 and 50.
        ImageBuilder.create().setNinePatch("popup",43,43,43,50).setSize(getWidth(),getHeight()).setAlign(Align.center).setParentGroup(this).build();

        ImageBuilder.create().setTexture("kep").setPosition(25,-18).setAlign(Align.topLeft).setParentGroup(this).build();
        ImageBuilder.create().setTexture("kep").setPosition(70,-18).setAlign(Align.topLeft).setParentGroup(this).build();
        ImageBuilder.create().setTexture("kep").setPosition(115, -18).setAlign(Align.topLeft).setParentGroup(this).build();

        // The right-side decorations reuse the left offsets 25, 70 and 115 with topRight
        // alignment, which mirrors the three on the left.
        ImageBuilder.create().setTexture("kep").setPosition(115, -18).setAlign(Align.topRight).setParentGroup(this).build();
        ImageBuilder.create().setTexture("kep").setPosition(70,-18).setAlign(Align.topRight).setParentGroup(this).build();
        ImageBuilder.create().setTexture("kep").setPosition(25,-18).setAlign(Align.topRight).setParentGroup(this).build();

        ImageBuilder.create().setTexture("title").setPosition(0,-50).setAlign(Align.center | Align.top).setParentGroup(this).build();
        ImageBuilder.create().setTexture("frame_chest").setPosition(0,90).setAlign(Align.center | Align.top).setParentGroup(this).build();
        // Indexed as "title" so that it can be refitted below and again on "locale_change".
        LabelBuilder.create().setText(bundle.get("daily_gift")).setFont("font").setFontScale(1.2f).setPosition(0,getHeight()/2f).setAlign(Align.center).setParentGroup(this).setIndexKey("title").build();
        LabelBuilder.create().setText(bundle.get("reward_in")).setPosition(getWidth()/2f - 10,getHeight()/2f - 218).setAlign(Align.center | Align.right).setParentGroup(this).setIndexKey("lbTime").build();
        // "[GREEN]" is markup colour text. act overwrites this placeholder only while today's gift
        // has been claimed.
        timerLabel = (Label) LabelBuilder.create().setText("[GREEN]0m0s").setPosition(60, getHeight()/2f - 218).setAlign(Align.center).setParentGroup(this).build();

        // Both builders read the current level and dailyGift state once, at build time. Later
        // changes reach the widgets only through handleEvent and updateChestProgress.
        buildDays();
        buildChests();

        // Full-screen dark layer at 70% alpha. openChest makes it visible and touchable and
        // attaches the tap listener, and flyRewardItem turns it off again.
        ImageBuilder.create().setFillColor("000000",0.7f).setSize(AppCore.getScreenWidth(), AppCore.getScreenHeight()).setAlign(Align.center).setEnabled(false).setVisible(false).setParentGroup(this).setIndexKey("ov").build();
        LabelBuilder.create().setText(bundle.get("daily_chest")).setFontScale(1.2f).setPosition(0,-(AppCore.getScreenHeight()/2f - getHeight()/2f) + 50).setAlign(Align.center | Align.top).setEnabled(false).setVisible(false).setParentGroup(this).setIndexKey("titleChest").build();
        Actor tap = LabelBuilder.create().setText(bundle.get("tap_continue")).setFont("font").setPosition(0,-(AppCore.getScreenHeight()/2f - getHeight()/2f) + 150).setAlign(Align.center | Align.bottom).setEnabled(false).setVisible(false).setParentGroup(this).setIndexKey("tap").build();
        // This texture is only a placeholder. openChest replaces the drawable with the rolled
        // item's region before showing the icon.
        rewardIcon = (Image) ImageBuilder.create().setTexture(ItemDto.items.get(1).region).setScale(1.5f,1.5f).setPosition(0,25).setAlign(Align.center).setParentGroup(this).setEnabled(false).setVisible(false).build();
        rewardAmountLabel = (Label) LabelBuilder.create().setText("0").setFont("font").setFontScale(1.2f).setPosition(0,-25).setAlign(Align.center).setParentGroup(this).setEnabled(false).setVisible(false).build();

        // Blinks forever: it fades to 0 over 0.8 s and back to 1 over 0.8 s, a 1.6 s cycle.
        tap.addAction(Actions.forever(Actions.sequence(Actions.alpha(0,0.8f),Actions.alpha(1,0.8f))));

        Label title = query("title",Label.class);
        title.setFontScale(1.2f);
        // The width is measured at scale 1.2, then the scale is capped at 250/prefWidth. For a
        // prefWidth of 300 this gives min(1.2, 0.833) = 0.833; short titles keep 1.2.
        title.setFontScale(Math.min(1.2f,250/title.getPrefWidth()));

        Label lbTime = query("lbTime",Label.class);
        lbTime.setFontScale(1);
        // Same fitting as the title, with base scale 1 and a limit of 130 px.
        lbTime.setFontScale(Math.min(1,130/lbTime.getPrefWidth()));

    }

    /**
     * Lays out day tiles 1–6 on a 3×2 grid and day 7 as a wide tile above them. Each tile is an
     * IndexedGroup keyed by its day number, with children queried as "day/child".
     */
    private void buildDays(){
        // Tile i goes to column (i-1)%3 and row (i-1)/3. Day 5, for example, gets posX[1] = 0 and
        // posY[1] = 170.
        float[] posX = {-165,0,165};
        float[] posY = {0,170};
        dayGroup = (IndexedGroup) ContainerBuilder.create().setSize(getWidth(), 500).setPosition(0,40).setAlign(Align.center | Align.bottom).setIndexKey("g7d").setParentGroup(this).build();

        for (int i = 1; i < 7; i++) {
            DailyGiftDto giftDto = DailyGiftDto.gifts.get(i);
            int level = GameContext.getData().levelData.level;
            // The level bonus is based on level 3, so extra is 0 at level 3 and negative below it.
            double extra = GameBalance.getDailyBonus(i) *(level -3);
            // The default amount is the base plus the bonus. The double goes through new
            // BigDecimal(double), which keeps its full binary expansion, and CoinFormatter decides
            // how it is shown.
            BigDecimal amount = new BigDecimal(giftDto.amount[0] + extra);
            // Coin rewards (id 1) scale with the level: amount*level + extra*(level/10+1). With
            // base 100, level 13 and bonus 2, extra is 20, giving 1300 + 20*2.3 = 1346.
            if (giftDto.id_reward[0] == 1) amount = new BigDecimal((giftDto.amount[0] *level) + (extra*(level/10f +1)));

            ContainerBuilder.create().setSize(136,143)
                    .addChildren(
                            ImageBuilder.create().setTexture("daily_small_1").setAlign(Align.center).setIndexKey("bg"),
                            ImageBuilder.create().setTexture(giftDto.resKey[0]).setPosition(0,-5).setAlign(Align.center).setIndexKey("reward"),
                            LabelBuilder.create().setText(bundle.get("day") + " " + i).setPosition(0,58).setAlign(Align.center).setIndexKey("day"),
                            LabelBuilder.create().setText(CoinFormatter.format(amount)).setFontScale(0.85f).setPosition(0,-40).setAlign(Align.center).setIndexKey("amount"),
                            ImageBuilder.create().setTexture("daily_check").setPosition(35,-10).setAlign(Align.center).setIndexKey("check").setVisible(false)
                    )
                    .setPosition(posX[(i-1)%3],posY[(i - 1)/3])
                    .setAlign(Align.center | Align.top)
                    .setParentGroup(dayGroup)
                    .setIndexKey(i + "")
                    .build();

            // Each day label is fitted to 80 px after being reset to scale 1, in the same way as
            // the title.
            Label day =  dayGroup.query(i +"/day",Label.class);
            day.setFontScale(1);
            day.setFontScale(Math.min(1,80/day.getPrefWidth()));

            addPressEffect(dayGroup.query(i + "",Actor.class));

        }

        // Day 7 applies the level-scaled coin formula to amount[0] without checking id_reward[0].
        // Its second reward shows amount[1] as given.
        DailyGiftDto giftDto = DailyGiftDto.gifts.get(7);
        int level = GameContext.getData().levelData.level;

        double extra = GameBalance.getDailyBonus(7) *(level -3);
        BigDecimal amount = new BigDecimal((giftDto.amount[0] *level) + (extra*(level/10f +1)));
        // The two rewards sit at x -50 and +50 under the keys reward1/reward2. grantRewardAt
        // switches to these keys when the day is at least gifts.size.
        ContainerBuilder.create().setSize(469,143)
                .addChildren(
                        ImageBuilder.create().setNinePatch("daily_small_1",45,45,47,48).setSize(469,143).setAlign(Align.center).setIndexKey("bg"),
                        ImageBuilder.create().setTexture(giftDto.resKey[0]).setPosition(-50,-5).setAlign(Align.center).setIndexKey("reward1"),
                        ImageBuilder.create().setTexture(giftDto.resKey[1]).setPosition(50,-5).setAlign(Align.center).setIndexKey("reward2"),
                        LabelBuilder.create().setText(bundle.get("day") + " 7").setPosition(0,58).setAlign(Align.center).setIndexKey("day"),
                        LabelBuilder.create().setText(CoinFormatter.format(amount)).setFontScale(0.85f).setPosition(-50,-40).setAlign(Align.center).setIndexKey("amount"),
                        LabelBuilder.create().setText(giftDto.amount[1] + "").setFontScale(0.85f).setPosition(50,-40).setAlign(Align.center).setIndexKey("amount2"),
                        ImageBuilder.create().setTexture("daily_check").setPosition(85,-10).setAlign(Align.center).setIndexKey("check").setVisible(false)
                )
                .setPosition(0 ,340)
                .setAlign(Align.center | Align.top).setParentGroup(dayGroup).setIndexKey(7 + "").build();
        addPressEffect(dayGroup.query(7 + "",Actor.class));
    }



    /**
     * Builds the chest progress bar and places five chests, each with a glow effect and a "day N"
     * label, at fractions of a 390 px span.
     */
    private void buildChests(){
        // x offsets come from weight*390 plus a fixed shift: +55 for the effect, +30 for the chest
        // and -173 for the label. For the first chest that is 133, 108 and -95.
        float[] weight = {0.2f, 0.4f, 0.6f, 0.8f, 1f};

        chestGroup = (IndexedGroup) ContainerBuilder.create()
                .setSize(450,100)
                .addChildren(
                        SliderBuilder.create().setBackgroundImage("daily_progress_2").setKnobImage("daily_progress_1").setInitialValue(GameContext.getData().dailyGift.dayChest * 10).setAlign(Align.center | Align.right).setIndexKey("pb").setEnabled(false),
                        ImageBuilder.create().setTexture("ic_dailyreward").setAlign(Align.center | Align.left)
                )
                .setPosition(-10,100).setAlign(Align.center | Align.top).setParentGroup(this).setIndexKey("g10d").build();


        for (int i = 0; i < weight.length; i++) {

            EffectActor ef = EffectFactory.load("eff_chest.p").create(chestGroup,weight[i] * (390) + 55,chestGroup.getHeight()/2f);
            ef.setScale(0.6f);
            chestGroup.index("eff_" + (i+1), ef);
            // Untouchable, so that clicks on the chest reach the image indexed under the same
            // number.
            ef.setTouchable(Touchable.disabled);
            // The glow and the shake are shown only for a chest that is unlocked and not yet
            // claimed.
            boolean canEffect = !GameContext.getData().dailyGift.isReceiveChest(i+1) && GameContext.getData().dailyGift.dayChest >= (i + 1) * 2;
            ef.setVisible(canEffect);

            // A claimed chest starts with ic_chest_2. The index key i+1 (1..5) is what the
            // "daily/g10d/i" click path refers to.
            Image chest = (Image) ImageBuilder.create().setTexture("ic_chest_" + ( GameContext.getData().dailyGift.isReceiveChest(i+1) ? 2 : 1)).setPosition(weight[i] * (390) + 30,5).setAlign(Align.center | Align.left).setParentGroup(chestGroup).setIndexKey(i+1 + "").build();
            // The labels read day 2, 4, 6, 8 and 10, which are the dayChest thresholds for each
            // chest.
            LabelBuilder.create().setText(bundle.get("day") + " " + 2 * (i+1)).setFontScale(0.75f).setPosition(weight[i] * (390) - 173,-25).setAlign(Align.center).setEnabled(false).setParentGroup(chestGroup).setIndexKey("day"+(i+1)).build();

            if (canEffect) {
                Interpolation inter = Interpolation.smoother;
                float time = 0.2f;

                // One cycle lifts 10 px in 0.1 s, wiggles five times at 0.2 s each, then drops 10
                // px in 0.2 s, for 1.3 s in total. Net movement and rotation per cycle are zero,
                // so the loop does not drift.
                chest.addAction(
                        Actions.forever(
                                Actions.sequence(
                                        Actions.moveBy(0, +10, 0.1f, inter),
                                        Actions.repeat(5, Actions.sequence(
                                                Actions.rotateBy(-5, 0.05f),
                                                Actions.rotateBy(+5, 0.05f),
                                                Actions.rotateBy(+5, 0.05f),
                                                Actions.rotateBy(-5, 0.05f)
                                        )),
                                        Actions.moveBy(0, -10, time, inter)
                                )
                        )
                );
            }
        }
    }

    /**
     * Called by "get_chest" after the chest was marked as received. It stops the chest's animation
     * and then shows the overlay with the stored reward, crediting it at once.
     */
    private void openChest(int index){
        EffectActor ef = chestGroup.query("eff_" + index,EffectActor.class);
        if (ef != null) ef.setVisible(false);
        Image chest = chestGroup.query(index + "",Image.class);
        // clearActions can stop the shake mid-lift or mid-tilt, so the y position and rotation are
        // reset explicitly.
        chest.clearActions();
        chest.setPosition(chest.getX(), chest.getHeight()/2f + 5);
        chest.setRotation(0);
        chest.setDrawable(GameContext.getAssets().getDrawable("ic_chest_2"));

        Image ov =  query("ov",Image.class);
        // Removes the listener left from an earlier opening, so one tap runs only the current
        // reward's flight.
        ov.clearListeners();
        ov.setVisible(true);
        ov.setTouchable(Touchable.enabled);

        query("titleChest",Label.class).setVisible(true);
        query("tap",Label.class).setVisible(true);
        rewardAmountLabel.setVisible(true);
        rewardIcon.setVisible(true);
       
        ChestReward reward = GameContext.getData().dailyGift.getChestReward(index);
        // Fallback when no reward is stored: diamonds (id 2) worth index*5, so chest 3 gives 15.
        // This matches calcChestAmount's diamond case.
        if (reward == null) reward = new ChestReward(2, (index*5) + "");

        rewardIcon.setDrawable(new TextureRegionDrawable(GameContext.getAssets().getRegion("ui",ItemDto.items.get(reward.id_item).region)));
        BigDecimal amount = new BigDecimal(reward.amount);

        String sound = "click.mp3";
        // Coins and diamonds go to the profile and to their achievement counters. Any other id
        // goes to the inventory, where Integer.parseInt requires the stored amount to be a plain
        // integer string. Crediting happens here, before the tap; the tap only plays the effect.
        switch (reward.id_item){
            case 1:
                GameContext.getData().profile.addCoin(amount);
                GameContext.getData().achieve.addAmount("achie_earn_gold",amount);
                sound = "order_coin.mp3";
                break;
            case 2:
                GameContext.getData().profile.addDia(amount);
                GameContext.getData().achieve.addAmount("achie_earn_diamond",amount);
                sound = "order_coin.mp3";
                break;
            default:
                GameContext.getData().inventory.addItem(reward.id_item,Integer.parseInt(reward.amount));
                break;
        }

        // The counting sound plays only for amounts above 3. animateCount stops it when the count
        // ends, and the overlay tap also stops it.
        if (amount.compareTo(BigDecimal.valueOf(3)) > 0) SoundPlayer.play("calculation.mp3");

        // This shared field is reset so that the count-up starts from zero for this chest.
        countProgress = 0;

        // Effectively final copies for the lambda and the anonymous listener.
        String finalSound = sound;
        // animateCount returns true once the displayed value has reached the full amount.
        rewardAmountLabel.addAction(GSimpleAction.simpleAction((d, a) -> animateCount(amount, d, a)));
        int id = reward.id_item;
        String am = reward.amount;
        ov.addListener(new ClickListener(){
            // Stops the count-up and its sound, plays the reward sound chosen above, then hides
            // the overlay and spawns the flight.
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundPlayer.stop("calculation.mp3");
                SoundPlayer.play(finalSound);
                rewardAmountLabel.clearActions();
                flyRewardItem(id,am);
            }
        });

    }

    /**
     * Hides the overlay pieces and sends particles from the reward icon's stage position to the
     * matching HUD target. Nothing is credited here.
     */
    private void flyRewardItem(int id,String amount){
        Image ov = query("ov",Image.class);
        ov.setVisible(false);
        ov.setTouchable(Touchable.disabled);

        query("titleChest",Label.class).setVisible(false);
        query("tap",Label.class).setVisible(false);
        rewardAmountLabel.setVisible(false);
        rewardIcon.setVisible(false);


        // The start point is the icon's centre, offset by half its size, converted to stage
        // coordinates.
        Vector2 rs = GameBalance.toStageCoords(rewardIcon, -rewardIcon.getWidth()/2f,-rewardIcon.getHeight()/2f,Align.center);
        Actor icCoin = GameContext.getUi().query("header/coin",Actor.class);
        Actor icDia= GameContext.getUi().query("header/dia",Actor.class);
        Actor icBs = GameContext.getUi().query("booster",Actor.class);

        RewardEffect eff = new PathRewardEffect();

        ItemDto rewardDto = ItemDto.items.get(id);
        if (id == 1){
            Vector2 endPos = GameBalance.getStageCoords(icCoin,Align.center);
            // Coins always send 15 particles to the header coin icon.
            eff.spawn(rewardDto.region,15,rs.x,rs.y,endPos.x,endPos.y,0.1f,"coin");

        }else if (id == 2){
            Vector2 endPos = GameBalance.getStageCoords(icDia,Align.center);
            // The diamond particle count is the amount capped at 20, so 50 diamonds show 20
            // particles.
            eff.spawn(rewardDto.region, Math.min( Integer.parseInt(amount),20 ),rs.x,rs.y,endPos.x,endPos.y,0.1f,"dia");

        }else {
            eff = new ArcRewardEffect();
            Vector2 endPos = GameBalance.toStageCoords(icBs,0,25,Align.center | Align.bottom);
            // Other items fly along an arc to 25 px above the booster's bottom centre, one
            // particle per unit of amount.
            eff.spawn(rewardDto.region, Integer.parseInt(amount),rs.x,rs.y,endPos.x,endPos.y,0.1f,null);
        }
    }

    /**
     * Seconds elapsed in the overlay's count-up, clamped to 0.5. Only openChest resets it.
     */
    float countProgress = 0;

    /**
     * Shows amount × (countProgress*2) each frame. After 0.2 s the factor is 0.4, so 150 shows as
     * 60; at 0.5 s it shows the exact amount, stops the sound and returns true.
     */
    private boolean animateCount(BigDecimal amount,float delta,Actor actor){
        countProgress = Math.min(0.5f,countProgress+delta);
        BigDecimal tmp = new BigDecimal(countProgress * 2f);
        rewardAmountLabel.setText(CoinFormatter.format(amount.multiply(tmp)));
        if (countProgress >= 0.5f){
            SoundPlayer.stop("calculation.mp3");
            rewardAmountLabel.setText(CoinFormatter.format(amount));
            return true;
        }
        return false;
    }

    /**
     * Picks the image that the reward flies from. The wide day 7 tile has reward1/reward2, and j
     * selects between them.
     */
    private void grantRewardAt(int finalDay,int j,IndexedGroup g){
        Image reward = g.query(finalDay >= DailyGiftDto.gifts.size ? "reward" + (j+1) : "reward" ,Image.class);
        grantRewardFly(finalDay,j,reward);
    }

    /**
     * Credits one reward of a day and plays its arc flight. index is the position in the day's
     * id_reward and amount arrays; only ids 1 and 2 have cases here.
     */
    private void grantRewardFly(int day,int index,Actor actor){
        Vector2 rs = GameBalance.toStageCoords(actor, -actor.getWidth()/2f,-actor.getHeight()/2f,Align.center);
        Actor icCoin = GameContext.getUi().query("header/coin",Actor.class);
        Actor dia = GameContext.getUi().query("header/dia",Actor.class);

        RewardEffect eff = new ArcRewardEffect();

        DailyGiftDto g = DailyGiftDto.gifts.get(day);
        ItemDto rewardDto = ItemDto.items.get(g.id_reward[index]);
        switch (g.id_reward[index]){
            case 1:{
                Vector2 coin = GameBalance.getStageCoords(icCoin, Align.center);
                int level = GameContext.getData().levelData.level;
                double extra = GameBalance.getDailyBonus(day) *(level -3);
                // This must match the formula used in buildDays and updateDayAmount, or the
                // granted coins will differ from the label. The achievement only counts the
                // unscaled amount[index].
                BigDecimal amount = BigDecimal.valueOf((g.amount[index] *level) + (extra*(level/10f +1)));

                GameContext.getData().profile.addCoin(amount);
                // Five particles to the coin header, whatever the amount.
                eff.spawn(rewardDto.region,5,rs.x,rs.y,coin.x,coin.y,0.1f,"coin");
                GameContext.getData().achieve.addAmount("achie_earn_gold", new BigDecimal(g.amount[index]));
                break;
            }
            case 2:
                // Diamonds are credited at amount[index], without level scaling.
                GameContext.getData().profile.addDia(new BigDecimal(g.amount[index]));
                Vector2 diaPos = GameBalance.getStageCoords(dia, Align.center);
                eff.spawn(rewardDto.region,5,rs.x,rs.y,diaPos.x,diaPos.y,0.1f,"dia");
                GameContext.getData().achieve.addAmount("achie_earn_diamond",g.amount[index]);
                break;
        }
    }

    /**
     * Run on "level_up": relabels all seven day tiles for the new level and rerolls every chest
     * reward.
     */
    private void refreshDayRewards() {
        for (int d = 1; d <= 7; d++) {
            updateDayAmount(d);
        }
        rollChestRewards();
    }

    private void rollChestRewards() {
        int[] newIds = new int[5];
        for (int i = 1; i <= 5; i++) {
            // Higher levels allow more chest item types
            int rare = GameContext.getData().levelData.level < 12 ? 1 :
                    GameContext.getData().levelData.level < 19 ? 2 :
                            GameContext.getData().levelData.level < 22 ? 3 : 4;
            // MathUtils.random(0, rare) includes both ends. Level 5 gives ids 1 or 2, and level 25
            // can give any of the five.
            newIds[i - 1] = chestItemIds[MathUtils.random(0, rare)];
            // The stored amount comes from calcChestAmount for the rolled id at that stage.
            // openChest later reads it back through getChestReward.
            GameContext.getData().dailyGift.setChestReward(i, newIds[i - 1], calcChestAmount(newIds[i - 1], i));
        }
    }

    /**
     * Recomputes a tile's "amount" label with the formula from buildDays, so the id_reward[0] == 1
     * check decides between scaled and unscaled. Day 7's second label, amount2, is left as built.
     */
    private void updateDayAmount(int day) {
        DailyGiftDto giftDto = DailyGiftDto.gifts.get(day);
        int level = GameContext.getData().levelData.level;
        double extra = GameBalance.getDailyBonus(day) * (level - 3);
        BigDecimal amount = new BigDecimal(giftDto.amount[0] + extra);
        if (giftDto.id_reward[0] == 1) {
            amount = new BigDecimal((giftDto.amount[0] * level) + (extra * (level / 10f + 1)));
        }
        dayGroup.query(day + "/amount", Label.class).setText(CoinFormatter.format(amount));
    }

    /**
     * While today's gift is unclaimed the label keeps its last text, which is the placeholder
     * until the first claim. After that it shows the time left to midnight, converted to
     * milliseconds for GUtils.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (!GameContext.getData().dailyGift.isReceiveGift) return;
        timerLabel.setText("[GREEN]" + GUtils.msToShortTime(remainingSeconds() * 1000L));
    }

    /**
     * Dispatches on key. For "get_chest" and "get_reward", intData carries the chest number or the
     * day number from the registered click events.
     */
    @Override
    public void handleEvent(Actor actor,String key,int intData,Object data) {
        switch (key){
            case "level_up":
                // The groups are null until buildLayout has run, so a level change before the
                // build is ignored.
                if (dayGroup != null && chestGroup != null) refreshDayRewards();
                break;
            // Resets every localized text and refits it with the same limits as at build time: 250
            // px for the title, 130 px for the timer caption, 80 px for day labels and 70 px for
            // chest labels.
            case "locale_change":{
                Label title = query("title",Label.class);
                title.setText(bundle.get("daily_gift"));
                title.setFontScale(1.2f);
                title.setFontScale(Math.min(1.2f,250/title.getPrefWidth()));

                Label lbTime = query("lbTime",Label.class);
                lbTime.setText(bundle.get("reward_in"));
                lbTime.setFontScale(1);
                lbTime.setFontScale(Math.min(1,130/lbTime.getPrefWidth()));

                query("titleChest",Label.class).setText(bundle.get("daily_chest"));
                query("tap",Label.class).setText(bundle.get("tap_continue"));

                // The loop runs through 7 because the wide tile also has a "day" child.
                for (int i = 1; i <= 7; i++) {
                    Label day =  dayGroup.query(i +"/day",Label.class);
                    day.setText(bundle.get("day") + " " + i);
                    day.setFontScale(1);
                    day.setFontScale(Math.min(1,80/day.getPrefWidth()));
                }

                for (int i = 1; i <= 5; i++){
                    Label day =  chestGroup.query("day" + i,Label.class);
                    day.setText(bundle.get("day") + " " + 2 * (i));
                    day.setFontScale(1);
                    day.setFontScale(Math.min(1,70/day.getPrefWidth()));
                }
                break;
            }
            case "show":
                // currentDay is assigned here and then read by update_day_gift. The intData passed along
                // is not used there.
                handleEvent(null,"update_day_gift",currentDay = GameContext.getData().dailyGift.dayGift,null);
                break;
            case "hide":
                // Plays the click quietly at volume 0.3 before closing.
                SoundPlayer.playAtVolume("click.mp3",0.3f);

                hide();
                break;
            // Earlier days get a check and the daily_small_2 background. If today's gift is
            // unclaimed, the current tile hides its check, gets a "get_reward" click and pulses
            // between scale 1.0 and 1.1 every 0.8 s.
            case "update_day_gift":
                for (int i = 1;i<= currentDay;i++){
                    IndexedGroup group = dayGroup.query("" + i,IndexedGroup.class);
                    if (i != currentDay){
                        group.query("check",Image.class).setVisible(true);
                        group.query("bg",Image.class).setDrawable(GameContext.getAssets().getDrawable("daily_small_2"));
                    }
                    // Clearing first keeps repeated shows from stacking pulse actions on the same
                    // tile.
                    group.clearActions();
                    if (!GameContext.getData().dailyGift.getIsReceiveGift() && currentDay == i){
                        if (group.query("check",Image.class) != null)group.query("check",Image.class).setVisible(false);
                        GameContext.getUi().addClickEvent("daily/g7d/" + i,"dailyHandler","get_reward",i,null);

                        Interpolation inter = Interpolation.linear;
                        float time = 0.4f;

                        group.addAction(
                                Actions.forever(Actions.sequence(
                                        Actions.scaleTo(1.1f,1.1f,time,inter),
                                        Actions.scaleTo(1.0f,1.0f,time,inter)
                                ))
                        );
                    }
                }
                break;

            case "get_chest":
                SoundPlayer.playAtVolume("click.mp3",0.3f);
                // Same test as in buildChests: not yet received, and dayChest at least twice the
                // chest number. Chest 3 needs dayChest >= 6.
                if (!GameContext.getData().dailyGift.isReceiveChest(intData) && GameContext.getData().dailyGift.dayChest >= (intData * 2)){
                    SoundPlayer.play("get_chest.mp3");
                    // The chest is marked as received before openChest credits it, so a repeat
                    // click fails the check above.
                    GameContext.getData().dailyGift.receiveChest(intData);

                    openChest(intData);
                    // The daily button's notification stays visible only while today's gift is
                    // unclaimed.
                    AutoHarvestHud.getInstance().getPlotBoard().dailyButton.query("noti",Image.class).setVisible(!GameContext.getData().dailyGift.isReceiveGift);
                }
                break;


            case "get_reward":{
                SoundPlayer.playAtVolume("click.mp3",0.3f);
                // If the gift was already claimed, this returns from handleEvent entirely, after the
                // click sound.
                if (GameContext.getData().dailyGift.getIsReceiveGift()) return;
                // Marks the tile as claimed. The background drawable comes from a detached 469×143
                // nine-patch image built only to supply it, and it is used for small tiles too.
                IndexedGroup g = dayGroup.query("" + intData,IndexedGroup.class);
                if (g.query("check",Image.class) != null)g.query("check",Image.class).setVisible(true);
                g.query("bg",Image.class).setDrawable(((Image) ImageBuilder.create().setNinePatch("daily_small_2",45,45,47,48).setSize(469,143).build()).getDrawable());
                // Stopping the pulse can leave the tile mid-scale, so the scale is reset to 1.
                g.clearActions();
                g.setScale(1);
                GameContext.getData().dailyGift.receiveGift(intData);

                // Rewards are granted one at a time, 0.3 s apart. Day 7, with two rewards, grants
                // at 0 s and 0.3 s.
                float delay = 0;
                for (int i = 0;i< DailyGiftDto.gifts.get(intData).id_reward.length;i++){
                    // Copies for the lambda. g, the claimed tile, is captured to find the reward
                    // image.
                    int finalDay = intData;
                    int j = i;
                    addAction(Actions.delay(delay,Actions.run(()->{
                        grantRewardAt(finalDay,j,g);
                    })));
                    delay+= 0.3f;
                }

                // Runs after receiveGift, so the bar and the chest reflect the dayChest value read
                // after the claim.
                updateChestProgress();

                // Notifies "tutorialHandler" and adds one to the weekly collection achievement.
                GameContext.getEvents().dispatch("tutorialHandler",8,0,null);
                GameContext.getData().achieve.addAmount("weekly_collect_daily",1);
                AutoHarvestHud.getInstance().getPlotBoard().refreshUnlocks();
                break;
            }
        }
    }

    /**
     * Animates the bar to dayChest*10. On an even count it starts the glow and shake for chest
     * dayChest/2; dayChest 6, for example, arms chest 3.
     */
    private void updateChestProgress(){
        chestGroup.query("pb", AnimatedProgressBar.class).setPercent(GameContext.getData().dailyGift.dayChest * 10,true);

        // On an odd count no new threshold is reached: the notification is hidden and nothing else
        // changes.
        if (GameContext.getData().dailyGift.dayChest % 2 != 0){
            AutoHarvestHud.getInstance().getPlotBoard().dailyButton.query("noti",Image.class).setVisible(false);
            return;
        }

        // Only keys 1..5 were indexed in buildChests, and the null checks cover other values such
        // as 0.
        EffectActor ef = chestGroup.query("eff_" + GameContext.getData().dailyGift.dayChest/2,EffectActor.class);
        if (ef != null) ef.setVisible(true);
        Image chest = chestGroup.query((GameContext.getData().dailyGift.dayChest/2) + "",Image.class);
        if (chest != null) {
            Interpolation inter = Interpolation.smoother;
            float time = 0.2f;

            chest.addAction(
                    Actions.forever(Actions.sequence(
                            Actions.moveBy(0, +10, 0.1f, inter),
                            Actions.repeat(5, Actions.sequence(
                                    Actions.rotateBy(-5, 0.05f),
                                    Actions.rotateBy(+5, 0.05f),
                                    Actions.rotateBy(+5, 0.05f),
                                    Actions.rotateBy(-5, 0.05f)
                            )),
                            Actions.moveBy(0, -10, time, inter)
                    ))
            );
        }
    }

    /**
     * Amount stored for a rolled chest item. For coins, i is the chest's unlock day (stage*2):
     * with stage 2, level 10 and dailyChest(4) = 3, extra is 30 and the total is 4*10*2 = 80,
     * giving 110. Diamonds give 5*stage, and every other item gives 1.
     */
    private BigDecimal calcChestAmount(int id, int stage) {
        switch (id) {
            case 1:
                int lv = GameContext.getData().levelData.level;
                int i = stage * 2;
                double extra = GameBalance.getDailyChest(i) * lv;
                double total = (double) (i * lv) * (lv / 10f + 1);
                return new BigDecimal(extra + total);
            case 2:
                return new BigDecimal(5 * (stage));
            default:
                return new BigDecimal("1");
        }

    }

    // Seconds left until local midnight
    public int remainingSeconds() {
        // Uses the device's default time zone and the current wall clock.
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        int sec = cal.get(Calendar.SECOND);
        // 22:30:15 gives 3600 + 1740 + 44 = 5384. 23:59:59 gives 0, and 00:00:00 gives 86399.
        return (23 - hour) * 3600 + (59 - min) * 60 + (59 - sec);
    }
}
