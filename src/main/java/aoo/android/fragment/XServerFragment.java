/*
 * Keeps two frame layouts, the container and the overlay, in step with views that the hosting
 * activity hands out through OnTableFragmentListener: these are selection views per type, a
 * selection list, a cursor, a drag handle, eight indexed cell views and media surfaces. onAttach
 * casts the activity to that listener and creates an input view if none was set. onCreateView
 * takes both layouts from the binding, marks needsRefresh and adds the media views.
 * refreshNativeState shows or hides both layouts from view-model state and, once per view
 * creation, reconciles every tracked view. onDestroyView removes them all and clears the
 * bookkeeping, and onDetach drops the listener.
 */
package aoo.android.fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.android.view.GestureView;
import app.android.view.SelectionView;
import app.android.view.VideoSurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.toolbar.OpenOfficeViewModel;

import app.input.OfficeInputView;
import app.input.InputHandler;

import binding.FragmentBinding;
import binding.ToolbarBinding;

import org.apache.openoffice.android.vcl.MobileSelection;

public final class XServerFragment extends OpenOfficeFragment {

    public static final Companion Companion = new Companion(null);

    /**
     * Media surfaces currently added to the container, used to tell which of the listener's views
     * are new and which are stale.
     */
    private ArrayList shapeViews = new ArrayList();

    /**
     * Selection views mirrored from listener.getSelections(), in the same order, kept in the
     * container.
     */
    private final List selectionViewList = new ArrayList();

    /**
     * Cell views keyed by their Integer index 0 to 7, placed in the overlay rather than the
     * container.
     */
    private final Map viewsByIndex = new HashMap();

    /**
     * Holds one view per MobileSelectionType, placed in the container; a null value records that
     * the listener had no view for that type.
     */
    private final Map selectionViews = new HashMap();
    private FrameLayout container;
    private FrameLayout overlay;
    /**
     * The cursor view currently in the container, or null.
     */
    private SelectionView selectionView;
    /**
     * The handle view currently in the container, or null.
     */
    private GestureView handleView;
    private OnTableFragmentListener listener;
    /**
     * Set in onCreateView and cleared after refreshNativeState has reconciled all views once.
     */
    private boolean needsRefresh;
    public Map pending;

    /**
     * Forwards an overlay button click to the listener's onRedo; after onDetach the listener is
     * null and the click does nothing.
     */
    private static final void onOverlayClicked(final XServerFragment fragment, View view) {
        OpenOfficeFragmentListener onTableFragmentListener = fragment.listener;
        if (onTableFragmentListener != null) {
            onTableFragmentListener.onRedo();
        }
    }

    /**
     * Applies a rectangle from the view model's cache state as the container's clip bounds;
     * View.setClipBounds with null removes clipping.
     */
    private static final void applyClipBounds(final XServerFragment fragment, Rect rect) {
        View fContainer = fragment.container;
        if (fContainer != null) {
            fContainer.setClipBounds(rect);
        }
    }

    public void clearPendingCommands() {
        Map pending = this.pending;
        // Emptied in place, so the map created in the constructor stays in use.
        pending.clear();
    }

    @Override
    public void refreshNativeState() {
        // Both layouts are shown only when the side state is WORKWINDOW, the navigation and menu
        // states are not true, and the home state is non-null; a null navigation or menu value
        // counts as not open.
        if (!Intrinsics.areEqual(this.getViewModel().getSideState().getValue(), OpenOfficeViewModel.WindowType.WORKWINDOW) || Intrinsics.areEqual(this.getViewModel().getNavState().getValue(), true) || Intrinsics.areEqual(this.getViewModel().getMenuState().getValue(), true) || this.getViewModel().getHomeState().getValue() == null) {
            View it = this.container;
            if (it != null) {
                it.setVisibility(View.INVISIBLE);
            }
            it = this.overlay;
            if (it != null) {
                it.setVisibility(View.INVISIBLE);
            }
        } else {
            View it = this.container;
            if (it != null) {
                it.setVisibility(View.VISIBLE);
            }
            it = this.overlay;
            if (it != null) {
                it.setVisibility(View.VISIBLE);
            }
        }

        // Runs the full reconciliation once after each onCreateView, then stays off until the view
        // is created again. Selection types go first, then the selection list, cursor and handle,
        // then the overlay cells.
        if (this.needsRefresh) {
            MobileSelection.MobileSelectionType[] types = MobileSelection.MobileSelectionType.values();

            for (int index = 0; index < types.length; ++index) {
                this.updateSelectionView(types[index]);
            }

            this.syncSelectionViews();
            this.updateCursorView();
            this.updateHandleView();

            // Only cell indexes 0 through 7 are queried; a cell view the listener would return for
            // a higher index is never shown.
            for (int index = 0; index < 8; ++index) {
                this.updateViewAt(index);
            }

            this.needsRefresh = false;
        }

    }

    private final void addToContainer(View view) {
        // A view can have only one parent, and addView throws if it already has one, so it is
        // detached first. If container is null, the view ends up detached and not re-added.
        ViewParent parent = view.getParent();
        ViewGroup group = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        if (group != null) {
            group.removeView(view);
        }

        group = this.container;
        if (group != null) {
            group.addView(view);
        }

    }

    /**
     * Same detach-then-add as addToContainer, but with explicit layout params.
     */
    private final void addToContainerWithParams(View view, android.view.ViewGroup.LayoutParams layoutParams) {
        ViewParent parent = view.getParent();
        ViewGroup group = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        if (group != null) {
            group.removeView(view);
        }

        group = this.container;
        if (group != null) {
            group.addView(view, layoutParams);
        }

    }

    public final void syncShapeViews() {
        OnTableFragmentListener listener = this.listener;
        if (listener != null) {
            List shapes = listener.getMediaViews();
            if (shapes != null) {
                for (Object element : shapes) {
                    VideoSurfaceView shapeView = (VideoSurfaceView) element;
                    // First pass adds the listener's views that are not yet tracked. With tracked
                    // [A, B] and listener [B, C], C is added, giving [A, B, C].
                    if (!this.shapeViews.contains(shapeView)) {
                        this.shapeViews.add(shapeView);
                        this.addToContainer(shapeView);
                    }
                }
            }
        }

        // Iterates a copy because the loop removes from shapeViews; in the example A is dropped,
        // leaving [B, C]. With no listener or a null list, nothing counts as stale.
        for (Object element : new ArrayList(this.shapeViews)) {
            VideoSurfaceView shapeView = (VideoSurfaceView) element;
            // Only views the listener no longer reports are taken off the container.
            boolean stale = false;
            OnTableFragmentListener current = this.listener;
            if (current != null) {
                List shapes = current.getMediaViews();
                if (shapes != null && !shapes.contains(shapeView)) {
                    stale = true;
                }
            }
            if (stale) {
                ViewGroup group = this.container;
                if (group != null) {
                    group.removeView(shapeView);
                }
                this.shapeViews.remove(shapeView);
            }
        }
    }

    public final void syncSelectionViews() {
        OnTableFragmentListener listener = this.listener;
        if (listener != null) {
            // Matches by count only: surplus entries are removed from the tail, and missing ones
            // are appended from the listener's list at the next position. With three tracked and
            // one reported, the last two are removed; with one tracked and four reported, listener
            // items 1, 2 and 3 are added. Entries already tracked are not compared with the
            // listener's.
            while (listener.getSelections().size() < this.selectionViewList.size()) {
                SelectionView view = (SelectionView) this.selectionViewList.get(this.selectionViewList.size() - 1);
                ViewGroup group = this.container;
                if (group != null) {
                    group.removeView(view);
                }

                this.selectionViewList.remove(this.selectionViewList.size() - 1);
            }

            while (listener.getSelections().size() > this.selectionViewList.size()) {
                SelectionView view = (SelectionView) listener.getSelections().get(this.selectionViewList.size());
                this.selectionViewList.add(view);
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                this.addToContainerWithParams(view, params);
            }
        }

    }

    public final void updateHandleView() {
        GestureView view = this.handleView;
        OnTableFragmentListener listener = this.listener;
        GestureView current = listener != null ? listener.getHandle() : null;
        // Swaps only when the listener's handle differs from the tracked one; a null listener
        // yields null, which removes the current handle.
        if (!Intrinsics.areEqual(view, current)) {
            view = this.handleView;
            if (view != null) {
                ViewGroup group = this.container;
                if (group != null) {
                    group.removeView(view);
                }

                this.handleView = null;
            }

            listener = this.listener;
            this.handleView = listener != null ? listener.getHandle() : null;
            View handle = this.handleView;
            if (handle != null) {
                this.addToContainer(handle);
            }
        }

    }

    public final void updateCursorView() {
        SelectionView selectionView = this.selectionView;
        OnTableFragmentListener listener = this.listener;
        SelectionView current = listener != null ? listener.getCursor() : null;
        // Same swap as updateHandleView, applied to the cursor and using wrap-content layout
        // params.
        if (!Intrinsics.areEqual(selectionView, current)) {
            selectionView = this.selectionView;
            if (selectionView != null) {
                ViewGroup group = this.container;
                if (group != null) {
                    group.removeView(selectionView);
                }

                this.selectionView = null;
            }

            listener = this.listener;
            this.selectionView = listener != null ? listener.getCursor() : null;
            View cursor = this.selectionView;
            if (cursor != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                this.addToContainerWithParams(cursor, params);
            }
        }

    }

    public final void updateSelectionView(MobileSelection.MobileSelectionType type) {
        Intrinsics.checkNotNullParameter(type, "type");
        OnTableFragmentListener listener = this.listener;
        // Does nothing without a listener or a container, so the map is left untouched until both
        // exist.
        if (listener != null && this.container != null) {
            SelectionView view = listener != null ? listener.getSelectionView(type) : null;
            if (!Intrinsics.areEqual(this.selectionViews.get(type), view)) {
                if (this.selectionViews.get(type) != null) {
                    ViewGroup group = this.container;
                    if (group != null) {
                        group.removeView((View) this.selectionViews.get(type));
                    }
                }

                // Stores the new view even when it is null, replacing the removed entry for this
                // type.
                this.selectionViews.put(type, view);
                if (view != null) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                    this.addToContainerWithParams(view, params);
                }

            }
        }
    }

    public final void updateViewAt(int index) {
        OnTableFragmentListener listener = this.listener;
        SelectionView view = listener != null ? listener.getCellView(index) : null;
        // index is boxed to an Integer key; a null from the listener removes the old cell view and
        // leaves no entry.
        if (!Intrinsics.areEqual(view, this.viewsByIndex.get(index))) {
            if (this.viewsByIndex.get(index) != null) {
                ViewGroup group = this.overlay;
                if (group != null) {
                    group.removeView((View) this.viewsByIndex.get(index));
                }

                this.viewsByIndex.remove(index);
            }

            if (view != null) {
                // Detached from any previous parent first, as in addToContainer, then added to the
                // overlay.
                ViewParent parent = view.getParent();
                ViewGroup group = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                if (group != null) {
                    group.removeView(view);
                }

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                group = this.overlay;
                if (group != null) {
                    group.addView(view, params);
                }

                this.viewsByIndex.put(index, view);
            }

        }
    }

    @Override
    public OfficeInputView getKeyHandler() {

        return this.getNativeView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opts the fragment into options menu callbacks from the host.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The observer is tied to the fragment's view, so a recreated view does not add another.
        this.getViewModel().getCacheState().observe(getViewLifecycleOwner(), rect -> applyClipBounds(this, (Rect) rect));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The superclass inflates the layout and sets the binding, so getBinding is read only
        // after this call.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        FragmentBinding nativeBinding = (FragmentBinding) this.getBinding();
        if (nativeBinding != null) {
            ToolbarBinding toolbar = nativeBinding.toolbarBinding;
            if (toolbar != null) {
                View overlayButton = toolbar.overlayButton;
                if (overlayButton != null) {
                    overlayButton.setOnClickListener(new View.OnClickListener() {
                        public final void onClick(View view) {
                            onOverlayClicked(XServerFragment.this, view);
                        }
                    });
                }
            }
        }
        nativeBinding = (FragmentBinding) this.getBinding();
        // Both layouts are captured before syncShapeViews and before any refresh, since every add
        // and remove goes through them.
        this.container = nativeBinding != null ? nativeBinding.container : null;
        nativeBinding = (FragmentBinding) this.getBinding();
        this.overlay = nativeBinding != null ? nativeBinding.overlay : null;
        // Makes the next refreshNativeState reconcile all views into this fresh container and
        // overlay.
        this.needsRefresh = true;
        this.syncShapeViews();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        super.onAttach(activity);

        try {
            this.listener = (OnTableFragmentListener) activity;
            // Keeps a native view already set by create, making one only when none exists.
            if (this.getNativeView() == null) {

                this.setNativeView(new OfficeInputView(activity, (InputHandler) activity));
            }

        } catch (ClassCastException e) {
            // If either cast in the try block fails, including the InputHandler one, the failure
            // surfaces with this message.
            throw new ClassCastException(activity + " must implement OnTableFragmentListener");
        }
    }

    @Override
    public void onDestroyView() {
        // Removes every tracked view from its layout and clears each collection, so the next
        // onCreateView starts empty and the views are added again on refresh.
        super.onDestroyView();
        for (Object element : this.selectionViews.values()) {
            SelectionView view = (SelectionView) element;
            ViewGroup group = this.container;
            if (group != null) {
                group.removeView(view);
            }
        }

        this.selectionViews.clear();

        for (Object element : this.selectionViewList) {
            SelectionView view = (SelectionView) element;
            ViewGroup group = this.container;
            if (group != null) {
                group.removeView(view);
            }
        }

        this.selectionViewList.clear();
        if (this.selectionView != null) {
            ViewGroup group = this.container;
            if (group != null) {
                group.removeView(this.selectionView);
            }

            this.selectionView = null;
        }

        if (this.handleView != null) {
            ViewGroup group = this.container;
            if (group != null) {
                group.removeView(this.handleView);
            }

            this.handleView = null;
        }

        for (Object element : this.viewsByIndex.values()) {
            SelectionView it = (SelectionView) element;
            ViewGroup group = this.overlay;
            if (group != null) {
                group.removeView(it);
            }
        }

        this.viewsByIndex.clear();

        for (Object element : this.shapeViews) {
            VideoSurfaceView shapeView = (VideoSurfaceView) element;
            ViewGroup group = this.container;
            if (group != null) {
                group.removeView(shapeView);
            }
        }

        this.shapeViews.clear();
        this.clearPendingCommands();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Afterwards the update methods treat the fragment as having no listener.
        this.listener = null;
    }

    public static final XServerFragment create(OfficeInputView view) {
        return Companion.create(view);
    }

    public XServerFragment() {
        // pending starts as an empty LinkedHashMap and is cleared in onDestroyView through
        // clearPendingCommands.
        Map cache = new LinkedHashMap();
        this.pending = cache;
    }

    /**
     * Implemented by the hosting activity; onAttach throws if the activity does not implement it.
     */
    public interface OnTableFragmentListener extends OpenOfficeFragmentListener {
        GestureView getHandle();

        SelectionView getCellView(int index);

        SelectionView getSelectionView(MobileSelection.MobileSelectionType type);

        List getSelections();

        SelectionView getCursor();

        List getMediaViews();
    }

    public static final class Companion {
        /**
         * Sets the native view before attach so that onAttach keeps it, and gives the fragment an
         * empty arguments bundle.
         */
        public final XServerFragment create(OfficeInputView nativeView) {
            XServerFragment fragment = new XServerFragment();
            fragment.setNativeView(nativeView);
            fragment.setArguments(new Bundle());
            return fragment;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
