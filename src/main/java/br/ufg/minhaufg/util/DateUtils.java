/*
 * Date helpers built mostly on Joda-Time. They cover month boundaries and names, display strings
 * for timestamps in the Brazil/East zone, and week anchors. They also convert between a weekday
 * number and a "dd/MM" date in the current week, counting 1 as Sunday through 7 as Saturday, as
 * java.util.Calendar does. getDayOfWeek produces the number that formatDayOfWeekToDate takes.
 */
package br.ufg.minhaufg.util;

import android.content.res.Resources;

import br.ufg.minhaufg.R;

import timber.log.Timber;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.YearMonth;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtils {

    public static LocalDate getFirstDayOfMonth(final YearMonth yearMonth) {
        // Starts from today and replaces the year and month. Joda clamps the day if today's day is
        // past the new month's end, and withDayOfMonth(1) then resets it anyway.
        return new LocalDate().withYear(yearMonth.getYear()).withMonthOfYear(yearMonth.getMonthOfYear())
                .withDayOfMonth(1);
    }

    public static LocalDate getLastDayOfMonth(final YearMonth yearMonth) {
        // Takes the first day of the next month and steps back one day, so February of a leap year
        // ends on the 29th.
        return new LocalDate().withYear(yearMonth.getYear()).withMonthOfYear(yearMonth.getMonthOfYear())
                .plusMonths(1)
                .withDayOfMonth(1)
                .minusDays(1);
    }

    public static String getMonthName(final YearMonth yearMonth,
                                      final Resources resources) {
        // Month 1 maps to index 0 of the month_names array.
        return resources.getStringArray(R.array.month_names)[yearMonth.getMonthOfYear() -
                1];
    }

    public static String formatDateTime(final Long timestamp) {

        // Epoch milliseconds are shown in the Brazil/East zone whatever the device zone is, and
        // the medium date format follows the default locale.
        final DateTime dateTime = new DateTime(timestamp).toDateTime(DateTimeZone.forID("Brazil/East"));

        final DateTimeFormatter dayOfWeekFormatter = DateTimeFormat.forPattern("EE");
        final DateTimeFormatter dayOfMonthFormatter = DateTimeFormat.mediumDate();
        final DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("HH:mm:ss");

        return String.format("%1$s, %2$s ás %3$s",
                dayOfWeekFormatter.print(dateTime),
                dayOfMonthFormatter.print(dateTime),
                timeFormatter.print(dateTime)

        );

    }

    public static String formatShortDateTime(final Long timestamp) {

        final DateTime dateTime = new DateTime(timestamp).toDateTime(DateTimeZone.forID("Brazil/East"));

        final DateTimeFormatter dayOfMonthFormatter = DateTimeFormat.shortDate();
        final DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("HH:mm");

        return String.format("%1$s ás %2$s",
                dayOfMonthFormatter.print(dateTime),
                timeFormatter.print(dateTime)

        );

    }

    public static DateTime getStartOfWeek(final DateTime dateTime) {

        // Joda weeks run Monday to Sunday, so this returns the Sunday before that week's Monday. A
        // Wednesday gives the Sunday three days earlier, and a Sunday gives the Sunday a week
        // earlier.
        return dateTime.withDayOfWeek(DateTimeConstants.MONDAY)
                .minusDays(1);

    }

    public static DateTime getSaturdayOfWeek(final DateTime dateTime) {

        // Saturday of the same Monday-to-Sunday week, so for a Sunday input it is the day before.
        return dateTime.withDayOfWeek(DateTimeConstants.SATURDAY);

    }

    public static String formatDayOfWeekToDate(String date) {

        // Non-numeric input throws NumberFormatException, and numbers outside 1 to 7 are returned
        // unchanged.
        final int dayOfWeek = Integer.parseInt(date);

        // Starts from now. Setting DAY_OF_WEEK moves to that weekday within the current week, with
        // weeks as the default locale's Calendar counts them.
        final Calendar calendarInstance = Calendar.getInstance();

        switch (dayOfWeek) {

            case 1:

                calendarInstance.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

                break;

            case 2:

                calendarInstance.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

                break;

            case 3:

                calendarInstance.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);

                break;

            case 4:

                calendarInstance.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);

                break;

            case 5:

                calendarInstance.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);

                break;

            case 6:

                calendarInstance.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);

                break;

            case 7:

                calendarInstance.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);

                break;

            default:

                return date;

        }

        final String finalDate = new SimpleDateFormat("dd/MM", Locale.getDefault()).format(calendarInstance.getTime());

        Timber.d("Day Of Month: %s", finalDate);

        return finalDate;

    }

    public static String getDayOfWeek(Long date) {

        final Calendar calendarInstance = Calendar.getInstance();

        calendarInstance.setTimeInMillis(date);

        // Returns 1 for Sunday up to 7 for Saturday, in the device's default zone.
        return String.valueOf(calendarInstance.get(Calendar.DAY_OF_WEEK));
    }

}
