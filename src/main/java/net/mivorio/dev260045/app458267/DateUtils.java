package net.mivorio.dev260045.app458267;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the app stores them (UTC, sortable as text), as RSS gives them, and as the screens show
 * them.
 */
public final class DateUtils {
    /**
     * All fields are fixed-width, with the largest unit first, so comparing two stored strings as
     * text gives the same order as their times. The provider's pubdate sort depends on this.
     */
    private static final String STORED_FORM = "yyyy-MM-dd HH:mm:ss";
    private static final String RSS_FORM = "EEE, dd MMM yyyy HH:mm:ss Z";

    private DateUtils() {
    }

    /**
     * A new format is made per call because SimpleDateFormat is not thread-safe, and the service
     * parses on a worker thread. Locale.US matches RSS's English day and month names on any
     * device. UTC keeps stored strings comparable. Non-lenient parsing rejects a month of 13
     * rather than rolling it over.
     */
    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }

    public static String formatDate(Date date) {
        return format(STORED_FORM).format(date);
    }

    public static String getCurrentDateString() {
        return formatDate(new Date());
    }

    /**
     * Reads the stored form and RSS's pubDate form; null for anything else.
     */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        for (String pattern : new String[] { STORED_FORM, RSS_FORM }) {
            try {
                // The stored form is tried first. parse(String) ignores text after a match.
                return format(pattern).parse(text.trim());
            } catch (ParseException e) {
                // Try the next form.
            }
        }
        return null;
    }

    /**
     * A phrase such as "5 minutes ago".
     */
    public static String formatRelativeDate(Date date, Date now) {
        // The resolution is one minute, so seconds are never shown. A date after now gives a
        // future phrase.
        return android.text.format.DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(),
                android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
