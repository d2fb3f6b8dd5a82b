/*
 * Fixes the text that CustomFormat and MyFormat produce and parse, for one fixed moment, 5 March
 * 2024 15:07:09, and for a few amounts. CustomFormat needs the session of a registered user, so
 * its tests open MainActivity first. MyFormat is built without any context.
 */
package com.briretix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.briretix.account.activities.MainActivity;
import com.briretix.account.utils.CustomFormat;
import com.briretix.account.utils.MyFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

/** CustomFormat (tied to MainActivity and its session) and MyFormat date and amount formats. */
@RunWith(RobolectricTestRunner.class)
public class FormatTest {

    /**
     * Takes a 1-based month and passes month - 1 to Calendar. clear() first zeroes the
     * milliseconds and every other field, so Dates built here compare equal to parsed ones in the
     * default time zone.
     */
    private static Date at(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTime();
    }

    /** Each CustomFormat style formats; the form's styles 0, 1 and 2 parse back; others give the error text or null. */
    @Test
    public void customFormatDates() {
        MainActivity main = AppDriver.openMain(null);
        CustomFormat format = new CustomFormat(main);
        Date when = at(2024, 3, 5, 15, 7, 9);

        assertEquals("05/03/2024 (Tue)", format.getDisplayDate(CustomFormat.FORMAT_DD_MM_YYYY_SLASH, when));
        // The 24-hour 15:07 is shown in 12-hour form as "03:07 PM".
        assertEquals("03:07 PM", format.getDisplayDate(CustomFormat.FORMAT_HH_MM_AP, when));
        assertEquals("05/03/2024 03:07 PM", format.getDisplayDate(CustomFormat.FORMAT_DD_MM_YYYY_HH_MM_PP_AP, when));
        assertEquals("2024_03_05_03_07_09_PM", format.getDisplayDate(CustomFormat.FORMAT_YYYY_MM_DD_HH_MM_SS_AP, when));
        // An unknown style, such as 9, returns the error string instead of throwing.
        assertEquals(main.getString(R.string.error_message_invalid_style), format.getDisplayDate(9, when));

        // Parsing keeps only what the pattern holds: the date style gives midnight, the time style
        // gives 1 January 1970 at 15:07, and seconds are dropped.
        assertEquals(at(2024, 3, 5, 0, 0, 0), format.getDate(CustomFormat.FORMAT_DD_MM_YYYY_SLASH, "05/03/2024 (Tue)"));
        assertEquals(at(1970, 1, 1, 15, 7, 0), format.getDate(CustomFormat.FORMAT_HH_MM_AP, "03:07 PM"));
        assertEquals(at(2024, 3, 5, 15, 7, 0), format.getDate(CustomFormat.FORMAT_DD_MM_YYYY_HH_MM_PP_AP, "05/03/2024 03:07 PM"));
        // The file-name style is for display only and parses to null. Text that does not match the
        // pattern also gives null.
        assertNull(format.getDate(CustomFormat.FORMAT_YYYY_MM_DD_HH_MM_SS_AP, "2024_03_05_03_07_09_PM"));
        assertNull(format.getDate(CustomFormat.FORMAT_DD_MM_YYYY_SLASH, "March 5"));
    }

    /** Amounts get two decimals and the registered symbol before or after them, as the session says; MyFormat reads that symbol. */
    @Test
    public void customFormatAmountFollowsSymbolPosition() {
        MainActivity main = AppDriver.openMain(null);
        CustomFormat format = new CustomFormat(main);

        // The symbol comes from the session after registration and goes in front of the amount by
        // default.
        assertEquals("$1234.50", format.getTwoDecimalPoint(1234.5, true));
        assertEquals("1234.50", format.getTwoDecimalPoint(1234.5, false));
        main.session.setKeyCurrencySymbolPosition(false);
        // With the position set to false, the symbol moves after the amount. 0.125001 rounds up to
        // 0.13, and a negative amount keeps its minus sign.
        assertEquals("0.13$", format.getTwoDecimalPoint(0.125001, true));
        assertEquals("-7.00", format.getTwoDecimalPoint(-7, false));
        assertEquals("$", new MyFormat().getCurrencySymbol(main));
    }

    /** MyFormat's display styles, its parse styles (MONTH reads "MM-yyyy"), day/month rollover, 12-hour time and amounts. */
    @Test
    public void myFormat() {
        MyFormat format = new MyFormat();
        Date when = at(2024, 3, 5, 15, 7, 9);

        assertEquals("Tue", format.getDisplayDate(when, MyFormat.DATE_DAY));
        assertEquals("05/03/2024", format.getDisplayDate(when, MyFormat.DATE_DISPLAY));
        assertEquals("2024-03-05", format.getDisplayDate(when, MyFormat.DATE_SQLITE));
        assertEquals("March", format.getDisplayDate(when, MyFormat.MONTH));
        assertEquals("2024", format.getDisplayDate(when, MyFormat.YEAR));
        // HSM_TIME starts with a space and uses 12-hour hours, so 15:07:09 becomes " 03:07:09".
        assertEquals(" 03:07:09", format.getDisplayDate(when, MyFormat.HSM_TIME));
        assertEquals("2024_03_05_03_07_09_PM", format.getDisplayDate(when, MyFormat.FILE_DATE));
        // BACKUP_DATE has no display form, although it does parse, as shown below.
        assertEquals("Invalid style", format.getDisplayDate(when, MyFormat.BACKUP_DATE));

        Date day = at(2024, 3, 5, 0, 0, 0);
        assertEquals(day, format.getDate("05/03/2024", MyFormat.DATE_DISPLAY));
        // Only the leading date of the SQLite text is read, so the time after it is ignored and
        // the result is midnight.
        assertEquals(day, format.getDate("2024-03-05 03:07:09", MyFormat.DATE_SQLITE));
        assertEquals(day, format.getDate("2024-03-05", MyFormat.BACKUP_DATE));
        // MONTH parses "MM-yyyy" to the first day of that month.
        assertEquals(at(2024, 3, 1, 0, 0, 0), format.getDate("03-2024", MyFormat.MONTH));
        assertNull(format.getDate("Tue", MyFormat.DATE_DAY));
        assertNull(format.getDate("05.03.2024", MyFormat.DATE_DISPLAY));

        assertEquals("05/03/2024", format.getDate(5, 3, 2024));
        // Day 32 of January rolls over to 1 February instead of failing.
        assertEquals("01/02/2024", format.getDate(32, 1, 2024));
        assertEquals("02:05 PM", format.getTime(14, 5));
        // Hour 0 is shown as 12 AM.
        assertEquals("12:00 AM", format.getTime(0, 0));
        assertEquals("3.50", format.getTwoDecimalPoint(3.5));
    }
}
