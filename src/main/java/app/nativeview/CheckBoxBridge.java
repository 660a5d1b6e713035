/*
 * Builds the Android counterpart of a check box. create copies the check box's id, label, checked,
 * visible and enabled state into shared mutable holders, then gives the same holders to two
 * objects. A CheckBoxFragmentBinder is registered with the activity as a layout listener for the
 * layout's peer and fills in the Switch when the view is found. The returned CheckBoxViewListener
 * applies later changes. Because both objects share the holders, whichever runs later sees the
 * values the other stored.
 */
package app.nativeview;

import android.os.RemoteException;
import android.view.View;

import openoffice.android.OfficeActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Ref.ObjectRef;

import org.apache.openoffice.android.vcl.IMobileBaseCheckBox;
import org.apache.openoffice.android.vcl.IMobileLayout;
import org.apache.openoffice.android.vcl.INativeView;
import org.apache.openoffice.android.vcl.IWindow;

public abstract class CheckBoxBridge {

  public static final Companion companion = new Companion(null);

  public static final class Companion {

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {
    }

    /**
     * Always reports support; nothing is consulted.
     */
    public final boolean isSupported() {
      return true;
    }

    public final INativeView create(IMobileBaseCheckBox mobileCheckBox, IMobileLayout layout, OfficeActivity nativeViewActivity, IWindow window) throws RemoteException {

      Intrinsics.checkNotNullParameter(mobileCheckBox, "mobileCheckBox");
      Intrinsics.checkNotNullParameter(nativeViewActivity, "nativeViewActivity");
      Intrinsics.checkNotNullParameter(window, "window");
      int id = mobileCheckBox.getId();
      ObjectRef displayTextRef = new ObjectRef();
      displayTextRef.element = window.getDisplayText();
      // With no layout the peer is null, and it is passed to addLayoutListener as null.
      Long peer = layout != null ? Long.valueOf(layout.getPeer()) : null;

      // Stays empty until the binder finds the Switch; until then the listener's updates change
      // only the holders.
      ObjectRef viewRef = new ObjectRef();
      BooleanRef destroyedRef = new BooleanRef();

      BooleanRef checkedRef = new BooleanRef();
      checkedRef.element = mobileCheckBox.isChecked();

      IntRef visibilityRef = new IntRef();
      // Stored as a View visibility constant so the binder and the listener can both pass it
      // straight to setVisibility.
      visibilityRef.element = window.isVisible() ? View.VISIBLE : View.GONE;

      BooleanRef enabledRef;
      enabledRef = new BooleanRef();
      enabledRef.element = window.isEnabled();

      nativeViewActivity.addLayoutListener(
        peer,

        new CheckBoxFragmentBinder(
          viewRef, id, displayTextRef, checkedRef, visibilityRef, enabledRef, nativeViewActivity,
          destroyedRef, window, mobileCheckBox
        )
      );

      return new CheckBoxViewListener(
        nativeViewActivity, viewRef, visibilityRef, enabledRef, window, mobileCheckBox,
        displayTextRef, checkedRef, destroyedRef
      );
    }

  }

}
