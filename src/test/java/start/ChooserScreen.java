package start;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.function.BooleanSupplier;

/** The file chooser's list as the user sees it, for sources whose lists load on the app's executor. */
public final class ChooserScreen {
    private ChooserScreen() {
    }

    /**
     * Runs the main thread (up to 30 s) until the condition holds: the app's executor may be waiting
     * for a callback posted there.
     */
    public static void await(BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(50)) {
            assertTrue(System.currentTimeMillis() < end);
            Host.idle();
        }
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView list = ((ViewGroup) activity.findViewById(id(activity, "frame2"))).findViewById(id(activity, "recyclerView"));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    public static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** The texts the list shows. */
    public static List<String> shown(Activity activity) {
        return Host.texts(list(activity));
    }

    /** Waits for the row showing name, then taps it. */
    public static void tap(Activity activity, String name) throws Exception {
        press(activity, name, false);
    }

    /** Waits for the row showing name, then presses it long (its item menu). */
    public static void longTap(Activity activity, String name) throws Exception {
        press(activity, name, true);
    }

    private static void press(Activity activity, String name, boolean longPress) throws Exception {
        await(() -> shown(activity).contains(name));
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(name)) {
                if (longPress)
                    list.getChildAt(i).performLongClick();
                else
                    list.getChildAt(i).performClick();
            }
        }
        Host.idle();
    }
}
