/*
 * Builds an IndexedScrollGrid with a column count, spacing and alignment, then builds each child
 * builder and adds it as a grid item under the child's index key. Unlike the container builders,
 * this one gives children no parent group; the grid adds them itself through addItem. Scrolling on
 * each axis can be switched off, and scrollMode offers a bit-mask form of the same switch.
 */
package app.factory;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.core.utils.hud.IndexedScrollGrid;

import java.util.Iterator;

public class ScrollBuilder extends ActorBuilder {

	public static ScrollBuilder create() {
		return new ScrollBuilder();
	}

	@Override
	public IndexedScrollGrid build() {
		// Defaults from the constructor are one column, spacing 10 and the items centred.
		IndexedScrollGrid scrollActor = new IndexedScrollGrid(width, height, gridColumns, gridSpacing, gridAlign);
		// applyCommon runs before the children are added, so the grid is attached to its own
		// parent while still empty.
		applyCommon(scrollActor);
		scrollActor.setScrollingDisabled(scrollDisabledX, scrollDisabledY);
		for (Iterator it = children.iterator(); it.hasNext();) {
			final ActorBuilder builder = (ActorBuilder) it.next();
			// Children are named after this grid's name and index key, for example "list/items".
			builder.setName(name + "/" + indexKey);
			final Actor child = builder.build();
			// A null index key is passed on as null here, while applyCommon turns a missing key
			// into the empty string.
			scrollActor.addItem(child, builder.indexKey);

			// In debug mode, hovering over a keyed child highlights it and shows its path; leaving
			// clears both.
			if (skin.isDebugMode()) {
				child.addListener(new ClickListener() {
					@Override
					public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
						if (builder.indexKey != null && !builder.indexKey.equals("")) {
							child.setDebug(true);
							skin.showDebugPath(builder.name + "/" + builder.indexKey);
						}
					}

					@Override
					public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
						child.setDebug(false);
						skin.showDebugPath("");
					}
				});
			}
		}
		return scrollActor;
	}

	public ScrollBuilder() {
		gridColumns = 1;
		gridSpacing = 10f;
		gridAlign = Align.center;
	}

	public boolean scrollDisabledX, scrollDisabledY;

	public ScrollBuilder setGridColumns(int gridColumns) {
		this.gridColumns = gridColumns;
		return this;
	}

	public ScrollBuilder setScrollingDisabled(boolean disabledX, boolean disabledY) {
		this.scrollDisabledX = disabledX;
		this.scrollDisabledY = disabledY;
		return this;
	}

	public ScrollBuilder setGridSpacing(float spacing) {
		this.gridSpacing = spacing;
		return this;
	}

	public ScrollBuilder setGridAlign(int align) {
		this.gridAlign = align;
		return this;
	}

	public int gridColumns;
	public float gridSpacing;
	public int gridAlign;

	public ScrollBuilder columns(int gridColumns) {
		return setGridColumns(gridColumns);
	}

	/** Bits of the axes that scroll: 1 x, 2 y. */
	public ScrollBuilder scrollMode(int mode) {
		// For example, mode 1 gives x scrolling only by calling setScrollingDisabled(false, true);
		// mode 3 enables both axes and 0 disables both.
		return setScrollingDisabled((mode & 1) == 0, (mode & 2) == 0);
	}
}
