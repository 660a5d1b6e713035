/*
 * Builds a native Android Button that mirrors a remote window's text, visibility and enabled
 * state, and turns taps into a mouse click on that window. createView copies the window's current
 * text, visibility and enabled flag into Ref holders. It gives the same holders to a
 * ButtonNativeView, which receives state callbacks, and to a ButtonBinder, which later finds the
 * Button in the inflated layout by its id tag. Because both objects share the holders, a callback
 * that arrives before the Button is found only updates a holder, and bind then applies the stored
 * value. A shared destroyed flag, raised by onDestroy, makes later clicks return without touching
 * the window.
 */
package app.nativeview;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Ref.ObjectRef;

import android.graphics.Point;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;

import openoffice.android.OfficeActivity;
import aoo.android.fragment.LayoutFragment;

import kotlin.Unit;

import org.apache.openoffice.android.IMainThreadApi;
import org.apache.openoffice.android.vcl.IMobileButton;
import org.apache.openoffice.android.vcl.IMobileLayout;
import org.apache.openoffice.android.vcl.IMobileView;
import org.apache.openoffice.android.vcl.INativeView;
import org.apache.openoffice.android.vcl.IWindow;
import org.apache.openoffice.android.vcl.VCLNative;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Creates the native Button view backed by the VCL window.
 */
public abstract class ButtonViewFactory {
    /**
     * Shared instance; the public constructor ignores its marker argument and delegates to the
     * private one.
     */
    public static final Factory factory = new Factory(null);
    /**
     * {@code Factory} is the entry point used to create view instances.
     */
    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns true unconditionally, so no runtime check gates button creation.
         */
        public final boolean isAvailable() {
            return true;
        }
        /**
         * mobileButton, nativeViewActivity and window are rejected with an exception when null,
         * but layout may be null, in which case a null peer is passed to addLayoutListener. The
         * returned view handles callbacks at once, even though the Button widget is attached only
         * when the binder runs.
         */
        public final INativeView createView(IMobileButton mobileButton,
                                           IMobileLayout layout,
                                           OfficeActivity nativeViewActivity,
                                           IWindow window) throws RemoteException {
            Intrinsics.checkNotNullParameter(mobileButton, "mobileButton");
            Intrinsics.checkNotNullParameter(nativeViewActivity, "nativeViewActivity");
            Intrinsics.checkNotNullParameter(window, "window");

            // The id is read once and becomes the tag the binder searches for, as a decimal
            // string: id 42 looks for the tag "42".
            final int id = mobileButton.getId();
            // Each Ref is one mutable cell shared by the view and the binder, which are separate
            // objects, so a write by one is seen by the other.
            ObjectRef displayText = new ObjectRef();
            displayText.element = window.getDisplayText();
            // Kept as a boxed Long so that a missing layout gives null rather than a made-up peer
            // value.
            Long layoutPeer = layout != null ? layout.getPeer() : null;
            ObjectRef button = new ObjectRef();
            // Starts false and becomes true only through onDestroy.
            BooleanRef destroyed = new BooleanRef();
            IntRef visibility = new IntRef();

            // Maps the boolean to View constants; GONE rather than INVISIBLE, so a hidden button
            // also gives up its layout space.
            visibility.element = window.isVisible() ? View.VISIBLE : View.GONE;
            BooleanRef enabled = new BooleanRef();
            enabled.element = window.isEnabled();
            // Receives the same holder objects as the binder below; this sharing is what carries
            // early state changes into the later bind.
            ButtonNativeView buttonNativeView =  new ButtonNativeView(nativeViewActivity, button, visibility, enabled, window, displayText, destroyed);
            // The binder is registered with the activity under the layout peer, and the activity
            // calls it through invoke(fragment, view).
            nativeViewActivity.addLayoutListener(layoutPeer,new ButtonBinder(button,id,displayText,visibility,enabled,nativeViewActivity,destroyed,window));
          return buttonNativeView;
        }

        /**
         * Callback side of the button; each state handler posts its work with runOnUiThread,
         * because Android widgets may only be changed on the UI thread.
         */
        public static final class ButtonNativeView extends ViewListenerBase {
            final  OfficeActivity nativeViewActivity;
            final ObjectRef button;
            final IntRef visibility;
            final BooleanRef enabled;
            final IWindow window;
            final ObjectRef displayText;
            final BooleanRef destroyed;

            ButtonNativeView(OfficeActivity activity, ObjectRef button, IntRef visibility, BooleanRef enabled, IWindow window, ObjectRef displayText, BooleanRef destroyed) {
                nativeViewActivity = activity;
                this.button = button;
                this.visibility = visibility;
                this.enabled = enabled;
                this.window = window;
                this.displayText = displayText;
                this.destroyed = destroyed;
            }

            /**
             * Applies the value to the widget if it is already bound, and always records it in the
             * holder. Example: onEnable(false) before binding leaves the holder false, and bind
             * then calls setEnabled(false).
             */
            private static final void updateEnabled( final ObjectRef button, final boolean value, final BooleanRef isEnabled) {
                Intrinsics.checkNotNullParameter(button, "$button");
                Intrinsics.checkNotNullParameter(isEnabled, "$isEnabled");
                Button buttonView = (Button)button.element;
                if (buttonView != null) {
                    buttonView.setEnabled(value);
                }

                isEnabled.element = value;
            }

            /**
             * Same pattern for the label: the widget is updated if present, and the holder keeps
             * the text for a later bind.
             */
            private static final void updateText( final ObjectRef button, final String text, final ObjectRef displayText) {
                Intrinsics.checkNotNullParameter(button, "$button");
                Intrinsics.checkNotNullParameter(displayText, "$displayText");
                Button buttonView = (Button)button.element;
                if (buttonView != null) {
                    buttonView.setText((CharSequence)text);
                }

                displayText.element = text;
            }

            /**
             * Widget and holder receive the same constant, so visible=false stores GONE, and a
             * later bind hides the button as well.
             */
            private static final void updateVisibility( final ObjectRef button, final boolean visible, final IntRef visibility) {
                Intrinsics.checkNotNullParameter(button, "$button");
                Intrinsics.checkNotNullParameter(visibility, "$visibility");
                Button buttonView = (Button)button.element;
                if (buttonView != null) {
                    buttonView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }

                visibility.element = visible ? View.VISIBLE : View.GONE;
            }

            /**
             * Only raises the shared flag; the widget stays as it is, and ClickSender checks the
             * flag before it sends anything.
             */
            @Override
            public void onDestroy(IMobileView mobileView) {
                Intrinsics.checkNotNullParameter(mobileView, "mobileView");
                destroyed.element = true;
            }

            /**
             * The value is captured by the lambda and applied on the UI thread later, so the
             * holder is not yet updated when onEnable returns.
             */
            @Override
            public void onEnable(IMobileView mobileView, boolean value) {
                OfficeActivity activity = nativeViewActivity;
                Runnable runnable = () -> updateEnabled(button, value, enabled);
                activity.runOnUiThread(runnable);
            }

            /**
             * Same deferral as onEnable: the visibility is recorded only when the posted runnable
             * runs.
             */
            @Override
            public void onShow(IMobileView mobileView, boolean value) {
                Intrinsics.checkNotNullParameter(mobileView, "mobileView");
                OfficeActivity activity = nativeViewActivity;
                Runnable runnable = () -> updateVisibility(button, value, visibility);
                activity.runOnUiThread(runnable);
            }

            /**
             * msg is narrowed to int before the comparison, so only its low 32 bits are compared
             * with the event constant; every other message is ignored.
             */
            @Override
            public void onUpdate(IMobileView mobileView, long msg, long value) throws RemoteException {
                Intrinsics.checkNotNullParameter(mobileView, "mobileView");
                // Only a title change refreshes the text. It is read from the window before posting,
                // and only applied inside the runnable.
                if ((int)msg == VCLNative.VCLEVENT_WINDOW_FRAMETITLECHANGED) {
                    String text = window.getDisplayText();
                    OfficeActivity activity = nativeViewActivity;
                    Runnable runnable = () -> updateText(button, text, displayText);
                    activity.runOnUiThread(runnable);
                }

            }
        }
        /**
         * Binding step run by the activity as a two-argument function; it holds the same holders
         * as ButtonNativeView plus what a click needs.
         */
        static final class ButtonBinder extends Lambda implements Function2 {
            final ObjectRef button;
            final int id;
            final ObjectRef displayText;
            final IntRef visibility;
            final BooleanRef enabled;
            final OfficeActivity nativeViewActivity;
            final BooleanRef destroyed;
            final IWindow window;

            ButtonBinder(ObjectRef button, int id, ObjectRef displayText, IntRef visibility, BooleanRef enabled, OfficeActivity activity, BooleanRef destroyed, IWindow window) {
                // Arity 2 matches invoke(fragment, view).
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


            /**
             * Steps run in a fixed order: text, click listener, visibility, then enabled, each
             * read from its holder at this moment. If the tagged view is not a Button, the cast
             * throws ClassCastException.
             */
            public final void bind(LayoutFragment fragment, View view) {
                Intrinsics.checkNotNullParameter(fragment, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(view, "view");
                // If no child has this tag, button.element stays null and every step below is skipped.
                button.element = view.findViewWithTag(String.valueOf(id));
                Button buttonView = (Button) button.element;
                if (buttonView != null) {
                    buttonView.setText((java.lang.CharSequence) displayText.element);
                }
                Button clickable = (Button) button.element;
                if (clickable != null) {
                    // The listener captures the activity, the destroyed flag and the window, not
                    // the Button, so a click works from these alone.
                    clickable.setOnClickListener((view1) -> onClick(nativeViewActivity,destroyed, window, view1));
                }
                View  visible = (Button) button.element;
                if (visible != null) {
                    visible.setVisibility(visibility.element);
                }
                View lastView = (Button) button.element;
                if (lastView != null) {
                    lastView.setEnabled(enabled.element);
                }
            }
            /**
             * Entry point called by the activity; it casts the raw arguments and returns Unit, as
             * a Kotlin function must.
             */
            @Override
            public Object invoke(Object fragment, Object view) {
                bind((LayoutFragment)fragment, (View)view);
                return Unit.INSTANCE;

            }
            // Sends a left mouse click to the center of the window.
            private static final void onClick(OfficeActivity nativeViewActivity,  BooleanRef destroyed,  IWindow window,  View view) {
                Intrinsics.checkNotNullParameter(nativeViewActivity, "$nativeViewActivity");
                Intrinsics.checkNotNullParameter(destroyed, "$destroyed");
                Intrinsics.checkNotNullParameter(window, "$window");
                // Local copies that ClickSender captures.
                OfficeActivity activity = nativeViewActivity;
                BooleanRef destroyedRef = destroyed;
                IWindow lambdaWindow = window;
                final class ClickSender extends Lambda implements Function1 {
                    ClickSender() {
                        super(1);
                    }

                    /**
                     * Example: a 200 by 80 pixel window gives the center (100, 40), and integer
                     * division makes a 201 pixel width give 100 as well. The point is converted
                     * with outputToScreenPixel before both events are sent to the frame.
                     */
                    public final void sendClick(IMainThreadApi it) {
                        Intrinsics.checkNotNullParameter(it, "it");
                        // The flag is read when this function runs, not when the tap happened, so
                        // a destroy that comes in between drops the click.
                        if (destroyedRef.element) {
                            return;
                        }
                        Point center = new Point(lambdaWindow.getWidthPixel() / 2, lambdaWindow.getHeightPixel() / 2);
                        Point mainWindowPoint = lambdaWindow.outputToScreenPixel(center);
                        // Down and up use the same point and the same arguments, which together
                        // form one click.
                        lambdaWindow.getFrame().sendMouseButtonDown(mainWindowPoint.x, mainWindowPoint.y, 1, 0);
                        lambdaWindow.getFrame().sendMouseButtonUp(mainWindowPoint.x, mainWindowPoint.y, 1, 0);
                    }

                    @Override
                    public Object invoke(Object it) {
                        sendClick((IMainThreadApi) it);
                        return Unit.INSTANCE;
                    }
                }
                // Nothing is sent here; the click is packaged as a function that receives an
                // IMainThreadApi and handed to onResult.
                activity.onResult(new ClickSender());

            }
        }     }

}
