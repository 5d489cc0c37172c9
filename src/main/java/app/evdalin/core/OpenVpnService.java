/*
 * Keeps one login link at a time to a profile's server on a worker thread, and tells registered
 * connectors of each change on the main thread. onStartCommand replaces any live socket and starts
 * connect, which loops through reconnect while the preference allows; report is the only place
 * where state changes. The lock-guarded mSocket decides which worker still counts: reports from
 * any other socket are dropped, which is how stopVPN or a newer start silences an old worker.
 */
package app.evdalin.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.evdalin.R;
import app.evdalin.VpnProfile;
import app.evdalin.update.UserPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the link to the VPN server of the profile it was started for: it logs in with the chosen
 * server's user name and password, and tells every bound VPNConnector how the link stands.
 * The tunnel's packets are the device's and the server's business; no interface is built here.
 */
public class OpenVpnService extends VpnService {
    public static final int STATE_CONNECTING = 4;
    public static final int STATE_CONNECTED = 5;
    public static final int STATE_DISCONNECTED = 6;
    private static final int DEFAULT_PORT = 443;
    private static final int TIMEOUT_MILLIS = 10000;

    private final IBinder mBinder = new LocalBinder();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<VPNConnector> mConnectors = new CopyOnWriteArrayList<>();
    /**
     * Posted by report so connectors run on the main thread; the copy-on-write list lets
     * connectors be added or removed while it is looped over.
     */
    private final Runnable mUpdate = new Runnable() {
        @Override
        public void run() {
            for (VPNConnector connector : mConnectors) {
                connector.onUpdate(OpenVpnService.this);
            }
        }
    };
    private int mState = STATE_DISCONNECTED;
    // The live link, null while disconnected; a worker whose socket is no longer this one is done.
    private Socket mSocket;
    // Why the last connection failed, until startActiveDialog shows it.
    private String mMessage;
    private AlertDialog mDialog;

    public class LocalBinder extends Binder {
        public OpenVpnService getService() {
            return OpenVpnService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The system binds with SERVICE_INTERFACE and gets VpnService's own binder; any other
        // intent, including one with no action, gets the local binder that exposes this instance.
        return SERVICE_INTERFACE.equals(intent.getAction()) ? super.onBind(intent) : mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VpnProfile profile = ProfileManager.get(intent.getStringExtra(getPackageName() + ".UUID"));
        if (profile != null) {
            UserPreferences preferences = UserPreferences.getInstance(this);
            final String address = profile.getName();
            final String userName = preferences.getString("pre_user_name", "");
            final String password = preferences.getString("pre_password", "");
            final Socket socket = new Socket();
            // Closing the old socket and installing the new one under the lock makes any worker
            // still on the old socket stale, so its later reports are ignored.
            synchronized (this) {
                close(mSocket);
                mSocket = socket;
            }
            report(socket, STATE_CONNECTING, null);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    connect(socket, address, userName, password);
                }
            }).start();
        }
        return START_NOT_STICKY;
    }

    private void connect(Socket socket, String address, String userName, String password) {
        // Each pass is one attempt with one socket; the loop ends when reconnect returns null for
        // a stopped or replaced socket.
        while (socket != null) {
            boolean connected = false;
            try {
                // Setting the timeout makes the socket's descriptor, which protect needs.
                socket.setSoTimeout(TIMEOUT_MILLIS);
                protect(socket);
                int colon = address.lastIndexOf(':');
                socket.connect(colon < 0 ? new InetSocketAddress(address, DEFAULT_PORT)
                        : new InetSocketAddress(address.substring(0, colon),
                        Integer.parseInt(address.substring(colon + 1))), TIMEOUT_MILLIS);
                OutputStream out = socket.getOutputStream();
                out.write((userName + "\n" + password + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                // Anything but an OK line, including the end of the stream, counts as a refused
                // login and ends the worker without retrying.
                if (!"OK".equals(in.readLine())) {
                    report(socket, STATE_DISCONNECTED, "The server " + address + " refused the login.");
                    return;
                }
                connected = true;
                // Zero turns the read timeout off, so an idle but open link is not taken for a
                // dropped one.
                socket.setSoTimeout(0);
                report(socket, STATE_CONNECTED, null);
                while (in.read() != -1) {
                    // the link stands until the server drops it
                }
            } catch (IOException | IllegalArgumentException e) {
                // Before login, a failure ends the worker with its message; after login, an
                // exception, such as the one a closed socket throws when stopVPN runs, is treated
                // like the server dropping the link.
                if (!connected) {
                    report(socket, STATE_DISCONNECTED, "Cannot reach the server " + address + ".");
                    return;
                }
            }
            if (!UserPreferences.getInstance(this).getBoolean("pre_reconnect", false)) {
                report(socket, STATE_DISCONNECTED, null);
                return;
            }
            socket = reconnect(socket);
        }
    }

    /**
     * Returns the socket for the next attempt, or null when the dropped socket is no longer the
     * live one, which ends connect's loop.
     */
    private synchronized Socket reconnect(Socket dropped) {
        close(dropped);
        if (mSocket != dropped) {
            return null;
        }
        mSocket = new Socket();
        report(mSocket, STATE_CONNECTING, null);
        return mSocket;
    }

    // Ignored when the socket is no longer the live link (stopped, or replaced by another start).
    private synchronized void report(Socket socket, int state, String message) {
        if (mSocket != socket) {
            return;
        }
        mState = state;
        // A disconnect owns the cleanup: closing the socket unblocks its worker's read or connect,
        // and clearing mSocket makes every later report from that worker stale.
        if (state == STATE_DISCONNECTED) {
            close(socket);
            mSocket = null;
        }
        // A null message leaves an earlier failure message in place for startActiveDialog.
        if (message != null) {
            mMessage = message;
        }
        mMainHandler.post(mUpdate);
    }

    private static void close(Socket socket) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized int getConnectionState() {
        return mState;
    }

    public synchronized void stopVPN() {
        if (mSocket != null) {
            report(mSocket, STATE_DISCONNECTED, null);
        }
    }

    void addConnector(VPNConnector connector) {
        mConnectors.add(connector);
    }

    void removeConnector(VPNConnector connector) {
        mConnectors.remove(connector);
    }

    // Shows why the last connection failed, once.
    public void startActiveDialog(Context context) {
        String message;
        // Taking and clearing the message under the lock means each failure message is shown by
        // one call only.
        synchronized (this) {
            message = mMessage;
            mMessage = null;
        }
        if (message != null) {
            stopActiveDialog();
            mDialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.app)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    public void stopActiveDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
