/*
 * Shows every plant id as a grid slot with its stored amount, hiding the plant and amount in slots
 * above the player's level. The slots are built once in buildLayout, one per entry of
 * LevelDto.levels and keyed by id. Each "show" calls refreshSlots, which looks up only the slots
 * from 1 to the current level by that key and rewrites them.
 */
package popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.model.dto.LevelDto;
import com.core.utils.hud.IndexedGroup;
import com.core.utils.hud.IndexedScrollGrid;
import app.event.ActionHandler;
import app.factory.ContainerBuilder;
import app.factory.ImageBuilder;
import app.factory.LabelBuilder;
import app.factory.PanelBuilder;
import app.factory.ScrollBuilder;
import app.core.GameContext;
import app.audio.SoundPlayer;

public class WarehouseDialog extends BasePopup implements ActionHandler {

    /**
     * Four-column grid whose cells are found by the plant id as a string.
     */
    IndexedScrollGrid slotGrid;

    /**
     * Amounts above 999 are capped in the text: 1500 shows "999~" and 42 shows "x42". A slot is
     * owned when the level is at least the id, so at level 3 slot 4 shows only its frame.
     */
    private void addPlantSlot(int plantId) {

        String text = GameContext.data().plantData.getAmount(plantId) > 999 ? "999~" : "x" + GameContext.data().plantData.getAmount(plantId);

        boolean owned = GameContext.data().levelData.level >= plantId;

        // transform(false) makes the slot group draw without applying its own transform, so its
        // scale and rotation are not used.
        IndexedGroup g = (IndexedGroup) ContainerBuilder.create().transform(false).size(110f, 132f)
                                                        .children(ImageBuilder.create().region("frame_wh").align(Align.center),
                                                                  ImageBuilder.create().region("pl_" + plantId).position(0, 15f).align(Align.center).indexKey("plant").visible(owned),
                                                                  LabelBuilder.create().text(text).font("font").position(0, -40f).align(Align.center).indexKey("lb").visible(owned))
                                                        .build();

        slotGrid.addItem(g, plantId + "");
    }

    private void populateSlots() {
        // Ids run from 1 to levels.size inclusive, so one slot exists for each level entry.
        for (int i = 1; i <= LevelDto.levels.size; i++) {
            addPlantSlot(i);
        }
    }

    private void refreshSlots() {
        // Visits ids 1..level only, so owned is always true and each visited slot group is shown.
        // Level must not exceed LevelDto.levels.size, or the query finds no slot. The plant image
        // and amount label are shown and the amount is read again, as in addPlantSlot.
        for (int i = 1; i <= GameContext.data().levelData.level; i++) {
            boolean owned = GameContext.data().levelData.level >= i;
            // Relies on the slot created for this id by populateSlots during buildLayout.
            IndexedGroup g = slotGrid.query(i + "", IndexedGroup.class);
            g.setVisible(owned);
            g.query("plant", Actor.class).setVisible(owned);
            Label amount = g.query("lb", Label.class);
            amount.setVisible(owned);
            amount.setText(GameContext.data().plantData.getAmount(i) > 999 ? "999~" : "x" + GameContext.data().plantData.getAmount(i));
        }
    }

    @Override
    public void handleEvent(Actor actor, String event, int intData, Object data) {
        switch (event) {
            case "show":
                refreshSlots();
                break;
            case "hide":
                SoundPlayer.play("close.mp3");
                hide();
                break;
            case "locale_change":
                query("title", Label.class).setText(bundle.get("warehouse"));
                break;
        }
    }

    @Override
    protected void registerEvents() {
        GameContext.hud().index("warehouse", this);

        GameContext.hud().registerHandler("warehouseHandler", this);
        GameContext.hud().bindClick("warehouse/exit", "warehouseHandler", "hide", 0, null);
    }

    @Override
    protected void buildLayout() {
        // The height follows the HUD, so the dialog is 300 units shorter than the HUD, and the
        // grid below is another 100 shorter.
        setSize(660f, GameContext.hud().getHeight() - 300f);
        setOrigin(Align.center);

        PanelBuilder.create().background("btn_exit").position(-5f, -90f).align(Align.topRight).parent(this).indexKey("exit").build();
        ImageBuilder.create().ninePatch("popup", 43, 43, 43, 50).size(getWidth(), getHeight()).align(Align.center).parent(this).build();

        ImageBuilder.create().region("kep").position(25f, -18f).align(Align.topLeft).parent(this).build();
        ImageBuilder.create().region("kep").position(70f, -18f).align(Align.topLeft).parent(this).build();
        ImageBuilder.create().region("kep").position(115f, -18f).align(Align.topLeft).parent(this).build();
        ImageBuilder.create().region("kep").position(160f, -18f).align(Align.topLeft).parent(this).build();
        ImageBuilder.create().region("kep").position(160f, -18f).align(Align.topRight).parent(this).build();
        ImageBuilder.create().region("kep").position(115f, -18f).align(Align.topRight).parent(this).build();
        ImageBuilder.create().region("kep").position(70f, -18f).align(Align.topRight).parent(this).build();
        ImageBuilder.create().region("kep").position(25f, -18f).align(Align.topRight).parent(this).build();

        ImageBuilder.create().region("title").position(0, -50f).align(Align.center | Align.top).parent(this).build();

        LabelBuilder.create().text(bundle.get("warehouse")).font("font").fontScale(1.2f).position(0f, getHeight() / 2f).align(Align.center).parent(this).indexKey("title").build();

        slotGrid = (IndexedScrollGrid) ScrollBuilder.create().columns(4).scrollMode(3).size(getWidth(), getHeight() - 100f).position(0f, 70f)
                                                    .align(Align.center | Align.top).parent(this).indexKey("grid").build();

        // Slots are built before any show, so refreshSlots only updates existing cells.
        populateSlots();


        // With transform off, the dialog draws its children without its own transform, so any
        // scale or rotation set on it later is not applied when drawing.
        setTransform(false);
    }
}
