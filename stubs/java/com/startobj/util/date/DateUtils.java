// Stand-in for the outside utility library com.startobj.util: local dates as text and timestamps.
package com.startobj.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    private DateUtils() {
    }

    /** {@code yyyy-MM-dd} of the time, local zone. */
    public static String dayStr(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    /** True iff a >= b, both parsed with the pattern; false when either fails to parse. */
    public static boolean compareDateTime(String a, String b, String pattern) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            return !f.parse(a).before(f.parse(b));
        } catch (ParseException | RuntimeException e) {
            return false;
        }
    }

    /** Epoch millis of {@code yyyy-MM-dd HH:mm:ss}, local zone; 0 when it fails to parse. */
    public static long dateToStamp(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s).getTime();
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }
}
