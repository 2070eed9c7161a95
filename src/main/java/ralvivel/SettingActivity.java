/*
 * Builds the settings screen. The cache size is measured once at creation and shown followed by
 * two tabs and an arrow. Each row gets its own listener object that holds this activity, and
 * cacheSize, cacheView and progressBar are package-visible, within reach of those classes in the
 * same package. Only the update row is handled here: a GET whose reply goes to
 * SettingUpdateCallback.
 */
package ralvivel;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.example.my.myapplication.R;
import com.gc.materialdesign.views.Switch;

import utils.CacheCleaner;
import utils.HttpClient;
import utils.SignUtils;

/**
 * 设置: cache size and clearing, two switches, update check and logout (result 3).
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    String cacheSize;
    TextView cacheView;
    View progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.setting_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new SettingCloseClickListener(this));
        cacheView = (TextView) findViewById(R.id.setting_cache_size);
        progressBar = findViewById(R.id.setting_progress);
        cacheSize = CacheCleaner.getCacheSize(this);
        cacheView.setText(cacheSize + "\t\t>");
        // One listener class serves both rows; its flag picks logout (true) or cache clearing
        // (false).
        findViewById(R.id.setting_clean_cache).setOnClickListener(new SettingCacheOrLogoutClickListener(this, false));
        findViewById(R.id.setting_logout).setOnClickListener(new SettingCacheOrLogoutClickListener(this, true));
        // The push and image rows get SettingNoopClickListener; the switches on them carry their
        // own change listeners.
        findViewById(R.id.setting_push_row).setOnClickListener(new SettingNoopClickListener(this));
        findViewById(R.id.setting_image_row).setOnClickListener(new SettingNoopClickListener(this));
        ((Switch) findViewById(R.id.setting_push_switch)).setOncheckListener(new SettingPushSwitchListener(this));
        ((Switch) findViewById(R.id.setting_image_switch)).setOncheckListener(new SettingImageSwitchListener(this));
        findViewById(R.id.setting_update).setOnClickListener(this);
    }

    /**
     * The update row is the only view this activity listens to itself, so no id check is needed.
     */
    @Override
    public void onClick(View v) {
        // 检查更新
        HttpClient httpClient = HttpClient.getInstance();
        // The signed fixed seed goes in the query string. With no network, enqueue reports the
        // error at once and sends no request.
        httpClient.enqueue(getApplicationContext(), httpClient.createGetRequest(
                "http://api.rebate.example/app/vblapp/getNewApp.do?SYS_KEY=" + SignUtils.sign("SYS_KEY_SEED")),
                new SettingUpdateCallback(this));
    }
}
