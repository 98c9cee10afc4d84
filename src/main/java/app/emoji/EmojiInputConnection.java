/*
 * Sits between the keyboard and a TextView's real connection. Delete requests go first to
 * EmojiCompat, which removes a whole emoji when the deleted range touches one; otherwise the
 * request passes through unchanged.
 */
package app.emoji;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

/**
 * Wraps the input connection of a TextView so that the keyboard deletes an emoji as a whole. It
 * also tells the keyboard, through the EditorInfo, which emoji EmojiCompat can show.
 */
final class EmojiInputConnection extends InputConnectionWrapper {
   private final TextView textView;

   EmojiInputConnection(TextView textView, InputConnection connection, EditorInfo editorInfo) {
      // false keeps the wrapped target fixed rather than replaceable through setTarget.
      super(connection, false);
      this.textView = textView;
      // Before the metadata loads, the EditorInfo is left as the caller filled it.
      if(EmojiInputFilter.isEmojiLoaded()) {
         EmojiCompat.get().updateEditorInfo(editorInfo);
      }
   }

   @Override
   public boolean deleteSurroundingText(int beforeLength, int afterLength) {
      return EmojiCompat.handleDeleteSurroundingText(this, this.textView.getEditableText(), beforeLength, afterLength, false)
            || super.deleteSurroundingText(beforeLength, afterLength);
   }

   @Override
   public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
      // The final true makes EmojiCompat read the lengths as code points instead of chars.
      return EmojiCompat.handleDeleteSurroundingText(this, this.textView.getEditableText(), beforeLength, afterLength, true)
            || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
   }
}
