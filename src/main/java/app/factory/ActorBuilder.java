/*
 * Collects layout and style settings through chained setters and turns them into a libGDX scene2d
 * actor when a subclass's build() runs. Each subclass creates its own actor and then calls
 * applyCommon, which copies the shared settings onto it, attaches it to a parent group and records
 * the concrete builder class. The skin is static and shared by every builder, so it must be
 * assigned before any build or skin-backed setter runs. Setters only store values; nothing reaches
 * an actor until build().
 */
package app.factory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.core.utils.hud.IndexedGroup;
import com.core.utils.hud.IndexedScrollGrid;

import assets.HudSkin;

public abstract class ActorBuilder {
	/**
	 * Shared by all builders: applyCommon uses it to resolve parentName, and subclasses load
	 * fonts, drawables, regions and shaders through it.
	 */
	public static HudSkin skin;

	public float posX;
	public float posY;
	public float rotation;
	public int origin;
	public String color;
	public String name;
	public int align;
	public float scaleX;
	public float scaleY;
	public boolean enabled;
	public boolean visible;
	public boolean debug;
	public String className;
	public float width;
	public float height;
	/**
	 * Transient so serialization skips the live Group; a builder that must be stored names its
	 * parent through parentName instead.
	 */
	public transient Group parentGroup;
	public String parentName;
	public String indexKey;
	/**
	 * Holds ActorBuilder instances as untyped entries; the container builders cast each one and
	 * build it into their own actor.
	 */
	public Array children;

	public abstract Actor build();

	/**
	 * Defaults leave the actor at scale 1, touchable, visible and left aligned, with no tint, no
	 * parent and no index key.
	 */
	protected ActorBuilder() {
		color = null;
		name = "";
		align = Align.left;

		scaleX = 1.0f;
		scaleY = 1.0f;
		enabled = true;
		visible = true;
		debug = false;
		parentGroup = null;
		parentName = "";
		indexKey = "";
		children = new Array();
	}

	public ActorBuilder setAlign(int align) {
		this.align = align;
		return this;
	}

	/**
	 * Copies the common fields onto an actor that a subclass has already created, then attaches it
	 * to its parent. Actor.setOrigin(int) places the origin from the actor's current size, so a
	 * subclass must size the actor before calling this.
	 */
	protected void applyCommon(Actor actor) {
		actor.setPosition(posX, posY);
		actor.setRotation(rotation);
		actor.setScale(scaleX, scaleY);
		actor.setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
		actor.setName(name);
		actor.setVisible(visible);
		actor.setOrigin(origin);
		actor.setDebug(debug);
		// a named parent takes precedence over a directly set group
		if (!parentName.equals("")) {
			// The group found here is stored in parentGroup, and the branches below attach the
			// actor to it.
			parentGroup = skin.findGroup(parentName);
		}

		// An IndexedGroup receives the builder's align and, when indexKey is non-empty, also
		// registers the actor under that key; a null or empty key only adds it.
		if (parentGroup instanceof IndexedGroup) {
			IndexedGroup group = (IndexedGroup) parentGroup;
			if (indexKey != null && !indexKey.equals("")) {
				group.addActor(actor, align);
				group.index(indexKey, actor);
			} else {
				group.addActor(actor, align);
			}
		} else if (parentGroup instanceof IndexedScrollGrid) {
			IndexedScrollGrid group = (IndexedScrollGrid) parentGroup;
			if (indexKey != null && !indexKey.equals("")) {
				group.addItem(actor, indexKey);
			} else {
				group.addItem(actor, "");
			}
		} else if (parentGroup != null) {
			parentGroup.addActor(actor);
		}

		// color is a hex string parsed by Color.valueOf, for example "FF0000" gives opaque red;
		// null keeps the actor's own color.
		if (color != null) {
			actor.setColor(Color.valueOf(color));
		}
		// Set during the build so the field names the concrete subclass, for example
		// app.factory.LabelBuilder.
		className = getClass().getName();
	}

	public ActorBuilder addChildren(ActorBuilder... builder) {
		for (ActorBuilder child : builder) {
			children.add(child);
		}
		return this;
	}

	public ActorBuilder setColor(String color) {
		this.color = color;
		return this;
	}

	public ActorBuilder setDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	public ActorBuilder setIndexKey(String i) {
		this.indexKey = i;
		return this;
	}

	public ActorBuilder setName(String name) {
		this.name = name;
		return this;
	}

	public ActorBuilder setOrigin(int position) {
		this.origin = position;
		return this;
	}

	/**
	 * Clears parentName because applyCommon lets a non-empty name replace the group set here.
	 */
	public ActorBuilder setParentGroup(Group group) {
		this.parentGroup = group;
		this.parentName = "";
		return this;
	}

	public ActorBuilder setPosition(float x, float y) {
		this.posX = x;
		this.posY = y;
		return this;
	}

	public ActorBuilder setRotation(float rotation) {
		this.rotation = rotation;
		return this;
	}

	public ActorBuilder setUniformScale(float scale) {
		this.scaleY = scale;
		this.scaleX = scale;
		return this;
	}

	public ActorBuilder setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		return this;
	}

	protected String getSerializedData() {
		return "";
	}

	public ActorBuilder setSize(float width, float height) {
		this.width = width;
		this.height = height;
		return this;
	}

	public ActorBuilder setEnabled(boolean e) {
		this.enabled = e;
		return this;
	}

	public ActorBuilder setVisible(boolean visible) {
		this.visible = visible;
		return this;
	}

	// Other names the callers use for the setters above.

	public ActorBuilder visible(boolean visible) {
		return setVisible(visible);
	}

	public ActorBuilder align(int align) {
		return setAlign(align);
	}

	public ActorBuilder setParent(Group group) {
		return setParentGroup(group);
	}

	public ActorBuilder parent(Group group) {
		return setParentGroup(group);
	}

	public ActorBuilder indexKey(String key) {
		return setIndexKey(key);
	}

	public ActorBuilder position(float x, float y) {
		return setPosition(x, y);
	}

	public ActorBuilder pos(float x, float y) {
		return setPosition(x, y);
	}

	public ActorBuilder size(float width, float height) {
		return setSize(width, height);
	}

	public ActorBuilder scale(float scaleX, float scaleY) {
		return setScale(scaleX, scaleY);
	}

	public ActorBuilder touchable(boolean e) {
		return setEnabled(e);
	}

	public ActorBuilder origin(int position) {
		return setOrigin(position);
	}

	public ActorBuilder children(ActorBuilder... builder) {
		return addChildren(builder);
	}

	private static final Json json = new Json();
}
