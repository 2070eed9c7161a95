/*
 * Runs the search screen. The history tags are read from private preferences once, at creation.
 * Each keyword from the button, the keyboard's search action or a tapped tag goes through
 * search(), which stores it first and then swaps the history panel for the results. The pager
 * adapter is built on the first search and reused after that with the new keyword, which also
 * resets every sort direction. History is kept as one string in preferences, entries joined by
 * newlines. clearRecords removes that string, and the clear button hands its work to a shrink
 * animation with SearchClearHistoryCallback.
 */
package ralvivel;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.example.my.myapplication.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapter.GoodsPagerAdapter;
import customview.FlowLayout;
import utils.ShrinkAnimator;

/**
 * 搜索: a search box, the search history as a tag cloud (kept on the device, newest first) and the
 * results in five sort pages; tapping the current sort tab again reverses its order.
 */
public class SearchActivity extends AppCompatActivity implements View.OnClickListener,
        FlowLayout.OnChildClickListener, TextView.OnEditorActionListener, TabLayout.OnTabSelectedListener {
    /**
     * Preference key under which the whole history is saved as one newline-joined string.
     */
    private static final String RECORDS = "records";
    FlowLayout recordFlow;
    View clearButton;
    /**
     * Shown, with the clear button hidden, when no history exists at creation.
     */
    View hintView;
    private EditText searchInput;
    private View historyLayout, resultLayout, progressBar;
    private TabLayout tabLayout;
    private ViewPager pager;
    private GoodsPagerAdapter adapter;
    /**
     * One sort direction per result page, indexed by tab position; true is passed to prepareReload
     * as descending. The array has five entries, one for each tab position up to 4.
     */
    private boolean[] descending = {true, true, true, true, true};
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.search_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.search_input);
        searchInput.setOnEditorActionListener(this);
        findViewById(R.id.search_button).setOnClickListener(this);
        historyLayout = findViewById(R.id.search_history);
        resultLayout = findViewById(R.id.search_result);
        progressBar = findViewById(R.id.search_progress);
        tabLayout = (TabLayout) findViewById(R.id.search_tabs);
        pager = (ViewPager) findViewById(R.id.search_pager);
        recordFlow = (FlowLayout) findViewById(R.id.search_record_flow);
        recordFlow.setOnChildClickListener(this);
        hintView = findViewById(R.id.search_record_hint);
        clearButton = findViewById(R.id.search_record_clear);
        clearButton.setOnClickListener(this);
        // The private preferences file named search holds only the history.
        preferences = getSharedPreferences("search", MODE_PRIVATE);
        List<String> records = readRecords();
        for (String record : records) {
            recordFlow.addTag(record);
        }
        // With no history the clear button is hidden and the hint is shown; otherwise the layout's
        // own visibility applies.
        if (records.isEmpty()) {
            clearButton.setVisibility(View.GONE);
            hintView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_button) {
            search(searchInput.getText().toString().trim());
        } else if (v.getId() == R.id.search_record_clear) {
            // The clearing happens when the button's shrink animation ends, in the callback, not
            // here.
            new ShrinkAnimator(v, new SearchClearHistoryCallback(this)).start();
        } else {
            finish();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is consumed; returning false leaves other editor actions to
        // their default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search(searchInput.getText().toString().trim());
            return true;
        }
        return false;
    }

    @Override
    public void onChildClick(String tag) {
        // The tapped tag is put back in the box so the text shown matches the results.
        searchInput.setText(tag);
        search(tag);
    }

    private void search(String keyword) {
        // Empty input is ignored: nothing is saved and the panels stay as they are.
        if (keyword.isEmpty()) {
            return;
        }
        saveRecord(keyword);
        historyLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        // The first search builds one empty RecyclerView per classify title and hands them, with
        // the keyword, to GoodsPagerAdapter; the tabs then follow the pager, and the reselect
        // listener is added only this once.
        if (adapter == null) {
            List<String> titles = Arrays.asList(getResources().getStringArray(R.array.classify));
            List<RecyclerView> pages = new ArrayList<>();
            for (int i = 0; i < titles.size(); i++) {
                pages.add(new RecyclerView(this));
            }
            adapter = new GoodsPagerAdapter(this, pages, titles, keyword);
            pager.setAdapter(adapter);
            tabLayout.setupWithViewPager(pager);
            tabLayout.addOnTabSelectedListener(this);
        } else {
            // Later searches set every direction back to descending before the adapter reloads
            // with the new keyword, so the array stays in step with the pages.
            Arrays.fill(descending, true);
            adapter.resetWithKeyword(keyword);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Tapping the tab that is already selected flips that page's direction, e.g. index 2 from
        // true to false, and asks the adapter to reload that page in the new order; a second tap
        // flips it back.
        int index = tab.getPosition();
        descending[index] = !descending[index];
        adapter.prepareReload(index, descending[index]);
    }

    public void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private List<String> readRecords() {
        List<String> records = new ArrayList<>();
        // An absent key yields the empty default, which gives an empty list rather than one blank
        // entry.
        String saved = preferences.getString(RECORDS, "");
        if (!saved.isEmpty()) {
            records.addAll(Arrays.asList(saved.split("\n")));
        }
        return records;
    }

    /** The keyword goes to the front of the stored history, once. */
    private void saveRecord(String keyword) {
        List<String> records = readRecords();
        // Removing first moves an existing keyword instead of adding it twice: history a,b,c plus
        // b gives b,a,c.
        records.remove(keyword);
        records.add(0, keyword);
        StringBuilder builder = new StringBuilder();
        for (String record : records) {
            // A newline goes before every entry but the first, so the stored string has no
            // trailing separator.
            builder.append(builder.length() > 0 ? "\n" : "").append(record);
        }
        preferences.edit().putString(RECORDS, builder.toString()).commit();
    }

    /**
     * Removes only the stored string; tags already added to recordFlow are not touched here.
     */
    void clearRecords() {
        preferences.edit().remove(RECORDS).commit();
    }
}
