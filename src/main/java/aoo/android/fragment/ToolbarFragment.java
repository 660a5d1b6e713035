package aoo.android.fragment;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;

import org.apache.openoffice.android.vcl.ToolBoxItem;

import com.cyletix.R;

import app.toolbar.OpenOfficeViewModel;
import app.toolbar.ToolbarAdapter;

/**
 * Shows the ToolbarGroup whose id equals peerId as a horizontal RecyclerView, fed from the
 * activity-scoped OpenOfficeViewModel.
 */
public final class ToolbarFragment extends Fragment {
    public static final Factory FACTORY = new Factory();
    /**
     * Id of the ToolbarGroup to display; stays 0 if the fragment was created without arguments.
     */
    private long peerId;
    private RecyclerView recyclerView;
    public Map entries = new LinkedHashMap();
    private final Lazy viewModelLazy;

    public interface Listener {
        HashMap getToolItems();

        void onItemChanged(ToolBoxItem toolBoxItem);

        void onItemSelected(ToolBoxItem toolBoxItem);

        void onRefresh();
    }

    public static final class Factory {
        private Factory() {
        }

        public final ToolbarFragment create(long peerId) {
            ToolbarFragment fragment = new ToolbarFragment();
            Bundle args = new Bundle();
            args.putLong("arg.peer", peerId);
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * Holds one toolbar's items and display state. Identity is the id alone, so equals and
     * hashCode ignore the items, title, type and everything else.
     */
    public static final class ToolbarGroup {
        /**
         * Backs getSelectedId and setSelectedId; starts at 0.
         */
        private long kind2;
        /**
         * Null until ToolbarFragment.onCreateView attaches the view of the matching fragment.
         */
        private RecyclerView recyclerView;
        private final long id;
        private final ArrayList items;
        private final Listener listener;
        private String title;
        private final int type;
        private final boolean visible;

        /**
         * Title starts as an empty string rather than null.
         */
        public ToolbarGroup(long id, ArrayList items, int type, Listener listener, boolean visible) {
            this.id = id;
            this.items = items;
            this.type = type;
            this.listener = listener;
            this.visible = visible;
            this.title = "";
        }

        /**
         * Leaves this group unchanged and returns a new one with the same id. Title, selected id
         * and recycler view are copied by hand because the constructor does not take them. The new
         * list is used as given, not copied.
         */
        public final ToolbarGroup withItems(ArrayList items) {
            ToolbarGroup result = new ToolbarGroup(this.id, items, this.type, this.listener, this.visible);
            result.title = this.title;
            result.kind2 = this.kind2;
            result.recyclerView = this.recyclerView;
            return result;
        }

        public final boolean isVisible() {
            return this.visible;
        }

        public final ArrayList getItems() {
            return this.items;
        }

        public final Listener getListener() {
            return this.listener;
        }

        public final long getSelectedId() {
            return this.kind2;
        }

        public final long getId() {
            return this.id;
        }

        public final int getType() {
            return this.type;
        }

        public final String getTitle() {
            return this.title;
        }

        public final RecyclerView getRecyclerView() {
            return this.recyclerView;
        }

        public final void setSelectedId(long selectedId) {
            this.kind2 = selectedId;
        }

        public final void setTitle(String title) {
            this.title = title;
        }

        public final void setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public boolean equals(Object other) {
            // Two groups with the same id but different items compare equal, so a rebuilt group
            // matches the old one in lists and hash-based collections.
            return (other instanceof ToolbarGroup) && this.id == ((ToolbarGroup) other).id;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(this.id);
        }
    }

    public ToolbarFragment() {
        super();
        // view model scoped to the hosting activity
        this.viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(OpenOfficeViewModel.class),
                new ViewModelStoreProvider(this),
                new CreationExtrasProvider(null, this),
                new ViewModelFactoryProvider(this));
    }

    /**
     * Created lazily on first use through the activity-scoped providers, so it needs the fragment
     * to be attached.
     */
    private final OpenOfficeViewModel getViewModel() {
        return (OpenOfficeViewModel) this.viewModelLazy.getValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.peerId = args.getLong("arg.peer");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater contextInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.toolbarTheme));
        View view = contextInflater.inflate(R.layout.toolbar, container, false);
        // If the layout root is not a RecyclerView, the view is returned with no layout manager
        // and no adapter.
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            // Orientation 0 is LinearLayoutManager.HORIZONTAL, and false keeps the normal
            // start-to-end order.
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), 0, false));
            this.recyclerView = recyclerView;
            // Reads the current value once rather than observing it; if it is still null, nothing
            // is attached.
            List<ToolbarGroup> list = (List<ToolbarGroup>) getViewModel().getWidthState().getValue();
            if (list != null) {
                for (ToolbarGroup group : list) {
                    // Every group with this id gets the recycler view, but only the first one gets
                    // an adapter, because later matches find one already set.
                    if (group.getId() == this.peerId) {
                        group.setRecyclerView(recyclerView);
                        if (recyclerView.getAdapter() == null) {
                            recyclerView.setAdapter(new ToolbarAdapter(group));
                        }
                    }
                }
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops entries together with the view; a new view starts with an empty map.
        clearEntries();
    }

    public void clearEntries() {
        this.entries.clear();
    }
}
