package app.nativeview;

import a8.g_2;
import a8.i_2;
import a8.j_2;
import a8.o_2;
import a8.r_2;

import android.graphics.Point;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;

import openoffice.android.OfficeActivity;
import aoo.android.fragment.LayoutFragment;

import app.core.u_2;

import org.apache.openoffice.android.IMainThreadApi;
import org.apache.openoffice.android.vcl.IMobileButton;
import org.apache.openoffice.android.vcl.IMobileLayout;
import org.apache.openoffice.android.vcl.IMobileView;
import org.apache.openoffice.android.vcl.INativeView;
import org.apache.openoffice.android.vcl.IWindow;

import z7.l_2;
import z7.p_2;

/**
 * Creates the native Button view backed by the VCL window.
 */
public abstract class ButtonViewFactory {
    public static final Factory factory = new Factory(null);
    /**
     * {@code Factory} is the entry point used to create view instances.
     */
    public static final class Factory {
        private Factory() {
        }

        public Factory(g_2 marker) {
            this();
        }

        public final boolean isAvailable() {
            return true;
        }
        /**
         * layout may be null, and then a null peer is passed on. Text, visibility, enabled state
         * and the Button live in holders shared by ButtonNativeView and ButtonBinder, so changes
         * made before binding are applied in bind.
         */
        public final INativeView createView(IMobileButton mobileButton,
                                           IMobileLayout layout,
                                           OfficeActivity nativeViewActivity,
                                           IWindow window) throws RemoteException {
            i_2.e(mobileButton, "mobileButton");
            i_2.e(nativeViewActivity, "nativeViewActivity");
            i_2.e(window, "window");

            final int id = mobileButton.getId();
            r_2 displayText = new r_2();
            displayText.b = window.getDisplayText();
            Long layoutPeer = layout != null ? layout.getPeer() : null;
            r_2 button = new r_2();
            o_2 destroyed = new o_2();
            a8.p_2 visibility = new a8.p_2();

            // Stored as View.VISIBLE (0) or View.GONE (8), so bind can pass it straight to
            // setVisibility.
            visibility.b = window.isVisible() ? 0 : 8;
            o_2 enabled = new o_2();
            enabled.b = window.isEnabled();
            ButtonNativeView buttonNativeView =  new ButtonNativeView(nativeViewActivity, button, visibility, enabled, window, displayText, destroyed);
            nativeViewActivity.addLayoutListener(layoutPeer,new ButtonBinder(button,id,displayText,visibility,enabled,nativeViewActivity,destroyed,window));
          return buttonNativeView;
        }

        public static final class ButtonNativeView extends ViewListenerBase {
            final  OfficeActivity nativeViewActivity;
            final r_2 button;
            final a8.p_2 visibility;
            final o_2 enabled;
            final IWindow window;
            final r_2 displayText;
            final o_2 destroyed;

            ButtonNativeView(OfficeActivity activity, r_2 button, a8.p_2 visibility, o_2 enabled, IWindow window, r_2 displayText, o_2 destroyed) {
                nativeViewActivity = activity;
                this.button = button;
                this.visibility = visibility;
                this.enabled = enabled;
                this.window = window;
                this.displayText = displayText;
                this.destroyed = destroyed;
            }

            /**
             * The value is recorded even when no Button is bound yet, so bind applies it later.
             */
            private static final void updateEnabled( final r_2 button, final boolean value, final o_2 isEnabled) {
                i_2.e(button, "$button");
                i_2.e(isEnabled, "$isEnabled");
                Button buttonView = (Button)button.b;
                if (buttonView != null) {
                    buttonView.setEnabled(value);
                }

                isEnabled.b = value;
            }

            private static final void updateText( final r_2 button, final String text, final r_2 displayText) {
                i_2.e(button, "$button");
                i_2.e(displayText, "$displayText");
                Button buttonView = (Button)button.b;
                if (buttonView != null) {
                    buttonView.setText((CharSequence)text);
                }

                displayText.b = text;
            }

            private static final void updateVisibility( final r_2 button, final boolean visible, final a8.p_2 visibility) {
                i_2.e(button, "$button");
                i_2.e(visibility, "$visibility");
                Button buttonView = (Button)button.b;
                int  value = 0;
                if (buttonView != null) {
                    buttonView.setVisibility(visible ? 0 : 8);
                }

                // visible gives 0 (View.VISIBLE), otherwise 8 (View.GONE), the same mapping as in
                // createView.
                visibility.b = visible ? value : 8;
            }

            @Override
            public void onDestroy(IMobileView mobileView) {
                i_2.e(mobileView, "mobileView");
                // ClickSender reads this and drops clicks queued after destruction.
                destroyed.b = true;
            }

            @Override
            public void onEnable(IMobileView mobileView, boolean value) {
                OfficeActivity activity = nativeViewActivity;
                Runnable runnable = () -> updateEnabled(button, value, enabled);
                activity.runOnUiThread(runnable);
            }

            @Override
            public void onShow(IMobileView mobileView, boolean value) {
                i_2.e(mobileView, "mobileView");
                OfficeActivity activity = nativeViewActivity;
                Runnable runnable = () -> updateVisibility(button, value, visibility);
                activity.runOnUiThread(runnable);
            }

            @Override
            public void onUpdate(IMobileView mobileView, long msg, long value) throws RemoteException {
                i_2.e(mobileView, "mobileView");
                // Only message 1018 refreshes the text. It is read from the window before posting,
                // and only applied inside the runnable.
                if ((int)msg == 1018) {
                    String text = window.getDisplayText();
                    OfficeActivity activity = nativeViewActivity;
                    Runnable runnable = () -> updateText(button, text, displayText);
                    activity.runOnUiThread(runnable);
                }

            }
        }
        /**
         * Binds the Button tagged with the id string once the layout view exists, then applies the
         * stored state.
         */
        static final class ButtonBinder extends j_2 implements p_2 {
            final r_2 button;
            final int id;
            final r_2 displayText;
            final a8.p_2 visibility;
            final o_2 enabled;
            final OfficeActivity nativeViewActivity;
            final o_2 destroyed;
            final IWindow window;

            ButtonBinder(r_2 button, int id, r_2 displayText, a8.p_2 visibility, o_2 enabled, OfficeActivity activity, o_2 destroyed, IWindow window) {
                super(2);
                this.button = button;
                this.id = id;
                this.displayText = displayText;
                this.visibility = visibility;
                this.enabled = enabled;
                nativeViewActivity = activity;
                this.destroyed = destroyed;
                this.window = window;
            }


            public final void bind(LayoutFragment fragment, View view) {
                i_2.e(fragment, "<anonymous parameter 0>");
                i_2.e(view, "view");
                // If no child has this tag, button.b stays null and every step below is skipped.
                button.b = view.findViewWithTag(String.valueOf(id));
                Button buttonView = (Button) button.b;
                if (buttonView != null) {
                    buttonView.setText((java.lang.CharSequence) displayText.b);
                }
                Button clickable = (Button) button.b;
                if (clickable != null) {
                    // Each tap queues a new ClickSender through onResult.
                    clickable.setOnClickListener((view1) -> onClick(nativeViewActivity,destroyed, window, view1));
                }
                View  visible = (Button) button.b;
                if (visible != null) {
                    visible.setVisibility(visibility.b);
                }
                View lastView = (Button) button.b;
                if (lastView != null) {
                    lastView.setEnabled(enabled.b);
                }
            }
            @Override
            public Object i(Object fragment, Object view) {
                bind((LayoutFragment)fragment, (View)view);
                return u_2.a;

            }
            // Sends a left mouse click to the center of the window.
            private static final void onClick(OfficeActivity nativeViewActivity,  o_2 destroyed,  IWindow window,  View view) {
                i_2.e(nativeViewActivity, "$nativeViewActivity");
                i_2.e(destroyed, "$destroyed");
                i_2.e(window, "$window");
                OfficeActivity activity = nativeViewActivity;
                o_2 destroyedRef = destroyed;
                IWindow lambdaWindow = window;
                final class ClickSender extends j_2 implements l_2 {
                    ClickSender() {
                        super(1);
                    }

                    public final void sendClick(IMainThreadApi it) {
                        i_2.e(it, "it");
                        // A tap whose task runs after onDestroy sends nothing.
                        if (destroyedRef.b) {
                            return;
                        }
                        // Center in window pixels, e.g. a 200x80 window gives (100, 40). It is
                        // converted with outputToScreenPixel before being sent to the frame.
                        Point center = new Point(lambdaWindow.getWidthPixel() / 2, lambdaWindow.getHeightPixel() / 2);
                        Point mainWindowPoint = lambdaWindow.outputToScreenPixel(center);
                        // Down then up at the same point makes one click, so keep this order.
                        lambdaWindow.getFrame().sendMouseButtonDown(mainWindowPoint.x, mainWindowPoint.y, 1, 0);
                        lambdaWindow.getFrame().sendMouseButtonUp(mainWindowPoint.x, mainWindowPoint.y, 1, 0);
                    }

                    @Override
                    public Object g(Object it) {
                        sendClick((IMainThreadApi) it);
                        return u_2.a;
                    }
                }
                activity.onResult(new ClickSender());

            }
        }     }

}
