/*
 * Adds emoji handling to an EditText by routing every call through one inner implementation built
 * in the constructor. That implementation registers an EmojiTextWatcher on the view and installs
 * the EmojiEditableFactory, then wraps key listeners and input connections on request. Wrapping is
 * written so that passing an already wrapped object back in returns it unchanged. setEnabled
 * reaches only the watcher.
 */
package app.emoji;

import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.core.util.Preconditions;

public final class EmojiEditTextHelper {
   private final EditTextHelperBase helper;
   private int currentLength = 0;
   private int maxLength = Integer.MAX_VALUE;

   public EmojiEditTextHelper(EditText editText, boolean enabled) {
      Preconditions.checkNotNull(editText, "editText cannot be null");
      // Each construction adds another watcher to the view, because the implementation's
      // constructor calls addTextChangedListener every time.
      this.helper = new EmojiEditTextHelper.EditTextHelperImpl(editText, enabled);
   }

   public KeyListener wrapKeyListener(KeyListener listener) {
      return this.helper.wrapKeyListener(listener);
   }

   public InputConnection wrapInputConnection(InputConnection connection, EditorInfo editorInfo) {
      InputConnection result;
      // A null connection is answered here, so the implementation never has to handle null.
      if(connection == null) {
         result = null;
      } else {
         result = this.helper.wrapInputConnection(connection, editorInfo);
      }

      return result;
   }

   public void setEnabled(boolean enabled) {
      this.helper.setEnabled(enabled);
   }

   abstract static class EditTextHelperBase {
      abstract KeyListener wrapKeyListener(KeyListener listener);

      abstract InputConnection wrapInputConnection(InputConnection connection, EditorInfo editorInfo);

      abstract void setEnabled(boolean enabled);
   }

   private static class EditTextHelperImpl extends EmojiEditTextHelper.EditTextHelperBase {
      private final EditText editText;
      private final EmojiTextWatcher watcher;

      EditTextHelperImpl(EditText editText, boolean enabled) {
         this.editText = editText;
         this.watcher = new EmojiTextWatcher(editText, enabled);
         editText.addTextChangedListener(this.watcher);
         editText.setEditableFactory(EmojiEditableFactory.getInstance());
      }

      @Override
      KeyListener wrapKeyListener(KeyListener listener) {
         KeyListener result;
         // An existing EmojiKeyListener is returned as is, so repeated calls never nest wrappers.
         // NumberKeyListener instances are left unwrapped.
         if(listener instanceof EmojiKeyListener) {
            result = listener;
         } else if(listener == null) {
            result = null;
         } else if(listener instanceof NumberKeyListener) {
            result = listener;
         } else {
            result = new EmojiKeyListener(listener);
         }

         return result;
      }

      @Override
      InputConnection wrapInputConnection(InputConnection connection, EditorInfo editorInfo) {
         InputConnection result;
         // An EmojiInputConnection passed back in is returned unchanged, so wrapping twice gives
         // the same result as wrapping once.
         if(!(connection instanceof EmojiInputConnection)) {
            result = new EmojiInputConnection(this.editText, connection, editorInfo);
         } else {
            result = connection;
         }

         return result;
      }

      @Override
      void setEnabled(boolean enabled) {
         // Only the watcher's flag changes. Key listeners and input connections already wrapped
         // stay wrapped.
         this.watcher.setEnabled(enabled);
      }
   }
}
