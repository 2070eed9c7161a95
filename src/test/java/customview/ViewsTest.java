/*
 * Exercises the project's custom widgets inside a plain Robolectric activity: two countdown views,
 * a swipe-to-delete list, a wrapping tag layout, a drop-down spinner and a labelled input box,
 * plus a check that several app layouts inflate. Each widget goes on screen through show, and idle
 * moves the main looper's clock forward so delayed tasks run without real waiting. Callbacks
 * append strings to events, so the order and number of reports are checked in one assertion.
 */
package customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.example.my.myapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewsTest {
    /**
     * JUnit builds a new instance for each test method, so every test has its own activity and an
     * empty events list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    private void show(View view, int width, int height) {
        LinearLayout root = new LinearLayout(activity);
        root.addView(view, new LinearLayout.LayoutParams(width, height));
        activity.setContentView(root);
        // Runs work already due on the main looper, such as the layout request, so sizes are known
        // before the caller touches the view.
        idle(0);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void countdownsTickToTheirEndAndReportIt() {
        CountDownView code = new CountDownView(activity, null);
        show(code, 200, 50);
        code.setEndHint("重新获取");
        code.setCount(3);
        code.start();
        assertTrue(code.isCounting());
        assertEquals("3s", code.getText().toString());
        // With a count of 3 it starts at 3s, reads 1s after two seconds and, one second later,
        // stops and shows the end hint.
        idle(2000);
        assertEquals("1s", code.getText().toString());
        idle(1000);
        assertFalse(code.isCounting());
        assertEquals("重新获取", code.getText().toString());

        TimeTextView time = new TimeTextView(activity, null);
        show(time, 300, 50);
        time.setOnTimeEndListener(new TimeTextView.OnTimeEndListener() {
            @Override
            public void onTimeEnd() {
                events.add("end");
            }
        });
        time.setCanRun(false);
        time.setCountdown(90061, "剩余：");
        time.setCanRun(true);
        time.run();
        // 90061 seconds = 86400 (one day) + 3600 + 60 + 1, shown as 1天01:01:01; a countdown under
        // a day, as below, has no day part.
        assertEquals("剩余：1天01:01:01", time.getText().toString());
        // a rebind while it ticks gives new values to the running loop instead of a second one
        time.setCanRun(false);
        time.setCountdown(2, "自动返款时间：");
        time.setCanRun(true);
        assertTrue(time.isStarted());
        idle(1000);
        // One second after the rebind it still reads the full 2 seconds.
        assertEquals("自动返款时间：00:00:02", time.getText().toString());
        idle(5000);
        assertEquals("自动返款时间：00:00:00", time.getText().toString());
        // A single entry: the end listener fired exactly once, and the view then reports itself
        // stopped.
        assertEquals("[end]", events.toString());
        assertFalse(time.isStarted());
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Sends down, a midway move and a final move at one y, then up, and idles so work posted by
     * the list runs.
     */
    private void drag(View view, float x0, float x1, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y);
        touch(view, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y);
        touch(view, MotionEvent.ACTION_MOVE, x1, y);
        touch(view, MotionEvent.ACTION_UP, x1, y);
        idle(0);
    }

    @Test
    public void slideListOpensRowsForDeleteAndReportsTapsAndLongPresses() {
        DelSlideListView list = new DelSlideListView(activity, null);
        list.setAdapter(new BaseAdapter() {
            public int getCount() {
                return 5;
            }

            public Object getItem(int position) {
                return position;
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(final int position, View convertView, ViewGroup parent) {
                LinearLayout row = new LinearLayout(activity);
                TextView content = new TextView(activity);
                content.setText("row " + position);
                // Each row is full-width text plus a 120-pixel delete view beside it, so the row
                // is wider than the list and a scroll of 120 reveals the button.
                row.addView(content, new LinearLayout.LayoutParams(-1, 80));
                TextView delete = new TextView(activity);
                delete.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        events.add("delete " + position);
                    }
                });
                row.addView(delete, new LinearLayout.LayoutParams(120, 80));
                return row;
            }
        });
        list.setOnItemClickListener(new DelSlideListView.ItemClickListener() {
            public void onItemClick(int position) {
                events.add("click " + position);
            }
        });
        list.setOnLongPressListener(new callback.PointListener() {
            public void onPoint(float x, float y) {
                events.add("long " + x + "," + y);
            }
        });
        show(list, 480, 600);
        // The first visible child is row 0, covering y 0 to 80 with its 80-pixel views.
        ViewGroup row0 = (ViewGroup) list.getChildAt(0);

        drag(list, 400, 370, 40); // less than half the button: snaps shut
        assertEquals(0, row0.getScrollX());
        // A 200-pixel drag is past half of 120, so the row opens and stops at exactly the button
        // width.
        drag(list, 400, 200, 40);
        assertEquals(120, row0.getScrollX());
        touch(list, MotionEvent.ACTION_DOWN, 420, 40); // the delete button
        touch(list, MotionEvent.ACTION_UP, 420, 40);
        idle(0);
        // Pressing delete reports row 0 and closes the row.
        assertEquals(0, row0.getScrollX());

        drag(list, 400, 200, 40);
        touch(list, MotionEvent.ACTION_DOWN, 100, 120); // a tap elsewhere only closes the open row
        touch(list, MotionEvent.ACTION_UP, 100, 120);
        assertEquals(0, row0.getScrollX());
        // With no row open, the same tap lands on row 1 (y 80 to 160) and is reported as a click.
        touch(list, MotionEvent.ACTION_DOWN, 100, 120);
        touch(list, MotionEvent.ACTION_UP, 100, 120);

        // A press held one second at y 200, inside row 2, is reported only as a long press with
        // its coordinates; no click follows on release.
        touch(list, MotionEvent.ACTION_DOWN, 50, 200);
        idle(1000);
        touch(list, MotionEvent.ACTION_UP, 50, 200);
        assertEquals("[delete 0, click 1, long 50.0,200.0]", events.toString());
    }

    @Test
    public void flowLayoutWrapsTagsAndReportsTheTappedOne() {
        FlowLayout flow = new FlowLayout(activity, null);
        flow.setOnChildClickListener(new FlowLayout.OnChildClickListener() {
            public void onChildClick(String tag) {
                events.add(tag);
            }
        });
        // Tags are added with spaces around them; the listener below receives the trimmed text.
        for (int i = 0; i < 12; i++) flow.addTag(" 连衣裙" + i + " ");
        show(flow, 300, ViewGroup.LayoutParams.WRAP_CONTENT);
        View first = flow.getChildAt(0), last = flow.getChildAt(11);
        // The last tag starting below the first one's bottom shows the tags wrapped onto more than
        // one line, and none may cross the 300-pixel edge.
        assertTrue(last.getTop() > first.getBottom());
        for (int i = 0; i < 12; i++) assertTrue(flow.getChildAt(i).getRight() <= 300);
        // With WRAP_CONTENT the layout is exactly as tall as its lowest tag reaches.
        assertEquals(last.getBottom(), flow.getHeight());
        last.performClick();
        assertEquals("[连衣裙11]", events.toString());
    }

    @Test
    public void layoutsWithTheseViewsInflate() {
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(activity, R.style.AppTheme));
        // Each layout is inflated with a themed context and a throwaway parent, not attached; the
        // test passes if none throws.
        for (int layout : new int[]{R.layout.activity_list_item, R.layout.activity_navigation, R.layout.bind_alipay_layout,
                R.layout.bind_bank_layout, R.layout.card_linear, R.layout.collect_list, R.layout.complaint,
                R.layout.fragment_taobao_bind, R.layout.grid_card, R.layout.header_layout, R.layout.obtain_cash_layour,
                R.layout.order_list_item, R.layout.picture_dialog_layout}) {
            inflater.inflate(layout, new FrameLayout(activity), false);
        }
    }

    /**
     * Opens the spinner's list and returns it, taken from the popup window Robolectric saw last.
     */
    private ListView dropDown(NiceSpinner spinner) {
        spinner.performClick();
        idle(0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView();
    }

    /**
     * Lists the adapter's items in order, which is what the drop-down offers.
     */
    private static String shown(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) items.add(adapter.getItem(i));
        return items.toString();
    }

    @Test
    public void spinnerListsAllButTheShownItemAndMapsThePickBack() {
        NiceSpinner spinner = new NiceSpinner(activity, null);
        show(spinner, 300, 60);
        spinner.setItems(Arrays.asList("QQ", "手机", "邮箱"));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                events.add("selected " + position);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        assertEquals("QQ", spinner.getText().toString());

        ListView list = dropDown(spinner);
        assertEquals("[手机, 邮箱]", shown(list));
        // The shown item is left out, so picks map past the gap: with QQ (0) shown, position 1
        // means item 2; with 邮箱 (2) shown, position 0 means item 0.
        list.performItemClick(null, 1, 1);
        assertEquals("邮箱", spinner.getText().toString());
        assertEquals(2, spinner.getSelectedIndex());

        list = dropDown(spinner);
        assertEquals("[QQ, 手机]", shown(list));
        list.performItemClick(null, 0, 0);
        assertEquals("QQ", spinner.getText().toString());
        assertEquals("[selected 2, selected 0]", events.toString());

        spinner.setSelectedIndex(1);
        assertEquals("手机", spinner.getText().toString());
        // The ListView fetched before the change already lists the new set, without opening the
        // drop-down again.
        assertEquals("[QQ, 邮箱]", shown(list));
    }

    @Test
    public void inputBoxShowsItsLayoutPromptAndReportsEachChange() {
        // Built from an attribute set: android:text becomes the label in child 0 and android:hint
        // the hint of the field in child 1.
        InputBoxView box = new InputBoxView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "支付宝账号").addAttribute(android.R.attr.hint, "请输入账号").build());
        box.setOnInputLegalListener(new InputBoxView.InputLegalListener() {
            public void onInputLegal(String input) {
                events.add(input);
            }
        });
        assertEquals("支付宝账号", ((TextView) box.getChildAt(0)).getText().toString());
        assertEquals("请输入账号", ((TextView) box.getChildAt(1)).getHint().toString());
        box.setEditText("13800138000");
        box.setEditText("");
        // The listener fires for each setEditText, the empty string included, and getEditContent
        // reads back the last value.
        assertEquals("[13800138000, ]", events.toString());
        assertEquals("", box.getEditContent());
    }
}
