/*
 * Builds an IndexedGroup of the configured size, then builds each child builder into it. The group
 * is attached to its own parent first through applyCommon. Each child is then given the group as
 * parentGroup, so the child's own applyCommon adds it with the child's align and index key. In
 * debug mode each child gets a hover listener that highlights it and reports its path to the skin.
 */
package app.factory;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.core.utils.hud.IndexedGroup;

public class ContainerBuilder extends ActorBuilder {

	boolean transform = true;

	public static ContainerBuilder create() {
		return new ContainerBuilder();
	}

	@Override
	public IndexedGroup build() {
		boolean widthExpected = false;
		boolean heightExpected = false;
		// -1 stands for the screen size; it is restored after building
		if (width == -1) {
			width = skin.getScreenWidth();
			widthExpected = true;
		}

		if (height == -1) {
			height = skin.getScreenHeight();
			heightExpected = true;
		}

		IndexedGroup group = new IndexedGroup(width, height);
		group.setTransform(transform);
		applyCommon(group);
		// Restoring -1 keeps the builder reusable: a second build reads the screen size again
		// instead of reusing the one captured here.
		if (widthExpected) {
			width = -1;
		}
		if (heightExpected) {
			height = -1;
		}
		if (children != null) {
			for (Object o : children) {
				ActorBuilder builder = (ActorBuilder) o;
				// The name passed down is this container's name plus its index key; name "hud"
				// with key "top" gives children the name "hud/top".
				builder.setName(name + "/" + indexKey);
				// setParentGroup clears any parentName the child had, so the child is placed in
				// this group.
				final Actor childActor = builder.setParentGroup(group).build();
				if (skin.isDebugMode()) {
					childActor.addListener(new ClickListener() {
						@Override
						public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
							// Only keyed children are highlighted on enter, but exit clears the
							// highlight and the path for every child.
							if (builder.indexKey != null && !builder.indexKey.equals("")) {
								childActor.setDebug(true);
								skin.showDebugPath(builder.name + "/" + builder.indexKey);
							}
						}

						@Override
						public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
							childActor.setDebug(false);
							skin.showDebugPath("");
						}
					});
				}
			}
		}
		group.setJsonSerialized(getSerializedData());
		return group;
	}

	public ContainerBuilder setTransform(boolean trans) {
		transform = trans;
		return this;
	}

	public ContainerBuilder transform(boolean trans) {
		return setTransform(trans);
	}

}
