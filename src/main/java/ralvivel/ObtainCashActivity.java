/*
 * Hosts a two-tab screen where the first tab is tied to bindAlipayFragment, the second to
 * bankBindFragment, and obtainCashFragment serves both. All three fragments are added lazily into
 * the same cash_content container, and tab changes hide and show them there. The hasAlipay and
 * hasBank flags decide, for each tab, whether the withdrawal panel or the binding panel appears.
 */
package ralvivel;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

import com.example.my.myapplication.R;

import app.ui.BindAlipayFragment;
import app.ui.BindBankFragment;
import app.ui.ObtainCashFragment;

public class ObtainCashActivity extends android.support.v7.app.AppCompatActivity implements TabLayout.OnTabSelectedListener {


    private BindAlipayFragment bindAlipayFragment;
    private ObtainCashFragment obtainCashFragment;
    BindBankFragment bankBindFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_cash);
        Toolbar tool = (Toolbar) findViewById(R.id.cash_toobar);
        tabLayout = (TabLayout) findViewById(R.id.cash_tabLayout);
        tool.setTitle("");
        setSupportActionBar(tool);
        tool.setNavigationOnClickListener(new ObtainCashBackClickListener(this));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.cash_aliplay)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.cash_bank)));
        // The listener is attached after the tabs are added, so the automatic selection of the
        // first tab never reaches onTabSelected; the first tab's binding panel is shown directly
        // on the next line instead.
        tabLayout.setOnTabSelectedListener(this);
        showBindAlipayFragment();

    }

    private boolean hasAlipay, hasBank;


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // With the tab's flag false, its binding panel is shown and the panel the other tab would
        // display is hidden: obtainCashFragment when the other method is bound, otherwise that
        // tab's binding fragment.
        if (tab.getPosition() == 0) {
            if (hasAlipay) {
                showObtainCashFragment(true);
            } else {
                showBindAlipayFragment();
                if (hasBank) {
                    hideObtainCashFragment();
                } else {
                    hideBankFragment();
                }
            }
        } else {
            if (hasBank) {
                showObtainCashFragment(false);
            } else {
                showBankFragment();
                if (hasAlipay) {
                    hideObtainCashFragment();
                } else {
                    hideBindAlipayFragment();
                }
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    TabLayout tabLayout;

    /**
     * The first call creates the fragment with its isAlipay argument, adds it under the tag
     * "bindAlipay" and commits. Later calls commit nothing and only switch the existing fragment's
     * mode through setAlipayMode.
     */
    private void showObtainCashFragment(boolean isAlipay) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (obtainCashFragment == null) {
            obtainCashFragment = new ObtainCashFragment();
            Bundle args = new Bundle();
            args.putBoolean("isAlipay",isAlipay);
            obtainCashFragment.setArguments(args);
            transaction.add(R.id.cash_content, obtainCashFragment, "bindAlipay");
            transaction.show(obtainCashFragment);
            transaction.commit();
        } else {
            obtainCashFragment.setAlipayMode(!isAlipay);
        }
    }

    /**
     * Does nothing while the fragment has never been created; each hide commits its own
     * transaction.
     */
    private void hideObtainCashFragment() {
        if (obtainCashFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(obtainCashFragment);
            transaction.commit();
        }
    }

    /**
     * add already makes a new fragment visible, so show is needed only for a fragment that an
     * earlier hide concealed.
     */
    private void showBindAlipayFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (bindAlipayFragment == null) {
            bindAlipayFragment = new BindAlipayFragment();
            transaction.add(R.id.cash_content, bindAlipayFragment, "bindAlipay");
        } else {
            transaction.show(bindAlipayFragment);
        }
        transaction.commit();
    }
    private void hideBindAlipayFragment() {
        if (bindAlipayFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(bindAlipayFragment);
            transaction.commit();
        }
    }
    /**
     * Uses the same lazy add-or-show steps as showBindAlipayFragment, with the tag "bindBank".
     */
    private void showBankFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (bankBindFragment == null) {
            bankBindFragment = new BindBankFragment();
            transaction.add(R.id.cash_content, bankBindFragment, "bindBank");
        } else {
            transaction.show(bankBindFragment);
        }
        transaction.commit();
    }

    private void hideBankFragment() {
        if (bankBindFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(bankBindFragment);
            transaction.commit();
        }
    }
}
