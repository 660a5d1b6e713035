/*
 * Runs a thread that accepts local TCP connections and turns each one into a text message for
 * every registered listener. The constructor picks a port by probing upward from 7000, and run()
 * binds to that port on the loopback address and loops over incoming connections. close() ends the
 * loop from another thread by closing the server socket, which makes the blocked accept() throw.
 * Callbacks run on this thread while the listener list is locked.
 */
package aoo.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventManager extends Thread {
    private ServerSocket serverSocket;
    private final int port;
    private final List<EventManagerListener> listeners = Collections.synchronizedList(new ArrayList<>());

    public EventManager() {
        // A successful connect means something already listens, so the next port is tried; any
        // IOException, such as a refused connection, stops the search. If 7000 and 7001 both
        // answer, port becomes 7002.
        int p = 7000;
        // try to find an unused port, starting from 7000
        while (true) {
            try {
                // if connection can be established, port is already in use
                Socket socket = new Socket("localhost", p);
                socket.close();
                p++;
            } catch (IOException e) {
                break;
            }
        }
        port = p;
    };

    @Override
    public void run() {
        // open a server socket on the given port
        try {
            // The backlog is 50 pending connections, and binding to loopback limits clients to
            // this device.
            serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            // If binding fails, for example because the port became busy after probing, the thread
            // ends silently and no events are ever delivered.
            return;
        }
        // An IOException from accept(), including the one raised when close() shuts the socket,
        // ends the loop; the finally closes the server socket and the error is dropped.
        try {
            try {
                for (;;) {
                    Socket socket;
                    // wait for connections (and check if the server socket is still open)
                    if (!serverSocket.isClosed())
                        socket = serverSocket.accept();
                    else
                        break; // terminate the thread
                    // for every connection, read event
                    String message;
                    try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte[] byteArray = new byte[2014];
                        InputStream is = socket.getInputStream();
                        try {
                            int bytes;
                            // A message is complete only when the sender closes its side. The
                            // 2014-byte array is just the chunk size, so longer messages are
                            // joined in baos.
                            while ((bytes = is.read(byteArray)) != -1)
                                baos.write(byteArray, 0, bytes);
                        } finally {
                            is.close();
                        }
                        baos.flush();
                        // Decoded with the platform default charset.
                        message = new String(baos.toByteArray());
                    } finally {
                        //Close socket
                        socket.close();
                    }
                    // handle event
                    if (message != null) {
                        synchronized (listeners) {
                            for (EventManagerListener li : listeners) {
                                li.notifyEvent(message);
                            }
                        }
                    }
                }
            } finally {
                // close the server socket
                serverSocket.close();
            }
        } catch (IOException e) {
        }
    }

    public int getPort() {
        return port;
    }

    /**
     * Before run() has bound the socket, serverSocket is null and this does nothing.
     */
    public void close() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {}
        }
    }

    public void addListener(EventManagerListener l) {
        listeners.add(l);
    }

    public void removeListener(EventManagerListener l) {
        listeners.remove(l);
    }

    public interface EventManagerListener {
        public void notifyEvent(String event);
    }
}
