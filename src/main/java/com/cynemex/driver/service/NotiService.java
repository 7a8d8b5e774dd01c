/*
 * A base service that keeps a location service in the foreground and bound to a helper. A
 * subclass's start path first calls onStartCommand here and then startForegroundNotification. Both
 * the binding and the receiver are guarded by null fields, so repeated start commands leave
 * exactly one of each. onDestroy releases both and clears the fields before the framework's own
 * teardown.
 */
package com.cynemex.driver.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.cynemex.base.utils.AMapLocationUtils;

/**
 * Base for the location service. It posts the foreground notification, binds the helper service,
 * and registers the close receiver, once each, from its start commands.
 */
public class NotiService extends Service {
    /**
     * A fixed id, so each startForegroundNotification call updates the same notification.
     */
    private static int NOTIFICATION_ID = 123321;
    /**
     * onBind returns this field as it is; nothing in this class assigns it, so it stays null
     * unless a subclass sets it.
     */
    public Binder binder;
    /**
     * The utility turns this action into an explicit intent before bindService, because service
     * binding rejects implicit intents.
     */
    private final String helperServiceAction = "szaz.taxi.driver.LocationHelperService";

    private ServiceConnection serviceConnection;

    private AMapLocationUtils.CloseServiceReceiver closeReceiver;

    public NotiService() {
    }

    private void bindHelperService() {
        if (serviceConnection != null) {
            return;
        }
        // The callbacks are empty, so the only effect of this binding is to keep the helper
        // created through auto-create.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        Intent mIntent = new Intent();
        mIntent.setAction(helperServiceAction);
        bindService(AMapLocationUtils.getExplicitIntent(getApplicationContext(), mIntent), serviceConnection, Context.BIND_AUTO_CREATE);

    }


    /**
     * Binds the helper on the first call; later calls keep that binding.
     */
    protected void startForegroundNotification() {
        startForeground(NOTIFICATION_ID, AMapLocationUtils.buildNotification(this.getBaseContext()));
        bindHelperService();
    }

    public void stopForegroundNotification() {
        // Passing true also removes the notification.
        stopForeground(true);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Each field is cleared after release, so a second onDestroy call skips the unbind and the
        // unregister.
        if(serviceConnection!=null){
            unbindService(serviceConnection);
            serviceConnection=null;
        }
        if(closeReceiver!=null){
            unregisterReceiver(closeReceiver);
            closeReceiver=null;
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The first start command registers the receiver; onDestroy unregisters it.
        if(closeReceiver==null){
            closeReceiver=new AMapLocationUtils.CloseServiceReceiver(this);
            registerReceiver(closeReceiver,AMapLocationUtils.getCloseServiceFilter());
        }
        // START_STICKY asks the system to recreate the service after it kills it.
        return START_STICKY;
    }
}
