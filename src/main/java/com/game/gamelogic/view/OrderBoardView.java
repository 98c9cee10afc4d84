/*
 * Runs the row of up to four customer orders under the farm, each shown by an OrderView that walks
 * in from a random side to a fixed slot. Orders are restored from saved OrderData through
 * createOrder, or rolled fresh by refreshOrder. refreshOrder picks plant kinds that avoid kinds
 * already held by other slots, updates or creates the slot's OrderModel and saves it back. Tapping
 * a full order sends the character off screen, grants exp, achievements and reward icons, may mark
 * the next order as VIP, and refreshes the same slot. The orders array, vipPending and
 * slotPositions are shared by every path, and layoutBoard sets the slots before any order is
 * placed.
 */
package com.game.gamelogic.view;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.core.model.composite.OrderData;
import com.core.model.dto.LevelDto;
import com.core.model.dto.PlotDto;

import app.audio.AppCore;
import app.audio.SoundPlayer;
import app.balance.GameBalance;
import app.balance.SoundFiles;
import app.core.GameContext;
import app.factory.ImageBuilder;
import app.fx.ArcRewardEffect;
import app.fx.MoveEffects;
import app.fx.RewardEffect;
import app.hud.AutoHarvestHud;
import model.OrderModel;

public class OrderBoardView extends Group {
    /**
     * Slot numbers are 1-based (1 to 4), while the arrays below are indexed from 0, so slot i
     * lives at index i - 1.
     */
    private static final int MAX_ORDER_SLOTS = 4;

    /**
     * X offsets from the centre of the main group and y positions of the four slots, filled by
     * initSlots.
     */
    private final Vector2[] slotPositions = new Vector2[MAX_ORDER_SLOTS];
    private final MoveEffects orderMover = new MoveEffects();
    private final OrderModel[] orders = new OrderModel[MAX_ORDER_SLOTS];
    /**
     * True while a VIP order is on the board, so that at most one VIP is rolled at a time.
     */
    private boolean vipPending;

    @Override
    public void act(float d) {
        super.act(d);
        // Re-sorts the children every frame so that overlapping characters draw in depth order.
        getChildren().sort(GameBalance.depthComparator);
    }

    public void changeSkin() {
        for (int i = 0; i < MAX_ORDER_SLOTS; i++) {
            if (orders[i] != null) orders[i].changeSkin();
        }
    }

    public void checkOrder() {
        for (int i = 0; i < MAX_ORDER_SLOTS; i++) {
            if (orders[i] != null) orders[i].checkOrder();
        }
    }

    // KHỞI TẠO KHÁCH HÀNG
    public void spawnInitialCharacters() {
        for (int i = 0; i < MAX_ORDER_SLOTS; i++) {
            // Adds four characters 1.6 s apart: at 0, 1.6, 3.2 and 4.8 s.
            addAction(Actions.delay(i * 1.6f, Actions.run(this::addCharacter)));
        }
    }

    // KHỞI TẠO ĐƠN HÀNG
    public void createOrder(int i) {
        // The plot's character range: arrs[1] is the VIP character and regular ones come from
        // arrs[0] to arrs[1] - 1.
        int[] arrs = PlotDto.plot.get(GameContext.getData().levelData.plot).character;
        OrderData od = GameContext.getData().orderData;
        boolean vipOrder = od.isVip(i);
        // Only raises the flag, so one restored VIP keeps it set for later slots.
        if (!vipPending) vipPending = vipOrder;

        int charIndex = vipOrder ? arrs[1] : MathUtils.random(arrs[0], arrs[1] - 1);
        int kind1 = od.getKind(i, 0);
        int amount1 = od.getAmount(i, 0);
        int kind2 = od.getKind(i, 1);
        int amount2 = od.getAmount(i, 1);
        // Exp is the total item count times the plot, e.g. amounts 5 and 3 on plot 2 give 16.
        orders[i - 1] = new OrderModel(i, charIndex, new int[]{kind1, kind2}, new int[]{amount1, amount2}, false, vipOrder);
        orders[i - 1].setExp((amount1 + amount2) * GameContext.getData().levelData.plot);
        OrderView orderView = OrderView.createOrderView(orders[i - 1]);
        addActor(orderView);

        float startX;
        // Starts just off the left edge or past the right edge at random, at a random baseline of
        // 45 to 65.
        if (MathUtils.randomBoolean()) startX = -orderView.getCharacter().getWidth();
        else startX = GameContext.getMainGroup().getWidth() + orderView.getWidth() - orderView.getCharacter().getWidth();

        // A character entering from the left is mirrored to face right; the settle callback sets
        // its scale back to 1.
        if (startX < 0) orderView.setScaleXCharacter(-1);
        orderView.setPosition(startX, MathUtils.random(45, 65), Align.bottom | Align.center);

        Runnable act = () -> onOrderSettled(orderView);

        // Walks to the slot centre with a bounce, and enables tapping only once it arrives.
        orderMover.moveWithBounce(GameContext.getMainGroup().getWidth() / 2f + slotPositions[i - 1].x - orderView.getWidth() / 2f,
                slotPositions[i - 1].y, orderView, act);
    }

    // TẠO KHÁCH HÀNG
    private void addCharacter() {
        CharacterView character = CharacterView.createCharView();
        addActor(character);
    }

    // TẠO ĐƠN HÀNG
    public void refreshOrder(int i, boolean vip, boolean init) {
        int[] arrs = PlotDto.plot.get(GameContext.getData().levelData.plot).character;
        int level = GameContext.getData().levelData.level;
        int[] amountOrder = LevelDto.levels.get(level).amountOrder;
        // Turns saved or chosen data into a fresh order for slot i. VIP orders use the VIP
        // character and multiply both amounts by the VIP factor.
        int charIndex = vip ? arrs[1] : MathUtils.random(arrs[0], arrs[1] - 1);
        int factor = vip ? GameBalance.getVipMultiplier() : 1;
        // Up to level 4 the kind is rolled freely, so duplicates across slots are allowed; above
        // that it goes through pickUniqueKind.
        int kind1 = level <= 4 ? MathUtils.random(1, level) : pickUniqueKind(0, MathUtils.random(1, level));
        int amount1 = MathUtils.random(amountOrder[0], amountOrder[1]) * factor;
        int kind2 = 0, amount2 = 0;
        // A second item appears only from the balance's order-2 level. pickSecondKind can return
        // 0, which leaves amount2 at 0.
        if (level >= GameBalance.getLevelOrder2()) {
            kind2 = pickSecondKind(kind1);
            if (kind2 != 0) amount2 = MathUtils.random(amountOrder[0], amountOrder[1]) * factor;
        }

        // An existing model is updated in place rather than replaced.
        if (orders[i - 1] == null) {
            orders[i - 1] = new OrderModel(i, charIndex, new int[]{kind1, kind2}, new int[]{amount1, amount2}, false, vip);
        } else {
            updateOrder(i, charIndex, kind1, kind2, amount1, amount2, vip);
        }
        orders[i - 1].setExp((amount1 + amount2) * GameContext.getData().levelData.plot);

        OrderView orderView = OrderView.createOrderView(orders[i - 1]);
        addActor(orderView);

        // On init the view is placed straight into its slot and made tappable; otherwise it walks
        // in from off screen.
        if (init) {
            orderView.setPosition(GameContext.getMainGroup().getWidth() / 2f + slotPositions[i - 1].x - orderView.getWidth() / 2f,
                    slotPositions[i - 1].y);
            orderView.setOrder(true);
            addOrderListener(orderView);
        } else {
            float startX;
            if (MathUtils.randomBoolean()) startX = -orderView.getCharacter().getWidth();
            else startX = GameContext.getMainGroup().getWidth() + orderView.getWidth() - orderView.getCharacter().getWidth();

            if (startX < 0) orderView.setScaleXCharacter(-1);
            orderView.setPosition(startX, MathUtils.random(45, 65), Align.bottom | Align.center);

            Runnable act = () -> onOrderArrived(orderView);

            orderMover.moveWithBounce(GameContext.getMainGroup().getWidth() / 2f + slotPositions[i - 1].x - orderView.getWidth() / 2f,
                    slotPositions[i - 1].y, orderView, act);
        }

        // Every refresh is written to OrderData and saved, so a restart rebuilds the same orders
        // through createOrder.
        saveOrder(orders[i - 1]);
    }

    // CẬP NHẬT THÔNG TIN ĐƠN HÀNG
    private void updateOrder(int i, int idChar, int kind1, int kind2, int amount1, int amount2, boolean vip) {
        // Clears completion along with the new content, so the reused model starts as a new order.
        orders[i - 1].setCharacter(idChar);
        orders[i - 1].setKinds(kind1, kind2);
        orders[i - 1].setAmounts(amount1, amount2);
        orders[i - 1].setVip(vip);
        orders[i - 1].setCompleted(false);
    }

    // CẬP NHẬT GIAO DIỆN KHI KHÁCH HÀNG BƯỚC VÀO (1)
    private void onOrderArrived(OrderView o) {
        SoundPlayer.playAtVolume(SoundFiles.getMeowSound(MathUtils.random(1, 3)), 0.1f);
        o.setOrder(true);
        o.setScaleXCharacter(1);
        addOrderListener(o);
    }

    // CẬP NHẬT GIAO DIỆN KHI KHÁCH HÀNG ĐẾN VỊ TRÍ (2)
    private void onOrderSettled(OrderView orderView) {
        SoundPlayer.playAtVolume(SoundFiles.getMeowSound(MathUtils.random(1, 3)), 0.1f);
        orderView.setOrder(true);
        orderView.setScaleXCharacter(1);
        addOrderListener(orderView);
    }

    // KIỂM TRA CÁC LOẠI CÂY TRÁNH CÙNG Y HỆT NHAU
    private int pickUniqueKind(int idx, int randomKind) {
        // Scans slots from idx upward. Empty slots get a blank model so their kinds can be
        // compared.
        if (idx >= orders.length) return randomKind;
        if (orders[idx] == null) orders[idx] = new OrderModel(idx + 1);
        // When the slots already hold every kind up to the level, the held kind is kept.
        if (randomKind == orders[idx].getKinds()[0] || randomKind == orders[idx].getKinds()[1])
            return hasFreeKind(0) ? pickUniqueKind(0, MathUtils.random(1, GameContext.getData().levelData.level)) : randomKind;
        else return pickUniqueKind(idx + 1, randomKind);
    }

    /** True when a kind from 1 to the level, other than except, is held by no slot. */
    private boolean hasFreeKind(int except) {
        // Checks kinds 1 to level; the except kind counts as held. Passing 0 excludes nothing,
        // since 0 is out of range.
        for (int kind = 1; kind <= GameContext.getData().levelData.level; kind++) {
            boolean held = kind == except;
            for (OrderModel order : orders) {
                if (order != null && (kind == order.getKinds()[0] || kind == order.getKinds()[1])) held = true;
            }
            if (!held) return true;
        }
        return false;
    }

    // TÌM LOẠI GIỐNG THỨ 2
    private int pickSecondKind(int kind1) {
        // The loop is still needed because kind1 is not yet stored in any slot, so pickUniqueKind
        // cannot exclude it. With no free kind besides kind1 there is no second item.
        if (MathUtils.randomBoolean() || !hasFreeKind(kind1)) return 0;
        // Rolls until the kind differs from kind1. The hasFreeKind(kind1) check above ensures
        // another free kind exists.
        int kind = kind1;
        while (kind == kind1) {
            kind = pickUniqueKind(0, MathUtils.random(1, GameContext.getData().levelData.level));
        }
        return kind;
    }

    // THÊM HÀNH ĐỘNG CHO ĐƠN HÀNG (CLICK)
    private void addOrderListener(final OrderView o) {
        if (o != null) {
            o.addListener(new ClickListener() {
                private void removeOrderView(OrderView orderView) {
                    orderView.remove();
                    removeActor(orderView);
                }
                private void updateExpHeader() {
                    GameContext.getMainGroup().notifyHandler("headerHandler", "update_exp", 0, null);
                }
                @Override
                public void clicked(InputEvent e, float x, float y) {
                    // Completes only when the order is still open and fully stocked; any other tap
                    // only plays the cat reaction.
                    if (o.isOrder() && o.checkIsFull()) {
                        o.setOrder(false);
                        float offScreenX;
                        // Slots 1 and 2 leave to the left, slots 3 and 4 to the right; only a
                        // right exit mirrors the character.
                        if (o.getModel().getSlot() <= 2) {
                            offScreenX = -o.getWidth();
                        } else {
                            offScreenX = GameContext.getMainGroup().getWidth() + o.getWidth();
                        }
                        if (offScreenX > 0) {
                            o.setScaleXCharacter(-1);
                        }

                        Runnable r = () -> removeOrderView(o);
                        orderMover.walkTo(offScreenX, MathUtils.random(45, 65), o, r);
                        // Counts the order and adds its exp before the plot progress and header
                        // are refreshed.
                        GameContext.getData().levelData.total_order++;
                        GameContext.getData().levelData.exp += o.getModel().getExp();
                        AutoHarvestHud.getInstance().getPlotBoard().updatePlotProgress();
                        checkOrder();
                        GameContext.getMainGroup().notifyHandler("headerHandler", "update_coin", 0, null);
                        GameContext.getMessenger().send("tutorialHandler", 3, 0, null);
                        addAction(Actions.delay(1f, Actions.run(() -> updateExpHeader())));
                        spawnRewardIcon(7, o);
                        spawnRewardIcon(8, o);
                        GameContext.getData().achieve.addAmount("daily_complete_order", 1);
                        GameContext.getData().achieve.addAmount("weekly_complete_order", 1);
                        GameContext.getData().achieve.addAmount("achie_complete_plant_order", 1);
                        GameContext.getData().levelData.order_collect++;
                        AutoHarvestHud.getInstance().getPlotBoard().updateTaskNotification();
                        // Completing the VIP frees the flag. A new VIP is rolled only when none is
                        // pending, the level allows it and a 1 to 100 roll falls within the appear
                        // percent.
                        if (o.getModel().isVip()) vipPending = false;
                        boolean vip = false;
                        if (!vipPending && GameContext.getData().levelData.level >= GameBalance.getLevelVipAppear()) {
                            if (MathUtils.random(1, 100) <= GameBalance.getVipAppearPercent()) {
                                vip = true;
                            }
                        }
                        if (vip) vipPending = true;
                        // Rolls a new order into the same slot while the old view is still walking
                        // away.
                        refreshOrder(o.getModel().getSlot(), vip, false);
                    } else {
                        if (GameBalance.isAnimCat()) {
                            SoundPlayer.playAtVolume(SoundFiles.getMeowSound(MathUtils.random(1, 3)), 0.1f);
                            // Squash and stretch of -0.2, +0.3 and -0.1 on y, which sum to zero,
                            // so the character ends at its starting scale.
                            o.getCharacter().addAction(Actions.sequence(
                                    Actions.scaleBy(0, -0.2f, 0.1f),
                                    Actions.scaleBy(0, 0.3f, 0.1f),
                                    Actions.scaleBy(0, -0.1f, 0.05f)));
                        }
                    }
                }
            });
            // Model changes redraw this view: skin changes reskin it, and stock changes recheck
            // the order and whether it is full.
            o.getModel().setCallback(new OrderModel.Callback() {
                @Override
                public void onSkinChanged() {
                    o.changeSkin();
                }
                @Override
                public void onOrderChanged() {
                    o.checkOrder();
                    o.checkIsFull();
                }
            });
        }
    }

    // SPAWN ICON TRẢI NGHIỆM DI CHUYỂN ĐẾN HEADER (7: exp, 8: like)
    private void spawnRewardIcon(int itemKind, Actor from) {
        // The start point is 40 units below the centre of the order view, in stage coordinates.
        Vector2 _src = GameBalance.toStageCoordsWithOffset(from, -from.getWidth() / 2f, -from.getHeight() / 2f - 40f, Align.center);
        Actor expTo = GameContext.getMainGroup().query("header/exp/pb", Actor.class);
        Image imTo = AutoHarvestHud.getInstance().getPlotBoard().customerImage;

        RewardEffect ar = new ArcRewardEffect();
        // Kind 7 sends five level icons to the exp bar; kind 8 sends one like icon to the customer
        // image. Other kinds spawn nothing but still save.
        if (itemKind == 7) {
            Vector2 _expTo = GameBalance.getStageCoords(expTo, Align.center);
            ar.spawn("ic_level", 5, _src.x, _src.y, _expTo.x, _expTo.y, 0.1f, "exp");
        } else if (itemKind == 8) {
            Vector2 _imTo = GameBalance.getStageCoords(imTo, Align.center);
            ar.spawn("ic_like", 1, _src.x, _src.y, _imTo.x, _imTo.y, 0.1f, null);
        }
        GameContext.saveData();
    }

    // LƯU THÔNG TIN ĐƠN HÀNG
    private void saveOrder(OrderModel o) {
        OrderData od = GameContext.getData().orderData;
        // OrderData is keyed by the 1-based slot, with item index 0 or 1.
        od.setKind(o.getSlot(), 0, o.getKinds()[0]);
        od.setKind(o.getSlot(), 1, o.getKinds()[1]);
        od.setAmount(o.getSlot(), 0, o.getAmounts()[0]);
        od.setAmount(o.getSlot(), 1, o.getAmounts()[1]);
        od.setVip(o.getSlot(), o.isVip());
        GameContext.saveData();
    }

    public int getBoardHeight() {
        return 150;
    }

    public int getBoardWidth() {
        return (int) AppCore.getWorldWidth();
    }

    public void layoutBoard() {
        // Scale relative to a 720x1280 layout, capped at 1, e.g. a 540x960 group gives 0.75.
        float k = Math.min(1.0f, Math.min(GameContext.getMainGroup().getWidth() / 720f, GameContext.getMainGroup().getHeight() / 1280f));
        setWidth(getBoardWidth());
        setHeight(getBoardHeight());
        setOrigin(Align.center);
        setPosition(AppCore.getWorldWidth() / 2f, AppCore.getWorldHeight() / 2f - 345f, Align.center);
        // Slots are set before characters spawn, since every order placement reads slotPositions.
        initSlots();
        spawnInitialCharacters();
        ImageBuilder.create().setTexture("car_order").setPosition(-40f * k, -435f * k).setUniformScale(k).setAlign(Align.center).setParentGroup(GameContext.getMainGroup()).setEnabled(false).build();
        setTransform(false);
    }

    public void initSlots() {
        // Slots share y 15 and are spaced about 138 units apart around the centre.
        slotPositions[0] = new Vector2(-220, 15);
        slotPositions[1] = new Vector2(-80, 15);
        slotPositions[2] = new Vector2(58, 15);
        slotPositions[3] = new Vector2(195, 15);
    }
}
