/*
 * Robolectric tests of the emoji helpers, each against a mock EmojiCompat that configure installs
 * through reset and unconfigure removes after every test. They check that wrapping key listeners,
 * input connections, filters and transformations happens once, that null passes through, and that
 * digits listeners and password transformations are left alone. The edit-text watcher should
 * process only text appended while loaded and enabled. The filter and the transformation should
 * call process only after loading succeeds, and disabling a text view helper should remove every
 * emoji filter and unwrap the transformation.
 */
package app.emoji;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import android.text.InputFilter;
import android.text.SpannedString;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TextKeyListener;
import android.text.method.TransformationMethod;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmojiHelpersTest {
   /** Configures EmojiCompat as a mock in the given load state; process answers "P". */
   private static EmojiCompat configure(int loadState) {
      EmojiCompat compat = mock(EmojiCompat.class);
      when(compat.getLoadState()).thenReturn(loadState);
      // Both process overloads answer "P", so processed output is easy to tell apart.
      when(compat.process(any())).thenReturn("P");
      when(compat.process(any(), anyInt(), anyInt())).thenReturn("P");
      EmojiCompat.reset(compat);
      return compat;
   }

   @After
   public void unconfigure() {
      // The cast picks the reset overload that takes an EmojiCompat, since a bare null would be
      // ambiguous with the other reset overload.
      EmojiCompat.reset((EmojiCompat)null);
   }

   @Test
   public void editTextHelperWrapsOnceAndItsWatcherFollowsSetEnabled() {
      EditText editText = new EditText(RuntimeEnvironment.getApplication());
      EmojiEditTextHelper helper = new EmojiEditTextHelper(editText, true);
      KeyListener wrapped = helper.wrapKeyListener(TextKeyListener.getInstance());
      assertTrue(wrapped instanceof EmojiKeyListener);
      // An already wrapped listener is returned as-is, so a second wrap does not nest.
      assertSame(wrapped, helper.wrapKeyListener(wrapped));
      KeyListener digits = DigitsKeyListener.getInstance();
      // A DigitsKeyListener is returned unwrapped.
      assertSame(digits, helper.wrapKeyListener(digits));
      assertNull(helper.wrapKeyListener(null));
      InputConnection connection = helper.wrapInputConnection(new BaseInputConnection(editText, true), new EditorInfo());
      assertTrue(connection instanceof EmojiInputConnection);
      assertSame(connection, helper.wrapInputConnection(connection, new EditorInfo()));
      assertNull(helper.wrapInputConnection(null, new EditorInfo()));

      EmojiCompat compat = configure(EmojiCompat.LOAD_STATE_LOADING);
      // "a" at 0..1 arrives while loading, so it must not be processed.
      editText.append("a");
      when(compat.getLoadState()).thenReturn(EmojiCompat.LOAD_STATE_SUCCEEDED);
      // "bc" at 1..3 arrives once loaded and is processed as range (1,3).
      editText.append("bc");
      helper.setEnabled(false);
      // "d" at 3..4 is appended while disabled and must be skipped; "e" at 4..5 comes after
      // re-enabling and is processed.
      editText.append("d");
      helper.setEnabled(true);
      editText.append("e");
      verify(compat).process(any(), eq(1), eq(3));
      verify(compat).process(any(), eq(4), eq(5));
      // Exactly two calls prove that "a" and "d" were never processed.
      verify(compat, times(2)).process(any(), anyInt(), anyInt());
   }

   @Test
   public void textViewHelperAddsItsFilterOnceStripsAllAndWrapsTransformation() {
      TextView textView = new TextView(RuntimeEnvironment.getApplication());
      TextViewEmojiHelper helper = new TextViewEmojiHelper(textView, true);
      InputFilter other = new InputFilter.AllCaps();
      InputFilter[] added = helper.filterInputs(new InputFilter[] {other});
      // The helper's filter is appended after the existing ones.
      assertEquals(2, added.length);
      assertTrue(added[1] instanceof EmojiInputFilter);
      // An array that already holds its EmojiInputFilter comes back as the same instance.
      assertSame(added, helper.filterInputs(added));
      TransformationMethod method = SingleLineTransformationMethod.getInstance();
      TransformationMethod wrapped = helper.wrapTransformationMethod(method);
      assertSame(method, ((EmojiTransformationMethod)wrapped).getOriginalMethod());
      assertSame(wrapped, helper.wrapTransformationMethod(wrapped));
      TransformationMethod password = PasswordTransformationMethod.getInstance();
      // Password transformations are not wrapped.
      assertSame(password, helper.wrapTransformationMethod(password));

      // The filters mix the helper's own filter, a foreign filter and a second EmojiInputFilter
      // for the same view, so the check shows every emoji filter is removed and the foreign one
      // kept.
      textView.setFilters(new InputFilter[] {added[1], other, new EmojiInputFilter(textView)});
      textView.setTransformationMethod(wrapped);
      helper.setEnabledAndRefresh(false);
      assertFalse(helper.isEnabled());
      assertArrayEquals(new InputFilter[] {other}, textView.getFilters());
      // Disabling also restores the unwrapped transformation.
      assertSame(method, textView.getTransformationMethod());
   }

   @Test
   public void disabledTextViewHelperActsOnlyOnceEmojiCompatIsConfigured() {
      TextViewEmojiHelper helper = new TextViewEmojiHelper(new TextView(RuntimeEnvironment.getApplication()), false);
      InputFilter[] filters = {};
      TransformationMethod method = SingleLineTransformationMethod.getInstance();
      // Before any EmojiCompat is configured, inputs come back untouched.
      assertSame(filters, helper.filterInputs(filters));
      assertSame(method, helper.wrapTransformationMethod(method));
      configure(EmojiCompat.LOAD_STATE_LOADING);
      // Once an EmojiCompat exists, even while still loading, the filter is added, here at index 0
      // of the empty array.
      assertTrue(helper.filterInputs(filters)[0] instanceof EmojiInputFilter);
      assertTrue(helper.wrapTransformationMethod(method) instanceof EmojiTransformationMethod);
   }

   @Test
   public void filterAndTransformationHandTextToEmojiCompatOnceLoaded() {
      TextView textView = new TextView(RuntimeEnvironment.getApplication());
      EmojiInputFilter filter = new EmojiInputFilter(textView);
      // With a null original method, text passes unchanged while not loaded, as the "ab" check
      // below shows.
      EmojiTransformationMethod transformation = new EmojiTransformationMethod(null);
      SpannedString dest = new SpannedString("");
      // A null from an InputFilter means the source is accepted unchanged; this holds both before
      // configure and while loading.
      assertNull(filter.filter("ab", 0, 2, dest, 0, 0));
      EmojiCompat compat = configure(EmojiCompat.LOAD_STATE_LOADING);
      assertNull(filter.filter("ab", 0, 2, dest, 0, 0));
      assertEquals("ab", transformation.getTransformation("ab", textView));
      when(compat.getLoadState()).thenReturn(EmojiCompat.LOAD_STATE_SUCCEEDED);
      // The source range 1..3 of "xaby" is "ab", and the verify shows the filter passes that piece
      // to process re-indexed from 0 to 2, then returns the processed result.
      assertEquals("P", filter.filter("xaby", 1, 3, dest, 0, 0));
      verify(compat).process("ab", 0, 2);
      // Once loaded, the transformation also returns EmojiCompat's processed text.
      assertEquals("P", transformation.getTransformation("ab", textView));
   }
}
