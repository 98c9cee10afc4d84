/*
 * Runs inserted text through EmojiCompat as the TextView's InputFilter. isEmojiLoaded is also the
 * readiness test that the other emoji classes call before they touch EmojiCompat.
 */
package app.emoji;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

/**
 * Input filter of one TextView that hands typed or pasted text to EmojiCompat. Until EmojiCompat
 * has loaded its metadata, the text is accepted unchanged.
 */
final class EmojiInputFilter implements InputFilter {
   private final TextView textView;

   EmojiInputFilter(TextView textView) {
      this.textView = textView;
   }

   /**
    * True once EmojiCompat is configured and its metadata has loaded, so that process may be called.
    */
   static boolean isEmojiLoaded() {
      // isConfigured is checked first because EmojiCompat.get throws when nothing has been
      // configured.
      return EmojiCompat.isConfigured() && EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED;
   }

   @Override
   public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      // null keeps the input as it is. The layout editor has no EmojiCompat.
      if(this.textView.isInEditMode() || !isEmojiLoaded()) {
         return null;
      }

      // Only the inserted slice is processed; the whole source is reused when it already is that
      // slice, which avoids a copy.
      CharSequence input = start == 0 && end == source.length() ? source : source.subSequence(start, end);
      // Under the InputFilter contract, a non-null result replaces source[start, end) in the text.
      return EmojiCompat.get().process(input, 0, input.length());
   }
}
