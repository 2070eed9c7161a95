/*
 * Base activity that calls a subclass's onNetworkAvailable once connectivity comes back, and
 * reports each resume and pause to the analytics agent. A receiver for connectivity changes is
 * registered on resume only when none exists and the device is offline. It then stays registered
 * through pauses and is removed only in onDestroy.
 */
package ralvivel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v7.widget.Toolbar;

import utils.NetworkUtils;

public abstract class NetworkStateChangeActivity extends android.support.v7.app.AppCompatActivity {
   private NetworkChangeReceiver networkReceiver ;


    protected abstract void onNetworkAvailable();

    protected void initToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
        // networkReceiver is never set back to null, so each activity instance registers at most
        // one receiver, even if the device goes offline again later.
        if ((networkReceiver == null) && (!NetworkUtils.isConnected(this))) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            networkReceiver = new NetworkChangeReceiver();
            registerReceiver(this.networkReceiver, filter);
        }
    }

    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            unregisterReceiver(this.networkReceiver);
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        private NetworkChangeReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            if (NetworkUtils.isConnected(context)) {
                NetworkStateChangeActivity.this.onNetworkAvailable();
            }
        }
    }
}
