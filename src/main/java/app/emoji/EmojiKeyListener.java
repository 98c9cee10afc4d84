/*
 * Decorates another KeyListener. Key-down events go to EmojiCompat first and reach the wrapped
 * listener only when EmojiCompat does not consume them. Key-up, other keys, meta-state clearing
 * and the input type always come straight from the wrapped listener.
 */
package app.emoji;

import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

/**
 * Wraps a KeyListener so that a delete key removes a whole emoji; every other key goes to the
 * wrapped listener.
 */
final class EmojiKeyListener implements KeyListener {
   private final KeyListener listener;

   EmojiKeyListener(KeyListener listener) {
      this.listener = listener;
   }

   @Override
   public int getInputType() {
      return this.listener.getInputType();
   }

   @Override
   public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
      // handleOnKeyDown returns false for keys other than the delete keys and when no emoji sits
      // at the cursor, which lets the key fall through to the wrapped listener.
      return EmojiCompat.handleOnKeyDown(text, keyCode, event) || this.listener.onKeyDown(view, text, keyCode, event);
   }

   @Override
   public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
      return this.listener.onKeyUp(view, text, keyCode, event);
   }

   @Override
   public boolean onKeyOther(View view, Editable text, KeyEvent event) {
      return this.listener.onKeyOther(view, text, event);
   }

   @Override
   public void clearMetaKeyState(View view, Editable content, int states) {
      this.listener.clearMetaKeyState(view, content, states);
   }
}
