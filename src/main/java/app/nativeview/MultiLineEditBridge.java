/*
 * Mirrors a remote multi-line edit control into an Android EditText, in both directions.
 * createNativeView reads the remote text and character attributes into a spanned Editable and
 * records the window's visibility and enabled state. It then registers a layout callback that,
 * once a view is supplied, finds the EditText, loads that state into it and attaches text and
 * focus listeners. The returned MobileViewListener posts later remote changes to the UI thread,
 * while user edits are replayed to the window's frame as key events. Both directions share mutable
 * Kotlin Ref holders: isInSetText keeps programmatic setText calls from being echoed back, and
 * destroyed stops queued callbacks once onDestroy has run.
 */
package app.nativeview;

import android.graphics.Typeface;
import android.os.Build;
import android.os.RemoteException;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import openoffice.android.OfficeActivity;
import aoo.android.fragment.LayoutFragment;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Ref.ObjectRef;

import org.apache.openoffice.android.IMainThreadApi;
import org.apache.openoffice.android.svtools.IMobileMultiLineEdit;
import org.apache.openoffice.android.svtools.ITextCharAttrib;
import org.apache.openoffice.android.svtools.TextCharAttrib;
import org.apache.openoffice.android.vcl.IAndroidSalFrame;
import org.apache.openoffice.android.vcl.IMobileLayout;
import org.apache.openoffice.android.vcl.IMobileView;
import org.apache.openoffice.android.vcl.INativeView;
import org.apache.openoffice.android.vcl.IWindow;

/**
 * Has no instance state; all behaviour is reached through the static companion field.
 */
public abstract class MultiLineEditBridge {

    /**
     * Single shared instance through which createNativeView and isAvailable are called.
     */
    public static final Companion companion = new Companion(null);

    public static final class Companion
    {
        private Companion(){}

        /**
         * The marker argument is ignored; this only delegates to the private no-argument
         * constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Focus-change handler for the EditText: gaining focus asks the remote window to grab
         * focus, and losing focus sends nothing. The work goes through nativeViewActivity.onResult
         * as a callback that receives an IMainThreadApi. The view argument is unused.
         */
        private void grabFocusOnChange(
                final OfficeActivity nativeViewActivity,
                final BooleanRef destroyed,
                final IWindow window,
                View view,
                final boolean hasFocus)
        {
            Intrinsics.checkNotNullParameter(nativeViewActivity, "$nativeViewActivity");
            Intrinsics.checkNotNullParameter(destroyed, "$destroyed");
            Intrinsics.checkNotNullParameter(window, "$window");
            nativeViewActivity.onResult(new Function1<IMainThreadApi, Unit>(){
                @Override
                public Unit invoke(IMainThreadApi mainThreadApi) {
                    Intrinsics.checkNotNullParameter(mainThreadApi, "it");
                    // destroyed is read when the callback runs, not when it is queued, so an
                    // onDestroy that arrives in between still cancels the grab.
                    if (destroyed.element) {
                        return Unit.INSTANCE;
                    }
                    if (hasFocus) {
                        window.grabFocus();
                    }
                    return Unit.INSTANCE;
                }
            });
        }

        /**
         * Returns the remote control's whole text with colour and font-weight spans laid over it.
         * Each attribute's start and end are used as they are, as offsets into that whole text,
         * even though attributes are fetched per paragraph; setSpan rejects ranges outside the
         * text. Attribute kinds other than 1 and 3 are skipped.
         */
        private Editable builSpannedText(
                final IMobileMultiLineEdit multiLineEdit)
                throws RemoteException
        {
            final SpannableStringBuilder e = new SpannableStringBuilder(multiLineEdit.getText());
            int paragraphCount = multiLineEdit.getParagraphCount();
            int paragraph = 0;
            int attribsCount, attrib;
            ITextCharAttrib charAttrib;
            TextCharAttrib.FontWeight weight;
            Typeface typeface;
            // Visits every paragraph and, within it, attribute indexes 0 to getCharAttribsCount-1.
            // Every getter is a separate remote call that may throw RemoteException, which
            // propagates to the caller.
            while (paragraph < paragraphCount) {
                attribsCount = multiLineEdit.getCharAttribsCount(paragraph);
                attrib = 0;
                while (attrib < attribsCount) {
                    charAttrib = multiLineEdit.getCharAttrib(paragraph, attrib);
                    switch (charAttrib.which()) {
                        // OR-ing with 0xFF000000 forces the alpha byte to 0xFF whatever the remote
                        // value holds, so 0x00123456 becomes 0xFF123456. SPAN_EXCLUSIVE_EXCLUSIVE,
                        // used here and for weights, keeps text typed at either edge of a run from
                        // taking on its style.
                        case 1:
                            // color attribute, made fully opaque
                            e.setSpan(
                                    new ForegroundColorSpan(
                                            ((int) 0xFF000000) |
                                                    charAttrib.getColor()),
                                    charAttrib.getStart(),
                                    charAttrib.getEnd(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            break;
                        case 3:
                            // font weight attribute
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                // The remote weight is used as an ordinal into
                                // FontWeight.values(), so its numbering must follow the enum's
                                // declaration order. A value outside that range throws
                                // ArrayIndexOutOfBoundsException.
                                weight = TextCharAttrib.FontWeight.values()
                                        [charAttrib.getFontWeight()];
                                switch (weight) {
                                    case WEIGHT_BLACK:
                                        typeface = Typeface.create(Typeface.DEFAULT, 900, false);
                                        break;
                                    case WEIGHT_BOLD:
                                        typeface = Typeface.create(Typeface.DEFAULT, 700, false);
                                        break;
                                    // No typeface means no span is added, so this run inherits the
                                    // EditText's own weight.
                                    case WEIGHT_DONTKNOW:
                                        typeface = null;
                                        break;
                                    case WEIGHT_LIGHT:
                                        typeface = Typeface.create(Typeface.DEFAULT, 300, false);
                                        break;
                                    case WEIGHT_MEDIUM:
                                        typeface = Typeface.create(Typeface.DEFAULT, 500, false);
                                        break;
                                    case WEIGHT_NORMAL:
                                        typeface = Typeface.create(Typeface.DEFAULT, 400, false);
                                        break;
                                    case WEIGHT_SEMIBOLD:
                                        typeface = Typeface.create(Typeface.DEFAULT, 600, false);
                                        break;
                                    case WEIGHT_SEMILIGHT:
                                        typeface = Typeface.create(Typeface.DEFAULT, 300, false);
                                        break;
                                    case WEIGHT_THIN:
                                        typeface = Typeface.create(Typeface.DEFAULT, 100, false);
                                        break;
                                    case WEIGHT_ULTRABOLD:
                                        typeface = Typeface.create(Typeface.DEFAULT, 800, false);
                                        break;
                                    case WEIGHT_ULTRALIGHT:
                                        typeface = Typeface.create(Typeface.DEFAULT, 200, false);
                                        break;
                                    // Reached only by a FontWeight constant not listed above; it
                                    // throws rather than ignoring the attribute.
                                    default:
                                        throw new NoWhenBranchMatchedException();
                                }
                                if (typeface != null) {
                                    e.setSpan(TypefaceSpans.createTypefaceSpan(typeface),
                                            charAttrib.getStart(),
                                            charAttrib.getEnd(),
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                            break;
                    }
                    attrib++;
                }
                paragraph++;
            }
            return e;
        }

        /**
         * Snapshots the control's text, visibility and enabled state, then defers binding to the
         * layout callback. Until bindView finds an EditText, editText.element stays null, and the
         * listener's apply methods only update the stored holders, which bindView applies later. A
         * null mobileLayout passes a null peer to addLayoutListener.
         */
        public final INativeView createNativeView(
                final IMobileMultiLineEdit mobileMultiLineEdit,
                IMobileLayout mobileLayout,
                final OfficeActivity nativeViewActivity,
                final IWindow window)
                throws RemoteException
        {
            // Two-argument callback given to addLayoutListener; invoke casts its arguments to
            // LayoutFragment and View and hands them to bindView. Every field refers to a holder
            // created in createNativeView, so changes MobileViewListener makes before binding are
            // the ones bindView applies.
            final class LayoutAttachAction extends Lambda implements Function2 {
                final int viewId;
                final ObjectRef editText;
                final OfficeActivity activity;
                final BooleanRef destroyed;
                final ObjectRef editable;
                final IntRef visibility;
                final BooleanRef enabled;
                final BooleanRef isInSetText;
                final IMobileMultiLineEdit multiLineEdit;
                final IWindow window;

                /**
                 * Forwards user edits to the remote window. Only onTextChanged acts; the other two
                 * callbacks just null-check.
                 */
                final class EditTextWatcher implements TextWatcher {

                    final OfficeActivity activity;
                    final BooleanRef destroyed;
                    final IMobileMultiLineEdit multiLineEdit;
                    final BooleanRef isInSetText;
                    final IWindow windowRef;

                    /**
                     * One deferred replay of a single text change, built per onTextChanged call
                     * and run through activity.onResult with an IMainThreadApi.
                     */
                    final class TypeTextAction extends Lambda implements Function1 {
                        final BooleanRef destroyed;
                        final IMobileMultiLineEdit multiLineEdit;
                        final int start;
                        final int before;
                        final IWindow windowRef;
                        final int count;
                        final CharSequence textValue;

                        TypeTextAction(
                                BooleanRef destroyed,
                                IMobileMultiLineEdit multiLineEdit,
                                int start,
                                int before,
                                IWindow window,
                                int count,
                                CharSequence text)
                        {
                            super(1);
                            this.destroyed = destroyed;
                            this.multiLineEdit = multiLineEdit;
                            this.start = start;
                            this.before = before;
                            this.windowRef = window;
                            this.count = count;
                            this.textValue = text;
                        }

                        /**
                         * Selects the replaced range remotely, then sends keys. Typing "xy" over
                         * one selected character at offset 5 gives start 5, before 1, count 2:
                         * remote selection 5..6 is set, then characters 5 and 6 of the new text,
                         * 'x' and 'y', are sent. A pure deletion has count 0 and sends a single
                         * backspace with the deleted range selected, e.g. 2..5 for three
                         * characters removed at offset 2.
                         */
                        public final void typeText(IMainThreadApi it) {
                            Intrinsics.checkNotNullParameter(it, "it");
                            if (destroyed.element) {
                                return;
                            }
                            // These offsets come from the EditText, so they line up with the
                            // remote text only while both texts matched before this edit.
                            multiLineEdit.setSelection(start, start+before);
                            IAndroidSalFrame frame = windowRef.getFrame();
                            char keyCode;
                            if (count != 0) {
                                // send each inserted character
                                for (int i=start, l=start+count; i<l; i++) {
                                    // textValue is the text after the change, so positions start
                                    // to start+count-1 are exactly the newly inserted characters;
                                    // each one becomes its own key event.
                                    keyCode = textValue.charAt(i);
                                    frame.sendKeyEvent(4095, keyCode);
                                }
                            } else {
                                // nothing inserted: send a backspace
                                frame.sendKeyEvent(1283, '\b');
                            }
                        }

                        @Override
                        public Object invoke(Object p1) {
                            typeText((IMainThreadApi) p1);
                            return Unit.INSTANCE;
                        }
                    }

                    EditTextWatcher(BooleanRef isInSetText, OfficeActivity activity, BooleanRef destroyed,
                        IMobileMultiLineEdit multiLineEdit, IWindow window)
                    {
                        this.isInSetText = isInSetText;
                        this.activity = activity;
                        this.destroyed = destroyed;
                        this.multiLineEdit = multiLineEdit;
                        this.windowRef = window;
                    }

                    /**
                     * The action captures s.toString(), a fixed copy, because the Editable may
                     * change again before the queued action runs.
                     */
                    @Override
                    public void onTextChanged(final CharSequence s, final int start,
                                              final int before, final int count) {
                        Intrinsics.checkNotNullParameter(s, "s");

                        if (isInSetText.element) {
                            return; // changes made by applyText's setText are not sent back
                        }
                        activity.onResult(new TypeTextAction(
                                destroyed, multiLineEdit, start, before, windowRef, count, s.toString()));
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        Intrinsics.checkNotNullParameter(s, "s");
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        Intrinsics.checkNotNullParameter(s, "s");
                    }
                }

                LayoutAttachAction(
                        ObjectRef editText,
                        int id,
                        ObjectRef editable,
                        IntRef visibility,
                        BooleanRef enabled,
                        BooleanRef isInSetText,
                        OfficeActivity nativeViewActivity,
                        BooleanRef destroyed,
                        IMobileMultiLineEdit multiLineEdit,
                        IWindow window)
                {
                    super(2);
                    this.editText = editText;
                    this.viewId = id;
                    this.editable = editable;
                    this.visibility = visibility;
                    this.enabled = enabled;
                    this.isInSetText = isInSetText;
                    this.activity = nativeViewActivity;
                    this.destroyed = destroyed;
                    this.multiLineEdit = multiLineEdit;
                    this.window = window;
                }

                /**
                 * Looks up the EditText whose tag is the decimal form of the control id, so id 42
                 * finds the view tagged "42". If none is found, every step is skipped and later
                 * events only update the holders. Otherwise it applies text, cursor, visibility
                 * and enabled state, then attaches the watcher. Attaching the watcher after
                 * setText keeps the initial text from being replayed as key events.
                 */
                public void bindView(LayoutFragment fragment,
                                     View view) {
                    Intrinsics.checkNotNullParameter(fragment, "<anonymous parameter 0>");
                    Intrinsics.checkNotNullParameter(view, "view");
                    // Reassigned on every callback, so a later layout pass rebinds all listener
                    // updates to whatever view it finds.
                    editText.element = view.findViewWithTag(String.valueOf(viewId));
                    if (((EditText) editText.element) != null) {
                        ((EditText) editText.element).setText((CharSequence) editable.element);
                    }
                    // Puts the cursor at the end of the text rather than at the remote selection.
                    if ((EditText) editText.element != null) {
                        ((EditText) editText.element).setSelection(((Editable) editable.element).length());
                    }
                    if ((EditText) editText.element != null) {
                        ((EditText) editText.element).setVisibility(visibility.element);
                    }
                    if ((EditText) editText.element != null) {
                        ((EditText) editText.element).setEnabled(enabled.element);
                    }
                    if ((EditText) editText.element != null) {
                        EditText edit = (EditText) editText.element;
                        edit.addTextChangedListener(
                                new EditTextWatcher(isInSetText, activity, destroyed, multiLineEdit, window));
                    }
                    // The focus listener forwards only through grabFocusOnChange, which acts on
                    // focus gain alone.
                    if ((EditText) editText.element != null) {
                        EditText edit = (EditText) editText.element;
                        edit.setOnFocusChangeListener((view1, hasFocus) -> grabFocusOnChange(
                                activity, destroyed, window, view1, hasFocus));
                    }
                }

                @Override
                public final Object invoke(Object p1,
                                           Object p2) {
                    bindView((LayoutFragment) p1, (View) p2);
                    return Unit.INSTANCE;
                }
            }

            Intrinsics.checkNotNullParameter(mobileMultiLineEdit, "mobileMultiLineEdit");
            Intrinsics.checkNotNullParameter(nativeViewActivity, "nativeViewActivity");
            Intrinsics.checkNotNullParameter(window, "window");
            // The same id becomes the tag string that bindView searches for.
            int viewId = mobileMultiLineEdit.getId();
            Long layoutPeer = mobileLayout != null ? Long.valueOf(mobileLayout.getPeer()) : null;
            final ObjectRef editText = new ObjectRef();
            ObjectRef editable = new ObjectRef();
            // Built before the callback is registered, so bindView has text to show even if no
            // onUpdate has arrived yet.
            editable.element = builSpannedText(mobileMultiLineEdit);
            // Starts false and is set only by onDestroy.
            final BooleanRef destroyed = new BooleanRef();
            IntRef visibility = new IntRef();
            // Hidden maps to GONE rather than INVISIBLE, so a hidden control takes no layout
            // space; onShow uses the same mapping.
            visibility.element = window.isReallyVisible() ? View.VISIBLE : View.GONE;
            BooleanRef isEnabled = new BooleanRef();
            isEnabled.element = window.isEnabled();
            // Starts false and is true only while applyText is running.
            BooleanRef isInSetText = new BooleanRef();
            nativeViewActivity.addLayoutListener(
                    layoutPeer,
                    new LayoutAttachAction(editText, viewId, editable, visibility, isEnabled,
                            isInSetText, nativeViewActivity, destroyed, mobileMultiLineEdit, window));

            // The listener shares the very same holders as the layout callback, which is how
            // remote events reach the EditText once it is bound.
            return new MobileViewListener(nativeViewActivity, visibility, editText, isEnabled,
                    mobileMultiLineEdit, isInSetText, editable, destroyed);
        }

        /**
         * Always reports this bridge as available; no condition is checked.
         */
        public final boolean isAvailable() {
            return true;
        }

        /**
         * Handles remote view events. Enable, focus, show and update are each posted with
         * runOnUiThread, so the EditText is only touched on the UI thread. Destroy only sets a
         * flag.
         */
        static final class MobileViewListener extends ViewListenerBase {
            final OfficeActivity activity;
            final IntRef visibility;
            final ObjectRef editText;
            final BooleanRef isEnabled;
            final IMobileMultiLineEdit multiLineEdit;
            final BooleanRef isInSetText;
            final ObjectRef editable;
            final BooleanRef destroyed;

            MobileViewListener(OfficeActivity nativeViewActivity,
                    IntRef visibility, ObjectRef editText,
                    BooleanRef isEnabled, IMobileMultiLineEdit multiLineEdit,
                    BooleanRef isInSetText, ObjectRef editable,
                    BooleanRef destroyed) {
                this.activity = nativeViewActivity;
                this.visibility = visibility;
                this.editText = editText;
                this.isEnabled = isEnabled;
                this.multiLineEdit = multiLineEdit;
                this.isInSetText = isInSetText;
                this.editable = editable;
                this.destroyed = destroyed;
            }

            @Override
            public void onDestroy(IMobileView mobileView) {
                Intrinsics.checkNotNullParameter(mobileView, "mobileView");
                // No UI work; queued TypeTextAction runs and focus grabs check this flag and then
                // do nothing.
                destroyed.element = true;
            }

            @Override
            public void onEnable(IMobileView mobileView, boolean enabled) {
                activity.runOnUiThread(() -> applyEnabled(isEnabled, enabled, editText));
            }

            @Override
            public void onFocus(IMobileView mobileView, boolean focused) {
                Intrinsics.checkNotNullParameter(mobileView, "mobileView");
                activity.runOnUiThread(() -> applyFocus(focused, editText));
            }

            @Override
            public void onShow(IMobileView mobileView, boolean show) {
                Intrinsics.checkNotNullParameter(mobileView, "mobileView");
                activity.runOnUiThread(() -> applyVisibility(visibility, show, editText));
            }

            @Override
            public void onUpdate(final IMobileView mobileView, long left, long right) throws RemoteException {
                Intrinsics.checkNotNullParameter(mobileView, "mobileView");
                // The remote reads happen here, on the calling thread, before posting, so the UI
                // thread only applies values already fetched. RemoteException from them propagates
                // out of onUpdate.
                final Editable e = companion.builSpannedText(multiLineEdit);
                final int selectionMin = multiLineEdit.getSelectionMin();
                final int selectionMax = multiLineEdit.getSelectionMax();
                activity.runOnUiThread(
                        () -> applyText(isInSetText, editable, e, editText, selectionMin, selectionMax));
            }

            /**
             * Sets isInSetText around setText and setSelection so EditTextWatcher ignores the
             * resulting changes. It also stores e in editable, so a later bindView shows the
             * newest text. The remote selection is applied directly: min 3 and max 7 selects
             * characters 3 to 6.
             */
            private static void applyText(BooleanRef isInSetText, ObjectRef editable, final Editable e,
                                   ObjectRef editText, int selectionMin, int selectionMax) {
                Intrinsics.checkNotNullParameter(isInSetText, "$isInSetText");
                Intrinsics.checkNotNullParameter(editable, "$editable");
                Intrinsics.checkNotNullParameter(e, "$e");
                Intrinsics.checkNotNullParameter(editText, "$editText");
                isInSetText.element = true;
                editable.element = e;

                if ((EditText) editText.element != null) {
                    EditText edit = (EditText) editText.element;
                    edit.setText(e);
                }
                if ((EditText) editText.element != null) {
                    EditText edit = (EditText) editText.element;
                    edit.setSelection(selectionMin, selectionMax);
                }
                // Cleared only after both calls, because setSelection can also fire text-watcher
                // callbacks that must be ignored.
                isInSetText.element = false;
            }

            /**
             * Stores the flag even with no EditText bound, so bindView applies it later.
             */
            private static void applyEnabled(BooleanRef isEnabled, boolean enabled, ObjectRef editText) {
                Intrinsics.checkNotNullParameter(isEnabled, "$isEnabled");
                Intrinsics.checkNotNullParameter(editText, "$editText");
                isEnabled.element = enabled;
                if ((EditText) editText.element != null) {
                    EditText edit = (EditText) editText.element;
                    edit.setEnabled(enabled);
                }
            }

            private static void applyVisibility(IntRef visibility, boolean show, ObjectRef editText) {
                Intrinsics.checkNotNullParameter(visibility, "$visibility");
                Intrinsics.checkNotNullParameter(editText, "$editText");
                visibility.element = show ? View.VISIBLE : View.GONE;
                if ((EditText) editText.element != null) {
                    ((EditText) editText.element).setVisibility(visibility.element);
                }
            }

            /**
             * Only loss of focus is mirrored; remote focus gain does not request focus on the
             * EditText.
             */
            private static void applyFocus(boolean focused, ObjectRef editText) {
                Intrinsics.checkNotNullParameter(editText, "$editText");
                if (!focused) {
                    if ((EditText) editText.element != null) {
                        ((EditText) editText.element).clearFocus();
                    }
                }
            }
        }
    }
}
