/*
 * Process-wide client that queues bundle requests and returns a Task that each request completes.
 * getInstance builds the single instance on first use, with a scheduled executor that uses a named
 * thread factory. sendMessage takes a fresh id from a synchronized counter and enqueues a
 * BundleRequest. When the current RequestQueue refuses a request, enqueue swaps in a new queue and
 * adds the request there.
 */
package messenger;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.util.concurrent.NamedThreadFactory;
import com.google.android.gms.internal.firebase_messaging.zza;
import com.google.android.gms.internal.firebase_messaging.zzf;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.ScheduledExecutorService;

public final class MessengerIpcClient {
    private static MessengerIpcClient instance;
    private RequestQueue queue = new RequestQueue(this);
    /**
     * Ids start at 1 and go up by one per message. After Integer.MAX_VALUE the int wraps to a
     * negative value.
     */
    private int nextId = 1;
    final ScheduledExecutorService executor;
    /**
     * Holds the application context rather than the caller's, so a passed-in activity is not
     * retained by the singleton.
     */
    final Context appContext;

    private MessengerIpcClient(Context context, ScheduledExecutorService executor) {
        super();
        this.executor = executor;
        this.appContext = context.getApplicationContext();
    }

    private final synchronized int nextMessageId() {
        int id = this.nextId;
        this.nextId = id + 1;
        return id;
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance. Only the
     * first caller's context is used; later contexts are ignored.
     */
    public static synchronized MessengerIpcClient getInstance(Context context) {
        MessengerIpcClient messengerIpcClient;
        if(MessengerIpcClient.instance == null) {
            MessengerIpcClient.instance = new MessengerIpcClient(context, com.google.android.gms.internal.firebase_messaging.zza.zza().zza(1, new NamedThreadFactory("MessengerIpcClient"),
                    zzf.zza));
        }

        messengerIpcClient = MessengerIpcClient.instance;
        return messengerIpcClient;
    }

    private final synchronized Task enqueue(IpcRequest request) {
        if(Log.isLoggable("MessengerIpcClient", 3)) {
            String description = String.valueOf(request);
            Log.d("MessengerIpcClient", new StringBuilder(description.length() + 9).append("Queueing ").append(description).toString());
        }

        // A queue that no longer accepts requests is replaced by a new one
        if(!this.queue.add(request)) {
            this.queue = new RequestQueue(this);
            this.queue.add(request);
        }

        // The caller receives the request's own completion task, whichever queue ends up holding
        // it.
        return request.completion.getTask();
    }

    /**
     * Each call takes a new id before queuing.
     */
    public final Task sendMessage(int what, Bundle data) {
        return this.enqueue(new BundleRequest(this.nextMessageId(), 1, data));
    }
}
