/*
 * Names four display layers, each bound to a FadeGroup through setGroup, which names the group,
 * makes only its children touchable and builds the layer's comparator. getComparator returns null
 * until setGroup has run. cachedValues keeps a single values() array.
 */
package app.audio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.Comparator;

public enum Layer
{
    bottom("bottom", Touchable.childrenOnly), sprite("sprite", Touchable.childrenOnly), ui("ui", Touchable.childrenOnly), top("top", Touchable.childrenOnly);
  private String name;
  private static Layer[] cachedValues;
  private FadeGroup group;
  private Comparator comparator;
  private Touchable touchable;
  
  private Layer(String name, Touchable touchable)
  {
    this.name = name;
    this.touchable = touchable;
  }
  
  private void initComparator()
  {
    Comparator comparator = new Comparator()
    {
      public int compareByY(Actor o1, Actor o2)
      {
        // Ascending y, so actors with lower y come first.
        return o1.getY() < o2.getY() ? -1 : o1.getY() > o2.getY() ? 1 : 0;
      }
      
      public int compare(Object t1, Object t2) {return compareByY((Actor) t1,(Actor) t2);}
    };
    // Only the sprite layer sorts its children by y.
    switch (this)
    {
    // bottom, ui and top fall through to the same null assignment, and sprite matches no case.
    case bottom:
    case ui:
    case top:
      comparator = null;
    }
    this.comparator = comparator;
  }
  
  public static Layer[] cachedValues()
  {
    if (cachedValues == null) {
      // values() returns a fresh copy on each call. The cached array is shared, so callers must
      // not modify it.
      cachedValues = values();
    }
    return cachedValues;
  }
  
  public Comparator getComparator()
  {
    return this.comparator;
  }
  
  public FadeGroup getGroup()
  {
    return this.group;
  }
  
  public void setGroup(FadeGroup group)
  {
    this.group = group;
    group.setName(this.name);
    group.setTouchable(this.touchable);
    initComparator();
  }
}
