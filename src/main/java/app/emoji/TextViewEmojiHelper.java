/*
 * Keeps a TextView's input filters and transformation method in line with an emoji enabled flag.
 * The constructor picks one of two strategies, and every public method delegates to it. The
 * enabled strategy adds or removes its EmojiInputFilter and wraps or unwraps the transformation
 * method, depending on its flag. The other strategy holds an enabled strategy and forwards calls
 * to it only once EmojiCompat is configured; before that, calls pass values through unchanged.
 * setEnabledAndRefresh is the one call that changes the flag and then pushes the result into the
 * view.
 */
package app.emoji;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import androidx.core.util.Preconditions;

public final class TextViewEmojiHelper {
   private final TextViewHelperBase helper;

   public TextViewEmojiHelper(TextView textView, boolean enabled) {
      Preconditions.checkNotNull(textView, "textView cannot be null");

      // Passing false still builds an inner helper whose flag starts true; it only defers all work
      // until EmojiCompat is configured.
      if(!enabled) {
         this.helper = new TextViewEmojiHelper.DisabledTextViewHelper(textView);
      } else {
         this.helper = new TextViewEmojiHelper.EnabledTextViewHelper(textView);
      }
   }

   public InputFilter[] filterInputs(InputFilter[] filters) {
      return this.helper.filterInputs(filters);
   }

   public boolean isEnabled() {
      return this.helper.isEnabled();
   }

   public void setEnabled(boolean enabled) {
      this.helper.setEnabled(enabled);
   }

   public void setEnabledAndRefresh(boolean enabled) {
      this.helper.setEnabledAndRefresh(enabled);
   }

   public TransformationMethod wrapTransformationMethod(TransformationMethod method) {
      return this.helper.wrapTransformationMethod(method);
   }

   abstract static class TextViewHelperBase {
      abstract InputFilter[] filterInputs(InputFilter[] filters);

      public abstract boolean isEnabled();

      abstract void setEnabled(boolean enabled);

      abstract void setEnabledAndRefresh(boolean enabled);

      abstract TransformationMethod wrapTransformationMethod(TransformationMethod method);
   }

   private static class EnabledTextViewHelper extends TextViewEmojiHelper.TextViewHelperBase {
      /**
       * This single instance is what addEmojiFilter looks for by identity, which keeps repeated
       * calls from appending it again.
       */
      private final EmojiInputFilter filter;
      private boolean enabled;
      private final TextView textView;

      EnabledTextViewHelper(TextView textView) {
         this.textView = textView;
         this.enabled = true;
         this.filter = new EmojiInputFilter(textView);
      }

      /**
       * Returns the same array when this helper's own filter is already present. Otherwise it
       * returns a copy one slot longer with the filter last, e.g. [A, B] becomes [A, B, filter].
       * EmojiInputFilter objects from other helpers do not count as present.
       */
      private InputFilter[] addEmojiFilter(InputFilter[] filters) {
         int length = filters.length;

         for(int i = 0; i < length; ++i) {
            if(filters[i] == this.filter) {
               return filters;
            }
         }

         InputFilter[] extended = new InputFilter[filters.length + 1];
         System.arraycopy(filters, 0, extended, 0, length);
         extended[length] = this.filter;
         return extended;
      }

      /**
       * Maps each array index holding an EmojiInputFilter to that filter. Filters from any helper
       * are included, not just this helper's own.
       */
      private SparseArray collectEmojiFilters(InputFilter[] filters) {
         SparseArray found = new SparseArray(1);

         for(int i = 0; i < filters.length; ++i) {
            InputFilter current = filters[i];
            if(current instanceof EmojiInputFilter) {
               found.put(i, current);
            }
         }

         return found;
      }

      /**
       * Drops every EmojiInputFilter and keeps the rest in order. For [A, E1, B, E2] the keys are
       * 1 and 3, so the new array has length 2 and holds [A, B]. With none found, the input array
       * itself is returned.
       */
      private InputFilter[] removeEmojiFilters(InputFilter[] filters) {
         SparseArray emojiFilters = this.collectEmojiFilters(filters);
         InputFilter[] result;
         int length;
         if(emojiFilters.size() == 0) {
            result = filters;
         } else {
            length = filters.length;
            result = new InputFilter[filters.length - emojiFilters.size()];
            int target = 0;

            int source;
            for(source = 0; source < length; ++source) {
               if(emojiFilters.indexOfKey(source) < 0) {
                  result[target] = filters[source];
                  ++target;
               }
            }
         }

         return result;
      }

      private TransformationMethod unwrapTransformationMethod(TransformationMethod method) {
         TransformationMethod result;
         // Removes one layer only and returns whatever method the wrapper was holding.
         if(method instanceof EmojiTransformationMethod) {
            result = ((EmojiTransformationMethod)method).getOriginalMethod();
         } else {
            result = method;
         }

         return result;
      }

      /**
       * Reads the view's current filters and writes back the result of filterInputs, so the view
       * matches the current flag.
       */
      private void refreshFilters() {
         InputFilter[] filters = this.textView.getFilters();
         this.textView.setFilters(this.filterInputs(filters));
      }

      private TransformationMethod wrapTransformation(TransformationMethod method) {
         TransformationMethod result;
         // Password transformations are never wrapped, and an existing wrapper is not wrapped a
         // second time.
         if(method instanceof EmojiTransformationMethod) {
            result = method;
         } else if(method instanceof PasswordTransformationMethod) {
            result = method;
         } else {
            result = new EmojiTransformationMethod(method);
         }

         return result;
      }

      @Override
      InputFilter[] filterInputs(InputFilter[] filters) {
         InputFilter[] result;
         if(!this.enabled) {
            result = this.removeEmojiFilters(filters);
         } else {
            result = this.addEmojiFilter(filters);
         }

         return result;
      }

      @Override
      public boolean isEnabled() {
         return this.enabled;
      }

      /**
       * Leaves the flag unchanged. With true it re-applies the transformation method according to
       * the current flag; with false it does nothing.
       */
      @Override
      void setEnabled(boolean enabled) {
         if(enabled) {
            this.applyTransformationMethod();
         }

      }

      @Override
      void setEnabledAndRefresh(boolean enabled) {
         // The flag must be set before the two refreshes, because both read it to choose between
         // adding and removing.
         this.enabled = enabled;
         this.applyTransformationMethod();
         this.refreshFilters();
      }

      @Override
      TransformationMethod wrapTransformationMethod(TransformationMethod method) {
         TransformationMethod result;
         if(this.enabled) {
            result = this.wrapTransformation(method);
         } else {
            result = this.unwrapTransformationMethod(method);
         }

         return result;
      }

      /**
       * Changes only the flag. The view's filters and transformation method stay as they are until
       * a later refresh.
       */
      void setEnabledFlag(boolean enabled) {
         this.enabled = enabled;
      }

      void applyTransformationMethod() {
         // Passes the view's current method through wrap or unwrap, as the flag selects, and
         // installs the result.
         TransformationMethod method = this.wrapTransformationMethod(this.textView.getTransformationMethod());
         this.textView.setTransformationMethod(method);
      }
   }

   private static class DisabledTextViewHelper extends TextViewEmojiHelper.TextViewHelperBase {
      /**
       * Every call is delegated to this helper, but only once EmojiCompat is configured.
       */
      private final TextViewEmojiHelper.EnabledTextViewHelper helper;

      DisabledTextViewHelper(TextView textView) {
         this.helper = new TextViewEmojiHelper.EnabledTextViewHelper(textView);
      }

      // Calls are skipped while EmojiCompat has not been configured.
      private boolean isEmojiNotLoaded() {
         return !EmojiCompat.isConfigured();
      }

      @Override
      InputFilter[] filterInputs(InputFilter[] filters) {
         InputFilter[] result;
         if(this.isEmojiNotLoaded()) {
            result = filters;
         } else {
            result = this.helper.filterInputs(filters);
         }

         return result;
      }

      @Override
      public boolean isEnabled() {
         return this.helper.isEnabled();
      }

      @Override
      void setEnabled(boolean enabled) {
         if(!this.isEmojiNotLoaded()) {
            this.helper.setEnabled(enabled);
         }

      }

      @Override
      void setEnabledAndRefresh(boolean enabled) {
         if(this.isEmojiNotLoaded()) {
            // Before configuration the flag is still recorded, so later calls made after
            // configuration act on it.
            this.helper.setEnabledFlag(enabled);
         } else {
            this.helper.setEnabledAndRefresh(enabled);
         }

      }

      @Override
      TransformationMethod wrapTransformationMethod(TransformationMethod method) {
         TransformationMethod result;
         // While unconfigured, the method comes back untouched, neither wrapped nor unwrapped.
         if(this.isEmojiNotLoaded()) {
            result = method;
         } else {
            result = this.helper.wrapTransformationMethod(method);
         }

         return result;
      }
   }
}
