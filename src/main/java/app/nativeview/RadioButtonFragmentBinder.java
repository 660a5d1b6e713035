/*
 * Connects a radio button's state holders to its Switch once a layout fragment's view is
 * available. bind finds the Switch by a tag equal to the decimal id, stores it in the shared
 * holder, and applies the label, checked state, visibility and enabled flag. onSwitchClick
 * forwards a tap only when it leaves the Switch on. In that case it passes an action to the
 * activity's onResult that focuses the window, checks the radio button and clicks it, unless the
 * view has been destroyed. A tap that turns the Switch off is undone locally.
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
import org.apache.openoffice.android.vcl.IMobileRadioButton;
import org.apache.openoffice.android.vcl.IWindow;

final class RadioButtonFragmentBinder extends Lambda<Unit> implements Function2<LayoutFragment,View,Unit> {

  final OfficeActivity activity;

  final BooleanRef checkedRef;

  final ObjectRef viewRef;

  final ObjectRef displayTextRef;

  final BooleanRef destroyedRef;

  final IWindow window;

  final IntRef visibilityRef;

  final int id;

  final IMobileRadioButton radioButton;

  final BooleanRef enabledRef;

  RadioButtonFragmentBinder(ObjectRef viewRef, int id, ObjectRef displayTextRef, BooleanRef checkedRef, IntRef visibilityRef, BooleanRef enabledRef, OfficeActivity activity, BooleanRef destroyedRef, IWindow window, IMobileRadioButton radioButton) {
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

    this.radioButton = radioButton;
  }

  private static final void onSwitchClick(ObjectRef switchRef, final OfficeActivity activity, BooleanRef destroyedRef, IWindow window, IMobileRadioButton radioButton, View view) {

    Intrinsics.checkNotNullParameter(switchRef, "$switch");
    Intrinsics.checkNotNullParameter(activity, "$nativeViewActivity");
    Intrinsics.checkNotNullParameter(destroyedRef, "$destroyed");
    Intrinsics.checkNotNullParameter(window, "$window");
    Intrinsics.checkNotNullParameter(radioButton, "$mobileRadioButton");

    // Read at tap time through the holder, so the Switch from the latest bind is used.
    Switch aSwitch = (Switch) switchRef.element;

    Boolean checked;
    if (aSwitch != null) {

      checked = aSwitch.isChecked();
    }
    else {
      checked = null;
    }

    // Example: tapping an on Switch turns it off, so checked is false; the else branch restores it
    // and nothing is queued. Tapping an off Switch turns it on, and the action below is queued.
    if (Intrinsics.areEqual(checked, Boolean.TRUE)) {

      final class RadioButtonClickAction extends Lambda<Unit> implements Function1<IMainThreadApi,Unit> {

        RadioButtonClickAction() {
          super(1);
        }

        public void onMainThread(IMainThreadApi it) {

          Intrinsics.checkNotNullParameter(it, "it");

          // onDestroy may have run after the tap; if it has, the radio button is left alone.
          if (destroyedRef.element)
            return;

          window.grabFocus();
          // Reached only when checked is TRUE, so check always receives true here.
          radioButton.check(Intrinsics.areEqual(checked, Boolean.TRUE));
          radioButton.click();
        }

        @Override
        public Unit invoke(IMainThreadApi v) {

          onMainThread(v);
          return Unit.INSTANCE;
        }
      }
      activity.onResult(new RadioButtonClickAction());

    }
    else {

      // tapping never unchecks a radio button, so the switch is turned back on
      Switch uncheckedSwitch = (Switch) switchRef.element;
      // With no Switch bound, checked was null, so this branch is taken and there is nothing to
      // restore.
      if (uncheckedSwitch != null) {
        uncheckedSwitch.setChecked(true);
      }
    }
  }

  public final void bind(LayoutFragment fragment, View view) {
    Intrinsics.checkNotNullParameter(fragment, "<anonymous parameter 0>");
    Intrinsics.checkNotNullParameter(view, "view");
    // The lookup tag is the id in decimal, e.g. id 7 is found under "7". The tagged view must be a
    // Switch for the casts. If it is missing, the holder becomes null and every step below skips
    // the view.
    this.viewRef.element = view.findViewWithTag(String.valueOf(this.id));

    Switch aSwitch = (Switch) this.viewRef.element;

    ObjectRef switchRef;
    if (aSwitch != null) {
      aSwitch.setText((CharSequence) this.displayTextRef.element);
    }

    switchRef = this.viewRef;

    Switch clickSwitch = (Switch) switchRef.element;
    if (clickSwitch != null) {
      // Captures the holder rather than the Switch. setChecked below and in the tap handler does
      // not fire click listeners, so neither loops back into onSwitchClick.
      clickSwitch.setOnClickListener(view1 -> onSwitchClick(switchRef, activity, destroyedRef, window, radioButton, view1));
    }

    Switch checkedSwitch = (Switch) this.viewRef.element;
    if (checkedSwitch != null) {

      checkedSwitch.setChecked(this.checkedRef.element);
    }

    View visibilityView = (Switch) this.viewRef.element;
    if (visibilityView != null) {
      // Holds View.VISIBLE or View.GONE from the bridge or the listener.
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
