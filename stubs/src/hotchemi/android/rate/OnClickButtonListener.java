// Stand-in for the Android-Rate library (hotchemi.android.rate.OnClickButtonListener).
package hotchemi.android.rate;

public interface OnClickButtonListener {
    void onClickButton(int which);
}
