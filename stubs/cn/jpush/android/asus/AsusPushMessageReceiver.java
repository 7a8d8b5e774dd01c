// Stand-in for the JPush client's vendor-channel receiver: the base class of the app's push
// receiver. A push reaches it as the broadcast the push client sends (JPushInterface's actions and
// extras); the subclass handles it in onReceive.
package cn.jpush.android.asus;

import android.content.BroadcastReceiver;

public abstract class AsusPushMessageReceiver extends BroadcastReceiver {
}
