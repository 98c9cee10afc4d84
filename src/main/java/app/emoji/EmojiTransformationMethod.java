/*
 * Chains an optional inner TransformationMethod with emoji processing: the TextView's text goes
 * through the inner method first, then through EmojiCompat. getOriginalMethod exposes the inner
 * method so it can be unwrapped, and focus changes are forwarded to it.
 */
package app.emoji;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

/**
 * Wraps a TransformationMethod (null for none): its result is handed to EmojiCompat once the
 * metadata has loaded, and shown unchanged before.
 */
final class EmojiTransformationMethod implements TransformationMethod {
   private final TransformationMethod original;

   EmojiTransformationMethod(TransformationMethod original) {
      this.original = original;
   }

   TransformationMethod getOriginalMethod() {
      return this.original;
   }

   @Override
   public CharSequence getTransformation(CharSequence source, View view) {
      CharSequence text = this.original == null ? source : this.original.getTransformation(source, view);
      // Returning the inner result here keeps the text shown while the metadata is still loading.
      if(text == null || view.isInEditMode() || !EmojiInputFilter.isEmojiLoaded()) {
         return text;
      }

      return EmojiCompat.get().process(text);
   }

   @Override
   public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
      // With no inner method there is nothing to tell about the focus change.
      if(this.original != null) {
         this.original.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
      }
   }
}
