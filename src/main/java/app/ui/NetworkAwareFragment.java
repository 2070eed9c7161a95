/*
 * Gives fragments a hook for when connectivity comes back. If the device is offline at onResume, a
 * connectivity broadcast receiver is registered, and each later broadcast that reports a
 * connection calls the subclass's onNetworkConnected. The receiver is registered at most once and
 * stays registered until onDestroy, so the hook can fire more than once.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;

import utils.NetworkUtils;

// 自检Fragment,当网络连接时做出相应的动作
public abstract class NetworkAwareFragment extends Fragment {

    private ConnectivityReceiver receiver;

    @Override
    public void onResume() {
        super.onResume();
        // If the device is online at resume, no receiver is registered; subclasses do their
        // loading directly in that case.
        if (receiver == null && !NetworkUtils.isConnected(getContext())) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            receiver = new ConnectivityReceiver();
            getContext().registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
        }
    }

    // 断网情况下再次连接的逻辑
    protected abstract void onNetworkConnected();

    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtils.isConnected(context)) {
                onNetworkConnected();
            }
        }
    }

}
