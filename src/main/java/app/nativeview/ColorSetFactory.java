package app.nativeview;

import android.view.View;
import android.view.ViewGroup;

import aoo.android.fragment.ColorPickerFragment;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import openoffice.android.OfficeActivity;

import org.apache.openoffice.android.svx.IMobileColorSet;
import org.apache.openoffice.android.vcl.IMobileLayout;
import org.apache.openoffice.android.vcl.INativeView;
import org.apache.openoffice.android.vcl.IWindow;

/**
 * Creates the colour set of an engine dialog (MOBILE_COLOR_SET). When the dialog's layout is
 * inflated, a ColorPickerFragment fills the layout's root view. The swatches, the title and the
 * user's choice pass through the activity's MenuViewModel and LoaderViewModel, which the returned
 * ColorPickerWindow feeds and answers.
 */
public abstract class ColorSetFactory {
    public static final Factory factory = new Factory();

    public static final class Factory {
        private Factory() {
        }

        public final boolean negate(boolean value) {
            return !value;
        }

        /**
         * The layout is required: the picker is placed only when that layout is inflated.
         */
        public final INativeView createView(IMobileColorSet mobileColorSet, IMobileLayout layout,
                                           OfficeActivity nativeViewActivity, IWindow window) {
            Intrinsics.checkNotNullParameter(mobileColorSet, "mobileColorSet");
            Intrinsics.checkNotNullParameter(layout, "layout");
            Intrinsics.checkNotNullParameter(nativeViewActivity, "nativeViewActivity");
            ColorPickerWindow colorPickerWindow = new ColorPickerWindow(mobileColorSet, nativeViewActivity, window);
            nativeViewActivity.addLayoutListener(layout.getPeer(), (fragment, view) -> {
                // The root of the colour set's layout is the container of the picker; it gets an
                // id so the child fragment transaction can find it.
                ViewGroup container = (ViewGroup) view;
                if (container.getId() == View.NO_ID) {
                    container.setId(View.generateViewId());
                }
                fragment.getChildFragmentManager().beginTransaction()
                        .replace(container.getId(), ColorPickerFragment.companion.newInstance())
                        .commit();
                return Unit.INSTANCE;
            });
            return colorPickerWindow;
        }
    }
}
