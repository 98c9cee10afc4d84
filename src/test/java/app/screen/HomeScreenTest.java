/*
 * Boots the whole game on a desktop platform with cleared preferences and renders until the
 * loading screen has handed over to the farm screen. The tests then drive that screen through its
 * real listeners and stage ticks. All tests share one static game, screen, board and land, and the
 * save data behind them, so each test that changes a level, a config value or the platform sets it
 * back before it ends. The helpers fire synthetic input events at actors, either directly or
 * routed by a stage hit test, and advance the stage clock in tenths of a second.
 */
package app.screen;

import app.DesktopPlatform;
import app.FarmGame;
import app.audio.AppCore;
import app.core.GameContext;
import app.hud.AutoHarvestHud;
import app.hud.FarmHud;
import app.ads.AdCallback;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.core.model.Session;
import com.game.gamelogic.view.BeeView;
import com.game.gamelogic.view.CharacterView;
import com.game.gamelogic.view.CoinView;
import com.game.gamelogic.view.FarmLandView;
import com.game.gamelogic.view.OrderBoardView;
import com.game.gamelogic.view.OrderView;
import com.game.gamelogic.view.SeedView;
import i5.PlatformBridge;
import model.OrderModel;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.Mockito;
import testutil.GdxTest;

import static org.junit.Assert.*;

/** The farm screen as a new user gets it after loading, driven through its own listeners. */
public class HomeScreenTest {
    /**
     * Set once in the class setup and shared by every test.
     */
    static FarmGame game;
    static HomeScreen screen;
    static FarmHud board;
    /**
     * The board's plant grid; the relayout test fetches it again because a new layout can replace
     * it.
     */
    static FarmLandView land;

    @BeforeClass
    public static void startAsNewUser() {
        GdxTest.start();
        // Clearing and flushing the saved preferences makes the game start as a first-time user.
        Gdx.app.getPreferences("farm").clear();
        Gdx.app.getPreferences("farm").flush();
        game = new FarmGame(new DesktopPlatform());
        // The screen held before create lets the loop below tell when a new one has taken its
        // place.
        HomeScreen old = GameContext.screen();
        game.create();
        long end = System.currentTimeMillis() + 30000;
        while ((GameContext.screen() == old || GameContext.screen().road == null) && System.currentTimeMillis() < end) game.render();
        screen = GameContext.screen();
        board = AutoHarvestHud.getInstance().getPlotBoard();
        land = board.getPlantGrid();
        // Six seconds of stage time let the opening actions run out before any test starts.
        step(6);
    }

    static Session data() {
        return GameContext.getData();
    }

    static void step(float seconds) {
        // Each tick acts the stage for 0.1 s, so step(1) is about ten ticks.
        for (float t = 0; t < seconds; t += 0.1f) AppCore.getStage().act(0.1f);
    }

    static void fire(Actor a, InputEvent.Type type) {
        // The event carries the actor's centre in stage coordinates, but it is fired straight at
        // the actor with no hit test, so actors lying over it never see it.
        InputEvent e = new InputEvent();
        e.setType(type);
        Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
        e.setStageX(p.x);
        e.setStageY(p.y);
        a.fire(e);
    }

    /** A finger put down on the first actor, moved over the others and lifted. */
    static void swipe(Actor... over) {
        fire(over[0], InputEvent.Type.touchDown);
        for (Actor a : over) {
            fire(a, InputEvent.Type.touchDragged);
            fire(a, InputEvent.Type.enter);
        }
        // A full frame is rendered between the drag and the lift, so the game handles the drag
        // before the touch ends.
        game.render();
        // the lift reaches the board's listener, which holds the touch focus
        fire(board, InputEvent.Type.touchUp);
    }

    static void click(Actor a) {
        // The listener list is copied first, so a click handler that adds or removes listeners
        // does not disturb the loop; clicked is called directly, with no touch events or bounds
        // check.
        for (Object l : new com.badlogic.gdx.utils.Array<>(a.getListeners())) if (l instanceof ClickListener) ((ClickListener) l).clicked(new InputEvent(), 0, 0);
    }

    static <T> T first(Class<T> type, Iterable<?> in) {
        // Returns the first element of the given type, or null when there is none.
        for (Object a : in) if (type.isInstance(a)) return type.cast(a);
        return null;
    }

    @Test
    public void loadingHandsOverToTheFarm() {
        // Each assertion checks that a piece is attached to the scene; a null parent would mean it
        // was built but never added.
        assertNotNull(screen.road.getParent());
        assertSame(GameContext.getHud(), board.getParent());
        for (String key : new String[] {"header", "footer", "auto_harvest"}) assertNotNull(key, GameContext.getHud().query(key, Actor.class).getParent());
        assertSame(board, GameContext.getHud().query("booster", Actor.class).getParent());
        assertNotNull(board.landImage.getParent());
        // An order board holding at least one order view, and a seed already on the land, show
        // that the first orders and drops have been set up.
        assertNotNull(first(OrderView.class, first(OrderBoardView.class, board.getChildren()).getChildren()));
        assertNotNull(first(SeedView.class, land.getChildren()));
    }

    /** A tap at the actor's centre, routed as the stage routes a touch: to what it hits there. */
    static Actor tap(Actor a) {
        Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
        // The centre must lie inside the stage, or the hit test below could find nothing.
        assertTrue(p.x >= 0 && p.x <= AppCore.getStage().getWidth() && p.y >= 0 && p.y <= AppCore.getStage().getHeight());
        // With touchable set to true, the hit test returns the topmost touchable actor at that
        // point, so an overlay covering the point, such as a tutorial mask, takes the tap.
        Actor target = AppCore.getStage().hit(p.x, p.y, true);
        for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent e = new InputEvent();
            e.setType(type);
            e.setStage(AppCore.getStage());
            e.setStageX(p.x);
            e.setStageY(p.y);
            // The down and the up both go to the hit actor, which makes one tap.
            target.fire(e);
        }
        return target;
    }

    @Test
    public void tapsAtTheAutoHarvestAndNextPlotButtonsReachThemNotTheLand() {
        // popups left open by the other tests (a level-up) would take the taps
        for (Actor a : new com.badlogic.gdx.utils.Array<>(GameContext.getHud().getChildren())) if (a instanceof popup.BasePopup) ((popup.BasePopup) a).hide();
        // Level 8, together with tutorial 6 at step 1, sets up the auto-harvest tutorial once it
        // is advanced.
        data().levelData.level = 8;
        AutoHarvestHud.getInstance().unlockAutoHarvest();
        data().profile.tutorial = 6;
        data().profile.step_tutorial = 1;
        app.hud.TutorialManager.getInstance().advance();
        step(1);
        // the auto-harvest tutorial lets a touch through at its button only
        Actor auto = GameContext.getHud().query("auto_harvest", Actor.class);
        // The tap must land on the button or one of its children, not on the land or on the mask.
        assertTrue(tap(auto).isDescendantOf(auto));
        assertTrue(data().profile.isFinishTutorial(6));
        popup.AutoHarvestPopup harvest = GameContext.getHud().query("autoHarvest", popup.AutoHarvestPopup.class);
        assertNotNull(harvest.getParent());
        harvest.hide();
        step(1);
        // The next-plot button opens the map popup, which is found on the stage rather than in the
        // HUD.
        assertTrue(tap(board.nextPlotButton).isDescendantOf(board.nextPlotButton));
        popup.MapPopup map = GameContext.getStage().query("map", popup.MapPopup.class);
        assertNotNull(map.getParent());
        map.hide();
        step(1);
        data().levelData.level = 1;
    }

    @Test
    public void seedButtonSowsAndSwipeHarvestsIntoStock() {
        // The counter is reset so that the single seed drop from the button can be counted.
        board.orderCount = 0;
        // each tap cuts a second off the timed drop, so five taps drop a seed at once
        Actor seed = GameContext.getHud().query("footer/sd/seed", Actor.class);
        for (int i = 0; i < 5; i++) click(seed);
        step(0.2f);
        // One drop is counted after only 0.2 s of stage time, with no timer wait.
        assertEquals(1, board.orderCount);
        step(1);

        // The first two children of the land are taken to be seeds from earlier drops; the cast
        // fails if they are not.
        SeedView a = (SeedView) land.getChild(0), b = (SeedView) land.getChild(1);
        // Stock is summed over both kinds, so the check holds even when the two seeds are of the
        // same kind.
        int stock = data().plantData.getAmount(a.getModel().getKind()) + data().plantData.getAmount(b.getModel().getKind());
        swipe(a, b);
        // After the lift the drag distance is positive and the dragger is no longer swiping.
        assertTrue(screen.getDragger().getDragX() > 0);
        assertFalse(screen.getDragger().isSwiping());
        assertNull(a.getParent());
        assertNull(b.getParent());
        assertTrue(data().plantData.getAmount(a.getModel().getKind()) + data().plantData.getAmount(b.getModel().getKind()) > stock);
    }

    @Test
    public void coveredOrderIsServedByATapAndPaysCoinsAndExpUpToALevel() {
        data().levelData.level = 1;
        OrderView o = null;
        // Takes the last order view that holds an actual order.
        for (Actor a : first(OrderBoardView.class, board.getChildren()).getChildren()) if (a instanceof OrderView && ((OrderView) a).isOrder()) o = (OrderView) a;
        // Puts into stock exactly what both of the order's items ask for, so the order is covered.
        for (int i = 0; i < 2; i++) data().plantData.addAmount(o.getModel().getKinds()[i], o.getModel().getAmounts()[i]);
        // Experience one short of level 1's threshold means the order's experience reward takes
        // the player to level 2.
        data().levelData.exp = app.balance.GameBalance.getLevelExp(1) - 1;
        String coin = data().profile.coin;
        int orders = data().levelData.total_order;
        click(o);
        assertNotEquals(coin, data().profile.coin);
        assertEquals(orders + 1, data().levelData.total_order);
        step(1.5f);
        assertEquals(2, data().levelData.level);
    }

    @Test
    public void droppedCoinIsTakenByATap() {
        data().levelData.level = 15;
        // The coin drop setting is raised for this test so that the fulfilled order leaves a coin
        // on the land; it is set back to 3 at the end.
        GameContext.getConfig().put("per_coin_drop", 100);
        land.init();
        board.orderCount = 0;
        board.fulfillOrder();
        step(1.5f);
        CoinView coin = first(CoinView.class, land.getChildren());
        String before = data().profile.coin;
        // A swipe over the coin alone is how the player collects it.
        swipe(coin);
        assertNull(coin.getParent());
        assertNotEquals(before, data().profile.coin);
        GameContext.getConfig().put("per_coin_drop", 3);
        data().levelData.level = 1;
    }

    @Test
    public void tappedBeeFliesToTheHiveAndAFullPotPays() {
        data().levelData.level = 7;
        // The per-bee setting is given as a string and is restored to 0.02 at the end.
        GameContext.getConfig().put("per_bee", "1");
        land.init();
        board.orderCount = 0;
        board.fulfillOrder();
        step(1.5f);
        BeeView bee = first(BeeView.class, board.getChildren());
        // Sets the collect count one below the current step's amount_bee, so the tapped bee fills
        // the pot, pays, and the count goes back to 0.
        data().beeData.collect = com.core.model.dto.BeeDto.bees.get(data().beeData.step).amount_bee - 1;
        String before = data().profile.coin;
        swipe(bee);
        // 2.5 s of stage time let the bee fly to the hive.
        step(2.5f);
        assertNull(bee.getParent());
        assertEquals(0, data().beeData.collect);
        assertNotEquals(before, data().profile.coin);
        GameContext.getConfig().put("per_bee", "0.02");
        data().levelData.level = 1;
    }

    @Test
    public void autoHarvestHarvestsWhileItRuns() {
        board.orderCount = 0;
        board.fulfillOrder();
        step(1.5f);
        int kids = land.getChildren().size;
        // Sets the auto-harvest end a minute from now, in seconds since the epoch, so auto harvest
        // runs for the whole test.
        data().inventory.timeAuto = (int) (System.currentTimeMillis() / 1000) + 60;
        FarmHud.autoHarvestActive = true;
        // a seed still growing is harvested once grown (0.7 s)
        step(1);
        // The static flag is cleared right after stepping, so the other tests run without auto
        // harvest.
        FarmHud.autoHarvestActive = false;
        // Fewer children on the land means at least one seed was harvested.
        assertTrue(land.getChildren().size < kids);
    }

    @Test
    public void tutorialStepsAdvanceAsTheirEventsComeAndTheBeeTutorialPlantsItsSeed() {
        // At tutorial 1 step 1, eight events of type 2 leave the step where it is, and the ninth
        // moves it to step 2.
        data().profile.tutorial = 1;
        data().profile.step_tutorial = 1;
        app.hud.TutorialManager.getInstance().advance();
        for (int i = 0; i < 8; i++) GameContext.getMessenger().send("tutorialHandler", 2, 0, null);
        assertEquals(1, data().profile.step_tutorial);
        GameContext.getMessenger().send("tutorialHandler", 2, 0, null);
        assertEquals(2, data().profile.step_tutorial);

        // Level 6 with tutorial 4 is the bee tutorial, and advancing it plants one seed on the
        // land at once.
        data().levelData.level = 6;
        data().profile.tutorial = 4;
        data().profile.step_tutorial = 1;
        int kids = land.getChildren().size;
        app.hud.TutorialManager.getInstance().advance();
        assertEquals(kids + 1, land.getChildren().size);
        step(2.5f);
        assertEquals(2, data().profile.step_tutorial);
        data().levelData.level = 1;
    }

    @Test
    public void offlineTimeIsHarvestedOnResume() {
        data().levelData.level = 1;
        // Times are whole seconds since the epoch, the unit the save data keeps them in.
        int now = (int) (System.currentTimeMillis() / 1000);
        data().profile.lastOnline = now - 100;
        // The player was last online 100 s ago and auto harvest ended 50 s ago; resume is expected
        // to turn that span into ten orders.
        data().inventory.timeAuto = now - 50;
        board.orderCount = 0;
        screen.resume();
        assertEquals(10, board.orderCount);
        assertEquals(10, data().playData.getHarvestOff(1));
        step(2.5f);
        // The collect popup is attached once 2.5 s of stage time have run.
        assertNotNull(GameContext.getHud().query("collect", Actor.class).getParent());

        // at a level that takes the fullscreen-ad path, but with no ad to show, the harvest is not lost
        data().levelData.level = app.balance.GameBalance.getLevelShowFullscreen();
        data().profile.lastOnline = now - 100;
        data().inventory.timeAuto = now - 50;
        board.orderCount = 0;
        PlatformBridge platform = GameContext.getPlatform(), noAd = Mockito.mock(PlatformBridge.class);
        // The mocked platform answers every interstitial request at once with false, as if no ad
        // were shown.
        Mockito.doAnswer(i -> {
            ((AdCallback) i.getArgument(0)).onResult(false);
            return null;
        }).when(noAd).showInterstitial(Mockito.any());
        GameContext.setPlatform(noAd);
        screen.resume();
        // The real platform is put back straight after the resume, so later tests use it.
        GameContext.setPlatform(platform);
        assertEquals(10, board.orderCount);
        data().levelData.level = 1;
    }

    /** The HUD laid out again (a resize, a reload) replaces its own button and board, and the rest of the farm stays. */
    @Test
    public void aSecondLayoutKeepsTheRoadFencesHeaderAndFooter() {
        // Lays the auto-harvest HUD out again; the land is then fetched anew because the board's
        // grid may have been rebuilt.
        AutoHarvestHud.getInstance().layout();
        land = board.getPlantGrid();
        assertNotNull(screen.road.getParent());
        // Every fence image must still be attached after the relayout.
        for (Image fence : screen.fences) assertNotNull(fence.getParent());
        for (String key : new String[] {"header", "footer", "auto_harvest"}) assertNotNull(key, GameContext.getHud().query(key, Actor.class).getParent());
        step(6);
    }

    @Test
    public void aLockedButtonsHintRisesFromItsTopAndBeesAreDrawnOverTheField() {
        // With the shop locked, clicking its button adds a hint as the board's last child.
        board.shopUnlocked = false;
        click(board.shopButton);
        Actor hint = board.getChild(board.getChildren().size - 1);
        // The hint's bottom sits 15 above the button's top, within half a unit.
        assertEquals(board.shopButton.getY() + board.shopButton.getHeight() + 15, hint.getY(), 0.5f);

        com.badlogic.gdx.utils.Array<Actor> field = new com.badlogic.gdx.utils.Array<>();
        for (int i = 0; i < 40; i++) {
            // Every tenth actor is a bee, which gives four of the 40, each at a random height.
            Actor a = i % 10 == 0 ? BeeView.createBeeView() : new Actor();
            a.setY(MathUtils.random(0, 500));
            field.add(a);
        }
        // The comparator orders actors from larger y to smaller, so higher ones draw first, and
        // puts bees after all the others so they draw over the field.
        field.sort(app.balance.GameBalance.depthComparator);
        // The first 36 run from high y to low; the last four are the bees.
        for (int i = 1; i < 36; i++) assertTrue(field.get(i - 1).getY() >= field.get(i).getY());
        for (int i = 36; i < 40; i++) assertTrue(field.get(i) instanceof BeeView);
    }

    /** A walker and a coin taken again from their pools come back clean and draw inside their parent. */
    @Test
    public void pooledWalkerAndCoinDrawAsTheirParentSays() {
        CharacterView walker = CharacterView.createCharView();
        board.addActor(walker);
        walker.remove();
        CharacterView again = CharacterView.createCharView();
        // Removing the walker sent it back to its pool, so the next create hands back the same
        // instance.
        assertSame(walker, again);
        // The reused walker comes back with one child only.
        assertEquals(1, again.getChildren().size);
        board.addActor(again);
        again.act(0.1f);
        // After one act inside the board, its child is at x 30.
        assertEquals(30, again.getChild(0).getX(), 0.01f);
        again.remove();

        CoinView coin = CoinView.createCoinView();
        Batch batch = Mockito.mock(Batch.class);
        coin.draw(batch, 0.5f);
        // Draw multiplies the coin's alpha by the parent alpha passed in, 0.5 here.
        Mockito.verify(batch).setColor(coin.getColor().r, coin.getColor().g, coin.getColor().b, coin.getColor().a * 0.5f);
        coin.remove();
    }

    /** Two slots hold all the kinds up to the level, or all but the one the first item takes. */
    @Test(timeout = 20000)
    public void ordersStillRefreshWhenTheSlotsHoldEveryKind() throws Exception {
        OrderBoardView customers = first(OrderBoardView.class, board.getChildren());
        // The order slots are private, so reflection reads the array the board itself uses, and
        // writing kinds into it sets the board's state directly.
        java.lang.reflect.Field field = OrderBoardView.class.getDeclaredField("orders");
        field.setAccessible(true);
        OrderModel[] slots = (OrderModel[]) field.get(customers);
        data().levelData.level = 5;
        // level_order2 is set to 5, equal to the level, and goes back to 11 at the end.
        GameContext.getConfig().put("level_order2", 5);
        for (int i = 0; i < 20; i++) {
            // Even rounds name every kind from 1 to 5 across the slots; odd rounds name only kinds
            // 1 to 4.
            int[][] kinds = i % 2 == 0 ? new int[][] {{1, 2}, {3, 4}, {5, 0}, {1, 0}} : new int[][] {{1, 2}, {3, 4}, {1, 0}, {2, 0}};
            for (int s = 0; s < 4; s++) {
                if (slots[s] == null) slots[s] = new OrderModel(s + 1);
                slots[s].setKinds(kinds[s][0], kinds[s][1]);
            }
            // Each refresh must find a new order for the slots; a refresh that looped forever
            // would trip the 20-second timeout.
            customers.refreshOrder(1, false, false);
        }
        GameContext.getConfig().put("level_order2", 11);
        data().levelData.level = 1;
    }

    @Test
    public void aNewDayAndWeekResetTheirData() {
        // Eight days back, in milliseconds, lies past both a daily and a weekly boundary.
        long old = System.currentTimeMillis() - 8 * 24 * 3600 * 1000L;
        data().profile.lastDaily = "" + old;
        data().profile.lastWeekly = "" + old;
        data().dailyGift.isReceiveGift = true;
        data().beeData.collect = 3;
        data().achieve.totalWeekly = 2;
        // update sees the old day and week stamps, resets the daily gift, the bee collect count
        // and the weekly achievement total, and writes a new week stamp.
        screen.update();
        assertFalse(data().dailyGift.isReceiveGift);
        assertEquals(0, data().beeData.collect);
        assertEquals(0, data().achieve.totalWeekly);
        assertNotEquals("" + old, data().profile.lastWeekly);
    }

    @Test
    public void pauseSavesWhatTheNextStartRestores() {
        data().profile.coin = "777";
        // Pause writes the save; the coin is then overwritten in memory, and a load must bring 777
        // back.
        screen.pause();
        data().profile.coin = "1";
        GameContext.load();
        assertEquals("777", data().profile.coin);
    }
}
