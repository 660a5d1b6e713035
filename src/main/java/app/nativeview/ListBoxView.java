/*
 * Renders the selected entry of a native list box as a bitmap for its ImageView and toggles the
 * drop-down on click. On a select or item-removed event it reads the selection and takes the
 * entry's own image or draws one sized from the activity's base size. A drawn image is either
 * filled with the entry color or shows the entry text centred. It then posts setBitmap to the UI
 * thread; with no selection it posts a blank bitmap.
 */
package app.nativeview;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.RemoteException;
import android.view.View;

import openoffice.android.OfficeActivity;

import app.dialog.ConfigUtils;

import kotlin.jvm.functions.Function1;

import org.apache.openoffice.android.vcl.IMobileListBoxWindow;
import org.apache.openoffice.android.vcl.IMobileView;
import org.apache.openoffice.android.vcl.VCLNative;

public final class ListBoxView extends ListBoxFactory.Companion.ListBoxViewBase {
    final IMobileListBoxWindow window;
    final OfficeActivity activity;

    ListBoxView(long peer, IMobileListBoxWindow window, OfficeActivity activity) {
        super(peer);
        this.window = window;
        this.activity = activity;
    }

    private static final void applyImage(ListBoxView this$0, Bitmap image) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(image, "$image");
        this$0.setBitmap(image);
    }

    private static final void applyBlankBitmap(ListBoxView this$0, int width, int height)  {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.setBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    @Override
    public void onUpdate(IMobileView view, long eventId, long windowId) throws RemoteException {
        final int event = (int) eventId;
        if (event != VCLNative.VCLEVENT_LISTBOX_SELECT && event != VCLNative.VCLEVENT_LISTBOX_ITEMREMOVED) {
            return;
        } else {
            int pos = this.window.getSelectEntryPos();
            ConfigUtils configUtils = activity.configUtils;
            Intrinsics.checkNotNull(configUtils);
            // Sizes are integer percentages of the base size, multiplied before dividing: a base
            // size of 250 gives 80 by 45 pixels and a text size of 20.
            final int width = configUtils.getBaseSize() * 32 / 100;
            configUtils = activity.configUtils;
            Intrinsics.checkNotNull(configUtils);
            final int height = configUtils.getBaseSize() * 18 / 100;

            Bitmap img;
            // 65535 means no entry is selected
            if (pos != 65535) {
                final String entry = this.window.getEntry(pos);
                img = this.window.getEntryImage(pos);
                if (img == null) {
                    img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(img);
                    Paint paint = new Paint();

                    if (this.window.hasEntryColor()) {
                        // ORing with -16777216 (0xFF000000) forces full opacity, so entry color
                        // 0x336699 becomes 0xFF336699.
                        paint.setColor(-16777216 | this.window.getEntryColor(pos));
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawRect(0.0F, 0.0F, (float) width, (float) height, paint);
                    } else {
                        paint.setColor(-16777216);
                        paint.setStyle(Paint.Style.FILL);
                        paint.setTextAlign(Paint.Align.CENTER);
                        ConfigUtils textConfigUtils = this.activity.configUtils;
                        Intrinsics.checkNotNull(textConfigUtils);
                        paint.setTextSize(textConfigUtils.getBaseSize() * 8 / 100);
                        // The baseline (height - descent - ascent) / 2 centres the text
                        // vertically, since ascent is negative; for example, height 45, ascent -15
                        // and descent 4 give 28.
                        canvas.drawText(entry, width / 2, ((float) height - paint.descent() - paint.ascent()) / 2, paint);
                    }
                    Intrinsics.checkNotNullExpressionValue(img, "createBitmap(width, heig\u2026                        }");
                }
                // Copies into effectively final locals, because img is reassigned and cannot be
                // captured by the lambda.
                ListBoxView listBoxView = this;
                Bitmap bitmap = img;
                this.activity.runOnUiThread(() -> applyImage(listBoxView, bitmap));
            } else {
                ListBoxView listBoxView = this;
                // A new ARGB_8888 bitmap is fully transparent, so the view goes blank at the usual
                // size.
                this.activity.runOnUiThread(() -> applyBlankBitmap(listBoxView, width, height));
            }
        }
    }

    /**
     * setImageView registers this listener; the toggle runs through activity.onResult.
     */
    @Override
    public void onClick(View view) {
        this.activity.onResult((Function1) (new ToggleDropDownAction(this.window)));
    }

    /**
     * Enable, focus and show changes have no effect on the rendered image.
     */
    @Override
    public void onEnable(IMobileView view, boolean enable) {
    }

    @Override
    public void onFocus(IMobileView view, boolean focus) {
    }

    @Override
    public void onShow(IMobileView view, boolean show) {
    }
}
