/*
 * Checks SignUtils' time helpers: the current time text must parse back to within 2 s of the
 * clock, the yyyy-MM-dd HH:mm:ss form must parse, and isToday must follow the calendar day. It
 * also checks that join and toList round-trip a list of paths.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignUtilsTest {

    @Test
    public void serverTimesParseAndTodayIsTheCalendarDay() throws ParseException {
        long now = System.currentTimeMillis();
        String time = SignUtils.getCurrentTime();
        assertTrue(Math.abs(SignUtils.toMillis(time) - now) < 2000);
        assertEquals(SignUtils.toMillis("2016-05-02 10:00:00") + 3600000L,
                SignUtils.toMillis("2016-05-02 11:00:00"));
        assertTrue(SignUtils.isToday(now));
        // 24 h earlier falls on the previous calendar day, so isToday is false.
        assertFalse(SignUtils.isToday(now - 24 * 3600 * 1000L));
        try {
            // A bare epoch number is not in the expected date form, so toMillis throws
            // ParseException.
            SignUtils.toMillis("1462154400000");
            fail();
        } catch (ParseException expected) {
        }
    }

    @Test
    public void joinedPathsSplitBack() {
        List<String> paths = Arrays.asList("2016/a.jpg", "2016/b.jpg");
        assertEquals("2016/a.jpg,2016/b.jpg", SignUtils.join(paths));
        assertEquals(paths, SignUtils.toList(SignUtils.join(paths)));
        // An empty string gives an empty list, not a list holding one empty path.
        assertTrue(SignUtils.toList("").isEmpty());
    }
}
