/*
 * Each instance binds to the service as soon as it is built and, once connected, registers itself
 * so the service's updates reach onUpdate; unbind undoes both.
 */
package app.evdalin.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds to OpenVpnService and hears each change of its state in onUpdate, on the main thread.
 */
public abstract class VPNConnector {
    public OpenVpnService service;
    private final Context mContext;
    // An activity's connector shows and closes the service's dialogs.
    private final boolean mIsActivity;
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast holds only for the local binder that onBind returns for intents without
            // SERVICE_INTERFACE, such as the one built in the constructor.
            service = ((OpenVpnService.LocalBinder) binder).getService();
            service.addConnector(VPNConnector.this);
            // Called once on connecting, so the subclass learns the current state without waiting
            // for a change.
            onUpdate(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public VPNConnector(Context context, boolean isActivity) {
        mContext = context;
        mIsActivity = isActivity;
        context.bindService(new Intent(context, OpenVpnService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    public abstract void onUpdate(OpenVpnService service);

    public void unbind() {
        if (service != null) {
            service.removeConnector(this);
            service = null;
        }
        mContext.unbindService(mConnection);
    }

    public void stopActiveDialog() {
        // Connectors made with isActivity false, or not yet bound, leave the dialog alone.
        if (mIsActivity && service != null) {
            service.stopActiveDialog();
        }
    }
}
