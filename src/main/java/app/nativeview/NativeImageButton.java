/*
 * Binds a native Android ImageButton to a mobile image-button peer. createView reads the peer's id
 * and bitmap and the window's enabled state into mutable holders. It registers a layout listener
 * on the activity for the parent's peer and returns a callback object, and both objects receive
 * the same holders. The layout listener finds the button by its id tag, then applies the stored
 * bitmap, visibility and enabled look and routes clicks back to the peer. The callback records
 * later show, enable and image changes in the holders and applies them on the UI thread, so
 * changes made before the button is found are still applied once it is.
 */
package app.nativeview;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageButton;

import openoffice.android.OfficeActivity;
import aoo.android.fragment.LayoutFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Ref.ObjectRef;

import org.apache.openoffice.android.IMainThreadApi;
import org.apache.openoffice.android.vcl.IMobileBaseImageButton;
import org.apache.openoffice.android.vcl.IMobileLayout;
import org.apache.openoffice.android.vcl.IMobileView;
import org.apache.openoffice.android.vcl.INativeView;
import org.apache.openoffice.android.vcl.IWindow;
import org.apache.openoffice.android.vcl.VCLNative;

public abstract class NativeImageButton {
   /**
    * Single shared factory, built through the public constructor that ignores its marker argument
    * and delegates to the private one.
    */
   public static final Factory factory = new Factory(null);

   public static final class Factory {
      /**
       * Reports support unconditionally, so callers never need a fallback path for this view type.
       */
      public final boolean isSupported() {
         return true;
      }

      /**
       * mobileImageButton, nativeViewActivity and window must be non-null, and the checks below
       * throw otherwise. parent may be null.
       */
      public final INativeView createView(final IMobileBaseImageButton mobileImageButton, IMobileLayout parent, final OfficeActivity nativeViewActivity, final IWindow window) throws RemoteException {
         Intrinsics.checkNotNullParameter(mobileImageButton, "mobileImageButton");
         Intrinsics.checkNotNullParameter(nativeViewActivity, "nativeViewActivity");
         Intrinsics.checkNotNullParameter(window, "window");
         final int id = mobileImageButton.getId();
         // With no parent layout the listener is registered under a null peer key, passed through
         // unchanged.
         Long parentPeer = parent != null ? parent.getPeer() : null;
         // Empty until the layout listener finds the button in the inflated view. Every later use
         // checks it for null, so updates that arrive earlier only change the other holders.
         final Ref.ObjectRef imageButton = new Ref.ObjectRef();
         // Starts false and is set by onDestroy. The click action reads it when it runs, not when
         // the click happens.
         final Ref.BooleanRef isDestroyed = new Ref.BooleanRef();
         final Ref.ObjectRef bitmap = new Ref.ObjectRef();
         bitmap.element = mobileImageButton.getBitmap();
         // Starts at 0, which equals View.VISIBLE, so the button is shown until onShow(false)
         // stores View.GONE.
         final Ref.IntRef visibility = new Ref.IntRef();
         final Ref.BooleanRef isEnabled = new Ref.BooleanRef();
         // The enabled state is taken from the window once here. Later changes arrive only through
         // onEnable.
         isEnabled.element = window.isEnabled();
         // The listener and the returned callback share these holder objects. Replacing one holder
         // with a new object on only one side would stop updates from reaching the view.
         nativeViewActivity.addLayoutListener(parentPeer, new Factory.LayoutChangeListener(imageButton, id, bitmap, visibility, isEnabled, nativeViewActivity, isDestroyed, window, mobileImageButton));
         return new Factory.MobileViewCallback(nativeViewActivity, imageButton, visibility, isEnabled, mobileImageButton, bitmap, isDestroyed);
      }

      private Factory() {
      }

      public Factory(DefaultConstructorMarker $constructor_marker) {
         this();
      }

      /**
       * Receives peer events for this button. Each handler stores the new state in a shared holder
       * and changes the view only on the UI thread, as Android requires for view changes.
       */
      public static final class MobileViewCallback extends ViewListenerBase {

         /**
          * Only sets the flag: the view, its click listener and the layout listener stay in place,
          * but click actions that run afterwards do nothing.
          */
         @Override
         public void onDestroy(IMobileView mobileView) {
            Intrinsics.checkNotNullParameter(mobileView, "mobileView");
            this.isDestroyed.element = true;
         }

         /**
          * Runs applyEnabled on the UI thread, so the stored state and the view's look change
          * together there.
          */
         @Override
         public void onEnable(final IMobileView mobileView, final boolean enabled) {
            this.activity.runOnUiThread(new Runnable() {
               public final void run() {
                  MobileViewCallback.applyEnabled(MobileViewCallback.this.imageButton, enabled, MobileViewCallback.this.isEnabled);
               }
            });
         }

         /**
          * show true maps to View.VISIBLE and false to View.GONE in applyVisibility, on the UI
          * thread.
          */
         @Override
         public void onShow(IMobileView mobileView, final boolean show) {
            Intrinsics.checkNotNullParameter(mobileView, "mobileView");
            this.activity.runOnUiThread(new Runnable() {
               public final void run() {
                  MobileViewCallback.applyVisibility(MobileViewCallback.this.imageButton, show, MobileViewCallback.this.visibility);
               }
            });
         }

         /**
          * May throw RemoteException when fetching the bitmap, and the exception propagates to the
          * caller.
          */
         @Override
         public void onUpdate(IMobileView mobileView, long type, long data) throws RemoteException {
            Intrinsics.checkNotNullParameter(mobileView, "mobileView");
            // this update type refreshes the button image
            if ((int)type == VCLNative.VCLEVENT_STATE_CHANGED) {
               // The bitmap is fetched on the calling thread before posting, so the UI-thread
               // runnable only applies a value it already has.
               final Bitmap bmp = this.mobileImageButton.getBitmap();
               this.activity.runOnUiThread(new Runnable() {
                  public final void run() {
                     MobileViewCallback.applyBitmap(MobileViewCallback.this.imageButton, bmp, MobileViewCallback.this.bitmap);
                  }
               });
            }

         }

            /**
             * Enabled clears any colour filter and sets alpha to 1. Disabled applies a
             * zero-saturation filter and alpha 0.5. updateButtonState repeats the same mapping,
             * and the two must stay in step.
             */
            private static final void applyEnabled( ObjectRef imageButtonRef, boolean enabled, BooleanRef enabledRef) {
               Intrinsics.checkNotNullParameter(imageButtonRef, "$imageButton");
               Intrinsics.checkNotNullParameter(enabledRef, "$isEnabled");
               if (imageButtonRef.element != null) {
                  ((ImageButton)imageButtonRef.element).setEnabled(enabled);
               }

               // Stored even when no button is found yet, so the next layout pass applies the
               // latest state.
               enabledRef.element = enabled;
               if (enabled) {
                  if (imageButtonRef.element != null) {
                     ((ImageButton)imageButtonRef.element).setColorFilter(null);
                  }

                  if (imageButtonRef.element != null) {
                     ((ImageButton)imageButtonRef.element).setAlpha(1.0F);
                  }
               } else {
                  ColorMatrix matrix = new ColorMatrix();
                  // Saturation 0 turns every pixel into its grey value, giving the disabled look
                  // together with the half alpha below.
                  matrix.setSaturation(0.0F);
                  if (imageButtonRef.element != null) {
                     ((ImageButton)imageButtonRef.element).setColorFilter(new ColorMatrixColorFilter(matrix));
                  }

                  if (imageButtonRef.element != null) {
                     ((ImageButton)imageButtonRef.element).setAlpha(0.5F);
                  }
               }
            }

            /**
             * Hidden maps to View.GONE, which frees the button's layout space. View.INVISIBLE is
             * never used.
             */
            private static final void applyVisibility( ObjectRef imageButtonRef, boolean visible, IntRef visibilityRef) {
               Intrinsics.checkNotNullParameter(imageButtonRef, "$imageButton");
               Intrinsics.checkNotNullParameter(visibilityRef, "$visibility");
               if (imageButtonRef.element != null) {
                  ((ImageButton)imageButtonRef.element).setVisibility(visible ? View.VISIBLE : View.GONE);
               }

               // Kept for the layout listener, which reapplies it when it finds the button again.
               visibilityRef.element = visible ? View.VISIBLE : View.GONE;
            }

            /**
             * Updates the view if present and always stores the bitmap, so a later layout pass
             * shows the newest image.
             */
            private static final void applyBitmap( ObjectRef imageButtonRef, Bitmap bitmap, ObjectRef bitmapRef) {
               Intrinsics.checkNotNullParameter(imageButtonRef, "$imageButton");
               Intrinsics.checkNotNullParameter(bitmapRef, "$bitmap");
               if (imageButtonRef.element != null) {
                  ((ImageButton)imageButtonRef.element).setImageBitmap(bitmap);
               }

               bitmapRef.element = bitmap;
            }
         /**
          * Holders shared with the LayoutChangeListener created alongside this callback.
          */
         final BooleanRef isDestroyed;
         final ObjectRef imageButton;
         final IMobileBaseImageButton mobileImageButton;
         final ObjectRef bitmap;
         final BooleanRef isEnabled;
         final OfficeActivity activity;
         final IntRef visibility;
         MobileViewCallback(final OfficeActivity activity, ObjectRef imageButton, IntRef visibility, BooleanRef isEnabled, IMobileBaseImageButton mobileImageButton, ObjectRef bitmap, BooleanRef isDestroyed) {
            this.isDestroyed = isDestroyed;
            this.imageButton = imageButton;
            this.mobileImageButton = mobileImageButton;
            this.bitmap = bitmap;
            this.isEnabled = isEnabled;
            this.activity = activity;
            this.visibility = visibility;
         }
      }

      /**
       * Two-argument function the activity calls with a LayoutFragment and its root View. Each
       * call looks up the button again and reapplies all stored state.
       */
      static final class LayoutChangeListener extends Lambda implements Function2 {
         final BooleanRef isDestroyed;
         final ObjectRef imageButton;
         final IMobileBaseImageButton mobileImageButton;
         final ObjectRef bitmap;
            final BooleanRef isEnabled;
            final OfficeActivity nativeViewActivity;
            final IntRef visibility;
         final IWindow window;
         final int id;
         LayoutChangeListener(ObjectRef imageButton, int id, ObjectRef bitmap, IntRef visibility, BooleanRef isEnabled, OfficeActivity nativeViewActivity, BooleanRef isDestroyed, IWindow window, IMobileBaseImageButton mobileImageButton) {
            super(2);
            this.isEnabled = isEnabled;
            this.nativeViewActivity = nativeViewActivity;
            this.id = id;
            this.bitmap = bitmap;
            this.isDestroyed = isDestroyed;
            this.window = window;
            this.visibility = visibility;
            this.imageButton = imageButton;
            this.mobileImageButton = mobileImageButton;
         }

         /**
          * Defers the click through the activity's onResult instead of calling the peer from the
          * Android click handler. The destroyed check and the peer calls happen inside
          * ClickAction.
          */
         private static final void onButtonClicked(OfficeActivity nativeViewActivity, final BooleanRef isDestroyed, final IWindow window, final IMobileBaseImageButton mobileImageButton, View view) {
            Intrinsics.checkNotNullParameter(nativeViewActivity, "$nativeViewActivity");
            Intrinsics.checkNotNullParameter(isDestroyed, "$destroyed");
            Intrinsics.checkNotNullParameter(window, "$window");
            Intrinsics.checkNotNullParameter(mobileImageButton, "$mobileImageButton");
            final class ClickAction extends Lambda implements Function1 {
               ClickAction() {
                  super(1);
               }

               public final void invoke(IMainThreadApi it) {
                  Intrinsics.checkNotNullParameter(it, "it");
                  // Read when the action runs, so a click queued before onDestroy is still dropped
                  // if destruction happened first.
                  if (isDestroyed.element) {
                     return;
                  }

                  // Focus is requested before the click is delivered to the peer.
                  window.grabFocus();
                  mobileImageButton.click();
               }

               /**
                * Generic entry point that casts its argument to IMainThreadApi (a
                * ClassCastException otherwise) and returns Unit.
                */
               @Override
               public Object invoke(Object api) {
                  invoke((IMainThreadApi)api);
                  return Unit.INSTANCE;
               }
            }
            // The click is not sent from the view listener directly; it goes through
            // onResult.
            nativeViewActivity.onResult(new ClickAction());
         }

         /**
          * The fragment is only null-checked. Each call overwrites the holder with the current
          * lookup result and installs a new click listener, replacing any earlier one on that
          * view.
          */
         public final void updateButtonState( LayoutFragment fragment, View view) {
            Intrinsics.checkNotNullParameter(fragment, "<anonymous parameter 0>");
            Intrinsics.checkNotNullParameter(view, "view");
            // The tag must be the id as a string: id 42 matches a view tagged "42". If nothing
            // matches, the holder becomes null and every step below is skipped.
            this.imageButton.element = view.findViewWithTag(String.valueOf(this.id));
            if (this.imageButton.element != null) {
               ((ImageButton)this.imageButton.element).setImageBitmap((Bitmap)this.bitmap.element);
            }

            if (this.imageButton.element != null) {
               ((ImageButton)this.imageButton.element).setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     onButtonClicked(nativeViewActivity, isDestroyed, window, mobileImageButton, v);
                  }
               });
            }

            // Applies the stored visibility. The initial 0 is View.VISIBLE.
            if (this.imageButton.element != null) {
               ((ImageButton)this.imageButton.element).setVisibility(this.visibility.element);
            }

            if (this.imageButton.element != null) {
               ((ImageButton)this.imageButton.element).setEnabled(this.isEnabled.element);
            }

            // Same enabled and disabled look as applyEnabled: no filter and alpha 1, or a grey
            // filter and alpha 0.5.
            if (this.isEnabled.element) {
               if (this.imageButton.element != null) {
                  ((ImageButton)this.imageButton.element).setColorFilter(null);
               }

               if (this.imageButton.element != null) {
                  ((ImageButton)this.imageButton.element).setAlpha(1.0F);
               }
            } else {
               ColorMatrix matrix = new ColorMatrix();
               matrix.setSaturation(0.0F);
               if (this.imageButton.element != null) {
                  ((ImageButton)this.imageButton.element).setColorFilter(new ColorMatrixColorFilter(matrix));
               }

               if (this.imageButton.element != null) {
                  ((ImageButton)this.imageButton.element).setAlpha(0.5F);
               }
            }

         }

         /**
          * Casts the two arguments (ClassCastException on other types) and returns Unit.
          */
         @Override
         public Object invoke(Object fragment, Object view) {
            updateButtonState((LayoutFragment)fragment, (View)view);
            return Unit.INSTANCE;
         }

      }
   }
}
