/*
 * Restarts the app. restartApp starts this activity with the caller's process id. onCreate then
 * kills that process, waits briefly, starts X11Activity, finishes, and kills its own process.
 */
package aoo.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import openoffice.android.X11Activity;

public final class RestartActivity extends Activity {

   public static final Companion Companion = new Companion();

   public RestartActivity() {
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // -1 is the default when the extra is absent, and then no process is killed before
      // X11Activity starts.
      int pid = this.getIntent().getIntExtra("extra.main.pid", -1);
      if (pid != -1) {
         Process.killProcess(pid);
         try {
            // Waits 100 ms after the kill. An interrupt during the wait is rethrown unchecked.
            Thread.sleep(100L);
         } catch (InterruptedException e) {
            throw sneakyThrow(e);
         }
      }

      this.startActivity(new Intent(this, X11Activity.class));
      this.finish();
      // Ends this activity's own process right after requesting X11Activity and finishing.
      Process.killProcess(Process.myPid());
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The RuntimeException return type lets callers write throw sneakyThrow(e); the method
      // itself never returns normally.
      throw (T) thrown;
   }

   public static final class Companion {
      private Companion() {
      }

      public final void restartApp(Context context) {
         Intent intent = new Intent(context, RestartActivity.class);
         intent.putExtra("extra.main.pid", Process.myPid());
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
         context.startActivity(intent);
      }
   }
}
