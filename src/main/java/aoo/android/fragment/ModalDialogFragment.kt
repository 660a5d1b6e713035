/*
 * Shows a titled modal dialog that hosts a layout's fragment as a child, found by a numeric layout
 * id in the layouts map of the host activity. create stores the id and title in arguments, and
 * onCreate reads them back so they survive recreation. onAttach requires the host to implement
 * LayoutFragment.LayoutFragmentListener. The dialog's key listener consumes the back key and
 * reports it to that listener instead of closing the dialog.
 */
package aoo.android.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.DialogFragment

import app.nativeview.MobileLayoutHost

class ModalDialogFragment : AppCompatDialogFragment() {
    companion object Factory {
        /**
         * Create instances here: onCreateView reads the lateinit title, which is only set from the
         * arg.title argument this method puts in.
         */
        fun create(id: Long, t: String): ModalDialogFragment {
            val f = ModalDialogFragment()
            f.layoutId = id
            val args = Bundle()
            args.putLong("arg.mobile.layout", id)
            args.putString("arg.title", t)
            f.arguments = args
            return f
        }
    }

    private var layoutId = 0L
    lateinit var title : String
    private var layoutListener : LayoutFragment.LayoutFragmentListener? = null
    val cache: MutableMap<Any, Any> = mutableMapOf()

    // Back key: report the layout on release, hide the soft keyboard on press
    private fun handleKey(di: DialogInterface, i: Int, e: KeyEvent): Boolean {
        // Back returns true on both press and release, so the dialog's own back handling never
        // runs and closing is left to the listener; other keys return false and get default
        // handling.
        if (i == KeyEvent.KEYCODE_BACK) {
            if (e.action == KeyEvent.ACTION_UP) {
                layoutListener?.onLayoutChosen(layoutId)
            } else if (e.action == KeyEvent.ACTION_DOWN) {
                val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view?.windowToken, 0)
            }
            return true
        }
        return false
    }

    fun clearCache() {
        cache.clear()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LayoutFragment.LayoutFragmentListener) {
            layoutListener = context
        } else {
            // Fails at attach time instead of later, when the back key or onViewCreated would need
            // the listener.
            throw RuntimeException(context.toString() + " must implement LayoutFragmentListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = getArguments()
        if (args != null) {
            layoutId = args.getLong("arg.mobile.layout")
            // Throws if arguments exist without a title.
            title = args.getString("arg.title")!!
        }
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { di: DialogInterface, i: Int, e: KeyEvent -> handleKey(di, i, e)})
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.setTitle(title)
        return inflater.inflate(R.layout.modal_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onDetach() {
        super.onDetach()
        layoutListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val map = layoutListener?.layouts
        if (map != null) {
            // If the listener's map, the entry or its fragment is missing, the container is left
            // empty; replace swaps out any child fragment already in fragmentContainer.
            val holder = map[layoutId] as MobileLayoutHost.LayoutHolder?
            if (holder != null) {
                val f = holder.getFragment()
                if (f != null) {
                    childFragmentManager.beginTransaction()
                        .replace(R.id.fragmentContainer, f)
                        .commit()
                }
            }
        }
    }
}
