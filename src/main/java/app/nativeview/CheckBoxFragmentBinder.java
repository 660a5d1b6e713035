/*
 * Connects a check box's state holders to its Switch once a layout fragment's view is available.
 * bind finds the Switch by a tag equal to the decimal id and stores it in the shared view holder.
 * It then copies the label, checked state, visibility and enabled flag onto the Switch. On a tap,
 * onSwitchClick reads the Switch's new state and passes an action to the activity's onResult.
 * Unless the view has been destroyed, that action focuses the window, sets the check box to that
 * state and clicks it.
 */
package app.nativeview;

import android.view.View;
import android.widget.Switch;

import openoffice.android.OfficeActivity;
import aoo.android.fragment.LayoutFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Ref.ObjectRef;

import org.apache.openoffice.android.IMainThreadApi;
import org.apache.openoffice.android.vcl.IMobileBaseCheckBox;
import org.apache.openoffice.android.vcl.IWindow;

final class CheckBoxFragmentBinder extends Lambda<Unit> implements Function2<LayoutFragment,View,Unit> {

  final BooleanRef checkedRef;

  final OfficeActivity activity;

  final ObjectRef viewRef;

  final ObjectRef displayTextRef;

  final BooleanRef destroyedRef;

  final IWindow window;

  final IntRef visibilityRef;

  final int id;

  final IMobileBaseCheckBox checkBox;

  final BooleanRef enabledRef;

  CheckBoxFragmentBinder(ObjectRef viewRef, int id, ObjectRef displayTextRef, BooleanRef checkedRef, IntRef visibilityRef, BooleanRef enabledRef, OfficeActivity activity, BooleanRef destroyedRef, IWindow window, IMobileBaseCheckBox checkBox) {
    // Arity 2 for the Kotlin Lambda base, matching the two arguments of invoke.
    super(2);
    this.viewRef = viewRef;
    this.id = id;
    this.displayTextRef = displayTextRef;
    this.checkedRef = checkedRef;
    this.visibilityRef = visibilityRef;
    this.enabledRef = enabledRef;
    this.activity = activity;
    this.destroyedRef = destroyedRef;
    this.window = window;
    this.checkBox = checkBox;
  }

  private static final void onSwitchClick(ObjectRef switchRef, OfficeActivity activity, BooleanRef destroyedRef, IWindow window, IMobileBaseCheckBox checkBox, View view) {

    Boolean checked;

    Intrinsics.checkNotNullParameter(switchRef, "$switch");
    Intrinsics.checkNotNullParameter(activity, "$nativeViewActivity");
    Intrinsics.checkNotNullParameter(destroyedRef, "$destroyed");
    Intrinsics.checkNotNullParameter(window, "$window");
    Intrinsics.checkNotNullParameter(checkBox, "$mobileCheckBox");

    // Reads the holder at tap time, so the Switch found by the latest bind is the one used.
    Switch aSwitch = (Switch) switchRef.element;
    if (aSwitch != null) {

      checked = aSwitch.isChecked();
    }
    else {
      checked = null;
    }

    final class CheckBoxClickAction extends Lambda<Unit> implements Function1<IMainThreadApi,Unit> {

      CheckBoxClickAction() {
        super(1);
      }

      public void onMainThread(IMainThreadApi it) {

        Intrinsics.checkNotNullParameter(it, "it");
        // onDestroy may run between the tap and this action; if it has, the check box is left
        // untouched.
        if (destroyedRef.element)
          return;

        window.grabFocus();
        // areEqual treats null as not TRUE, so check receives true only when a Switch was found
        // and reads on; otherwise it receives false.
        checkBox.check(Intrinsics.areEqual(checked, Boolean.TRUE));
        checkBox.click();
      }

      @Override
      public Unit invoke(IMainThreadApi v) {

        onMainThread(v);
        return Unit.INSTANCE;
      }
    }

    activity.onResult(new CheckBoxClickAction());
  }

  public final void bind(LayoutFragment fragment, View view) {

    Intrinsics.checkNotNullParameter(fragment, "<anonymous parameter 0>");
    Intrinsics.checkNotNullParameter(view, "view");
    // The Switch is tagged with the id in decimal, e.g. id 42 is found under tag "42". A view
    // under that tag must be a Switch for the casts below. If none is found, the holder becomes
    // null and every step below skips the view.
    this.viewRef.element = view.findViewWithTag(String.valueOf(this.id));
    Switch aSwitch = (Switch) this.viewRef.element;
    if (aSwitch != null) {
      aSwitch.setText((CharSequence) this.displayTextRef.element);
    }

    ObjectRef switchRef = this.viewRef;

    View clickView = (Switch) switchRef.element;
    if (clickView != null) {

      // The lambda captures the holder, not the Switch. setChecked below does not fire click
      // listeners, so this sync is not sent back to the check box.
      clickView.setOnClickListener(view1 -> onSwitchClick(switchRef, activity, destroyedRef, window, checkBox, view1));
    }
    Switch checkedSwitch = (Switch) this.viewRef.element;
    if (checkedSwitch != null) {

      checkedSwitch.setChecked(this.checkedRef.element);
    }
    View visibilityView = (Switch) this.viewRef.element;
    if (visibilityView != null) {
      // Holds View.VISIBLE or View.GONE, as set by the bridge or the listener.
      visibilityView.setVisibility(this.visibilityRef.element);
    }
    View enabledView = (Switch) this.viewRef.element;
    if (enabledView != null) {
      enabledView.setEnabled(this.enabledRef.element);
    }
  }

  @Override
  public Unit invoke(LayoutFragment layoutFragment, View view) {

    bind(layoutFragment, view);
    return Unit.INSTANCE;
  }
}
