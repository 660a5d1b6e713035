/*
 * Adds soft keyboard handling to an XServerView: it shows and hides the input method through
 * InputMethodManager and keeps the keyboard state in the view model's listState, while titleState
 * decides whether focus may be cleared. Subclasses supply dismissInput, which the back key calls
 * while listState is true. The activity and viewModel are set from outside; until then,
 * hideKeyboard always requests focus and the listState checks see null.
 */
package app.android.view

import android.content.Context
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity
import app.input.XServerView
import app.toolbar.OpenOfficeViewModel

abstract class ImeAwareView(context: Context) : XServerView(context) {
    // 当前视图是否有输入法弹出
    var textInputting = false

    private var viewModel : OpenOfficeViewModel? = null

    fun getViewModel(): OpenOfficeViewModel? = viewModel

    fun setViewModel(openOfficeViewModel: OpenOfficeViewModel?) {
        this.viewModel = openOfficeViewModel
    }

    /**
     * 获取当前输入法
     */
    val inputMethodManager: InputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    private var activity: FragmentActivity? = null

    fun getActivity(): FragmentActivity? = activity

    fun setActivity(mainActivity: FragmentActivity?) {
        this.activity = mainActivity
    }

    fun hideKeyboard() {
        // Focus is requested when the activity has no focused view or is unset, so that hasFocus
        // can become true and the hide request can use this view's windowToken.
        if (activity?.currentFocus == null) requestFocus()
        if (hasFocus()) inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
    }

    /**
     * Returns null when no view model is set; otherwise returns the current listState.
     */
    fun getInputFlag() : Boolean? = viewModel?.listState?.value


    /**
     * 展示输入法
     */
    fun showKeyboard() {
        requestFocus()
        if (!inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)) // 返回flag表示是否成功执行，为false不代表没有展示成功
            if (viewModel?.listState?.value != false) // 状态还没有置为false
                viewModel?.listState?.value = false // 直接设置为没有焦点,这样再请求一次就是强制输入法展示到了
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // 手机输入法出现弹出,硬件键盘
        textInputting = true
        return super.dispatchKeyEvent(event)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // 输入法隐藏之后,触摸当前视图使得输入法隐藏
        textInputting = false
        return super.dispatchTouchEvent(event)
    }

    // 只有手机上的输入法才会触发这个事件;
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // 但是软键盘出现之后没有获取到焦点，把硬键盘输入法隐藏，也不会触发该函数；所以硬键盘切换时，软键盘不能出现
        if (event.keyCode == KeyEvent.KEYCODE_BACK && viewModel?.listState?.value == true) {
            dismissInput()
            viewModel?.listState?.value = false
            return true
        }
        return super.onKeyPreIme(keyCode, event)
    }

    /**
     * 不允许直接重写该函数实现对键盘的关闭，需要实现dismissInput
     * 在手机小键盘出现的时候，手机重新展示会调用这个函数，需要重新获取焦点
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // The else branch also runs when the window loses focus while listState is true, and it
        // clears focus there too unless titleState is set.
        if (viewModel?.listState?.value == true && hasWindowFocus) { // 在键盘界面重新返回的时候焦点又在ImeAwareView上了
            requestFocus() // 这里允许直接请求焦点
        } else if (viewModel?.titleState?.value == null) // 没有点在查找框上
            clearFocus() // 清除焦点，为了键盘可以正常收起来
    }

    /**
     * 处理硬件键盘的点击返回事件，用于关闭键盘
     *
     */
    abstract fun dismissInput()
}
