/*
 * Supplies one shared Editable.Factory whose editables are emoji2 SpannableBuilders tied to the
 * framework's layout watcher class. That class is looked up once by reflection, and getInstance
 * hands out the single instance.
 */
package app.emoji;

import android.text.Editable;

import androidx.emoji2.text.SpannableBuilder;

/**
 * Makes the editables of an emoji EditText: emoji2's SpannableBuilder, which keeps the text layout
 * informed when emoji spans change. Without the framework's layout watcher class, a plain editable.
 */
final class EmojiEditableFactory extends Editable.Factory {
   private static final EmojiEditableFactory INSTANCE = new EmojiEditableFactory();
   /**
    * Resolved when the class initialises; it is null where the platform lacks that nested class,
    * which sends newEditable to the plain factory.
    */
   private static final Class<?> LAYOUT_WATCHER = findLayoutWatcher();

   public static Editable.Factory getInstance() {
      return INSTANCE;
   }

   private static Class<?> findLayoutWatcher() {
      try {
         return Class.forName("android.text.DynamicLayout$ChangeWatcher");
      } catch(ClassNotFoundException e) {
         return null;
      }
   }

   @Override
   public Editable newEditable(CharSequence source) {
      return LAYOUT_WATCHER == null ? super.newEditable(source) : SpannableBuilder.create(LAYOUT_WATCHER, source);
   }
}
