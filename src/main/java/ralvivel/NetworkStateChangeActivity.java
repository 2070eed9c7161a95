package ralvivel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;

import utils.NetworkUtils;

/**
 * Base for screens that reload when connectivity comes back; subclasses supply onNetworkAvailable.
 */
public abstract class NetworkStateChangeActivity extends android.support.v7.app.AppCompatActivity {
   private NetworkChangeReceiver networkReceiver ;


    protected abstract void onNetworkAvailable();

    protected void initToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
        // The receiver is registered only if the device is offline at resume time and none exists
        // yet, so a screen opened online never hears later reconnects.
        if ((networkReceiver == null) && (!NetworkUtils.isConnected((Context) this))) {
            IntentFilter localIntentFilter = new IntentFilter();
            localIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            networkReceiver = new NetworkChangeReceiver();
            registerReceiver(this.networkReceiver, localIntentFilter);
        }
    }

    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only in onDestroy, matching the single registration kept across resumes.
        if (networkReceiver != null) {
            unregisterReceiver(this.networkReceiver);
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        private NetworkChangeReceiver() {
        }

        public void onReceive(Context paramContext, Intent paramIntent) {
            // The broadcast fires on loss too, so only a connected state triggers a reload.
            if (NetworkUtils.isConnected(paramContext)) {
                NetworkStateChangeActivity.this.onNetworkAvailable();
            }
        }
    }
}
