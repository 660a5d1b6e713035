/*
 * Builds Android AIDL Binder stubs that expose the Java wrappers for VCL frames, the instance,
 * menus, windows, mobile views and their typed controls to Binder callers. Each factory takes a
 * wrapper object or a long handle and returns an anonymous Stub whose methods mostly forward to
 * that wrapper; nearly all of them return null for a null wrapper or a zero handle,
 * createSplitWindow being the exception. Methods that hand back further objects pass them through
 * the matching factory again, so a caller can walk from the instance to frames, menus, windows,
 * views and then to a specific control type, receiving only interfaces. Apart from the captured
 * wrapper or handle, the stubs keep no state, except the yield handler, whose flag is shared
 * between the thread running yield and the main thread that clears it.
 */
package org.apache.openoffice.android.vcl;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import org.apache.openoffice.android.IYieldHandler;
import org.apache.openoffice.android.OpenOfficeService;
import org.apache.openoffice.android.svtools.IMobileMultiLineEdit;
import org.apache.openoffice.android.svtools.SvtoolsFactory;
import org.apache.openoffice.android.svx.IMobileColorSet;
import org.apache.openoffice.android.svx.IMobileValueSetWindow;
import org.apache.openoffice.android.svx.MobileValueSetWindow;
import org.apache.openoffice.android.svx.SvxFactory;

/**
 * All methods are static and nothing is cached, so each call creates a new Stub even for the same
 * frame or handle; two binders obtained for one frame are therefore distinct objects.
 */
public class AIDLFactory {

	/**
	 * Returns null for a null frame so that callers such as getFocusFrame, getParent and
	 * getSplitWindow's getSalFrame can pass a possibly absent frame straight through without
	 * checking it themselves.
	 */
	public static IAndroidSalFrame createIAndroidSalFrame(AndroidSalFrame frame) {
		if (frame == null)
			return null;
		return new IAndroidSalFrame.Stub() {

			@Override
			public int getId() throws RemoteException {
				return frame.getId();
			}

			@Override
			public void sendEvent(int nEvent, long pPtr) {
				frame.sendEvent(nEvent, pPtr);
			}

			@Override
			public void sendKeyEvent(int code, char ch) {
				frame.sendKeyEvent(code, ch);
			}

			@Override
			public void sendMouseButtonDown(long nTime, long nPosition, int nCode, int nButtons) {
				frame.sendMouseButtonDown(nTime, nPosition, nCode, nButtons);
			}

			@Override
			public void sendMouseButtonUp(long nTime, long nPosition, int nCode, int nButtons) {
				frame.sendMouseButtonUp(nTime, nPosition, nCode, nButtons);
			}

			@Override
			public void sendMouseMove(long nTime, long nPosition, int mouseCode) {
				frame.sendMouseMove(nTime, nPosition, mouseCode);
			}

			@Override
			public void sendWheelEvent(int nDistance, int nBitmask, int nSn, int nSx, int nSy, boolean isHorz) {
				frame.sendWheelEvent(nDistance, nBitmask, nSn, nSx, nSy, isHorz);
			}

			@Override
			public void deleteText(int nCharsAfter) throws RemoteException {
				frame.deleteText(nCharsAfter);
			}

			@Override
			public void commitText(String aText, int nCursorPos) throws RemoteException {
				frame.commitText(aText, nCursorPos);
			}

			@Override
			public void composeText(String aText, int nCursorPos) throws RemoteException {
				frame.composeText(aText, nCursorPos);
			}

			@Override
			public long getPeer() throws RemoteException {
				return frame.getPeer();
			}

			@Override
			public IAndroidSalFrame getParent() {
				// The parent goes through this same factory, so a frame whose getParent reports
				// null yields a null binder instead of a stub around null.
				return createIAndroidSalFrame(frame.getParent());
			}

			@Override
			public void toTop() throws RemoteException {
				frame.toTop();
			}

			@Override
			public void move(int x, int y) throws RemoteException {
				frame.move(x, y);
			}

			@Override
			public void getFocusIfNoFocus() throws RemoteException {
				frame.getFocusIfNoFocus();
			}

			@Override
			public void close() {
				frame.close();
			}

			@Override
			public int getStyle() throws RemoteException {
				return frame.getStyle();
			}

			@Override
			public String getTitle() throws RemoteException {
				return frame.getTitle();
			}

			@Override
			public boolean isFullScreen() throws RemoteException {
				return frame.isFullScreen();
			}

			@Override
			public boolean hasFocus() {
				return frame.hasFocus();
			}

			@Override
			public void maximize() {
				frame.maximize();
			}

			@Override
			public IAndroidSalMenu getSalMenu() throws RemoteException {
				// A frame without a menu gives null here, because createIAndroidSalMenu checks for
				// a null menu.
				return createIAndroidSalMenu(frame.getSalMenu());
			}

			@Override
			public String getFrameType() throws RemoteException {
				// Sends the enum constant's name rather than the enum itself, so renaming a
				// FrameType constant changes the string the receiving side sees.
				return frame.getFrameType().name();
			}

		};
	}
	
	/**
	 * Wraps the instance so remote callers can ask which frame has focus, which frame is the
	 * target of input and which is on top; each answer is wrapped anew and is null when no frame
	 * is found.
	 */
	public static IAndroidSalInstance createIAndroidSalInstance(AndroidSalInstance instance) {
		if (instance == null)
			return null;
		return new IAndroidSalInstance.Stub() {

			@Override
			public IAndroidSalFrame getFocusFrame() {
				return createIAndroidSalFrame(instance.getFocusFrame());
			}

			@Override
			public IAndroidSalFrame getTargetFrame(int[] underMouse, boolean captureFallBack) {
				// The choice of frame, including any fallback to a captured frame when
				// captureFallBack is set, is made by the instance; this method only wraps what it
				// returns.
				return createIAndroidSalFrame(instance.getTargetFrame(underMouse, captureFallBack));
			}

			@Override
			public IAndroidSalFrame getTopFrame() {
				return createIAndroidSalFrame(instance.getTopFrame());
			}
			
		};
	}
	
	/**
	 * Package-private and used by the frame stub; the stub captures the menu wrapper, while
	 * parents and submenus are reached through long handles that are wrapped afresh on each
	 * request.
	 */
	static IAndroidSalMenu createIAndroidSalMenu(AndroidSalMenu menu) {
		if (menu == null)
			return null;
		return new IAndroidSalMenu.Stub() {

			@Override
			public java.util.List<AndroidSalMenuItem> getItems() {
				return menu.getItems();
			}

			@Override
			public IAndroidSalMenu getParent() {
				// The parent is a long handle in which zero means no parent; otherwise a new
				// AndroidSalMenu is built around that handle each time, so repeated calls never
				// share a wrapper.
				if (menu.getParent() == 0) {
					return null;
				} else {
					AndroidSalMenu parent = new AndroidSalMenu(menu.getParent());
					return createIAndroidSalMenu(parent);
				}
			}

			@Override
			public void triggered(AndroidSalMenuItem item) {
				// The trigger goes to the item itself; the menu this stub wraps plays no part in
				// it.
				item.triggered();
			}

			@Override
			public IAndroidSalMenu getSubMenu(AndroidSalMenuItem item) {
				// A zero submenu handle means the item opens nothing, and the caller receives null
				// instead of an empty menu.
				long pSubMenu = item.getSubMenu();
				if (pSubMenu == 0) {
					return null;
				} else {
					AndroidSalMenu subMenu = new AndroidSalMenu(pSubMenu);
					return createIAndroidSalMenu(subMenu);
				}
			}

			@Override
			public void deactivate() {
				menu.deactivate();
			}

			@Override
			public IAndroidSalMenu activate() {
				// Activation comes first so that the AndroidSalMenu(menu) constructor copies the
				// menu after it has been activated; the caller receives a stub over that new
				// object, not over the original menu.
				menu.activate();
				return createIAndroidSalMenu(new AndroidSalMenu(menu));
			}

		};
	}
	
	/**
	 * A zero handle gives null; otherwise a single Window wrapper is made and shared by every
	 * method of the returned stub.
	 */
	public static IWindow createIWindow(long pWindow) {
		if (pWindow == 0) {
			return null;
		} else {
			Window window = new Window(pWindow);
			return new IWindow.Stub() {

				@Override
				public long getPeer() {
					return window.getPeer();
				}

				@Override
				public int getOutOffXPixel() {
					return window.getOutOffXPixel();
				}

				@Override
				public int getOutOffYPixel() {
					return window.getOutOffYPixel();
				}

				@Override
				public int getOutputWidthPixel() {
					return window.getOutputWidthPixel();
				}

				@Override
				public int getOutputHeightPixel() {
					return window.getOutputHeightPixel();
				}

				@Override
				public int getType() {
					return window.getType();
				}

				@Override
				public boolean isVisible() {
					return window.isVisible();
				}

				@Override
				public boolean isEnabled() {
					return window.isEnabled();
				}

				@Override
				public IMobileLayout convertToMobileLayout(long pChild) {
					// The window turns the child handle into a layout handle, and a zero result
					// becomes null through createMobileLayout.
					return AIDLFactory.createMobileLayout(window.convertToMobileLayout(pChild));
				}

				@Override
				public IAndroidSalFrame getFrame() {
					return AIDLFactory.createIAndroidSalFrame(window.getFrame());
				}

				@Override
				public Point outputToScreenPixel(Point rPos) {
					// The Point is handed to the window and its result returned unchanged; the
					// conversion from output to screen pixels happens in Window.
					return window.outputToScreenPixel(rPos);
				}

				@Override
				public void setText(String aText) {
					window.setText(aText);
				}

				@Override
				public String  getText() {
					return window.getText();
				}

				@Override
				public void grabFocus() {
					window.grabFocus();
				}

				@Override
				public String getDisplayText() {
					return window.getDisplayText();
				}
				
				@Override
				public boolean isReallyVisible() {
					return window.isReallyVisible();
				}

				@Override
				public int getWidthPixel() {
					return window.getWidthPixel();
				}
				
				@Override
				public int getHeightPixel() {
					return window.getHeightPixel();
				}
				
				@Override
				public String convertToString(long pSalMenuItem) {
					return window.convertToString(pSalMenuItem);
				}

			};
		}
	}
	
	/**
	 * Both arguments must be non-null, because this factory has no null check: the visibility
	 * methods and getSalFrame dereference activeWindow, and all methods except getSalFrame
	 * dereference splitWindow.
	 */
	public static ISplitWindow createSplitWindow(SplitWindow splitWindow, Window activeWindow) {
		return new ISplitWindow.Stub() {

			@Override
			public Point getFadeInPoint() throws RemoteException {
				return splitWindow.getFadeInPoint();
			}

			@Override
			public Point getFadeOutPoint() {
				return splitWindow.getFadeOutPoint();
			}

			@Override
			public boolean isFadeInButtonVisible() throws RemoteException {
				// A fade button counts as visible only when the split window reports it visible
				// and the active window is visible too; for example true and false gives false,
				// and because of the short-circuit, activeWindow is not queried when the split
				// window already says false.
				return splitWindow.isFadeInButtonVisible() &&
					   activeWindow.isVisible();
			}

			@Override
			public boolean isFadeOutButtonVisible() {
				return splitWindow.isFadeOutButtonVisible() &&
					   activeWindow.isVisible();
			}

			@Override
			public IAndroidSalFrame getSalFrame() {
				return AIDLFactory.createIAndroidSalFrame(activeWindow.getFrame());
			}
			
		};
	}
	
	/**
	 * Each cast method asks the view for the handle of one particular control type and wraps it
	 * with the matching factory, so a zero handle comes back as null; a caller can therefore try
	 * casts in turn and use the first non-null result.
	 */
	public static IMobileView createMobileView(long pMobileView) {
		if (pMobileView == 0) {
			return null;
		} else {
			MobileView view = new MobileView(pMobileView);
			return new IMobileView.Stub() {

				@Override
				public IMobileButton castMobileButton() throws RemoteException {
					return createMobileButton(view.castMobileButton());
				}

				@Override
				public IMobileListWindow castMobileListWindow() throws RemoteException {
					// List windows, list box windows, colour sets, value set windows and
					// multi-line edits are built by the Kotlin companion factories in the svx and
					// svtools packages instead of by this class.
					return SvxFactory.Companion.createMobileListWindow(view.castMobileListWindow());
				}

				@Override
				public IWindow getWindow() {
					return createIWindow(view.getWindow());
				}

				@Override
				public IMobileTableView castMobileTableView() throws RemoteException {
					return createMobileTableView(view.castMobileTableView());
				}

				@Override
				public IMobileToolBox castMobileToolBox() throws RemoteException {
					return createMobileToolBox(view.castMobileToolBox());
				}

				@Override
				public IMobileBaseListBox castMobileBaseListBox() throws RemoteException {
					return createMobileBaseListBox(view.castMobileBaseListBox());
				}

				@Override
				public IMobileBaseComboBox castMobileBaseComboBox() throws RemoteException {
					return createMobileBaseComboBox(view.castMobileBaseComboBox());
				}

				@Override
				public IMobileComboBoxWindow castMobileComboBoxWindow() {
					return createMobileComboBoxWindow(view.castMobileComboBoxWindow());
				}

				@Override
				public IMobileColorSet castMobileColorSet() throws RemoteException {
					// Unlike most casts, this one passes the whole view to the svx factory and
					// leaves the typed lookup to it; castMobileMultiLineEdit does the same with
					// the svtools factory.
					return SvxFactory.Companion.createMobileColorSet(view);
				}

				@Override
				public IMobileRadioButton castMobileRadioButton() throws RemoteException {
					return createMobileRadioButton(view.castMobileRadioButton());
				}

				@Override
				public IMobileBaseCheckBox castMobileBaseCheckBox() throws RemoteException {
					return createMobileBaseCheckBox(view.castMobileBaseCheckBox());
				}

				@Override
				public IMobilePickerView castMobilePickerView() throws RemoteException {
					return createMobilePickerView(view.castMobilePickerView());
				}

				@Override
				public IMobileTextView castMobileTextView() throws RemoteException {
					return createMobileTextView(view.castMobileTextView());
				}

				@Override
				public IMobileMultiLineEdit castMobileMultiLineEdit() throws RemoteException {
					return SvtoolsFactory.Companion.createMobileMultiLineEdit(view);
				}

				@Override
				public IMobileEditView castMobileEditView() throws RemoteException {
					return createMobileEditView(view.castMobileEditView());
				}

				@Override
				public IMobileBaseTabControl castMobileBaseTabControl() throws RemoteException {
					return createMobileBaseTabControl(view.castMobileBaseTabControl());
				}

				@Override
				public IMobileSlider castMobileSlider() throws RemoteException {
					return createMobileSlider(view.castMobileSlider());
				}

				@Override
				public IMobileBaseImageButton castMobileBaseImageButton() throws RemoteException {
					return createMobileBaseImageButton(view.castMobileBaseImageButton());
				}

				@Override
				public IMobileImageView castMobileImageView() throws RemoteException {
					return createMobileImageView(view.castMobileImageView());
				}

				@Override
				public IMobileMoreButton castMobileMoreButton() throws RemoteException {
					return createMobileMoreButton(view.castMobileMoreButton());
				}

				@Override
				public IMobileMenuButton castMobileMenuButton() throws RemoteException {
					return createMobileMenuButton(view.castMobileMenuButton());
				}

				@Override
				public IMobileSearchView castMobileSearchView() throws RemoteException {
					return createMobileSearchView(view.castMobileSearchView());
				}

				@Override
				public IMobileListBoxWindow castMobileListBoxWindow() throws RemoteException {
					return SvxFactory.Companion.createMobileListBoxWindow(view.castMobileListBoxWindow());
				}

				@Override
				public IMobileBufferView castMobileBufferView() throws RemoteException {
					return createMobileBufferView(view.castMobileBufferView());
				}

				@Override
				public long getPeer() throws RemoteException {
					return view.getPeer();
				}

				@Override
				public IMobileValueSetWindow castMobileValueSetWindow() throws RemoteException {
					// The lookup from the view to a value set window is done by a static helper on
					// MobileValueSetWindow before the svx factory wraps the result.
					return SvxFactory.Companion.createMobileValueSetWindow(
							MobileValueSetWindow.castMobileValueSetWindow(view));
				}

				@Override
				public IMobileLayout castMobileLayout() throws RemoteException {
					return createMobileLayout(view.castMobileLayout());
				}

				@Override
				public int getViewType() {
					// Sends the enum's ordinal, so the number depends on the declaration order of
					// the view type constants; inserting or reordering a constant changes what the
					// receiver sees for existing types.
					return view.getViewType().ordinal();
				}
				
			};
		}
	}

	/**
	 * Wraps a buffer view; besides the bitmap, wheel state and id it offers a yield handler that
	 * lets a remote caller keep the native event loop turning while it waits.
	 */
	private static IMobileBufferView createMobileBufferView(long pMobileBufferView) {
		if (pMobileBufferView == 0) {
			return null;
		} else {
			MobileBufferView bufferView = new MobileBufferView(pMobileBufferView);
			return new IMobileBufferView.Stub() {

				@Override
				public Bitmap getBitmap(int nWidth, int nHeight) {
					// The requested width and height go to the wrapper, which renders or scales
					// the bitmap; this stub adds no size checks.
					return bufferView.getBitmap(nWidth, nHeight);
				}

				@Override
				public boolean isWheelDisabled() {
					return bufferView.isWheelDisabled();
				}

				@Override
				public int getId() {
					return bufferView.getId();
				}

				@Override
				public IYieldHandler getYieldHandler() {
					// Each call creates a new handler whose flag starts out true, so ending one
					// handler's yield has no effect on handlers obtained earlier or later.
					return new IYieldHandler.Stub() {

						// Written on the main thread by endYield and read by the loop in yield on
						// the Binder thread; volatile makes the loop see the write instead of
						// spinning on a stale value.
						private volatile boolean isInExecute = true;
						
						private void clearInExecute() {
							isInExecute = false;
						}
						
						@Override
						public void endYield() {
							// Returns at once and only queues the clearing on the main thread, so
							// yield keeps running until that queued task has actually run.
							OpenOfficeService.getInstance().postMainThread( () -> {
								clearInExecute();
							});
						}

						// Keeps the native event loop running until endYield has been handled on the main thread
						@Override
						public void yield() throws RemoteException {
							// Each pass lets the native side process one round of events; if
							// endYield is never called the loop never ends, and once the flag is
							// cleared every later call returns immediately, because nothing sets
							// it back to true.
							while (isInExecute)
								VCLNative.yield();
						}
						
					};
				}
				
			};
		}
	}

	/**
	 * Wraps a tab control whose pages are addressed both by page id and by position; getPageId and
	 * getPagePos convert between the two, and getPageText takes a position while getTabPage takes
	 * an id.
	 */
	private static IMobileBaseTabControl createMobileBaseTabControl(long pMobileTabControl) {
		if (pMobileTabControl == 0) {
			return null;
		} else {
			MobileBaseTabControl mobileTabControl = new MobileBaseTabControl(pMobileTabControl);
			return new IMobileBaseTabControl.Stub() {

				@Override
				public int getId() {
					return mobileTabControl.getId();
				}

				@Override
				public int getCurPageId() {
					return mobileTabControl.getCurPageId();
				}

				@Override
				public void selectTabPage(int nPageId) {
					mobileTabControl.selectTabPage(nPageId);
				}

				@Override
				public int getPageCount() {
					return mobileTabControl.getPageCount();
				}

				@Override
				public int getPageId(int nPos) {
					return mobileTabControl.getPageId(nPos);
				}

				@Override
				public int getPagePos(int nPageId) {
					return mobileTabControl.getPagePos(nPageId);
				}

				@Override
				public String getPageText(int nPos) {
					return mobileTabControl.getPageText(nPos);
				}

				@Override
				public IMobileLayout getTabPage(int nPageId) {
					// The page's content handle is wrapped as a layout, so a page id with no page
					// gives null.
					return createMobileLayout(mobileTabControl.getTabPage(nPageId));
				} 
				
			};
		}
	}

	/**
	 * Pure forwarding over a search view: text access, modification notices, return key, and
	 * drop-down state.
	 */
	private static IMobileSearchView createMobileSearchView(long pMobileSearchView) {
		if (pMobileSearchView == 0) {
			return null;
		} else {
			MobileSearchView searchView = new MobileSearchView(pMobileSearchView);
			return new IMobileSearchView.Stub() {

				@Override
				public String getText() {
					return searchView.getText();
				}

				@Override
				public void setText(String text) {
					searchView.setText(text);
				}

				@Override
				public void modify() {
					searchView.modify();
				}

				@Override
				public void sendReturn() {
					searchView.sendReturn();
				}

				@Override
				public boolean isInDropDown() {
					return searchView.isInDropDown();
				}

				@Override
				public void setModifyFlag() {
					searchView.setModifyFlag();
				}

				@Override
				public void toggleDropDown() {
					searchView.toggleDropDown();
				}
				
			};
		}
	}

	/**
	 * Forwards id, click and state of a more button to its wrapper.
	 */
	private static IMobileMoreButton createMobileMoreButton(long pMobileMoreButton) {
		if (pMobileMoreButton == 0) {
			return null;
		} else {
			MobileMoreButton moreButton = new MobileMoreButton(pMobileMoreButton);
			return new IMobileMoreButton.Stub() {

				@Override
				public int getId() {
					return moreButton.getId();
				}

				@Override
				public void click() {
					moreButton.click();
				}

				@Override
				public boolean getState() {
					return moreButton.getState();
				}
				
			};
		}
	}

	/**
	 * Forwards id and click of a menu button to its wrapper.
	 */
	private static IMobileMenuButton createMobileMenuButton(long pMobileMenuButton) {
		if (pMobileMenuButton == 0) {
			return null;
		} else {
			MobileMenuButton menuButton = new MobileMenuButton(pMobileMenuButton);
			return new IMobileMenuButton.Stub() {

				@Override
				public int getId() {
					return menuButton.getId();
				}

				@Override
				public void click() {
					menuButton.click();
				}
				
			};
		}
	}

	/**
	 * Wraps an image view; the interface's getBitmap is answered by the wrapper's getImage.
	 */
	private static IMobileImageView createMobileImageView(long pMobileImageView) {
		if (pMobileImageView == 0) {
			return null;
		} else {
			MobileImageView imageView = new MobileImageView(pMobileImageView);
			return new IMobileImageView.Stub() {

				@Override
				public int getId() {
					return imageView.getId();
				}

				@Override
				public Bitmap getBitmap() {
					return imageView.getImage();
				}				
				
			};
		}
	}

	/**
	 * Wraps an image button; like the image view, getBitmap is answered by getImage, while click
	 * goes to the button.
	 */
	private static IMobileBaseImageButton createMobileBaseImageButton(long pMobileBaseImageButton) {
		if (pMobileBaseImageButton == 0) {
			return null;
		} else {
			MobileBaseImageButton baseImageButton = new MobileBaseImageButton(pMobileBaseImageButton);
			return new IMobileBaseImageButton.Stub() {

				@Override
				public int getId() {
					return baseImageButton.getId();
				}

				@Override
				public void click() {
					baseImageButton.click();
				}

				@Override
				public Bitmap getBitmap() {
					return baseImageButton.getImage();
				}
				
			};
		}
	}

	/**
	 * Wraps a slider whose thumb position and range are all long values; setThumbPos sends the
	 * value unchanged with no clamping to the range, and slide and endSlide are forwarded as
	 * separate calls.
	 */
	private static IMobileSlider createMobileSlider(long pMobileSlider) {
		if (pMobileSlider == 0) {
			return null;
		} else {
			MobileSlider slider = new MobileSlider(pMobileSlider);
			return new IMobileSlider.Stub() {

				@Override
				public int getId() {
					return slider.getId();
				}

				@Override
				public long getThumbPos() {
					return slider.getThumbPos();
				}

				@Override
				public void setThumbPos(long thumbPos) {
					slider.setThumbPos(thumbPos);
				}

				@Override
				public long getRangeMin() {
					return slider.getRangeMin();
				}

				@Override
				public long getRangeMax() {
					return slider.getRangeMax();
				}

				@Override
				public void slide() {
					slider.slide();
				}

				@Override
				public void endSlide() {
					slider.endSlide();
				}
				
			};
		}
	}

	/**
	 * Wraps an edit field whose selection is reported as a minimum and maximum index; setText
	 * takes the new text together with a start and end, and all three values are forwarded
	 * unchanged.
	 */
	private static IMobileEditView createMobileEditView(long pEditView) {
		if (pEditView == 0) {
			return null;
		} else {
			MobileEditView editView = new MobileEditView(pEditView);
			return new IMobileEditView.Stub() {

				@Override
				public long getPeer() {
					// Returns the handle the stub was created with instead of asking the wrapper,
					// so the value stays the same for the life of this stub.
					return pEditView;
				}

				@Override
				public int getId() {
					return editView.getId();
				}

				@Override
				public int getSelectionMin() {
					return editView.getSelectionMin();
				}

				@Override
				public int getSelectionMax() {
					return editView.getSelectionMax();
				}

				@Override
				public boolean isPassword() {
					return editView.isPassword();
				}

				@Override
				public void setText(String text, int start, int end) {
					editView.setText(text, start, end);
				}

				@Override
				public INumericFormatter castNumericFormatter() {
					// A field without a numeric formatter gives a zero handle and therefore null,
					// so callers can use this to tell numeric fields from plain ones.
					return createNumericFormatter(editView.castNumericFormatter());
				}

				@Override
				public void modify() {
					editView.modify();
				}

				@Override
				public void setModifyFlag() {
					editView.setModifyFlag();
				}

				
			};
		}
	}

	/**
	 * Wraps a numeric formatter; values, limits and spin size are long integers, and
	 * createFieldText turns a value into its display text in the formatter.
	 */
	private static INumericFormatter createNumericFormatter(long pNumericFormatter) {
		if (pNumericFormatter == 0) {
			return null;
		} else {
			NumericFormatter numericFormatter = new NumericFormatter(pNumericFormatter);
			return new INumericFormatter.Stub() {

				@Override
				public long getMax() {
					return numericFormatter.getMax();
				}

				@Override
				public long getMin() {
					return numericFormatter.getMin();
				}

				@Override
				public long getSpinSize() {
					return numericFormatter.getSpinSize();
				}

				@Override
				public void reformat() {
					numericFormatter.reformat();					
				}

				@Override
				public long getValue() {
					return numericFormatter.getValue();
				}

				@Override
				public void setValue(long value) {
					numericFormatter.setValue(value);
				}
				
				@Override
				public String createFieldText(long value) {
					return numericFormatter.createFieldText(value);
				}
				
			};
		}
	}

	/**
	 * Wraps a picker view; entries are read one at a time by position, and selection follows
	 * either normal or stack mode, depending on the view.
	 */
	private static IMobilePickerView createMobilePickerView(long pMobilePickerView) {
		if (pMobilePickerView == 0) {
			return null;
		} else {
			MobilePickerView pickerView = new MobilePickerView(pMobilePickerView);
			return new IMobilePickerView.Stub() {

				@Override
				public int getId() {
					return pickerView.getId();
				}

				@Override
				public String[] getEntries() {
					// The entry count is read once and sets the array length, so an empty picker
					// gives an empty array; for three entries the array holds getEntry(0),
					// getEntry(1) and getEntry(2) in order.
					int N = pickerView.getEntryCount();
					String[] array = new String[N];
					for (int i = 0; i < N; ++i) {
						array[i] = pickerView.getEntry(i);
					}
					return array;
				}

				@Override
				public String getEntry(int i) {
					return pickerView.getEntry(i);
				}

				@Override
				public int getSelectionPos() {
					// Scans every entry and keeps the last selected position, so with entries 1
					// and 3 selected the result is 3; with nothing selected it stays 0, which
					// cannot be told apart from selecting only the first entry.
					int selection = 0;
					for (int i=0; i<pickerView.getEntryCount(); ++i) {
						if(pickerView.isEntryPosSelected(i))
							selection = i;
					}
					return selection;
				}

				@Override
				public void selectEntryPos(int i) {
					// Stack selection selects every entry up to and including the chosen one
					if (pickerView.isStackSelection()) {
						// Walks from the last entry down to the first, deselecting positions above
						// i and selecting the rest; with five entries and i equal to 2, entries 4
						// and 3 are cleared and entries 2, 1 and 0 are set, so getSelectionPos
						// then reports 2.
						for (int idx=pickerView.getEntryCount()-1; idx>=0; --idx) {
							if (idx <= i)
								pickerView.selectEntryPos(idx, true);
							else
								pickerView.selectEntryPos(idx, false);
						}
					} else {
						// In normal mode only the chosen entry is selected; other entries are not
						// explicitly cleared here.
						pickerView.selectEntryPos(i, true);
					}
				}

				@Override
				public void select() {
					pickerView.select();
				}
			
			};
		}
	}

	/**
	 * Wraps a combo box; the whole entry list and the per-entry selection flags can be fetched in
	 * one call or read position by position.
	 */
	private static IMobileBaseComboBox createMobileBaseComboBox(long pMobileBaseComboBox) {
		if (pMobileBaseComboBox == 0) {
			return null;
		} else {
			MobileBaseComboBox baseComboBox = new MobileBaseComboBox (pMobileBaseComboBox);
			return new IMobileBaseComboBox.Stub() {

				@Override
				public void toggleDropDown() {
					baseComboBox.toggleDropDown();
				}

				@Override
				public int getId() {
					return baseComboBox.getId();
				}

				@Override
				public void setText(String text) {
					baseComboBox.setText(text);
				}

				@Override
				public String getText() {
					return baseComboBox.getText();
				}

				@Override
				public void select() {
					baseComboBox.select();
				}

				@Override
				public String[] getEntries() {
					// The count is read once per call; for an empty box the result is an empty
					// array.
					int N = baseComboBox.getEntryCount();
					String[] array = new String [N];
					for (int i=0; i<N; ++i) {
						array[i] = baseComboBox.getEntry(i);
					}
					return array;
				}

				@Override
				public boolean[] getSelectedEntries() {
					// Each call reads the count anew, so this array lines up index for index with
					// getEntries only if the list did not change between the two calls.
					int N = baseComboBox.getEntryCount();
					boolean[] array = new boolean [N];
					for (int i=0; i<N; ++i) {
						array[i] = baseComboBox.isEntryPosSelected(i);
					}
					return array;
				}

				@Override
				public boolean isEntryPosSelected(int i) {
					return baseComboBox.isEntryPosSelected(i);
				}

				@Override
				public boolean isDropDownBox() {
					return baseComboBox.isDropDownBox();
				}

				@Override
				public void selectEntryPos(int i) {
					// Always passes true, so this stub can select an entry but offers no way to
					// clear one.
					baseComboBox.selectEntryPos(i, true);
				}

				@Override
				public String getEntry(int i) {
					return baseComboBox.getEntry(i);
				}

				@Override
				public void modify() {
					baseComboBox.modify();
				}

				@Override
				public void setModifyFlag() {
					baseComboBox.setModifyFlag();
				}

				@Override
				public void sendReturn() {
					baseComboBox.sendReturn();
				}
				
			};
		}
	}

	/**
	 * Forwards id, click, checked state and explicit check of a check box to its wrapper.
	 */
	private static IMobileBaseCheckBox createMobileBaseCheckBox(long pMobileBaseCheckBox) {
		if (pMobileBaseCheckBox == 0) {
			return null;
		} else {
			MobileBaseCheckBox baseCheckBox = new MobileBaseCheckBox(pMobileBaseCheckBox);
			return new IMobileBaseCheckBox.Stub() {

				@Override
				public int getId() {
					return baseCheckBox.getId();
				}

				@Override
				public void click() {
					baseCheckBox.click();
				}

				@Override
				public boolean isChecked() {
					return baseCheckBox.isChecked();
				}

				@Override
				public void check(boolean checked) {
					baseCheckBox.check(checked);
				}
				
			};
		}
	}

	/**
	 * Same shape as the check box stub, over a radio button wrapper.
	 */
	private static IMobileRadioButton createMobileRadioButton(long pMobileRadioButton) {
		if (pMobileRadioButton == 0) {
			return null;
		} else {
			MobileRadioButton baseButton = new MobileRadioButton(pMobileRadioButton);
			return new IMobileRadioButton.Stub() {

				@Override
				public int getId() {
					return baseButton.getId();
				}

				@Override
				public void click() {
					baseButton.click();
				}

				@Override
				public boolean isChecked() {
					return baseButton.isChecked();
				}

				@Override
				public void check(boolean checked) {
					baseButton.check(checked);
				}
				
			};
		}
	}

	/**
	 * Wraps a list box; entries, selection flags and entry images are all addressed by position,
	 * and each bulk getter reads the count once per call.
	 */
	private static IMobileBaseListBox createMobileBaseListBox(long pMobileBaseListBox) {
		if (pMobileBaseListBox == 0) {
			return null;
		} else {
			MobileBaseListBox baseListBox = new MobileBaseListBox(pMobileBaseListBox);
			return new IMobileBaseListBox.Stub()
			{

				@Override
				public int getId() {
					return baseListBox.getId();
				}

				@Override
				public String[] getEntries() {
					int N = baseListBox.getEntryCount();
					String[] array = new String[N];
					for (int i = 0; i < N; ++i) {
						array[i] = baseListBox.getEntry(i);
					}
					return array;
				}

				@Override
				public String getEntry(int i) {
					return baseListBox.getEntry(i);
				}

				@Override
				public boolean[] getSelectedEntries() {
					int N = baseListBox.getEntryCount();
					boolean[] array = new boolean[N];
					for (int i = 0; i < N; ++i) {
						array[i] = baseListBox.isEntryPosSelected(i);
					}
					return array;
				}

				@Override
				public boolean isDropDownBox() {
					return baseListBox.isDropDownBox();
				}

				@Override
				public boolean isEntryPosSelected(int i) {
					return baseListBox.isEntryPosSelected(i);
				}

				@Override
				public void selectEntryPos(int i) {
					// As in the combo box, this always selects and never deselects.
					baseListBox.selectEntryPos(i, true);
				}

				@Override
				public Bitmap getEntryImage(int i) {
					return baseListBox.getEntryImage(i);
				}

				@Override
				public void select() {
					baseListBox.select();
				}

				@Override
				public Bitmap[] getEntryImages() {
					// Gives one image per entry in the same order as getEntries, so index i of
					// both arrays refers to the same entry as long as the list is unchanged
					// between the calls.
					int N = baseListBox.getEntryCount();
					Bitmap[] array = new Bitmap[N];
					for ( int i = 0; i < N; ++i) {
						array[i] = baseListBox.getEntryImage(i);
					}
					return array;
				}

				@Override
				public void toggleDropDown() {
					baseListBox.toggleDropDown();
				}
				
			};
		}
	}

	/**
	 * Wraps a combo box drop-down window; getPeer returns the handle the stub was created with.
	 */
	private static IMobileComboBoxWindow createMobileComboBoxWindow(long pMobileComboBoxWindow) {
		if (pMobileComboBoxWindow == 0) {
			return null;
		} else {
			MobileComboBoxWindow comboBoxWindow = new MobileComboBoxWindow(pMobileComboBoxWindow);
			return new IMobileComboBoxWindow.Stub() {

				@Override
				public void toggleDropDown() {
					comboBoxWindow.toggleDropDown();
				}

				@Override
				public long getPeer() {
					return pMobileComboBoxWindow;
				}
				
			};
		}
	}

	/**
	 * Forwards id and click of a plain button.
	 */
	private static IMobileButton createMobileButton(long pMobileButton) {
		if (pMobileButton == 0) {
			return null;
		} else {
			MobileButton button = new MobileButton(pMobileButton);
			return new IMobileButton.Stub() {

				@Override
				public int getId() {
					return button.getId();
				}

				@Override
				public void click() {
					button.click();
				}
				
			};
		}
	}

	/**
	 * Only exposes the text view's id.
	 */
	private static IMobileTextView createMobileTextView(long pMobileTextView) {
		if (pMobileTextView == 0) {
			return null;
		} else {
			MobileTextView textView = new MobileTextView(pMobileTextView);
			return new IMobileTextView.Stub() {

				@Override
				public int getId() throws RemoteException {
					return textView.getId();
				}
				
			};
		}
	}
	
	/**
	 * Builds one item description; the type is read by position nPos, while every other property
	 * is read by item id.
	 */
	private static ToolBoxItem createToolBoxItem(MobileToolBox toolBox, int nItemId, int nPos) {
		// An item id of zero gets a placeholder with no image, empty text, disabled, invisible,
		// unchecked, zero bits and no window; only its type is taken from the tool box.
		if (nItemId == 0) {
			// The tool box type code is used as an index into ToolBoxItemType.values(), so the
			// enum's declaration order must match the codes, and a code outside the range throws
			// ArrayIndexOutOfBoundsException.
			ToolBoxItemType itemType = ToolBoxItemType.values()[toolBox.getItemType(nPos)];
			return new ToolBoxItem(nItemId, null, "", itemType, false, 0, false, false, 0); 
		} else {
			Bitmap bmp = toolBox.getItemImage(nItemId);
			String text = toolBox.getItemText(nItemId);
			ToolBoxItemType itemType = ToolBoxItemType.values()[toolBox.getItemType(nPos)];
			boolean isEnabled = toolBox.isItemEnabled(nItemId);
			int bits = toolBox.getItemBits(nItemId);
			boolean isVisible = toolBox.isItemVisible(nItemId);
			boolean isChecked = toolBox.isChecked(nItemId);
			long pMobileView = toolBox.getItemWindow(nItemId);
			// A non-zero window handle is resolved to its BaseMobileView, and that view's peer is
			// stored in the item; with no window, the item stores 0.
			if (pMobileView != 0) {
				BaseMobileView mobileView = AndroidSalFrame.Companion.getBaseMobileView(pMobileView);
				return new ToolBoxItem(nItemId, bmp, text, itemType, isEnabled, bits, isVisible, isChecked, mobileView.getPeer());	
			} else {
				return new ToolBoxItem(nItemId, bmp, text, itemType, isEnabled, bits, isVisible, isChecked, 0);
			}
		}
	}

	/**
	 * Wraps a tool box; items are described by position, with createToolBoxItem, while dropDown
	 * takes an item id and converts it to a position first.
	 */
	private static IMobileToolBox createMobileToolBox(long pMobileToolBox) {
		if (pMobileToolBox == 0) {
			return null;
		} else {
			MobileToolBox toolBox = new MobileToolBox(pMobileToolBox);
			return new IMobileToolBox.Stub() {

				@Override
				public int getId() throws RemoteException {
					return toolBox.getId();
				}

				@Override
				public List<ToolBoxItem> getToolBoxItems() throws RemoteException {
					// Builds a fresh list on each call, with one entry per position in order,
					// including zero-id placeholders; the count is re-read on every pass of the
					// loop.
					List<ToolBoxItem> list = new ArrayList<ToolBoxItem> ();
					for (int i=0; i<toolBox.getItemCount(); ++i) {
						int nItemId = toolBox.getItemId(i);
						ToolBoxItem item = createToolBoxItem(toolBox, nItemId, i);
						list.add(item);
					}
					return list;
				}

				@Override
				public ToolBoxItem getToolBoxItem(int nPos) throws RemoteException {
					int nItemId = toolBox.getItemId(nPos);
					return createToolBoxItem(toolBox, nItemId, nPos);	
				}

				@Override
				public void triggerItem(int nPos) {
					toolBox.triggerItem(nPos);
				}

				@Override
				public void dropDown(int nItemId) {
					// A position of -1 means the id is not in this tool box, and the drop-down
					// request is then silently ignored.
					int nPos = toolBox.getItemPos(nItemId);
					if (nPos != -1)
						toolBox.dropDown(nPos);
				}

				@Override
				public IMobileView getItemWindow(int nPos) {
					// The item window handle is wrapped as a full mobile view, so a zero handle
					// gives null.
					return createMobileView(toolBox.getItemWindow(nPos));
				}

				@Override
				public long getParentToolBox() throws RemoteException {
					return toolBox.getParentToolBox();
				}

				@Override
				public String getResourceURL() throws RemoteException {
					return toolBox.getResourceURL();
				}

				@Override
				public boolean close() {
					return toolBox.close();
				}

				@Override
				public long getPeer() throws RemoteException {
					// Returns the creation handle directly, not a value queried from the wrapper.
					return pMobileToolBox;
				}
				
			};
		}
	}

	/**
	 * Wraps a table view; updateColAndRow forwards the column and row counts unchanged, and
	 * getPeer returns the creation handle.
	 */
	private static IMobileTableView createMobileTableView(long pMobileTableView) {
		if (pMobileTableView == 0) {
			return null;
		} else {
			MobileTableView tableView = new MobileTableView(pMobileTableView);
			return new IMobileTableView.Stub() {

				@Override
				public boolean isColumnsOnly() throws RemoteException {
					return tableView.isColumnsOnly();
				}

				@Override
				public void updateColAndRow(int nCols, int nRows) {
					tableView.updateColAndRow(nCols, nRows);
				}

				@Override
				public long getPeer() throws RemoteException {
					return pMobileTableView;
				}
				
			};
		}
	}

	/**
	 * Package-private so the window and tab control stubs in this class can share it; a zero
	 * handle gives null.
	 */
	static IMobileLayout createMobileLayout(long pMobileLayout) {
		if (pMobileLayout == 0) {
			return null;
		} else {
			MobileLayout layout = new MobileLayout(pMobileLayout);
			return new IMobileLayout.Stub() {

				@Override
				public long getPeer() {
					return pMobileLayout;
				}

				@Override
				public String getTypeId() {
					return layout.getTypeId();
				}

				@Override
				public String getLayoutName() {
					// Lower-cases the name, using the default locale, and turns every dot into an
					// underscore, so a name such as Foo.Bar.Baz comes out as foo_bar_baz.
					return layout.getLayoutName().
							toLowerCase().
							replace('.', '_');
				}
				
			};
		}
	}
}
