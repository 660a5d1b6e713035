/*
 * Runs a virtual X server on its own thread, sized to the default display and using its density.
 * The constructor records the port, creates an RGB_565 bitmap of the screen size and reads
 * densityDpi. run starts Xvfb on display port minus 6000 at 16-bit depth, matching the bitmap, and
 * exits the process with the server's return code.
 */
package aoo.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;

public class XvfbServer extends Thread {
	
	public static volatile XvfbServer xvfbServer = null;

	public XvfbServer(Context context, int xvfbPort) {
		this.port = xvfbPort;
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = windowManager.getDefaultDisplay().getWidth();
		int height = windowManager.getDefaultDisplay().getHeight();
		updateBitmap(width, height);
		
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		this.densityDpi = metrics.densityDpi;
	}
	
	@Override
	public void run() {
		int width;
		int height;
		// Locking on this matches the synchronized bitmap methods, so width and height are read
		// from the same bitmap.
		synchronized (this) {
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		}
		
		File dir = new File(Util.getBaseDir(context), "X11/xkb");
		
		int ret = XvfbAPI.startXvfb(new String[] {
				"Xvfb",
				":" + (port - 6000),
				"-screen",
				"0",
				width + "x" + height + "x16",
				"-nolock",
				"-xkbdir",
				dir.getAbsolutePath(),
				"-xkbbin",
				Util.getBinDir(context).getAbsolutePath(),
				"-dpi",
				String.valueOf(densityDpi),
				"+extension",
				"RANDR",
			}, new String[] {
				"DISPLAY=:" + (port - 6000) + ".0"
			});
		
		System.exit(ret);
	}
	
	public synchronized Bitmap getBitmap() {
		return bitmap;
	}
	
	public synchronized void updateBitmap(int width, int height) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
	}
	
	public int getPort() {
		return port;
	}
	
	private final Context context;
	private final int port; 
	private final int densityDpi;
	private Bitmap bitmap;
}
