/*
 * Shows a list of ListWindowItem rows in a bottom sheet and writes the user's pick back to the
 * activity-scoped GlobalViewModel. The item list arrives through firstState2 and goes to
 * populateList, which installs a fresh ListAdapter2. The selected index arrives through
 * secondState2 and goes to refreshSelection, which stores it in selectedIndex and redraws the
 * rows. When the fragment is created with position -1, a blank reset row is placed at adapter row
 * 0, so every adapter row sits one above its index in the model list. Rows that carry an image use
 * the value-set layout; the others are text rows whose typeface is fetched on demand through the
 * host's ResultListener and kept in a FontRegistry.
 */
package aoo.android.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.nativeview.FontRegistry
import app.toolbar.GlobalViewModel
import app.toolbar.ListWindowItem
import app.toolbar.ResultListener
import binding.RecyclerBinding
import binding.TextBinding
import binding.ValueSetItemBinding
import org.apache.openoffice.android.IMainThreadApi

class NativeListWindowFragment : BaseBottomSheetDialogFragment<GlobalViewModel>() {

    /**
     * Scoped to the activity, so the list and selection observed here are the same objects the
     * host activity reads and writes.
     */
    override val viewModel: GlobalViewModel by activityViewModels()

    private var binding: RecyclerBinding?=null
    /**
     * The ordinals double as RecyclerView view types: getItemViewType returns them and
     * onCreateViewHolder turns them back with values()[viewType].
     */
    private enum class ItemType {
        MENU_ITEM,
        VALUE_SET
    }
    /**
     * An index into the caller's list, not an adapter row; -1 means the reset row is selected.
     * Without arguments it keeps 0 and hasPosition stays false.
     */
    private var selectedIndex: Int=0
    /**
     * False when the preset position was -1, which makes populateList prepend the reset row and
     * shifts all row-to-index arithmetic by one.
     */
    private var hasPosition: Boolean = false
    private var listener: ResultListener? = null


    var viewCache: MutableMap<Any?, Any?> = mutableMapOf()

    private val fontManager = FontRegistry()
    override fun clearCache() {
        viewCache.clear()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // events come from activity instead of fragment
        if (context is ResultListener) {
            listener = context
        } else throw RuntimeException("$context must implement OnTableFragmentListener")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // Example: newInstance(-1) gives selectedIndex -1 and hasPosition false;
            // newInstance(3) gives 3 and true.
            selectedIndex = it.getInt("arg.position")
            hasPosition = selectedIndex != -1
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The base class supplies the sheet's view, and the recycler layout is added into its
        // R.id.container below.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val binding = RecyclerBinding.inflate(LayoutInflater.from(view.context), container, false).also{
            this.binding = it
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)

        // Tied to viewLifecycleOwner, so updates stop after onDestroyView. Each new list replaces
        // the whole adapter.
        viewModel.firstState2.observe(viewLifecycleOwner) { data ->
            populateList(binding,data as List<ListWindowItem>?)
        }

        // Fires both for external changes and for the clicks in ListAdapter2, which write the same
        // value.
        viewModel.secondState2.observe(viewLifecycleOwner) { selectedIndex ->
            refreshSelection(binding,selectedIndex as Int?)
        }


        view.findViewById<ViewGroup>(R.id.container).addView(binding.root)

        return view
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the destroyed view hierarchy is not held after the view goes
        // away.
        clearCache()
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * A null list is ignored and leaves the current adapter in place.
     */
    private fun populateList(binding:RecyclerBinding,list: List<ListWindowItem>?){

        list?.let { it ->
            val finalList = it.toMutableList()
            if (!hasPosition) {
                // The placeholder becomes adapter row 0, the reset row; it has a null image, so
                // getItemViewType treats it as a text row.
                finalList.add(0, ListWindowItem("", null))
            }
            binding.recyclerView.adapter = ListAdapter2(requireActivity(), finalList)
            hasPosition.let {
                if(it) {
                    binding.recyclerView.layoutManager?.scrollToPosition(selectedIndex)
                }
                else {
                    // Converts the model index to an adapter row. Example: selectedIndex -1
                    // scrolls to row 0, the reset row; selectedIndex 2 scrolls to row 3.
                    binding.recyclerView.layoutManager?.scrollToPosition(selectedIndex+1)
                }
            }
        }
    }

    private fun refreshSelection(binding:RecyclerBinding, integer: Int?){

        // A null value is ignored. Any other value repaints every row, so the old border is
        // cleared and the new one drawn.
        integer?.let { it ->
            selectedIndex=it
            binding.recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    private class MenuItemViewHolder(private val binding: TextBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun getBinding(): TextBinding {
            return binding
        }
    }

    private class ValueSetViewHolder(private val binding: ValueSetItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun getBinding(): ValueSetItemBinding {
            return binding
        }
    }


    /**
     * Binds the list that populateList built, with the reset row already included when hasPosition
     * is false. It reads and writes the fragment's selectedIndex and viewModel, so it is an inner
     * class.
     */
    inner class ListAdapter2(
        private val activity: FragmentActivity, private val items: List<ListWindowItem>
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {

            return items.size
        }

        override fun getItemViewType(position: Int): Int {
            // The reset row is always a text row, whatever its item holds.
            if (!hasPosition && position == 0) {
                return ItemType.MENU_ITEM.ordinal
            }
            return if (items[position].image != null) ItemType.VALUE_SET.ordinal else ItemType.MENU_ITEM.ordinal
        }

        private fun onResetClick(view: View) {
            // -1 is the same value a preset position of -1 uses, so after this the reset row is
            // the one drawn with a border.
            viewModel.secondState2.value=  -1
            selectedIndex=-1
        }
        /**
         * The tag set in onBindViewHolder gives back the clicked item. indexOf returns the first
         * equal element, so two equal items both map to the first one's index.
         */
        private fun onItemClick(view: View) {
            val clickedDataObject: ListWindowItem = view.tag as ListWindowItem
            if (hasPosition) {
                viewModel.secondState2.value=  items.indexOf(clickedDataObject)
                selectedIndex=items.indexOf(clickedDataObject)
            } else {
                // Subtracts the reset row so the value is a model index. Example: tapping adapter
                // row 3 stores 2.
                viewModel.secondState2.value=  items.indexOf(clickedDataObject) -1
                selectedIndex = items.indexOf(clickedDataObject) -1
            }
        }
        private fun onValueSetClick(view: View) {
            val clickedDataObject: ListWindowItem = view.tag as ListWindowItem
            if (hasPosition) {
                viewModel.secondState2.value=  items.indexOf(clickedDataObject)
                selectedIndex=items.indexOf(clickedDataObject)
            } else {
                viewModel.secondState2.value=  items.indexOf(clickedDataObject) -1
                selectedIndex = items.indexOf(clickedDataObject) -1
            }
        }

        /**
         * Once the font is registered, rebinding the row lets getTypeface find it, and the text is
         * redrawn in that font.
         */
        private fun saveFontAndNotify(item: ListWindowItem, sysPath: String, position: Int) {
            fontManager.registerFont(item.text, sysPath)
            notifyItemChanged(position)
        }
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // without a preset position, row 0 is the reset row and the items are shifted by one
            val selectionPosition = if (hasPosition) position else position - 1
            // It stays null for unselected rows. Assigning null as the background clears a border
            // left on a recycled holder.
            var selectedFontBorder: GradientDrawable? =   null
            if(!hasPosition  && position==0){
                val viewHolder = (holder as MenuItemViewHolder)
                viewHolder.getBinding().textView.text = """ 
                 """.trimIndent()
                // Here selectionPosition is 0 - 1 = -1, so the reset row is bordered exactly when
                // the selection is -1.
                if (selectedIndex == selectionPosition) {
                    val metrics = this@NativeListWindowFragment.context?.resources?.displayMetrics
                    // Converts 3dp to whole pixels for the current screen density. Example: at
                    // density 2.0 the stroke is 6 px.
                    val strokeWidth = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        3f,
                        metrics
                    ).toInt()
                    val typedValue = TypedValue()
                    this@NativeListWindowFragment.context?.theme?.resolveAttribute(
                        android.R.attr.colorForeground,
                        typedValue,
                        true
                    )
                    // Uses the theme's foreground color for the stroke, so the border follows the
                    // active theme.
                    val selectedColor = typedValue.data
                    selectedFontBorder = GradientDrawable()
                    selectedFontBorder.setStroke(strokeWidth, selectedColor)
                    selectedFontBorder.setColor(Color.TRANSPARENT)
                }
                viewHolder.getBinding().root.background = selectedFontBorder
                // The reset row sets no tag, because onResetClick does not read one.
                viewHolder.getBinding().root.setOnClickListener { v -> onResetClick(v) }
                return
            }

            val dataItem =  items[position]
            // The view type was computed by getItemViewType for this same position, so the cast to
            // the holder type matches.
            when (ItemType.values()[holder.itemViewType]) {
                ItemType.MENU_ITEM -> {
                    val viewHolder = (holder as MenuItemViewHolder)
                    viewHolder.getBinding().textView.text = dataItem.text
                    // Returns null for a font not yet registered, and that null triggers the
                    // request below.
                    val typeface = fontManager.getTypeface(dataItem.text)
                    viewHolder.getBinding().textView.typeface = typeface

                    // Set border if font is selected
                    if (selectedIndex == selectionPosition) {
                        val metrics = this@NativeListWindowFragment.context?.resources?.displayMetrics
                        val strokeWidth = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            3f,
                            metrics
                        ).toInt()
                        val typedValue = TypedValue()
                        this@NativeListWindowFragment.context?.theme?.resolveAttribute(
                            android.R.attr.colorForeground,
                            typedValue,
                            true
                        )
                        val selectedColor = typedValue.data
                        selectedFontBorder = GradientDrawable()
                        selectedFontBorder.setStroke(strokeWidth, selectedColor)
                        selectedFontBorder.setColor(Color.TRANSPARENT)
                    }
                    viewHolder.getBinding().root.background = selectedFontBorder
                    // Lets onItemClick find the item from the clicked view alone.
                    viewHolder.getBinding().root.tag = dataItem
                    viewHolder.getBinding().root.setOnClickListener { view : View -> onItemClick(view) }

                    // Request font from AOO if not available
                    if (typeface == null) {
                        // The callback hands over an IMainThreadApi. Registering the font and
                        // notifying the adapter are moved to the UI thread with runOnUiThread.
                        listener?.onResult { api: IMainThreadApi ->
                            val sysPath = api.getFontFileSysPath(dataItem.text)
                            // With no path nothing is registered, so the row keeps the default
                            // typeface and the request is made again on later binds.
                            if (sysPath != null) {
                                activity.runOnUiThread {
                                    // The position captured at bind time is the row that gets
                                    // redrawn.
                                    saveFontAndNotify(dataItem, sysPath, position)
                                }
                            }
                        }
                    }
                }
                ItemType.VALUE_SET -> {
                    val viewHolder = (holder as ValueSetViewHolder)
                    viewHolder.getBinding().text.text = dataItem.text
                    // Value-set rows show the item's bitmap and never request a font.
                    viewHolder.getBinding().image.setImageBitmap(dataItem.image)

                    // Set border if value set is selected
                    if (selectedIndex == selectionPosition) {
                        val metrics = this@NativeListWindowFragment.context?.resources?.displayMetrics
                        val strokeWidth = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            3f,
                            metrics
                        ).toInt()
                        val typedValue = TypedValue()
                        this@NativeListWindowFragment.context?.theme?.resolveAttribute(
                            android.R.attr.colorForeground,
                            typedValue,
                            true
                        )
                        val selectedColor = typedValue.data
                        selectedFontBorder = GradientDrawable()
                        selectedFontBorder.setStroke(strokeWidth, selectedColor)
                        selectedFontBorder.setColor(Color.TRANSPARENT)
                    }
                    viewHolder.getBinding().root.background = selectedFontBorder
                    viewHolder.getBinding().root.tag = dataItem
                    // Value-set clicks use the same index arithmetic as text rows.
                    viewHolder.getBinding().root.setOnClickListener { view:View -> onValueSetClick(view) }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Inflates the layout matching the ordinal returned by getItemViewType.
            return when (ItemType.values()[viewType]) {
                ItemType.MENU_ITEM -> {
                    val binding =
                        TextBinding.inflate(activity.layoutInflater, parent, false)
                    MenuItemViewHolder(binding)
                }
                ItemType.VALUE_SET -> {
                    val binding =
                        ValueSetItemBinding.inflate(activity.layoutInflater, parent, false)
                    ValueSetViewHolder(binding)
                }
            }
        }

    }
    companion object {
        /**
         * Pass -1 for a list with no preset selection and a leading reset row; any other value is
         * used as the initially selected model index.
         */
        fun newInstance(
            position: Int
        ) =
            NativeListWindowFragment().apply {
                arguments = Bundle().apply {
                    putInt("arg.position", position)
                }
            }
    }
}
