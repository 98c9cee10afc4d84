/*
 * A TextWatcher that marks emoji only in the span of text just inserted, on each onTextChanged.
 * setEnabled switches it on and off without removing it from the EditText; the before and after
 * callbacks do nothing.
 */
package app.emoji;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

/**
 * Hands the text inserted into an EditText to EmojiCompat, which marks its emoji in place. It
 * acts only while enabled and once EmojiCompat has loaded its metadata.
 */
final class EmojiTextWatcher implements TextWatcher {
   private final EditText editText;
   private boolean enabled;

   EmojiTextWatcher(EditText editText, boolean enabled) {
      this.editText = editText;
      this.enabled = enabled;
   }

   void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   @Override
   public void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public void onTextChanged(CharSequence text, int start, int before, int count) {
      // Deletions add no emoji; the layout editor has no EmojiCompat.
      if(!this.enabled || count == 0 || this.editText.isInEditMode() || !(text instanceof Spannable)
            || !EmojiInputFilter.isEmojiLoaded()) {
         return;
      }

      // count chars were inserted at start, so pasting 3 chars at index 5 processes 5 to 8.
      EmojiCompat.get().process(text, start, start + count);
   }

   @Override
   public void afterTextChanged(Editable text) {
   }
}
