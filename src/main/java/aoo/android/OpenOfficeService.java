/*
 * Runs the office engine as a bound service in its own process. A client binds and calls start
 * once. run then works on one background thread: it loads the native libraries, initializes the
 * engine, opens a document or the start module, sizes the window and loops. Document commands from
 * the binder are queued in taskList and executed by that loop between native yield calls. Input
 * events run on a separate single-thread executor. pause and resume block and release the loop
 * through lock, and every blocking native step is guarded by a watchdog that ends the process.
 * Unbinding deinitializes the engine when init got far enough, then exits.
 */
package aoo.android;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OpenOfficeService extends Service implements Runnable{

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a fresh stub, but every stub writes the same service fields, so the
		// state is per process, not per binding.
		return new IOpenOffice.Stub() {
			
			@Override
			public void start(Uri fromUri, int xvfbPort, int eventPort, int width,
					int height, IOpenOfficeListener listener)
					throws RemoteException {
				// executorService is only assigned here, so a non-null value means start already
				// ran in this process; the new caller is told and the whole process ends instead
				// of starting a second engine.
				if (executorService != null) {
					listener.onError("another process is running");
					System.exit(0);
				}
				executorService = Executors.newSingleThreadExecutor();
				
				OpenOfficeService.this.listener = listener;
				OpenOfficeService.this.fromUri = fromUri;
				OpenOfficeService.this.port = xvfbPort;
				OpenOfficeService.this.eventPort = eventPort;
				OpenOfficeService.this.width = width;
				OpenOfficeService.this.height = height;
				
				// Fields are assigned before execute, and the executor makes writes done before
				// submission visible to the task on the worker thread.
				executorService.execute(OpenOfficeService.this);
			}
			
			@Override
			public void load(Uri fromUri) throws RemoteException {
				// The path is resolved now on the binder thread; the native load itself runs
				// later, when the loop in run takes this task off the queue.
				final String fromPath = Util.getUriPath(fromUri);
				taskList.add(new Runnable() {
					@Override
					public void run() {
						NativeAPI.load(fromPath);
					}
				});
			}
			
			@Override
			public void setPosSize(final int x, final int y, final int width, final int height) throws RemoteException {
				taskList.add(new Runnable() {
					@Override
					public void run() {
						NativeAPI.setPosSize(x, y, width, height);
					}
				});
			}
			
			@Override
			public void quit() throws RemoteException {
				taskList.add(new Runnable() {
					@Override
					public void run() {
						NativeAPI.quit();
					}
				});
			}
			
			@Override
			public void queryDispatch(final String url) throws RemoteException {
				taskList.add(new Runnable() {
					@Override
					public void run() {
						NativeAPI.queryDispatch(url);
					}
				});
			}
			
			@Override
			public void keyEvent(final int keycode, final  boolean isPress, final int state) throws RemoteException {
				// Input events bypass taskList and run on eventService in arrival order, each
				// followed by an EVENT_DELAY sleep of 10 ms, so a burst of events is spaced at
				// least 10 ms apart.
				eventService.execute(new Runnable() {
					@Override
					public void run() {
						NativeAPI.keyEvent(keycode, isPress, state);
						try {
							Thread.sleep(EVENT_DELAY);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				});
			}
			
			@Override
			public void buttonEvent(final int button, final boolean isPress, final int state) throws RemoteException {
				eventService.execute(new Runnable() {
					@Override
					public void run() {
						NativeAPI.buttonEvent(button, isPress, state);
						try {
							Thread.sleep(EVENT_DELAY);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				});
			}
			
			@Override
			public void motionEvent(final int x, final int y, final int state) throws RemoteException {
				eventService.execute(new Runnable() {
					@Override
					public void run() {
						NativeAPI.motionEvent(x, y, state);
						try {
							Thread.sleep(EVENT_DELAY);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				});
			}
			
			@Override
			public void pause() throws RemoteException {
				// Only sets the flag; the loop in run checks it after each pass and then waits on
				// lock.
				synchronized (lock) {
					paused = true;
				}
			}
			
			@Override
			public void resume() throws RemoteException {
				synchronized (lock) {
					paused = false;
					// notifyAll wakes the loop waiting in run; calling resume when not paused just
					// clears the flag.
					lock.notifyAll();
				}
			}
		};
	}
	
	@Override
	public void run() {
		  
		try {
			
			// Progress counts 3 steps: engine init starting, engine configured, and the document
			// or start module open.
			listener.onStart();

			Util.loadOpenOfficeLibrary();
			
			if (fromUri != null) {
				Util.deleteLockFile(fromUri);
			}
			
			listener.onProgress(1, 3);

			// Each blocking native phase sits between startWatchdog and stopWatchdog; if it runs
			// past WATCHDOG_TIMER (180 s), the timer thread reports a watchdog error and exits the
			// process. The finally cancels the timer even when the phase throws.
			startWatchdog(WATCHDOG_TIMER);
			try {
				Util.initOpenOffice(this, port, eventPort);
			} finally {
				stopWatchdog();
			}
			
			listener.onProgress(2, 3);
			
						
			startWatchdog(WATCHDOG_TIMER);
			
			try {
				NativeAPI.setProperty("com.sun.star.util.PathSettings", "Work", "file://" + Util.getWorkDir(this));
				NativeAPI.setProperty("com.sun.star.util.PathSettings", "AutoCorrect", "file://" + Util.getUserDir(this, "autocorr"));
				NativeAPI.setProperty("com.sun.star.util.PathSettings", "AutoText", "file://" + Util.getUserDir(this, "autotext"));
			} finally {
				stopWatchdog();
			}
			
			// From here on the engine is initialized, so onUnbind must queue NativeAPI.deinit
			// before exiting.
			willDeinit = true;
			
			if (fromUri != null) {
				
				startWatchdog(WATCHDOG_TIMER);
				try {
					int ret = NativeAPI.load(Util.getUriPath(fromUri));
					if (ret != 0) {
						listener.onError("load error: " + ret);
						return;
					}
				} finally {
					stopWatchdog();
				}
			} else {
				// without a document the start module is opened instead
				startWatchdog(WATCHDOG_TIMER);
				try {
					int ret = NativeAPI.startModule();
					if (ret != 0) {
						listener.onError("startModule error: " + ret);
						return;
					}
				} finally {
					stopWatchdog();
				}
			}
			
			listener.onProgress(3, 3);
		
			startWatchdog(WATCHDOG_TIMER);
			try {
				int ret = NativeAPI.setPosSize(0, 0, width, height);
				if (ret != 0) {
					listener.onError("setPosSize error: " + ret);
					return;
				}
			} finally {
				stopWatchdog();
			}
			
			int ret = 0;
			// One queued task runs per pass, ahead of yielding; NativeAPI.yield is called only
			// when the queue is empty, and any nonzero result ends the loop. Return codes of
			// queued tasks are not checked.
			while (ret == 0) {
				if (taskList.size() == 0) {
					ret = NativeAPI.yield();
					Thread.yield();
				} else {
					Runnable runnable = taskList.remove(0);
					runnable.run();
				}
				
				synchronized (lock) {
					if (paused) {
						try {
							lock.wait();
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}
					}
				}
			}
			
			// onUnbind can clear listener from another thread, so it is read once into a local and
			// callbacks are skipped when the client is gone.
			IOpenOfficeListener currentListener = listener;
			if (currentListener == null) {
				return;
			}
			// -1 is reported as an error; any other nonzero yield result counts as a normal
			// finish.
			if (ret == -1) {
				currentListener.onError("yield error: " + ret);
				return;
			}
			currentListener.onFinish();
			
		} catch (RemoteException e) {
			// The failure is reported to the same listener; if that call fails too, it is only
			// printed.
			try {
				listener.onError(e.getMessage());
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_NOT_STICKY: the system does not recreate the service after killing it, so it lives
		// only through binding.
		return START_NOT_STICKY;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		// Clearing listener stops the loop and the watchdog from calling back into an unbound
		// client.
		listener = null;
		if (willDeinit) {
			// executorService is single-threaded, so deinit runs after the current run task
			// returns and never alongside other engine calls; its watchdog is shorter, 10 s.
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					
					startWatchdog(WATCHDOG_TIMER_FOR_DEINIT);
					try {
						NativeAPI.deinit();
					} finally {
						stopWatchdog();
					}
					
					System.exit(0);
				}
			});
		} else {
			// Before init there is nothing to tear down; the exit is done on a new thread instead
			// of inside this callback.
			new Thread(new Runnable() {
				@Override
				public void run() {
					System.exit(0);
				}
			}).start();
		}
		return super.onUnbind(intent);
	}
	
	private static final long WATCHDOG_TIMER = 180000;
	public static final long WATCHDOG_TIMER_FOR_DEINIT = 10000;
	
	private TimerTask timerTask;
	/**
	 * Daemon timer, so it never keeps the process alive by itself; timerTask holds the one pending
	 * watchdog.
	 */
	private final Timer timer = new Timer(true);
	
	private void startWatchdog(long timerMillis) {
		// Only one watchdog is pending at a time; starting a new one cancels the old.
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Throwable is caught so a failing callback cannot stop the exit below.
				try {
					if (listener != null) {
						listener.onError("watchdog error");
					}
				} catch (Throwable e) {
				}
				System.exit(0);
			}
		};
		timer.schedule(timerTask, timerMillis);
	}
	
	private void stopWatchdog() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}
	
	private IOpenOfficeListener listener;
	private ExecutorService executorService;
	private Uri fromUri;
	private int port;
	private int eventPort;
	private int width;
	private int height;
	/**
	 * Written by binder threads and drained by the worker thread, hence the synchronized list;
	 * tasks run in FIFO order.
	 */
	private final List<Runnable> taskList = Collections.synchronizedList(new ArrayList<Runnable>());
	private final ExecutorService eventService = Executors.newSingleThreadExecutor();
	private final static long EVENT_DELAY = 10;
	private final Object lock = new Object();
	/**
	 * Read and written only while holding lock.
	 */
	private boolean paused = false;
	private long time;
	private boolean willDeinit = false;
}
