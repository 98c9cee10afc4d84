/*
 * Shows one customer order as a pooled actor: a character skeleton plus a panel, hidden at first,
 * listing the requested plant kinds, stock held against the amount needed, and the coin reward.
 * createOrderView takes an instance from a shared pool, and init then builds the panel from the
 * OrderModel. setOrder(true) reveals the panel and refreshes counts and colors. setOrder(false)
 * plays the reward effects, deducts the plants and credits coins. remove and free return the
 * instance to the pool, and reset detaches the panel so the next init builds a new one.
 */
package com.game.gamelogic.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.core.model.dto.PlotDto;
import com.core.utils.hud.IndexedGroup;

import app.audio.ActorPool;
import app.audio.SoundPlayer;
import app.balance.GameBalance;
import app.balance.SoundFiles;
import app.factory.ContainerBuilder;
import app.factory.ImageBuilder;
import app.factory.LabelBuilder;
import app.factory.SpriteBuilder;

import app.core.CoinFormatter;
import app.core.GameContext;

import model.OrderModel;

import app.anim.AnimationActor;

import java.math.BigDecimal;

public class OrderView extends IndexedGroup implements Pool.Poolable {

    private AnimationActor character;
    private IndexedGroup orderGroup;
    private Image coin;

    private OrderModel model;
    private boolean isOrder;

    /**
     * When the order has one kind, slot 2 keeps slot 1's kind and amount, so the slot-2 checks in
     * checkIsFull and checkOrder repeat slot 1 and need no branch.
     */
    private int kind1, kind2, amount1, amount2;
    /**
     * Set on obtain and nulled by free, so a second free only resets the view and does not hand
     * the instance back to the pool twice.
     */
    private Pool<OrderView> pool;

    public OrderView() {
        super(127, 160);
        coin = ImageBuilder.create().region("ic_coin").build();
        // With transform off, the group's own scale and rotation are not applied when drawing
        // children.
        setTransform(false);
    }

    public static OrderView createOrderView(OrderModel model) {
        ActorPool<OrderView> pool = ActorPool.getPool(OrderView.class, 20);
        OrderView obj = pool.obtain();
        obj.setPool(pool);
        // init runs after setPool, so a view is never initialised without knowing where to return.
        obj.init(model);
        return obj;
    }

    private void init(OrderModel model) {
        // Pooled instances can still hold actions and listeners from their last use.
        clearActions();
        clearListeners();

        int plot = GameContext.data().levelData.plot;
        this.model = model;
        this.kind1 = this.kind2 = model.getKinds()[0];
        this.amount1 = this.amount2 = model.getAmounts()[0];
        // a second plant kind is requested when its slot is non-zero
        boolean isMultiOrder = (model.getKinds()[1] != 0);
        // Reward per slot is kind * amount * powMoneyOrder^(plot - 1); for kind 3, amount 4 and
        // plot 1 this is 12 * 1 = 12, and the total is formatted for the coin label.
        BigDecimal b1 = new BigDecimal(kind1 * amount1 * Math.pow(GameBalance.getPowMoneyOrder(plot),
                plot - 1));
        BigDecimal b2 = new BigDecimal("0");
        if (isMultiOrder) {
            this.kind2 = model.getKinds()[1];
            this.amount2 = model.getAmounts()[1];
            b2 = new BigDecimal(kind2 * amount2 * Math.pow(GameBalance.getPowMoneyOrder(plot),
                    plot - 1));
        }
        String coin = CoinFormatter.format(b1.add(b2));
        setSize(85, 85);
        // A reused instance keeps its skeleton and is only reskinned and restarted on walk; the
        // first use builds it as a child of this view.
        if (character != null) {
            character.setSize(getWidth(), getHeight());
            character.setSkin(getCusRegion(model.getCharacterId()));
            character.setOrigin(Align.center);
            character.setAnimation("walk", true);
        } else {
            character = (AnimationActor) SpriteBuilder.create().skeleton("cat_p1").animation("walk")
                    .setSkinName(getCusRegion(model.getCharacterId())).loop(true)
                    .pos(0, -35).origin(Align.center).align(Align.center).parent(this).build();
            character.setTimeScale(1.2f);
        }
        // The panel is rebuilt on every init because reset detaches the old one; children get
        // index keys so query can find them later, and the first row moves up to y 17 when a
        // second row is shown.
        orderGroup = (IndexedGroup) ContainerBuilder.create().transform(false).size(127, 90).children(
                ImageBuilder.create().region("cus_task_1").align(Align.center).indexKey("task"),
                ImageBuilder.create().region("cus_coin").pos(0, -10).align(Align.center | Align.bottom).indexKey("coin"),
                LabelBuilder.create().text(coin).fontScale(0.85f).pos(10, -35).align(Align.center).indexKey("lb_coin"),
                LabelBuilder.create().text(GameContext.data().plantData.getAmount(kind1) + "/" + amount1)
                        .fontScale(0.9f).pos(17, isMultiOrder ? 17 : 5).align(Align.center).indexKey("amount1"),
                LabelBuilder.create().text(GameContext.data().plantData.getAmount(kind2) + "/" + amount2)
                        .fontScale(0.9f).pos(17, -9).align(Align.center).indexKey("amount2").visible(isMultiOrder),
                ImageBuilder.create().region(getSeed(kind1)).pos(-30, isMultiOrder ? 17 : 0).scale(0.5f, 0.5f)
                        .origin(Align.center).align(Align.center).indexKey("kind1"),
                ImageBuilder.create().region(getSeed(kind2)).pos(-30, -13).scale(0.5f, 0.5f)
                        .origin(Align.center).align(Align.center).indexKey("kind2").visible(isMultiOrder))
                .pos(0, -70).align(Align.center)
                .parent(this).visible(false).build();
        setOrigin(Align.center);
        character.setScale(1);
        // Scale is reset to 1 before reading the preferred width so the fit uses the natural
        // width; a 100 px wide label gives min(0.9, 70/100) = 0.7.
        orderGroup.query("amount1", Label.class).setFontScale(1);
        orderGroup.query("amount1", Label.class).setFontScale(
                Math.min(0.9f, 70f / orderGroup.query("amount1", Label.class).getPrefWidth()));
        orderGroup.query("amount2", Label.class).setFontScale(1);
        orderGroup.query("amount2", Label.class).setFontScale(
                Math.min(0.9f, 70f / orderGroup.query("amount2", Label.class).getPrefWidth()));
        // The coin label fits into 50 px, capped at 0.85.
        orderGroup.query("lb_coin", Label.class).setFontScale(1);
        orderGroup.query("lb_coin", Label.class).setFontScale(
                Math.min(0.85f, 50f / orderGroup.query("lb_coin", Label.class).getPrefWidth()));
        isOrder = false;
    }

    private void setPool(Pool<OrderView> pool) {
        this.pool = pool;
    }

    public void changeSkin() {
        // Special orders always use the top index of the plot's character range; other orders pick
        // at random from range[0] to range[1] - 1, both ends inclusive, so they never use that top
        // index.
        int[] range = PlotDto.plot.get(GameContext.data().levelData.plot).character;
        int idx = model.isSpecial() ? range[1] : MathUtils.random(range[0], range[1] - 1);
        character.setSkin("char_" + idx);
    }

    public boolean checkIsFull() {
        // Colors and the task image are reset first so a panel that was full before does not stay
        // green.
        orderGroup.query("lb_coin", Label.class).setColor(Color.WHITE);
        orderGroup.query("task", Image.class).setDrawable(new TextureRegionDrawable(GameContext.assets().getRegion("ui", model.isSpecial() ? "cus_task_2" : "cus_task_1")));
        if (amount1 > GameContext.data().plantData.getAmount(kind1))
            return false;

        if (amount2 > GameContext.data().plantData.getAmount(kind2))
            return false;

        // Reached only when stock covers both slots; the panel turns green and shows the
        // complete-task image.
        orderGroup.query("lb_coin", Label.class).setColor(Color.GREEN);
        orderGroup.query("task", Image.class).setDrawable(new TextureRegionDrawable(GameContext.assets().getRegion("ui", "cus_task_3")));
        return true;
    }

    public void checkOrder() {
        int aVal1 = GameContext.data().plantData.getAmount(kind1);
        int aVal2 = GameContext.data().plantData.getAmount(kind2);
        Label amount1 = orderGroup.query("amount1", Label.class);
        // The shown count is capped at the requirement: holding 7 of 5 shows "5/5" in green.
        amount1.setText(Math.min(this.amount1, aVal1) + "/" + this.amount1);
        amount1.setFontScale(1);
        amount1.setFontScale(
                Math.min(0.9f, 70f / amount1.getPrefWidth()));
        amount1.setColor((this.amount1) <= aVal1 ? Color.GREEN : Color.WHITE);
        Label amount2 = orderGroup.query("amount2", Label.class);
        amount2.setText(Math.min(this.amount2, aVal2) + "/" + this.amount2);
        amount2.setFontScale(1);
        amount2.setFontScale(
                Math.min(0.9f, 70f / amount2.getPrefWidth()));
        amount2.setColor(this.amount2 <= aVal2 ? Color.GREEN : Color.WHITE);
    }

    public void free() {
        // Without a pool the view is only reset, so a view that was already freed can still be
        // cleaned up.
        if (pool != null) {
            pool.free(this);
            pool = null;
        } else
            reset();
    }

    public AnimationActor getCharacter() {
        return character;
    }

    public String getCusRegion(int id) {
        return "char_" + String.valueOf(id);
    }

    public OrderModel getModel() {
        return model;
    }

    public String getSeed(int id) {
        return "sd_" + String.valueOf(id);
    }

    public boolean isOrder() {
        return isOrder;
    }

    public void particleCoin() {
        SoundPlayer.play("order_coin.mp3");
        addActor(coin, Align.center);
        coin.setPosition(getWidth() / 2f - coin.getWidth() / 2f - 3, getHeight() - 10);
        // The coin starts fully transparent and fades in during the first step of the sequence.
        coin.getColor().a = 0;
        // Over 0.4 s the coin fades in, rises 30 px, and twice squeezes its x scale to 0 and back,
        // then it fades out over 0.2 s.
        coin.addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.alpha(1, 0.2f),
                                Actions.moveBy(0, 30, 0.4f),
                                Actions.repeat(2, Actions.sequence(
                                        Actions.scaleTo(0, 0.8f, 0.1f),
                                        Actions.scaleTo(0.8f, 0.8f, 0.1f)))),
                        Actions.alpha(0, 0.2f)
                ));
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
        // Runs only when the view is attached, because the character's y includes the parent's y.
        if (getParent() != null)
            character.setPosition(getX() + getWidth() / 2f + 2, getY() + getParent().getY());
    }

    @Override
    public boolean remove() {
        // free runs before detaching, so every removal returns the view to its pool.
        free();
        return super.remove();
    }

    @Override
    public void reset() {
        // orderGroup is still null if the view is reset before its first init.
        if (orderGroup != null) {
            this.orderGroup.clear();
            this.removeActor(orderGroup);
            this.orderGroup.remove();
        }
    }

    public void setOrder(boolean isOrder) {
        this.orderGroup.setVisible(isOrder);
        this.isOrder = isOrder;
        if (isOrder) {
            character.setAnimation("idle", true);
            checkOrder();
            checkIsFull();
        } else {
            particleCoin();
            // One random index picks both the happy sound and the matching happy animation.
            int rd = MathUtils.randomBoolean() ? 1 : 2;
            SoundPlayer.play(SoundFiles.getCatHappySound(rd));
            character.setAnimation("happy_" + rd, true);
            int plot = GameContext.data().levelData.plot;
            // For each slot the stock is reduced by the required amount and the same reward
            // formula as in init is added to the coins, the earn-gold achievement and the level's
            // gold total.
            for (int i = 0; i < model.getKinds().length; i++) {
                GameContext.data().plantData.addAmount(model.getKinds()[i], -model.getAmounts()[i]);
                /* money collect */
                BigDecimal bDec = new BigDecimal(GameContext.data().profile.coin);
                BigDecimal oDec = BigDecimal.valueOf(model.getKinds()[i] * model.getAmounts()[i] *
                        Math.pow(GameBalance.getPowMoneyOrder(plot), plot - 1));
                GameContext.data().profile.coin = "" + bDec.add(oDec);
                GameContext.data().achieve.addAmount("achie_earn_gold", oDec);
                GameContext.data().levelData.addGoldCollect(oDec);
            }
        }
    }

    public void setScaleXCharacter(int scaleX) {
        // Only x scale changes; passing -1 mirrors the character horizontally.
        character.setScale(scaleX, 1);
    }

}
