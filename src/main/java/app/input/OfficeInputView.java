/*
 * Turns Android touch, mouse, wheel, pinch, fling, key and input-method events into calls on a
 * native frame, and draws a pointer bitmap over the document. Every call into a frame is wrapped
 * in an IRunnable and queued through the host's postMainThread, so the UI thread only records
 * state and schedules work. Scroll and pinch deltas build up under this view's monitor in
 * scrollOffset and pendingScale, and the first queued task to run drains them, so a burst becomes
 * one native event. onTouchEvent picks direct mouse emulation, a fallback gesture detector or the
 * main gesture and scale detectors from view-model state and the host's selection value. Text from
 * the input method arrives through the adapter built in onCreateInputConnection and reaches
 * composeText, inputText and deleteChars.
 */
package app.input;

import res.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.ScaleGestureDetector;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Scroller;

import app.android.view.ImeAwareView;
import androidx.core.view.inputmethod.EditorInfoCompat;
import cursor.CursorResult;
import app.dialog.OfficeInstaller;
import app.toolbar.OpenOfficeViewModel.WindowType;

import java.util.Arrays;
import java.util.List;

import org.apache.openoffice.android.IMainThreadApi;
import org.apache.openoffice.android.IRunnable;
import org.apache.openoffice.android.NativeDispatcher;
import org.apache.openoffice.android.OpenOfficeKeyCode;
import org.apache.openoffice.android.vcl.IAndroidSalFrame;

/**
 * Input view that receives touch, mouse and keyboard input for the document
 * and draws the pointer icon.
 */
public class OfficeInputView extends ImeAwareView 
	implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, ScaleGestureDetector.OnScaleGestureListener
{	
    /**
     * Input-method ids compared verbatim, in component form, against the system default input
     * method; a match selects SpaceBufferInputConnection.
     */
    private static final List specialImeIds = Arrays.asList(
            "com.jb.emoji.gokeyboard/com.jb.gokeyboard.GoKeyboard",
            "com.jb.gokeyboard/.GoKeyboard",
            "com.grammarly.android.keyboard/.LatinIME"
    );

    /**
     * Supplies the main-thread queue and document state such as getText, getSelectionEnd, isActive
     * and isReady; runOnMainThread drops tasks when it is null, but most other methods call it
     * without a check, so a non-null host is expected.
     */
    private final InputHandler host;
	
	// DragGestures
	private float lastRawX;
	/**
	 * Raw screen coordinates from the previous double-tap event, together with lastRawX; each move
	 * is compared against them to detect dragging.
	 */
	private float lastRawY;
	/**
	 * Set once a double-tap drag moves past the threshold; decides whether ACTION_UP emits the
	 * extra release and press pair.
	 */
	private boolean scrolled;
	
	/**
	 * Main detector for single-pointer events; long press is switched off during a double-tap drag
	 * and back on at its release.
	 */
	private final GestureDetector gestureDetector; 
	/**
	 * Fed only when more than one pointer is down.
	 */
	private final ScaleGestureDetector scaleDetector;
	private final Paint paint2 = new Paint();
	
	/**
	 * Built in onCreateInputConnection and replaced on each new connection; onKeyDown and onKeyUp
	 * give it the first chance at every key, and it is null until an input method connects.
	 */
	private KeyEventInputConnection inputAdapter;
	/**
	 * Last clamped pointer position from moveMouse, set on the UI thread; onDraw places the hover
	 * icon at it.
	 */
	private int pointerX = 0;
	private int pointerY = 0;
	/**
	 * Button mask last pressed (1, 2 or 4), or 0 after a release; written by sendMouseButton's
	 * queued task and read by moveMouse's task when it runs, so moves carry the drag state.
	 */
	private int mouseButtons = 0;
	/**
	 * Combining accent from a pending dead key, or 0 when none is pending.
	 */
	private int deadKey;
	/**
	 * Cached cursor bitmap for cursorIconType; onDraw reloads it only when the host's
	 * selection-end value changes.
	 */
	private CursorResult cursorIcon;
	private int cursorIconType;
	/**
	 * Scroll delta not yet sent, shared by onScroll, computeScroll and their queued tasks and
	 * guarded by this view's monitor; null means nothing is pending.
	 */
	private PointF scrollOffset;
	/**
	 * True between onScaleBegin and onScaleEnd; onLongPress does nothing while it is set.
	 */
	public boolean scaling = false;
	/**
	 * Product of scale factors not yet sent, guarded by this view's monitor; null once a task has
	 * taken it.
	 */
	private Float pendingScale;
	/**
	 * Created lazily by onTouchEvent's override branch and reused; cancelled and set to null when
	 * touches leave that branch.
	 */
	private GestureDetector fallbackGestures;
	/**
	 * Icon from updatePointerIcon; onDraw draws it at the pointer while nav state, job state or
	 * cursorOverride is set.
	 */
	private CursorResult hoverIcon;
	private boolean cursorOverride = false; // if true, always draw the pointer icon
    /**
     * Button chosen on ACTION_DOWN in the work-window branch; reused on release when the event
     * reports no button bits.
     */
    private int pressedButton;
	/**
	 * Text last sent as a composition; a non-empty value tells inputText and dismissInput to clear
	 * the frame's composition first. Only queued tasks write it after construction.
	 */
	private String composedText = "";

	/**
	 * Non-null while a fling animates; computeScroll steps it and a new touch-down stops it.
	 */
	private Scroller flingScroller;
	/**
	 * Scroller position already turned into scroll offset, together with flingStartY; each step
	 * sends only the distance since this point.
	 */
	private int flingStartX;
	private int flingStartY;
	/**
	 * Time of the last forwarded fling step; computeScroll skips steps within 10 ms of it.
	 */
	private long lastScrollTime;

	/**
	 * Stores the host, prepares the paint used for cursor bitmaps, attaches both detectors with
	 * this view as listener and takes focus so key events and the input method reach it without a
	 * prior tap.
	 */
	public OfficeInputView(Context context, InputHandler host) {
		super(context);
		this.host = host;
		
		paint2.setAntiAlias(true);		
		paint2.setColor(Color.BLACK);
	
		// The view is also the double-tap listener, so onDoubleTapEvent gets the down, move and up
		// of the second tap.
		gestureDetector = new GestureDetector(context, this); 	
		gestureDetector.setOnDoubleTapListener(this);
		
		scaleDetector = new ScaleGestureDetector(context, this);
		
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}
	
	/**
	 * Tasks are dropped when host is null; otherwise they run later with an IMainThreadApi, so any
	 * field they read is read at run time, not when queued.
	 */
	private void runOnMainThread(IRunnable task) {
        if (host != null) {
            host.postMainThread(task);
        }
	}
	
	@Override
	public boolean onCheckIsTextEditor () {
		// Returning true lets the soft keyboard attach to this view.
		return true;
	}
	
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The default input method id picks the adapter below; it and the hardware keyboard state
        // are also written to the log.
        String defaultInputMethod = Settings.Secure.getString( getContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        NativeDispatcher.info("openoffice/java", "defaultInputMethod: " + defaultInputMethod + "\n");
        int hardKeyboardHidden = getResources().getConfiguration().hardKeyboardHidden;
        String hardKeyboardInfo = (hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) ? "Hidden" : "Show";
        NativeDispatcher.info("openoffice/java", "hardKeyboardHidden: " + hardKeyboardInfo + "\n");
		// Keeps the keyboard from taking over the screen with its fullscreen editor, so the
		// document stays visible.
		outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN; // no full screen
		outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT;
		// On API 25 and later, declares that image content of these types can be received from the
		// keyboard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
		    EditorInfoCompat.setContentMimeTypes(
		            outAttrs,
                    new String[] { "image/png", "image/bmp", "image/gif", "image/jpeg", "image/tiff" }
            );
        // Exactly one adapter is chosen; an id that matches none of these strings, including one
        // written in a different form, gets CachedInputConnection. The last two branches build the
        // same class and differ only in the boolean flag.
        if (specialImeIds.contains(defaultInputMethod)) {
            inputAdapter = new SpaceBufferInputConnection(this, false);
        } else if ("com.gingersoftware.android.keyboard/.GingerLatinIMEAdapter".equals(defaultInputMethod)) {
            inputAdapter = new SpaceBlockingInputConnection(this, false);
        } else if ("com.touchtype.swiftkey/com.touchtype.KeyboardService".equals(defaultInputMethod)) {
            inputAdapter = new SwiftInputConnection(this, false);
        } else if ("com.samsung.android.honeyboard/.service.HoneyBoardService".equals(defaultInputMethod)) {
            inputAdapter = new NewlineInputConnection(this, false);
        } else if ("com.syntellia.fleksy.keyboard/.Fleksy".equals(defaultInputMethod)) { // Fleksy.
            inputAdapter = new NewlineInputConnection(this, true);
        } else {
		      inputAdapter = new CachedInputConnection(this, false);
		}
		return inputAdapter;
	}

	/**
	 * Get modifiers states as an integer bit array
	 */
	private int modifiersFrom(MotionEvent e) {
        // Packs modifiers as bits: 1 shift, 4 control, 8 alt, so Ctrl+Shift gives 5;
        // sendMouseButton reads only bits 1 and 4.
        int result = 0;
        if ((e.getMetaState() & KeyEvent.META_SHIFT_MASK) != 0)
            result |= 1; // shift
        if ((e.getMetaState() & KeyEvent.META_CTRL_MASK) != 0)
            result |= 4; // control
        if ((e.getMetaState() & KeyEvent.META_ALT_MASK) != 0)
            result |= 8; // alt
		return result;
	}
	
	public void scrollDown(int modifiers) {
		// Button 5 is a wheel step of +120 in sendMouseButton, taken on the press only; the
		// release half of the click does nothing.
		sendClick(5, modifiers);
	}

	public void scrollUp(int modifiers) {
		// Button 4 is a wheel step of -120, again taken on the press only.
		sendClick(4, modifiers);
	}

	/**
	 * Runs as a queued task after Enter in a spreadsheet; post moves restartInput2 back onto the
	 * view's UI thread.
	 */
	private void restartInputAfterEnter(IMainThreadApi api) { // callback for enter
        post(this::restartInput2);
	}

	private void restartInputAfterTab(IMainThreadApi api) { // callback for tab
        post(this::restartInput2);
	}

	/**
	 * Makes the input method reconnect through onCreateInputConnection, dropping what it held
	 * about the current text; it is called directly from UI-thread code and through post from
	 * queued tasks.
	 */
	public void restartInput2() {
        InputMethodManager imm = getInputMethodManager();
        imm.restartInput(this);
	}
	
	protected void composeText (CharSequence textRaw, final int newCursorPosition) {
		// Marks text input active, then replaces the focus frame's composing text and reports a
		// selection change; composedText is updated even when no frame has focus, so later inputs
		// still clear a composition.
		setTextInputting(true);
		// Turned into a String on the calling thread so the task captures a fixed value.
		final String text = textRaw.toString();
		runOnMainThread(new IRunnable.Stub() {
			public void run (IMainThreadApi api) throws RemoteException {
				final IAndroidSalFrame target = api.getInstance().getFocusFrame();
				if (target != null) {
	                target.composeText(text, newCursorPosition);
	                api.postSelectionChanged();
				}
				OfficeInputView.this.composedText = text;
			}
		});
	}
	
	protected void deleteChars(final int count) {
		setTextInputting(true);
		// Window type is read when the call is made, not when the task runs.
		final WindowType windowType = (WindowType) getViewModel().getSideState().getValue();
		runOnMainThread(new IRunnable.Stub() {
			@Override
            public void run (IMainThreadApi api) throws RemoteException {
				// For the text document service in the work window, the deletion runs in this
				// task; in any other case it is queued once more and runs a queue turn later,
				// still deleting count characters.
				if ("com.sun.star.text.TextDocument".equals(host.getText()) && windowType == WindowType.WORKWINDOW) { /* Text Document */
					IAndroidSalFrame target = api.getInstance().getFocusFrame();
					if (target != null) {
						int newCount = count;
						target.deleteText(newCount);
					}
				} else { /* other documents and windows */
					runOnMainThread(new IRunnable.Stub() {
						@Override
						public void run(IMainThreadApi api) throws RemoteException {
							IAndroidSalFrame target = api.getInstance().getFocusFrame();
							if (target != null) {
								target.deleteText(count);
							}
						}
					});
				}
			}
		});
	}
	
	protected void inputText(final CharSequence text, final int newCursorPosition) {
		setTextInputting(true);

		// Enter and Tab become key events on the focus frame, a single character becomes key event
		// 793, longer text is committed, and in a spreadsheet Enter and Tab also restart input.
		// Text with a newline is split and handled piece by piece.
		final String string = text.toString();
		ApiTask task;
        // Enter is posted two queue turns deep: the outer task only queues the inner one, which
        // sends the key when it runs.
        if ( "\n".equals(string) ) {
            runOnMainThread(new IRunnable.Stub() { // press Enter key
                public void run (IMainThreadApi api1) {
                    runOnMainThread(new IRunnable.Stub() {
                        public void run(IMainThreadApi api2) {
                            IAndroidSalFrame target = api2.getInstance().getFocusFrame();
                            if (target != null) {
                                target.sendKeyEvent(1280, '\n');
                            }
                        }
                    });
                }
            });
            // Only spreadsheets go on to postTask, where restartInputAfterEnter posts an input
            // restart back to the UI thread.
            if (!"com.sun.star.sheet.SpreadsheetDocument".equals(host.getText())) { // not sheet
                return;
            }
            task = (api) -> {
                restartInputAfterEnter(api);
            }; // sheet
        } else if ( "\t".equals(string) ) {
            // Tab follows the same nested shape, with key code 1282.
            runOnMainThread(new IRunnable.Stub() { // press TAB key
                public void run (IMainThreadApi api1) {
                    runOnMainThread(new IRunnable.Stub() {
                        public void run(IMainThreadApi api2) {
                            IAndroidSalFrame target = api2.getInstance().getFocusFrame();
                            if (target != null) {
                                target.sendKeyEvent(1282, '\t');
                            }
                        }
                    });
                }
            });
            // As with Enter, only spreadsheets go on to restart input.
            if (!"com.sun.star.sheet.SpreadsheetDocument".equals(host.getText())) { // not sheet
                return;
            }
            task = (api) -> {
                restartInputAfterTab(api);
            }; // sheet
        } else {
            // Empty text returns without queuing anything.
            if (string.length() <= 0) { // empty text
                return;
            }

            // Splits at the first newline and recurses: "ab\ncd" gives inputText("ab",2),
            // inputText("\n",1), inputText("cd",2), and further newlines in the rest split the
            // same way. For "\nx" the empty head returns at once.
            int index = string.indexOf('\n');
            if (index != -1) {
                inputText(string.substring(0, index), index);
                inputText("\n", 1);
                if (string.length() > index + 1) {
                    inputText(string.substring(index + 1), string.length() - index - 1);
                }
            } else {
                runOnMainThread(new IRunnable.Stub() {
                    public void run(IMainThreadApi api) throws RemoteException {
                        final IAndroidSalFrame target = api.getInstance().getFocusFrame();
                        if (target != null) {
                            // A composition still shown is cleared and composedText reset before
                            // anything is inserted.
                            if (!"".equals(composedText)) {
                                target.composeText("", 0);
                                composedText = "";
                            }
                            // One character goes as key event 793 from a further queued task, not
                            // through commitText.
                            if (string.length() == 1) {
                                runOnMainThread(new IRunnable.Stub() {
                                    public void run(IMainThreadApi api) {
                                        IAndroidSalFrame target = api.getInstance().getFocusFrame();
                                        if (target != null) {
                                            target.sendKeyEvent(793, string.charAt(string.length() - 1));
                                        }
                                    }
                                });
                            } else {
                                // With a lowercase first letter, all but the last character are
                                // committed and the last goes as a key event a queue turn later:
                                // "hello" with position 5 commits "hell" at 4, then sends 'o'.
                                // Otherwise the whole string is committed at once.
                                if (Character.isLowerCase(string.charAt(0))) {
                                    target.commitText(string.substring(0, string.length() - 1), newCursorPosition - 1);
                                    runOnMainThread(new IRunnable.Stub() {
                                        public void run(IMainThreadApi api) {
                                            IAndroidSalFrame target = api.getInstance().getFocusFrame();
                                            if (target != null) {
                                                target.sendKeyEvent(793, string.charAt(string.length() - 1));
                                            }
                                        }
                                    });
                                } else {
                                    target.commitText(string, newCursorPosition);
                                }
                            }
                            // Reported after the immediate commit; a key event queued above runs
                            // later.
                            api.postSelectionChanged();
                        }
                    }
                });
                return;
            }
            return;
        }
		// Reached only for Enter or Tab in a spreadsheet; queued after the outer key task but
		// before the inner one that it queues.
		postTask(task);
	}
	
	protected void dispatchKey(KeyEvent event, boolean down) {
		setTextInputting(true);
		// Routes a key in order: lone modifiers ignored, pending dead key combined, new dead key
		// composed, special key codes, plain characters, then mapped or raw modified keys. Every
		// output branch needs down, so a release only marks text input active.
		int keyCode = event.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || 
			keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT || 
			keyCode == KeyEvent.KEYCODE_ALT_LEFT ||
			keyCode == KeyEvent.KEYCODE_ALT_RIGHT ||		    
			keyCode == KeyEvent.KEYCODE_CTRL_LEFT || 
			keyCode == KeyEvent.KEYCODE_CTRL_RIGHT) {
		    return; // modifier keys alone are ignored
		}
		// Check if has accent, etc
		int unicode = event.getUnicodeChar();
		// A dead acute followed by 'e' yields the combined letter through getDeadChar and goes in
		// as text. deadKey is cleared first; when no combination exists, the shown accent is
		// removed and the key is handled below as itself.
		if (down && deadKey != 0) {
			int newChar = KeyCharacterMap.getDeadChar(deadKey, unicode & KeyCharacterMap.COMBINING_ACCENT_MASK);
			deadKey = 0;
			if (newChar != 0) {
				inputText(Character.toString((char)newChar),1);
				return;
			} else {
				composeText("", 0);
			}
		}
		if ((unicode & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            if (down) {
                // The accent stays visible as composing text until the next key decides it.
                deadKey = unicode & KeyCharacterMap.COMBINING_ACCENT_MASK;
                composeText(String.valueOf((char) deadKey), 1);
            }
		} else if (OpenOfficeKeyCode.hasSpecialKeyCode(event)) {
            if (!down) {
                return;
            }
            // The mapped code is worked out on the UI thread; the frame gets it two queue turns
            // later, followed by a selection change.
            final OpenOfficeKeyCode keyCode2 = OpenOfficeKeyCode.getSpecialKeyCode(event, (char) unicode);
            runOnMainThread(new IRunnable.Stub() {
                public void run(IMainThreadApi api) {
                    runOnMainThread(new IRunnable.Stub() {
                        public void run(IMainThreadApi api2) throws RemoteException {
                            IAndroidSalFrame target = api2.getInstance().getFocusFrame();
                            if (target != null) {
                                target.sendKeyEvent(keyCode2.getKeyCode(), keyCode2.getUnicode());
                                api2.postSelectionChanged();
                            }
                        }
                    });
                }
            });
        } else if (unicode != 0 && !(event.isCtrlPressed() || event.isShiftPressed() || event.isAltPressed())) {
            // A printable character with no Ctrl, Shift or Alt is inserted as text.
            if (down) {
                this.inputText(Character.toString((char) unicode), 1);
            }
        } else {
		    // A modified key without an OpenOfficeKeyCode mapping falls back to inserting its
		    // character; a mapped one becomes a key event on press only.
		    if (!OpenOfficeKeyCode.hasKeyCode(event)) {
                if (unicode != 0 && down) {
                    this.inputText(Character.toString((char) unicode), 1);
                }
            } else {
                if (!down) {
                    return;
                }

                final OpenOfficeKeyCode keyCode2 = OpenOfficeKeyCode.getKeyCode(event, (char) unicode);
                runOnMainThread(new IRunnable.Stub() {
                    public void run(IMainThreadApi api) {
                        runOnMainThread(new IRunnable.Stub() {
                            public void run(IMainThreadApi api2) throws RemoteException {
                                IAndroidSalFrame target = api2.getInstance().getFocusFrame();
                                if (target != null) {
                                    target.sendKeyEvent(keyCode2.getKeyCode(), keyCode2.getUnicode());
                                    api2.postSelectionChanged();
                                }
                            }
                        });
                    }
                });
            }
		}
	}	

	/**
	 * ApiTask - Public OfficeInputView Callback
	 *
	 */
    public interface ApiTask {
      /**
       * Lets callers pass a lambda; postTask wraps it in an IRunnable.Stub for the main-thread
       * queue.
       */
      void run(IMainThreadApi api) throws RemoteException;
    }

	/**
	 * Dropped, like every queued task, when host is null.
	 */
	public void postTask (ApiTask task) {
        runOnMainThread( new IRunnable.Stub() {
            public void run (IMainThreadApi api1) throws RemoteException {
            	task.run(api1);
            }
        });
	}
	
	// Input events
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Order matters: back handling, system keys, the input adapter, accent chooser on repeat,
		// then dismissInput and dispatchKey.
		NativeDispatcher.info("openoffice/java", "onKeyDown: " + keyCode + ": " + event + "\n");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back from a mouse is the right button: press here, release in onKeyUp.
			if (event.getSource() == InputDevice.SOURCE_MOUSE) {
				sendMouseButton(3, true, 0);
				return true;
			}
			// On small screens back closes the menu first, then navigation, one per press;
			// otherwise false lets the system handle it.
			if (!OfficeInstaller.isLargeScreen(getContext())) {
				if ((Boolean) getViewModel().getMenuState().getValue()) {
					getViewModel().getMenuState().setValue(Boolean.FALSE);
					return true;
				}
				if ((Boolean) getViewModel().getNavState().getValue()) {
					getViewModel().getNavState().setValue(Boolean.FALSE);
					return true;
				}
			}
			return false;
		}
		// Other system keys are left to the framework.
		if (event.isSystem()) {
			return false;
		}
		
		// Check if input adapter can handle key events
		if (inputAdapter != null && inputAdapter.handleKeyDown(keyCode, event)) {
			return true;
		}
		
		// Tracking lets the framework follow this key for long presses.
		event.startTracking();
		int repeat = event.getRepeatCount();
		// When a key repeats and AccentMap has alternatives, a chooser opens; picking one deletes
		// the character typed by the first press and inserts the choice. Returning true stops
		// repeats from typing more copies.
		if (repeat != 0) {
			final String accents[] = AccentMap.getAccents(event);
			if (accents != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.dialogTheme));
				builder.setItems(accents, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				    	deleteChars(1);
						inputText(accents[which],accents[which].length());
				    }
				});
				AlertDialog dialog = builder.show();
				dialog.setCanceledOnTouchOutside(true);						
				return true;
			}
		}
		// Clearing the composition is queued before dispatchKey's own tasks, so a pending
		// composition is removed first.
		dismissInput();
		dispatchKey(event, true);
		return true;
	}
	
	@Override
	public void dismissInput() {
        // Checks composedText at run time and clears only when it is non-empty and a focus frame
        // exists.
        runOnMainThread(new IRunnable.Stub() {
            public void run(IMainThreadApi api) throws RemoteException {
                IAndroidSalFrame target = api.getInstance().getFocusFrame();
                if (target != null && !"".equals(composedText)) {
                    target.composeText("", 0);
                    composedText = "";
                }
            }
        });

	}
	
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		// KEYCODE_UNKNOWN here carries a whole string in getCharacters, which is inserted as text
		// with the cursor after it.
		if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
			inputText(event.getCharacters(),event.getCharacters().length());
			return true;
		}
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		NativeDispatcher.info("openoffice/java", "onKeyUp: "+keyCode+": " + event + "\n");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Release half of the mouse back button pressed in onKeyDown.
			if (event.getSource() == InputDevice.SOURCE_MOUSE) {
				sendMouseButton(3, false, 0);
				return true;
			}
			return false;
		}
		if (event.isSystem()) {
			return false;
		}
		
		// Check if input adapter can handle key events
		if (inputAdapter != null && inputAdapter.handleKeyUp(keyCode, event)) {
			return true;
		}
		dispatchKey(event, false);
		return true;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		// True is needed so the detector keeps receiving the rest of the gesture.
		return true;
	}

	private int buttonFromState(MotionEvent e, int defaultButton) {
		// Takes the first set bit in this order, so primary plus secondary gives 1. Stylus buttons
		// map to 1 and 3, forward and back to 4 and 5, which sendMouseButton treats as wheel
		// steps. With no bits set the default is returned.
		int button = defaultButton;
		int buttonState = e.getButtonState();
		if ((buttonState & MotionEvent.BUTTON_PRIMARY) != 0) {			
			button = 1;// "primary" Left button
		} else if ((buttonState & MotionEvent.BUTTON_SECONDARY) != 0) {
			button = 3; // "secondary" Right button
		} else if ((buttonState & MotionEvent.BUTTON_TERTIARY) != 0) {
			button = 2; // "tertiary" Middle button
		} else if ((buttonState & MotionEvent.BUTTON_FORWARD) != 0) {
			button = 4;
		} else if ((buttonState & MotionEvent.BUTTON_BACK) != 0) {
			button = 5;
		} else if ((buttonState & MotionEvent.BUTTON_STYLUS_PRIMARY) != 0) {
			button = 1; // Stylus as primary button
		} else if ((buttonState & MotionEvent.BUTTON_STYLUS_SECONDARY) != 0) {
            button = 3; // Stylus as secondary button
        }
		return button;
	}
	
	/**
	 * Sets the pointer icon for the given pointer style.
	 */
	public void updatePointerIcon(Context context, int hexColor) {
		// The argument is a pointer style id passed to CursorResult.load. Style 29 forces the icon
		// to be drawn, style 1 leaves cursorOverride as it was, and any other clears it. On API 24
		// and later the system pointer shows the bitmap, or no icon when loading gave null.
		hoverIcon = CursorResult.load(context, hexColor,host);
		switch (hexColor) {
		case 1:
			break;
		case 29:
			cursorOverride = true;
			break;
		default:
			cursorOverride = false;
			break;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // Android 7 - Nougat
			if (hoverIcon != null) {
				setPointerIcon(PointerIcon.create(hoverIcon.getBitmap(),hoverIcon.getHotSpotX(),hoverIcon.getHotSpotY()));
			} else {
				setPointerIcon(PointerIcon.getSystemIcon(getContext(), PointerIcon.TYPE_NULL));
			}
		}
	}
	
	@Override
	public boolean onGenericMotionEvent(MotionEvent e) {
		// Only pointer-class sources are handled; everything else goes to super.
		if ((e.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) 
		switch (e.getAction()) {
		// Hover moves the pointer and sets job state, which makes onDraw show the hover icon.
		case MotionEvent.ACTION_HOVER_ENTER: // 9
		case MotionEvent.ACTION_HOVER_MOVE: // 7
		case MotionEvent.ACTION_HOVER_EXIT: // 10
			moveMouse(e.getX(),e.getY());
			getViewModel().getJobState().setValue(Boolean.TRUE);			
			return true;
		case MotionEvent.ACTION_SCROLL:
			{
			// Vertical scroll wins; the loop runs floor(|y|/120)+1 times, so y = -1 sends one step
			// down and y = -240 sends three.
			float y = e.getAxisValue(MotionEvent.AXIS_VSCROLL);
			float x = e.getAxisValue(MotionEvent.AXIS_HSCROLL);
			int modifiers = modifiersFrom(e);
			
			if (y < 0) {// down
				for (int i = 0; i <= Math.abs(y/120); ++i) {
					scrollDown(modifiers);
				}
				getViewModel().getJobState().setValue(Boolean.TRUE);
				return true;
			} else if (0 < y) {
				for (int i = 0; i <= Math.abs(y/120); ++i) {
					scrollUp(modifiers);
				}
				getViewModel().getJobState().setValue(Boolean.TRUE);
				return true;
			} else if (x < 0) {
				// Reached only when y is 0, so each horizontal branch sends exactly one step:
				// negative x down, positive x up.
				for (int i = 0; i <= Math.abs(y/120); ++i) {
					scrollDown(modifiers);
				}
				getViewModel().getJobState().setValue(Boolean.TRUE);
				return true;
			} else if (0 < x) {
				for (int i = 0; i <= Math.abs(y/120); ++i) {
					scrollUp(modifiers);
				}
				getViewModel().getJobState().setValue(Boolean.TRUE);
				return true;				
			}
			// A scroll with both axes at zero is still consumed.
			getViewModel().getJobState().setValue(Boolean.TRUE);
			return true;
			}
		}
		return super.onGenericMotionEvent(e);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Single taps are handled in onSingleTapConfirmed, after the double-tap timeout.
		return false;
	}

	@Override
	public boolean performClick() {
	    return super.performClick();
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
	}
		
	/**
	 * Queues a button change on the frame that getTargetFrame returns. Buttons 1, 2 and 3 send
	 * masks 1, 2 and 4 and update mouseButtons; 4 and 5 send a wheel step on press; any other
	 * value does nothing.
	 */
	public void sendMouseButton(final int button, final boolean down, final int modifiers) {
		// Click
		if (button == 1 && down && Boolean.TRUE.equals(getInputFlag())) {
			// A left press while the input flag is set restarts input right away on the UI thread.
			restartInput2();
		}
		runOnMainThread(new IRunnable.Stub() {
			@Override
            public void run (IMainThreadApi api) throws RemoteException {
				// Get focusFrame or current frame under the touch
				int[] coord = new int[2];
				// getTargetFrame gets a zeroed array and false, where moveMouse passes the touch
				// point and true; the button event uses whatever coordinates the array holds
				// afterwards.
				IAndroidSalFrame target = api.getInstance().getTargetFrame(coord,false);
				if (target != null) {
                    // Control bit 4 adds 8192 and shift bit 1 adds 0x1000, so modifiers 5 give
                    // 0x3000.
                    int flags = ((modifiers & 4) != 0) ? 8192 : 0;
                    flags |= ((modifiers & 1) != 0) ? 0x1000 : 0;
                    switch (button) {
                    case 1: // left button
                        if (down) {
                            // The frame takes focus, if none has it, before the left press is
                            // delivered.
                            target.getFocusIfNoFocus();
                            target.sendMouseButtonDown(coord[0], coord[1], 1, flags);
                            mouseButtons = 1;
                        } else {
                            target.sendMouseButtonUp(coord[0], coord[1], 1, flags);
                            mouseButtons =0;
                        }
                        break;
                    case 2: // tertiary, middle button
                        if (down) {
                            target.sendMouseButtonDown(coord[0], coord[1], 2, flags);
                            mouseButtons = 2;
                        } else {
                            target.sendMouseButtonUp(coord[0], coord[1], 2, flags);
                            mouseButtons =0;
                        }
                        break;
                    case 3: // right button
                        if (down) {
                            target.sendMouseButtonDown(coord[0], coord[1], 4, flags);
                            mouseButtons = 4;
                        } else {
                            target.sendMouseButtonUp(coord[0], coord[1], 4, flags);
                            mouseButtons =0;
                        }
                        break;
                    case 4: // scroll up
                        // down-event triggers event
                        if (down) {
                            target.sendWheelEvent(coord[0], coord[1], -120, -1, flags,false);
                        }
                        break;
                    case 5: // scroll down
                        // down-event triggers event
                        if (down) {
                            target.sendWheelEvent(coord[0], coord[1], 120, 1, flags,false);
                        }
                        break;
                    }
                }
			}
		});
	}
	
	/**
	 * Down and up are queued as two tasks that run in that order.
	 */
	public void sendClick(int button, int modifier) {
		sendMouseButton(button, true, modifier);
		sendMouseButton(button, false, modifier);
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		if (scaling) return; // ignored while scaling
		int modifiers = modifiersFrom(e);
		moveMouse(e.getX(), e.getY());
		// A long press becomes a right click at the touch point, with the pointer moved there
		// first.
		sendClick(3, modifiers); // long press is a right mouse	
	}

	/**
	 * Synchronize the Java Mouse Pointer to the Core (Desktop) by the Pixel Coordinate 
	 */
	public void moveMouse(float ax, float ay) {
		// Make sure the pixel coordinates are valid for the display
		if (ax < 0) ax = 0;
		// Clamps to the view, 0 to width-1 and 0 to height-1: in an 800-pixel-wide view, x = 900
		// becomes 799.
		if (ay < 0) ay = 0;
		if (getWidth() <= ax) ax = getWidth() - 1;
		if (getHeight() <= ay) ay = getHeight() - 1;
		
		// Forward to C++ layers
		final float x = ax;
		final float y = ay;
		runOnMainThread(new IRunnable.Stub() {			
			@Override
            public void run (IMainThreadApi api) throws RemoteException {
				
				// Get focusFrame or current frame under the touch
				int[] coord = new int[] {(int)x, (int)y};
				// The frame under the point receives the move with mouseButtons as read when this
				// task runs.
				IAndroidSalFrame target = api.getInstance().getTargetFrame(coord, true);
				if (target != null) {
					target.sendMouseMove((int)x, (int)y, mouseButtons);
				}
			}
		});
		
		// Backup the mouse value
		pointerX = (int)x;
		// Stored at once on the UI thread, ahead of the queued move, so the next draw already uses
		// it.
		pointerY = (int)y;
	}

	public int getPointerX() {
		return pointerX;
	}

	public int getPointerY() {
		return pointerY;
	}
	
	/**
	 * Accumulates the scale factor and sends it to the frame under the focus point as a zoom wheel event.
	 */
	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// Factors multiply until a task drains them: 1.1 then 0.9 become one event of 0.99. Later
		// tasks from the same burst find null and send nothing.
		synchronized (this) {
		pendingScale = pendingScale == null 
				? detector.getScaleFactor()
				: pendingScale * detector.getScaleFactor();
		}
				
		host.getText();
		final int x = (int)detector.getFocusX();
		final int y = (int)detector.getFocusY();
		runOnMainThread(new IRunnable.Stub() {			
			@Override
            public void run (IMainThreadApi app) throws RemoteException {
				Float scale;
				synchronized (OfficeInputView.this) {
					scale = pendingScale;
					pendingScale = null;
				}
				if (scale != null) {
					int[] coord = new int[] {x, y};
					IAndroidSalFrame target = app.getInstance().getTargetFrame(coord, true);
					if (target != null) {
						// The sign gives direction, 1 above 1.0 and -1 otherwise, and the factor
						// goes as an integer scaled by 10000, so 0.99 is sent as 9900.
						int clicks = scale > 1.0 ? 1: -1;
						target.sendWheelEvent(x, y, clicks, (int)(scale * 10000.0f), 8192, true);
					}
				}
			}
		});
				
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Set before the first onScale so a long press during the pinch is ignored.
		scaling = true;
		return onScale(detector);
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		// Sends the last factor before clearing the flag.
		onScale(detector);
		scaling = false;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Distances are negated and summed: two scrolls with distanceY 5 and 7 leave y = -12 for
		// the next task to drain.
		synchronized (this) {
			if (scrollOffset == null) {
				scrollOffset = new PointF(-distanceX, -distanceY);
			} else {
				scrollOffset = new PointF(scrollOffset.x-distanceX, scrollOffset.y-distanceY);
			}
		}
		final int x = (int)e2.getX();
		final int y = (int)e2.getY();
		runOnMainThread(new IRunnable.Stub() {			
			@Override
            public void run (IMainThreadApi api) throws RemoteException {
				PointF offset;
				synchronized (OfficeInputView.this) {
					offset = scrollOffset;
					scrollOffset = null;
				}
				int[] coord = new int[] {x, y};
				IAndroidSalFrame target = api.getInstance().getTargetFrame(coord, true);
				if (target != null) {
					// The frame type name must match a WindowType constant. Work windows get the
					// offset as a wheel event; other frames are moved by it.
					WindowType type = WindowType.valueOf(target.getFrameType());
					if (type == WindowType.WORKWINDOW) {
                        if (offset != null) {
                            target.sendWheelEvent(x, y, (int) offset.x, (int) offset.y, 0, true);
                        }
                    } else {
					    if (offset != null)
                            target.move((int)offset.x, (int)offset.y);
                    }
				}
			}
		});
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,	float velocityY) {
		// A running fling stops before the new one starts from the lift point with unbounded
		// limits; postInvalidate drives computeScroll.
		if (flingScroller != null) {
			flingScroller.forceFinished(true);
		}
		flingScroller = new Scroller(getContext());
		flingScroller.fling((int)e2.getX(), (int)e2.getY(), (int)velocityX, (int)velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
		flingStartX = (int)e2.getX();
		flingStartY = (int)e2.getY();
		
		postInvalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The hover icon wins whenever it exists and nav state, job state or cursorOverride is
		// set. Otherwise, for a selection-end value above 3 other than 86 and with job state off,
		// the matching cursor icon is drawn at the host's getLength and getPosition.
		int cursor = host.getSelectionEnd();
		if (hoverIcon != null && ((Boolean) getViewModel().getNavState().getValue() ||
				(Boolean) getViewModel().getJobState().getValue() || cursorOverride)) {
			canvas.drawBitmap(hoverIcon.getBitmap(), pointerX - hoverIcon.getHotSpotX(), pointerY - hoverIcon.getHotSpotY(), paint2);
		} else if (3 < cursor && cursor != 86 && !(Boolean) getViewModel().getJobState().getValue()) {
			if (cursorIcon == null || cursorIconType != cursor) {
				cursorIcon = CursorResult.load(getContext(), cursor, host);
				cursorIconType = cursor;				
			}
			int x = host.getLength();
			int y = host.getPosition();
			if (cursorIcon != null) {
				canvas.drawBitmap(cursorIcon.getBitmap(),x-cursorIcon.getHotSpotX(), y-cursorIcon.getHotSpotY(), paint2);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Each frame advances the scroller, which is dropped once it finishes. Steps closer than
		// 10 ms apart are skipped, yet still invalidate, so the distance keeps building until the
		// next forwarded step.
		if (flingScroller == null) return;
		if (flingScroller.computeScrollOffset() == false) {
			flingScroller = null;
		} else {
			// throttle to prevent flooding
			if (lastScrollTime+10 < System.currentTimeMillis()) {
				
				final WindowType windowType = (WindowType) getViewModel().getSideState().getValue();
				if (windowType == WindowType.WORKWINDOW) {
					synchronized (this) {
					if (scrollOffset == null) {	
						// Adds the distance moved since the last forwarded step to any pending
						// scroll: start 100 and current 130 add 30, in the same offset onScroll
						// uses.
						scrollOffset = new PointF(flingScroller.getCurrX() - flingStartX, flingScroller.getCurrY() - flingStartY);
					} else {
						scrollOffset = new PointF(scrollOffset.x + flingScroller.getCurrX() - flingStartX, scrollOffset.y + flingScroller.getCurrY() - flingStartY);
					}
					}
					// The wheel event goes to the frame at the fling's start point, not its
					// current position.
					final int x = flingScroller.getStartX();
					final int y = flingScroller.getStartY();
					host.postMainThread(new IRunnable.Stub() {			
						@Override
			            public void run (IMainThreadApi api) throws RemoteException {
							int[] coord = new int[] {x, y};
							IAndroidSalFrame target = api.getInstance().getTargetFrame(coord, true);										
							PointF offset;
							synchronized (OfficeInputView.this) {
								offset = scrollOffset;
								scrollOffset = null;
							}
							if (offset != null) {
								if (target != null) {
									WindowType type = WindowType.valueOf(target.getFrameType());
									if (type == WindowType.WORKWINDOW) {
										target.sendWheelEvent(x, y, (int) offset.x, (int) offset.y, 0, true);
									}
								}
							}
						}
					});
				}
				// Advanced outside the work window too, so distance there is discarded.
				flingStartX = flingScroller.getCurrX();
				flingStartY = flingScroller.getCurrY();
				
				lastScrollTime = System.currentTimeMillis();
				postInvalidate();
			} else {
				postInvalidate();
			}
		}
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// Double taps are handled event by event in onDoubleTapEvent.
		return false;
	}
			
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		// The second tap's down presses the left button with long press off. Moves drag the
		// pointer and count as scrolling once either axis moves 1.5 dp, which is 3 pixels at
		// density 2. Without a drag, the release sends release, press, release, giving two full
		// clicks.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			gestureDetector.setIsLongpressEnabled(false);
			lastRawX = e.getRawX();
			lastRawY = e.getRawY();
			scrolled = false;
			moveMouse(e.getX(), e.getY());
			sendMouseButton(1, true, 0);
			return true;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			moveMouse(e.getX(), e.getY());
			float threshold = 1.5f * getResources().getDisplayMetrics().density;
			if (threshold <= Math.abs(lastRawX - e.getRawX()) ||
				threshold <= Math.abs(lastRawY - e.getRawY())) {
				scrolled = true;
			}
			lastRawX = e.getRawX();
			lastRawY = e.getRawY();
			return true;
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			if (!scrolled) { // up, down sequence for double tap 
				sendMouseButton(1, false, 0);
				sendMouseButton(1, true, 0);
			}
			sendMouseButton(1, false, 0);
			gestureDetector.setIsLongpressEnabled(true);
			return true;
		}
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// Confirmed taps click with the reported button, left by default, at the tap point.
		int button = buttonFromState(e, 1);
		int modifiers = modifiersFrom(e);
		moveMouse(e.getX(), e.getY());
		sendClick(button, modifiers);
		return true;
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		// The host is told of every size change.
		host.updateSelection(width, height, oldWidth, oldHeight);
	}
	
	@Override
	public boolean onTouchEvent (MotionEvent e) {

		// A touch-down while the input flag is set restarts input first.
		if (e.getAction() == MotionEvent.ACTION_DOWN
				&& Boolean.TRUE.equals(getInputFlag())) {
			restartInput2();
		}

		// A non-mouse touch while the host is inactive clears job state and goes on. Otherwise the
		// work window gets direct mouse emulation and returns here, and any other window sets job
		// state and goes on.
		if (e.getSource() != InputDevice.SOURCE_MOUSE && !host.isActive()) {
			getViewModel().getJobState().setValue(Boolean.FALSE);
		} else if (getViewModel().getSideState().getValue() == WindowType.WORKWINDOW) {
			
			// mix of touch screen and mouse-event
			int button = 1;//Left MotionEvent.BUTTON_PRIMARY;
			int modifiers = modifiersFrom(e);
			
			// had a button press event?
			switch (e.getAction()) {
			// press
			case MotionEvent.ACTION_DOWN:
				button = buttonFromState(e, button);
				moveMouse(e.getX(), e.getY());
				sendMouseButton(button, true, modifiers);
				pressedButton = button;
				break;
			// release
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// A release often reports no buttons, so the button saved at press time is the
				// fallback.
				button = buttonFromState(e, pressedButton);
				sendMouseButton(button, false, modifiers);
				break;				
			case MotionEvent.ACTION_MOVE:
				moveMouse(e.getX(), e.getY());
				break;
			}
			
			return true;
		} else {
			getViewModel().getJobState().setValue(Boolean.TRUE);
		}
		
		// With the work window, reached only through the inactive-host path above. There,
		// cursorOverride or a qualifying selection-end value turns touches into mouse events and
		// swallows them.
		int cursor = host.getSelectionEnd();
		if ((cursorOverride || 3 < cursor && cursor != 86)
				&& getViewModel().getSideState().getValue() == WindowType.WORKWINDOW) {
			// mix of touch screen and mouse-event
			int button = buttonFromState(e, 1);
			int modifiers = modifiersFrom(e);
			
			// had a button press event?
			switch (e.getAction()) {
			// press
			case MotionEvent.ACTION_DOWN:
				moveMouse(e.getX(), e.getY());
				sendMouseButton(button, true, modifiers);
				break;
			// release
			case MotionEvent.ACTION_UP:
				sendMouseButton(button, false, modifiers);
				break;
			case MotionEvent.ACTION_MOVE:
				moveMouse(e.getX(), e.getY());
				break;
			}
			
			// Override event handling
			if (fallbackGestures == null) {
				// Built once: long press goes to onLongPress, confirmed taps to onSingleTapUp, and
				// double-tap events to onDoubleTapEvent.
				fallbackGestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
					@Override
					public void onLongPress(MotionEvent e) {
						OfficeInputView.this.onLongPress(e);
					}
				});
				fallbackGestures.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {					
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
                        return OfficeInputView.this.onSingleTapUp(e);
                    }

					@Override
					public boolean onDoubleTapEvent(MotionEvent e) {
                        return OfficeInputView.this.onDoubleTapEvent(e);
                    }

					@Override
					public boolean onDoubleTap(MotionEvent e) {
                        return OfficeInputView.this.onDoubleTap(e);
                    }
				});
			}
			fallbackGestures.onTouchEvent(e);
			
			// swallow
			return true;
		} else if (fallbackGestures != null) {
			// release
			sendMouseButton(buttonFromState(e, 1), false, modifiersFrom(e));
			// On leaving override mode a button release is sent, and a synthetic cancel clears the
			// detector's pending tap and long-press state before it is dropped.
			fallbackGestures.onTouchEvent(MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
			fallbackGestures = null;
		}

		boolean is_ready = host.isReady();
		Boolean navState = (Boolean) getViewModel().getNavState().getValue();
		Boolean jobState = (Boolean) getViewModel().getJobState().getValue();
		// True for any document other than a spreadsheet; a spreadsheet needs the work window.
		boolean is_spreadsheet = ("com.sun.star.sheet.SpreadsheetDocument".equals(host.getText())) ? (getViewModel().getSideState().getValue() == WindowType.WORKWINDOW) : true;
		// A ready host with nav and job state off gets plain mouse emulation, bypassing both
		// detectors.
		if (is_ready && !navState && !jobState && is_spreadsheet) {
			int button = buttonFromState(e, 1);
			int modifiers = modifiersFrom(e);
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				moveMouse(e.getX(), e.getY());
				sendMouseButton(button, true, modifiers);
			}
				break;
			case MotionEvent.ACTION_UP:
				sendMouseButton(button, false, modifiers);
				break;
			case MotionEvent.ACTION_MOVE:
				moveMouse(e.getX(), e.getY());
				break;
			}
			return true;
		}
		
		// A new touch stops a running fling.
		if (e.getAction() == MotionEvent.ACTION_DOWN && flingScroller != null) {
			flingScroller.forceFinished(true);
			flingScroller = null;
		}

		boolean result = false;
		// One pointer feeds the gesture detector, several feed the scale detector, so a pinch
		// never reaches gesture handling.
		if (e.getPointerCount() == 1) {
            result |= gestureDetector.onTouchEvent(e);
		} else {
			result |= scaleDetector.onTouchEvent(e);
		}
		// An up that no detector handled becomes performClick.
		if (e.getAction() == MotionEvent.ACTION_UP && !result) {
			result |= performClick();
		}
		return result;
	}
}
