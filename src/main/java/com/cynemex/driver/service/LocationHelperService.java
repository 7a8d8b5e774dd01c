/*
 * Keeps a companion binding to the location service. On creation it binds to the service
 * registered for the location action, using auto-create so the bind also starts that service, and
 * it registers the shared close receiver against itself. When the binding drops, it starts the
 * location service again for the same action. onDestroy releases both the binding and the
 * receiver.
 */
package com.cynemex.driver.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.cynemex.base.utils.AMapLocationUtils;

public class LocationHelperService extends Service {

    private ServiceConnection serviceConnection;

    private AMapLocationUtils.CloseServiceReceiver closeReceiver;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // No binder is returned, so a client that binds to this service gets nothing to call.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        bindLocationService();
        // Held in a field so that onDestroy can unregister this exact instance.
        closeReceiver=new AMapLocationUtils.CloseServiceReceiver(this);
        registerReceiver(closeReceiver, AMapLocationUtils.getCloseServiceFilter());
    }


    @Override
    public void onDestroy() {
        // Each cleanup checks for null and then clears its field, so a second onDestroy call does
        // not unbind or unregister twice.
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

    private void bindLocationService() {
        serviceConnection=new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // restart the location service when the connection drops
                Intent intent1 = new Intent();
                intent1.setAction("szaz.taxi.driver.LocationService");
                // The action is turned into an explicit intent first, because startService on
                // recent Android versions rejects implicit service intents.
                startService(AMapLocationUtils.getExplicitIntent(getApplicationContext(), intent1));
            }
        };

        Intent mIntent = new Intent();
        mIntent.setAction("szaz.taxi.driver.LocationService");
        bindService(AMapLocationUtils.getExplicitIntent(getApplicationContext(), mIntent), serviceConnection, Context.BIND_AUTO_CREATE);
    }


}
