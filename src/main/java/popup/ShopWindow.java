/*
 * Builds and runs a shop popup with two sections. The upper section holds gold cards that can be
 * claimed free or through a video ad once their per-slot cooldown ends, or bought with diamonds
 * before that. The lower daily grid holds a diamond card, claimed once and then through ads,
 * followed by plant cards sold for diamonds. buildLayout creates every card under index keys such
 * as "2/btn/lb", and refreshShopButtons, updateTimerSlot and handleEvent later look widgets up by
 * those same paths. registerEvents binds each card button to a "buy" event carrying its slot
 * number, which handleEvent routes to a reward, an ad request or a diamond purchase, while act
 * recomputes the gold cooldowns every frame. Profile, shop and achievement state are read from and
 * changed in place through GameContext.data().
 */
package popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.model.dto.ItemDto;
import com.core.model.dto.LevelDto;
import com.core.model.dto.ShopDto;
import com.core.util.GUtils;
import com.core.utils.hud.IndexedGroup;
import com.core.utils.hud.ShaderImage;

import app.audio.SoundPlayer;
import app.balance.GameBalance;
import app.factory.ContainerBuilder;
import app.factory.IconBuilder;
import app.factory.ImageBuilder;
import app.factory.LabelBuilder;
import app.factory.PanelBuilder;
import app.fx.ArcRewardEffect;
import app.fx.ItemBurstEffect;
import app.fx.RewardEffect;
import app.hud.AutoHarvestHud;

import app.core.CoinFormatter;
import app.core.GameContext;

import java.math.BigDecimal;
import java.util.Calendar;

import app.event.ActionHandler;

public class ShopWindow extends BasePopup implements ActionHandler {
    /**
     * Balance countdowns are multiplied by 1000 to get milliseconds, so they can be compared
     * directly with System.currentTimeMillis() differences in act and handleEvent. These fields
     * are public and static, so every instance shares them.
     */
    public static long goldCooldown1Ms = GameBalance.getBoosterCountdownLong(1) * 1000L;
    public static long goldCooldown2Ms = GameBalance.getBoosterCountdownLong(2) * 1000L;
    public static long goldCooldown3Ms = GameBalance.getBoosterCountdownLong(3) * 1000L;
    /**
     * goldGroup holds cards keyed "1" to "3" and dailyGroup holds cards keyed "4" upward. Both
     * stay null until buildLayout runs, and the level_up branch of handleEvent guards against
     * that.
     */
    IndexedGroup goldGroup;
    IndexedGroup dailyGroup;
    /**
     * One burst effect instance is reused for every plant purchase made from this popup.
     */
    ItemBurstEffect flyEffect = new ItemBurstEffect();

    /** Applies full grayscale shader effect. */
    private static void applyGrayscale(ShaderProgram program) {
        // Shader callback for gold card buttons: a grayness of 1 renders the button fully gray
        // whenever its shader is enabled, which marks an unaffordable price.
        program.setUniformf("u_grayness", 1.0f);
    }

    /**
     * Runs when the plant burst animation finishes. It sends a "harvest" event with param 5 to the
     * footer handler and has the plot board re-check orders against the new stock.
     */
    private static void notifyHarvestAndCheckOrder() {
        GameContext.hud().sendEvent("footerHandler", "harvest", 5, null);
        AutoHarvestHud.getInstance().getPlotBoard().checkOrder();
    }

    /** Called after watching a rewarded video ad for a shop slot. */
    private void onVideoAdFinished(int slotIndex, Actor iconActor, boolean completed) {
        // A skipped or failed ad grants nothing and leaves any cooldown untouched.
        if (!completed) return;
        GameBalance.fullscreenShown = true;
        SoundPlayer.play("order_coin.mp3");
        // The reward is granted before the refresh so the price colours and shaders reflect the
        // new diamond balance.
        grantPurchaseReward(slotIndex, iconActor);
        refreshShopButtons();
        // Slots below 4 are the gold cards, and completing their ad restarts the cooldown. The
        // reset time is stored in whole seconds, matching the *1000L conversion in act. Slot 4 has
        // no cooldown here and only logs its own event.
        if (slotIndex < 4) {
            // Gold slots restart their cooldown
            GameContext.data().shop.setTimeResetGold(slotIndex, (int) (System.currentTimeMillis() / 1000));
            GameContext.ads().logEvent("video_ads_gold" + slotIndex);
        } else {
            GameContext.ads().logEvent("video_ads_diamond");
        }
    }

    /**
     * Recomputes every card button from current state. It is called on "show" and after each
     * purchase or reward, so affordability colours and shaders stay in step with the diamond
     * balance.
     */
    private void refreshShopButtons() {
        // Daily slot 4 looks different depending on whether its diamonds were already claimed.
        // Once claimed it shows a yellow button with the ad icon and "watch"; before that it shows
        // a green "free" button with no icon. The label sits 90 px right of the icon, or at a
        // fixed x of 94 when the icon is hidden.
        IndexedGroup group = dailyGroup.query("4/btn", IndexedGroup.class);
        group.query("bg", ShaderImage.class).setDrawable(
                GameContext.assets().getDrawable(GameContext.data().shop.isGetDiamond ? "btn_shop_yellow" : "btn_upgrade_green")
        );
        Actor icon = group.query("ic", Image.class);
        icon.setVisible(GameContext.data().shop.isGetDiamond);
        Label label = group.query("lb", Label.class);
        label.setText(GameContext.data().shop.isGetDiamond ? bundle.get("watch") : bundle.get("free"));
        label.setPosition(GameContext.data().shop.isGetDiamond ? icon.getX() + 90 : 94, label.getY());

        // BigDecimal comparison keeps large diamond balances exact. The balance is read once for
        // all three gold cards.
        BigDecimal dia = new BigDecimal(GameContext.data().profile.diamond);
        for (int i = 1; i <= 3; i++) {
            ShopDto card = ShopDto.shops.get(i);
            // A card counts as affordable when balance >= price. Affordable prices get white
            // colour markup and no gray shader; otherwise the price is orange-red and the button
            // is grayed.
            boolean canBuy = dia.compareTo(new BigDecimal(card.price)) >= 0;
            String color = canBuy ? "[#FFFFFF]" : "[#E9603E]";
            group = goldGroup.query(i + "/btn", IndexedGroup.class);
            Label priceLabel = group.query("lb", Label.class);
            priceLabel.setText(color + card.price);
            ShaderImage bg = group.query("bg", ShaderImage.class);
            bg.setShaderEnabled(!canBuy);
        }

        // Plant cards run from slot 5 through shops.size. Their plant id, amount and price come
        // from the shop state per slot, not from the static card, so the image, name and amount
        // labels are rewritten here as well as the price.
        for (int i = 5; i <= ShopDto.shops.size; i++) {
            int idPlant = GameContext.data().shop.getIdPlant(i);
            int amount = GameContext.data().shop.getAmount(i);
            int price = GameContext.data().shop.getPrice(i);
            // The wallet is read again on each iteration, but nothing in the loop changes it.
            BigDecimal wallet = new BigDecimal(GameContext.data().profile.diamond);

            boolean canBuyPlant = wallet.compareTo(new BigDecimal(price)) >= 0;
            String color = canBuyPlant ? "[#FFFFFF]" : "[#E9603E]";
            group = dailyGroup;
            Label priceLabel = group.query(i + "/btn", IndexedGroup.class)
                    .query("lb", Label.class);
            priceLabel.setText(color + price);
            ShaderImage bg = group.query(i + "/btn", IndexedGroup.class)
                    .query("bg", ShaderImage.class);
            bg.setShaderEnabled(!canBuyPlant);

            // The plant image uses the drawable "pl_" + idPlant, and the name comes from the
            // LevelDto entry for that same plant id.
            group.query(i + "/region", Image.class).setDrawable(
                    GameContext.assets().getDrawable("pl_" + idPlant)
            );
            group.query(i + "/name", Label.class).setText(
                    bundle.get(LevelDto.levels.get(idPlant).namePlant)
            );
            group.query(i + "/amount", Label.class).setText(amount);
        }
    }

    /**
     * Floats a "not enough" message centered above the given actor (x shifted left by half its
     * width plus 15). It rises 30 px over 0.4 s and then removes itself, so repeated taps do not
     * leave labels behind.
     */
    private void showNotEnoughDiamond(Actor actor) {
        Vector2 pos = GameBalance.toActorTopCenter(actor, this);
        Label msg = (Label) LabelBuilder.create()
                .setText(bundle.get("not_enough_dia"))
                .setFontColor("7BA8F2")
                .setAlign(Align.bottomLeft)
                .setParentGroup(this)
                .build();
        msg.setPosition(pos.x - msg.getPrefWidth() / 2 - 15, pos.y + 15);
        msg.addAction(Actions.sequence(
                Actions.moveBy(0, 30, 0.4f),
                Actions.run(() -> msg.remove())
        ));
    }

    /**
     * Floats a diamond icon with a red "-amount" label starting 75 px left of the actor's top
     * centre. It rises 30 px in 0.3 s, fades out over 0.2 s and removes itself.
     */
    private void showDiamondCost(Actor actor, BigDecimal amount) {
        Vector2 pos = GameBalance.toActorTopCenter(actor, this);
        IndexedGroup fx = (IndexedGroup) ContainerBuilder.create()
                .setSize(100, 50)
                .addChildren(
                        ImageBuilder.create()
                                .setTexture("ic_dm")
                                .setAlign(Align.center | Align.left),
                        LabelBuilder.create()
                                .setText("-" + CoinFormatter.format(amount))
                                .setFont("font_blank25")
                                .setFontColor(Color.RED.toString())
                                .setPosition(50, 8)
                                .setAlign(Align.center | Align.left)
                )
                .setPosition(pos.x - 75, pos.y + 10)
                .setAlign(Align.bottomLeft)
                .setParentGroup(this)
                .build();

        fx.addAction(Actions.sequence(
                Actions.moveBy(0, 30, 0.3f),
                Actions.alpha(0f, 0.2f),
                Actions.run(fx::remove)
        ));
    }

    /** Grants non-plant rewards (gold / diamond) with reward animation. */
    private void grantPurchaseReward(int slotIndex, Actor iconActor) {
        // The animation starts at the card image centre shifted by (-5, -10) in stage coordinates
        // and flies to the header coin or diamond widget.
        Vector2 source = GameBalance.toStageCoordsWithOffset(iconActor, -5, -10, Align.center);
        Actor coinTarget = GameContext.hud().query("header/coin", Actor.class);
        Actor diaTarget = GameContext.hud().query("header/dia", Actor.class);
        RewardEffect rewardAnim = new ArcRewardEffect();
        ShopDto card = ShopDto.shops.get(slotIndex);
        ItemDto item = ItemDto.items.get(card.id_item);

        // Item 1 is gold, scaled by level and 100^(plot-1). For example, amount 10 at level 3 on
        // plot 2 gives 10*3*100 = 3000 coins, and the same value feeds the gold-earned
        // achievement. Item 2 adds the flat card amount as diamonds. Any other item id grants
        // nothing but the purchase counters below.
        if (card.id_item == 1) {
            GameContext.data().profile.addCoin(new BigDecimal(card.amount * GameContext.data().levelData.level * Math.pow(100d, GameContext.data().levelData.plot - 1)));
            Vector2 dest = GameBalance.getStageCoords(coinTarget, Align.center);
            rewardAnim.spawn(item.region, 5, source.x, source.y, dest.x, dest.y, 0.1f, "coin");
            GameContext.data().achieve.addAmount("achie_earn_gold", new BigDecimal(card.amount * GameContext.data().levelData.level * Math.pow(100d, GameContext.data().levelData.plot - 1)));
        } else if (card.id_item == 2) {
            GameContext.data().profile.addDia(new BigDecimal(card.amount));
            Vector2 dest = GameBalance.getStageCoords(diaTarget, Align.center);
            rewardAnim.spawn(item.region, 5, source.x, source.y, dest.x, dest.y, 0.1f, "dia");
            GameContext.data().achieve.addAmount("achie_earn_diamond", card.amount);
        }

        // The daily and weekly purchase counters advance for every call, whichever branch ran.
        GameContext.data().achieve.addAmount("daily_purchase_shop", 1);
        GameContext.data().achieve.addAmount("weekly_purchase_shop", 1);
    }

    /** Grants plant card purchase: adds plants to storage + visual burst. */
    private void grantPlantPurchase(int slotIndex, Actor iconActor) {
        // Plants are added to storage immediately. The burst that follows is only visual, and its
        // callback then notifies the footer and the plot board.
        int idPlant = GameContext.data().shop.getIdPlant(slotIndex);
        int amount = GameContext.data().shop.getAmount(slotIndex);
        GameContext.data().plantData.addAmount(idPlant, amount);

        Vector2 target = GameBalance.toStageCoordsWithOffset(
                GameContext.hud().query("footer/warehouse", FooterPanel.class),
                -15, -15, Align.center);
        Vector2 start = GameBalance.toStageCoordsWithOffset(iconActor, -16, -16, Align.center);
        Runnable callback = () -> notifyHarvestAndCheckOrder();
        // Note the argument order: the warehouse target comes before the card start point. The
        // target is the footer warehouse centre shifted by (-15, -15).
        flyEffect.burst(target.x, target.y, start.x, start.y, idPlant, 5, GameContext.hud(), callback);

        GameContext.data().achieve.addAmount("daily_purchase_shop", 1);
        GameContext.data().achieve.addAmount("weekly_purchase_shop", 1);
    }

    /** Updates gold shop slot visuals based on remaining cooldown time. */
    private void updateTimerSlot(int slotIndex, long remainingMs, String countdownText) {
        Image diaIcon = goldGroup.query(slotIndex + "/btn/ic", Image.class);
        ShaderImage slotBg = goldGroup
                .query(slotIndex + "/btn/bg", ShaderImage.class);

        if (remainingMs == 0) {
            goldGroup.query(slotIndex + "/ov", IndexedGroup.class).setVisible(false);
            if (slotIndex == 1) {
                // Free gold slot -- no icon needed
                goldGroup.query(slotIndex + "/btn/ic", Image.class).setVisible(false);
            } else {
                // Video ad slot (2, 3) -- show ad icon and yellow button
                diaIcon.setDrawable(GameContext.assets().getDrawable("ic_ad"));
                // The icon is resized to its preferred size after every drawable swap, since the
                // ad and diamond icons can differ in size.
                diaIcon.setSize(diaIcon.getPrefWidth(), diaIcon.getPrefHeight());
                slotBg.setDrawable(GameContext.assets().getDrawable("btn_shop_yellow"));
            }
            goldGroup.query(slotIndex + "/btn/lb", Label.class).setVisible(false);
            goldGroup.query(slotIndex + "/btn/lb2", Label.class).setVisible(true);
            // Only the ready branch touches the shader. While counting down, the shader state is
            // whatever refreshShopButtons last set from affordability.
            slotBg.setShaderEnabled(false);
        } else {
            goldGroup.query(slotIndex + "/ov", IndexedGroup.class).setVisible(true);
            goldGroup.query(slotIndex + "/ov/time", Label.class).setText(countdownText);
            diaIcon.setVisible(true);
            diaIcon.setDrawable(GameContext.assets().getDrawable("ic_dm"));
            slotBg.setDrawable(GameContext.assets().getDrawable("btn_upgrade_green"));
            diaIcon.setSize(diaIcon.getPrefWidth(), diaIcon.getPrefHeight());
            goldGroup.query(slotIndex + "/btn/lb", Label.class).setVisible(true);
            goldGroup.query(slotIndex + "/btn/lb2", Label.class).setVisible(false);
        }
    }

    /** Requests a video ad for a shop slot. Shows no-ads popup if unavailable. */
    private void requestVideoAdForSlot(int slotIndex, Actor iconActor) {
        // If no video is available, the inherited no-ads popup is shown and nothing is granted.
        // Otherwise the completion flag is handed to onVideoAdFinished.
        if (GameContext.ads().isVideoAvailable()) {
            GameContext.ads().showVideo(completed -> onVideoAdFinished(slotIndex, iconActor, completed));
        } else {
            showNoAdsPopup();
        }
    }

    /**
     * Builds the daily cards. A card with price 0 is treated as free: yellow button, ad icon shown
     * only once isGetDiamond is set, empty price label and no shader. Plant card texts set here
     * are later overwritten from shop state by refreshShopButtons on "show".
     */
    private void buildDailyShop() {
        int[] posX = new int[]{-200, 0, 200};
        int[] posY = new int[]{-150, 120};
        BigDecimal dia = new BigDecimal(GameContext.data().profile.diamond);
        // The grid position cycles with the slot number. Slot 4 goes to posX[0] = -200 and posY[1]
        // = 120, slot 5 to (0, -150), slot 6 to (200, 120) and slot 7 to (-200, -150).
        for (int i = 4; i <= ShopDto.shops.size; i++) {
            ShopDto card = ShopDto.shops.get(i);
            boolean canBuy = dia.compareTo(new BigDecimal(card.price)) >= 0;
            boolean free = card.price == 0;
            String color = canBuy ? "[#FFFFFF]" : "[#E9603E]";
            ContainerBuilder.create().setSize(169, 228)
                    .addChildren(
                            ImageBuilder.create().setTexture("shop_box").setAlign(Align.center),
                            ImageBuilder.create().setTexture(card.region)
                                    .setPosition(0, 10)
                                    .setAlign(Align.center)
                                    .setIndexKey("region"),
                            LabelBuilder.create().setText(bundle.get(card.name))
                                    .setPosition(0, 95)
                                    .setAlign(Align.center)
                                    .setIndexKey("name"),
                            LabelBuilder.create().setText("" + card.amount)
                                    .setPosition(10, -20)
                                    .setAlign(Align.center | Align.right)
                                    .setIndexKey("amount"),
                            ContainerBuilder.create().setSize(189, 64)
                                    .addChildren(
                                            IconBuilder.create()
                                                    .setImagePath(free ? "btn_shop_yellow" : "btn_shop_purple")
                                                    .setShaderName("grayscale").setShaderCallback(ShopWindow::applyGrayscaleEffect)
                                                    .setShaderEnabled(!free && !canBuy)
                                                    .setAlign(Align.center)
                                                    .setIndexKey("bg"),
                                            ImageBuilder.create().setTexture(free ? "ic_ad" : "ic_dm")
                                                    .setPosition(20f, 2f)
                                                    .setAlign(Align.center | Align.left)
                                                    .setIndexKey("ic")
                                                    .setVisible(!free || GameContext.data().shop.isGetDiamond)
                                                    .setIndexKey("ic"),
                                            LabelBuilder.create().setText(free ? "" : color + card.price)
                                                    .setFont("font")
                                                    .setPosition(10, 8)
                                                    .setAlign(Align.center)
                                                    .setIndexKey("lb")
                                    )
                                    .setPosition(0, -15)
                                    .setAlign(Align.center | Align.bottom)
                                    .setIndexKey("btn")
                    )
                    .setPosition(posX[(i - 1) % 3], posY[(i - 1) % 2])
                    .setAlign(Align.center)
                    .setIndexKey(i + "")
                    .setParentGroup(dailyGroup)
                    .build();
            // The press effect is attached to the button container, which is the same
            // "daily/<i>/btn" path that registerEvents binds clicks to.
            addPressEffect(dailyGroup.query(i + "/btn", IndexedGroup.class));
        }
    }

    /**
     * Builds the three gold cards at x = -200, 0 and 200. Each card has a price button whose lb2
     * label stays hidden until its cooldown ends, and an "ov" overlay with a "next in" caption.
     * The overlay's time label starts with placeholder text and is replaced by the first act
     * update.
     */
    private void buildGoldShop() {
        int[] posX = new int[]{-200, 0, 200};
        BigDecimal dia = new BigDecimal(GameContext.data().profile.diamond);
        for (int i = 1; i <= 3; i++) {
            ShopDto card = ShopDto.shops.get(i);
            boolean canBuy = dia.compareTo(new BigDecimal(card.price)) >= 0;
            String color = canBuy ? "[#FFFFFF]" : "[#E9603E]";
            // Slot 1's overlay caption reads as free in green; slots 2 and 3 read as ads in
            // orange-red.
            String freeText = i == 1 ? "[#00CC00]" + bundle.get("free") : "[#E9603E]" + bundle.get("ads");
            ContainerBuilder.create().setSize(169, 228)
                    .addChildren(
                            ImageBuilder.create().setTexture("shop_box").setAlign(Align.center),
                            ImageBuilder.create().setTexture(card.region)
                                    .setPosition(0, 10)
                                    .setAlign(Align.center)
                                    .setIndexKey("region"),
                            LabelBuilder.create().setText(bundle.get(card.name))
                                    .setPosition(0, 95)
                                    .setAlign(Align.center)
                                    .setIndexKey("name"),
                            LabelBuilder.create()
                                    .setText(CoinFormatter.format(BigDecimal.valueOf(card.amount * GameContext.data().levelData.level * Math.pow(100d, GameContext.data().levelData.plot - 1))))
                                    .setPosition(10, -20)
                                    .setAlign(Align.center | Align.right)
                                    .setIndexKey("amount"),
                            ContainerBuilder.create().setSize(189, 64)
                                    .addChildren(
                                            IconBuilder.create()
                                                    .setImagePath("btn_upgrade_green")
                                                    .setShaderName("grayscale").setShaderCallback(ShopWindow::applyGrayscale)
                                                    .setShaderEnabled(!canBuy)
                                                    .setAlign(Align.center)
                                                    .setIndexKey("bg"),
                                            ImageBuilder.create().setTexture("ic_dm")
                                                    .setPosition(15f, 2f)
                                                    .setAlign(Align.center | Align.left)
                                                    .setIndexKey("ic"),
                                            LabelBuilder.create().setText(color + card.price)
                                                    .setFont("font")
                                                    .setPosition(10, 8)
                                                    .setAlign(Align.center)
                                                    .setIndexKey("lb"),
                                            LabelBuilder.create().setText(bundle.get(i == 1 ? "free" : "watch"))
                                                    .setFont("font")
                                                    .setPosition(i == 1 ? 0 : 13, 8)
                                                    .setAlign(Align.center)
                                                    .setIndexKey("lb2")
                                                    .setVisible(false)
                                    )
                                    .setPosition(0, -15)
                                    .setAlign(Align.center | Align.bottom)
                                    .setIndexKey("btn"),
                            ContainerBuilder.create().setSize(150, 50)
                                    .addChildren(
                                            ImageBuilder.create().setNinePatch("bar_time", 7, 7, 7, 7).setSize(160, 50).setPosition(0, 2).setAlign(Align.center),
                                            LabelBuilder.create().setText(bundle.format("next_in", freeText))
                                                    .setFontScale(0.8f)
                                                    .setPosition(0, 23)
                                                    .setAlign(Align.center)
                                                    .setIndexKey("lb"),
                                            LabelBuilder.create().setText("12h 30m")
                                                    .setFontScale(0.8f)
                                                    .setPosition(0, -3)
                                                    .setAlign(Align.center)
                                                    .setIndexKey("time")
                                    )
                                    .setPosition(0, -70)
                                    .setAlign(Align.center | Align.bottom)
                                    .setIndexKey("ov")

                    )
                    .setPosition(posX[i - 1], 15)
                    .setAlign(Align.center)
                    .setIndexKey(i + "")
                    .setParentGroup(goldGroup)
                    .build();
            // The press effect goes on the "gold/<i>/btn" container bound in registerEvents.
            addPressEffect(goldGroup.query(i + "/btn", IndexedGroup.class));
        }
    }

    /**
     * Same grayness uniform as applyGrayscale; it is used as the shader callback for the daily
     * card buttons.
     */
    private static void applyGrayscaleEffect(ShaderProgram program) {
        program.setUniformf("u_grayness", 1.0f);
    }

    @Override
    public void act(float delta) {
        // super.act runs first so actions such as the floating labels keep advancing every frame.
        super.act(delta);
        long now = System.currentTimeMillis();
        // Remaining time is the cooldown minus the time elapsed since the stored reset, where the
        // reset is stored in seconds and converted to milliseconds. For example, a 3600000 ms
        // cooldown reset 1000 s ago leaves 2600000 ms. If it was reset 4000 s ago the result is
        // negative and clamps to 0, which means ready.
        long cd1 = Math.max(0, goldCooldown1Ms - (now - GameContext.data().shop.getTimeResetGold(1) * 1000L));
        long cd2 = Math.max(0, goldCooldown2Ms - (now - GameContext.data().shop.getTimeResetGold(2) * 1000L));
        long cd3 = Math.max(0, goldCooldown3Ms - (now - GameContext.data().shop.getTimeResetGold(3) * 1000L));
        // Slots 1 and 2 display the smaller of the cooldown and the time left until local
        // midnight; slot 3 displays its full cooldown. At 23:50:00, 599 s remain, so 2600000 ms
        // shows as 599000. Only the text is capped: readiness still depends on cd.
        updateTimerSlot(1, cd1, GUtils.msToShortTime(Math.min(secondsUntilMidnight() * 1000l, cd1)));
        updateTimerSlot(2, cd2, GUtils.msToShortTime(Math.min(secondsUntilMidnight() * 1000l, cd2)));
        updateTimerSlot(3, cd3, GUtils.msToShortTime(cd3));
    }

    @Override
    public void handleEvent(Actor caller, String type, int param, Object data) {
        // Events arrive by type string. For "buy", param is the slot number bound in
        // registerEvents.
        switch (type) {
            case "level_up":
                // level_up can arrive before buildLayout has created the groups. Each gold amount
                // label is recomputed with the same level and plot formula used in
                // grantPurchaseReward.
                if (goldGroup == null) return;
                for (int i = 1; i <= 3; i++) {
                    goldGroup.query(i + "/amount", Label.class).setText(CoinFormatter.format(BigDecimal.valueOf((long) ShopDto.shops.get(i).amount * GameContext.data().levelData.level * Math.pow(100d, GameContext.data().levelData.plot - 1))));
                }
                break;
            case "buy":
                // The tutorial handler is notified on every buy tap, before any check, so failed
                // purchases notify it too.
                GameContext.dispatcher().dispatch("tutorialHandler", 7, 0, null);
                ShopDto card = ShopDto.shops.get(param);
                // This balance is only used by the plant purchase path further down.
                BigDecimal dia = new BigDecimal(GameContext.data().profile.diamond);
                // Daily slot 4 with diamond item: the first claim is free and sets isGetDiamond;
                // every later tap goes through a video ad. No diamonds are spent either way.
                if (card.id_item == 2 && param == 4) {
                    if (!GameContext.data().shop.isGetDiamond) {
                        SoundPlayer.play("order_coin.mp3");
                        Actor iconActor = dailyGroup.query(param + "/region", Image.class);
                        grantPurchaseReward(param, iconActor);
                        // The flag is set before refreshShopButtons so the card immediately
                        // switches to its ad look.
                        GameContext.data().shop.isGetDiamond = true;
                        refreshShopButtons();
                    } else {
                        Actor iconActor = dailyGroup.query(param + "/region", Image.class);
                        requestVideoAdForSlot(param, iconActor);
                    }
                    return;
                }

                // Gold cards recompute their cooldown the same way act does. When ready, slot 1
                // claims for free and restarts its cooldown, while slots 2 and 3 need an ad that
                // restarts the cooldown only on completion. While cooling down, a card can be
                // bought for card.price diamonds without touching the cooldown.
                if (card.id_item == 1 && param <= 3) {
                    long cd = Math.max(0, (param == 1 ? goldCooldown1Ms : param == 2 ? goldCooldown2Ms : goldCooldown3Ms) - (System.currentTimeMillis() - GameContext.data().shop.getTimeResetGold(param) * 1000L));
                    if (cd == 0L) {
                        if (param == 1) {
                            SoundPlayer.play("order_coin.mp3");
                            Actor iconActor = goldGroup.query(param + "/region", Image.class);
                            grantPurchaseReward(param, iconActor);
                            refreshShopButtons();
                            // The reset time is stored after the refresh; act picks it up on the
                            // next frame.
                            GameContext.data().shop.setTimeResetGold(param, (int) (System.currentTimeMillis() / 1000));
                        } else {
                            Actor iconActor = goldGroup.query(param + "/region", Image.class);
                            requestVideoAdForSlot(param, iconActor);
                        }
                    } else {
                        // The balance is read fresh here, and price >= balance is checked before
                        // subDia so the balance is never debited when it is too low.
                        if (new BigDecimal(GameContext.data().profile.diamond).compareTo(BigDecimal.valueOf(card.price)) >= 0) {
                            SoundPlayer.play("order_coin.mp3");
                            GameContext.data().profile.subDia(BigDecimal.valueOf(card.price));
                            GameContext.data().achieve.addAmount("achie_spend_diamond", card.price);
                            Actor iconActor = goldGroup.query(param + "/region", Image.class);
                            grantPurchaseReward(param, iconActor);
                            // The header is told to redraw the diamond count after the deduction.
                            GameContext.hud().sendEvent("headerHandler", "update_dia", 0, null);
                            showDiamondCost(goldGroup.query(param + "/btn", IndexedGroup.class), BigDecimal.valueOf(card.price));
                            refreshShopButtons();
                        } else {
                            SoundPlayer.play("button_pop.wav");
                            showNotEnoughDiamond(goldGroup.query(param + "/btn", IndexedGroup.class));
                        }
                    }
                    return;
                }

                // Every other slot is a plant card priced from shop state, not from card.price.
                BigDecimal priceDia = new BigDecimal(GameContext.data().shop.getPrice(param));
                if (dia.compareTo(priceDia) < 0) {
                    SoundPlayer.play("button_pop.wav");
                    showNotEnoughDiamond(dailyGroup.query(param + "/btn", IndexedGroup.class));
                    return;
                }
                SoundPlayer.play("order_coin.mp3");
                // Diamonds are deducted and the spend achievement counted before the plants are
                // granted. The floating cost appears above the tapped button.
                GameContext.data().profile.subDia(priceDia);
                GameContext.data().achieve.addAmount("achie_spend_diamond", GameContext.data().shop.getPrice(param));
                GameContext.hud().sendEvent("headerHandler", "update_dia", 0, null);
                showDiamondCost(dailyGroup.query(param + "/btn", IndexedGroup.class), priceDia);
                Actor iconActor = dailyGroup.query(param + "/region", Image.class);
                grantPlantPurchase(param, iconActor);
                refreshShopButtons();
                break;
            // Closing refreshes plot unlocks on the board before the popup hides.
            case "hide":
                SoundPlayer.play("close.mp3");
                AutoHarvestHud.getInstance().getPlotBoard().refreshUnlocks();
                hide();
                break;
            // Rewrites the texts that were set from the bundle at build time. Among the daily
            // cards only slot 4's name is set here, since plant card names are refreshed from shop
            // state by refreshShopButtons.
            case "locale_change":
                query("title", Label.class).setText(bundle.get("shop"));
                goldGroup.query("lb", Label.class).setText(bundle.get("gold"));
                dailyGroup.query("lb", Label.class).setText(bundle.get("daily_shop"));
                dailyGroup.query("4/name", Label.class).setText(bundle.get(ShopDto.shops.get(4).name));
                for (int i = 1; i <= 3; i++) {
                    ShopDto c = ShopDto.shops.get(i);
                    IndexedGroup slot = goldGroup.query(i + "", IndexedGroup.class);
                    slot.query("btn/lb2", Label.class).setText(i == 1 ? bundle.get("free") : bundle.get("watch"));
                    String freeText = i == 1 ? "[#00CC00]" + bundle.get("free") : "[#E9603E]" + bundle.get("ads");
                    slot.query("ov/lb", Label.class).setText(bundle.format("next_in", freeText));
                    slot.query("name", Label.class).setText(bundle.get(c.name));
                }
                break;
            // Each time the popup is shown, the buttons are refreshed, because the diamond balance
            // or shop state may have changed while it was hidden.
            case "show":
                refreshShopButtons();
                break;


        }
    }

    @Override
    protected void registerEvents() {
        // Indexing the popup as "shop" makes click paths starting with "shop/" resolve through it.
        // Each card button is bound with its slot number as param: for example slot 2 maps to
        // "shop/gold/2/btn" and slot 5 to "shop/daily/5/btn", both firing "buy".
        GameContext.hud().index("shop", this);
        GameContext.hud().registerHandler("shopHandler", this);
        GameContext.hud().bindClick("shop/exit", "shopHandler", "hide", 0, null);
        for (int i = 1; i <= ShopDto.shops.size; i++) {
            GameContext.hud().bindClick("shop/" + (i < 4 ? "gold/" : "daily/") + i + "/btn", "shopHandler", "buy", i, null);
        }
    }

    @Override
    protected void buildLayout() {
        // The fixed 680x1120 size is what the group anchors and the title position are computed
        // from.
        setSize(680, 1120);
        setOrigin(Align.center);

        // --- Nút đóng ---
        PanelBuilder.create()
                .setBgTexture("btn_exit")
                .setPosition(-20, -90)
                .setAlign(Align.topRight)
                .setParentGroup(this).setIndexKey("exit")
                .build();

        // --- Nền popup ---
        ImageBuilder.create()
                .setNinePatch("popup", 43, 43, 43, 50)
                .setSize(getWidth(), getHeight())
                .setAlign(Align.center)
                .setParentGroup(this)
                .build();

        // The gold section is anchored to the top of the popup and the daily section to the
        // bottom. Both are kept in fields for later index lookups.
        goldGroup = (IndexedGroup) ContainerBuilder.create().setSize(625, 352)
                .addChildren(
                        ImageBuilder.create().setTexture("shop_frame_1").setAlign(Align.center),
                        ImageBuilder.create().setTexture("shop_board").setPosition(0, 30).setAlign(Align.center | Align.bottom),
                        LabelBuilder.create().setText(bundle.get("gold"))
                                .setFont("font_blank25")
                                .setFontColor("E18658")
                                .setFontScale(1.1f)
                                .setPosition(0, 160)
                                .setAlign(Align.center)
                                .setIndexKey("lb")
                )
                .setPosition(0, 95)
                .setAlign(Align.center | Align.top)
                .setParentGroup(this)
                .setIndexKey("gold")
                .build();

        dailyGroup = (IndexedGroup) ContainerBuilder.create()
                .setSize(627, 610)
                .addChildren(
                        ImageBuilder.create().setTexture("shop_frame_2").setAlign(Align.center),
                        ImageBuilder.create().setTexture("shop_board").setPosition(0, 10).setAlign(Align.center | Align.bottom),
                        ImageBuilder.create().setTexture("shop_board").setPosition(0, 50).setAlign(Align.center),
                        LabelBuilder.create().setText(bundle.get("daily_shop"))
                                .setFont("font_blank25").setFontColor("E18658").setFontScale(1.1f)
                                .setPosition(0, 290).setAlign(Align.center)
                                .setIndexKey("lb")
                ).setPosition(0, 40).setAlign(Align.center | Align.bottom).setParentGroup(this).setIndexKey("daily")
                .build();

        ImageBuilder.create().setTexture("shop_title").setPosition(0, -30).setAlign(Align.center | Align.top).setParentGroup(this).build();

        LabelBuilder.create().setText(bundle.get("shop"))
                .setFont("font_title")
                .setFontScale(1f)
                .setPosition(0, getHeight() / 2 - 5)
                .setAlign(Align.center)
                .setParentGroup(this)
                .setIndexKey("title")
                .build();
        // The cards must be built after both groups exist, since each card uses one of them as its
        // parent.
        buildGoldShop();
        buildDailyShop();
    }

    /**
     * Uses the default-zone local time. For example, at 22:30:15 it returns 1*3600 + 29*60 + 44 =
     * 5384, and at 23:59:59 it returns 0.
     */
    public int secondsUntilMidnight() {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int min = now.get(Calendar.MINUTE);
        int sec = now.get(Calendar.SECOND);
        return (23 - hour) * 3600 + (59 - min) * 60 + (59 - sec);
    }
}
