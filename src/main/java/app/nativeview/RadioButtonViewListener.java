/*
 * Receives radio button events and mirrors them onto the Switch and the shared holders. onEnable,
 * onShow and onUpdate capture the new value on the calling thread, then post a runnable through
 * runOnUiThread. The runnable sets the Switch if one is bound and always updates the holder, so a
 * bind that happens later applies the latest state. onDestroy only sets the destroyed flag, which
 * makes the binder's pending click actions skip their work.
 */
package app.nativeview;

import android.os.RemoteException;
import android.view.View;
import android.widget.Switch;

import openoffice.android.OfficeActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Ref.ObjectRef;

import org.apache.openoffice.android.vcl.IMobileRadioButton;
import org.apache.openoffice.android.vcl.IMobileView;
import org.apache.openoffice.android.vcl.IWindow;
import org.apache.openoffice.android.vcl.VCLNative;

public final class RadioButtonViewListener extends ViewListenerBase {

  final OfficeActivity activity;

  final ObjectRef viewRef;

  final ObjectRef displayTextRef;

  final BooleanRef destroyedRef;

  final IWindow window;

  final IMobileRadioButton radioButton;

  final BooleanRef enabledRef;

  final BooleanRef checkedRef;

  final IntRef visibilityRef;

  RadioButtonViewListener(OfficeActivity activity, ObjectRef viewRef, IntRef visibilityRef, BooleanRef enabledRef, IWindow window, IMobileRadioButton radioButton, ObjectRef displayTextRef, BooleanRef checkedRef, BooleanRef destroyedRef) {

    this.activity = activity;
    this.viewRef = viewRef;
    this.visibilityRef = visibilityRef;
    this.enabledRef = enabledRef;
    this.window = window;
    this.radioButton = radioButton;
    this.displayTextRef = displayTextRef;
    this.checkedRef = checkedRef;
    this.destroyedRef = destroyedRef;
  }

  /**
   * Runs on the UI thread. The holder is written even when no Switch is bound, so a later bind
   * applies this value.
   */
  private static final void applyEnabled(ObjectRef switchRef, boolean enabled, BooleanRef enabledRef) {

    Intrinsics.checkNotNullParameter(switchRef, "$switch");
    Intrinsics.checkNotNullParameter(enabledRef, "$isEnabled");
    View switchView = (Switch) switchRef.element;
    if (switchView != null) {
      switchView.setEnabled(enabled);
    }
    enabledRef.element = enabled;
  }

  private static final void applyVisibility(ObjectRef switchRef, boolean visible, IntRef visibilityRef) {

    Intrinsics.checkNotNullParameter(switchRef, "$switch");
    Intrinsics.checkNotNullParameter(visibilityRef, "$visibility");
    View switchView = (Switch) switchRef.element;
    if (switchView != null) {
      // Hidden maps to GONE rather than INVISIBLE, so the Switch takes no layout space.
      switchView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    visibilityRef.element = (visible ? View.VISIBLE : View.GONE);
  }

  private static final void applyDisplayText(ObjectRef switchRef, String text, ObjectRef displayTextRef) {

    Intrinsics.checkNotNullParameter(switchRef, "$switch");
    Intrinsics.checkNotNullParameter(displayTextRef, "$displayText");
    Switch switchView = (Switch) switchRef.element;
    if (switchView != null) {
      switchView.setText(text);
    }
    displayTextRef.element = text;
  }

  private static final void applyChecked(ObjectRef switchRef, boolean checked, BooleanRef checkedRef) {

    Intrinsics.checkNotNullParameter(switchRef, "$switch");
    Intrinsics.checkNotNullParameter(checkedRef, "$checked");
    Switch switchView = (Switch) switchRef.element;
    if (switchView != null) {
      switchView.setChecked(checked);
    }
    checkedRef.element = checked;
  }

  @Override
  public void onDestroy(IMobileView mobileView) {

    Intrinsics.checkNotNullParameter(mobileView, "mobileView");
    // Only raises the flag; the Switch and its listener are not removed.
    this.destroyedRef.element = true;
  }

  @Override
  public void onEnable(IMobileView view, boolean isEnabled) {

    // isEnabled is captured by value, so each posted runnable applies the state from its own
    // event.
    this.activity.runOnUiThread(
      () -> applyEnabled(viewRef, isEnabled, enabledRef)
    );
  }

  @Override
  public void onShow(IMobileView mobileView, boolean isVisible) {

    Intrinsics.checkNotNullParameter(mobileView, "mobileView");
    this.activity.runOnUiThread(
      () -> applyVisibility(viewRef, isVisible, visibilityRef)
    );
  }

  @Override

  public void onUpdate(IMobileView mobileView, long event, long value) throws RemoteException {

    Intrinsics.checkNotNullParameter(mobileView, "mobileView");
    // A title change refreshes the label, a toggle the check state; other events are ignored
    switch ((int) event) {
    case VCLNative.VCLEVENT_WINDOW_FRAMETITLECHANGED:

      // Read on the calling thread before posting, so the UI-thread runnable touches only the
      // Switch and the holder.
      final String text = window.getDisplayText();
      activity.runOnUiThread(() -> applyDisplayText(viewRef, text, displayTextRef));
      break;

    case VCLNative.VCLEVENT_RADIOBUTTON_TOGGLE:

      // Re-read from the radio button rather than taken from value. The off state, which a tap on
      // this Switch never sends, still reaches the Switch here; e.g. a toggle that reports false
      // unchecks it and stores false.
      final boolean isChecked = radioButton.isChecked();
      activity.runOnUiThread(() -> applyChecked(viewRef, isChecked, checkedRef));
      break;
    }

  }
}
