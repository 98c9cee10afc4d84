/*
 * Checks that the container builder places a built group inside its parent by alignment, registers
 * it under its index key, and nests indexed children so that a slash path finds them. The
 * builders' shared skin is mocked first because building reads it, and the parent is a 100 by 200
 * group.
 */
package app.factory;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.core.utils.hud.IndexedGroup;
import org.junit.Test;
import org.mockito.Mockito;

import assets.HudSkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class BuilderPlacementTest {
    @Test
    public void builderPlacesByAlignAndIndexesByKeyInsideItsGroup() {
        // The skin is a static field shared by every builder, so it has to be set before build is
        // called.
        ActorBuilder.skin = Mockito.mock(HudSkin.class);
        IndexedGroup parent = new IndexedGroup(100, 200);

        IndexedGroup box = (IndexedGroup) ContainerBuilder.create()
                .setSize(40, 20)
                .setPosition(10, 20)
                .setAlign(Align.top | Align.right)
                .setIndexKey("box")
                .addChildren(ContainerBuilder.create().size(4, 4).align(Align.center).indexKey("dot"))
                .setParentGroup(parent)
                .build();

        assertSame(box, parent.query("box", IndexedGroup.class));
        // Top and right measure inward from the far edges: the top-right corner sits at (90, 180).
        assertEquals(50, box.getX(), 0.001f);
        // The top edge at 180 less the height of 20 puts the bottom edge at 160.
        assertEquals(160, box.getY(), 0.001f);
        Actor dot = parent.query("box/dot", Actor.class);
        assertSame(box, dot.getParent());
        // Centred in the 40 by 20 box, the 4 by 4 dot sits at (40 - 4) / 2 = 18 and (20 - 4) / 2 =
        // 8, in the box's own coordinates.
        assertEquals(18, dot.getX(), 0.001f);
        assertEquals(8, dot.getY(), 0.001f);
    }
}
