/*
 * Checks three helpers against fixed inputs under Robolectric. The first is DBHelper's per-user
 * photo records in SQLite. The second is AmountUtil, which converts between integer amounts and
 * decimal strings with a factor of 100. The third is TimeUtils' date parsing, arithmetic and
 * formatting.
 */
package com.ls2021.commonmoduleproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ls2021.commonmoduleproject.util.AmountUtil;
import com.ls2021.commonmoduleproject.util.TimeUtils;
import com.ls2021.commonmoduleproject.util.local.DBHelper;
import com.ls2021.commonmoduleproject.util.local.LocalEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void localPhotoRecords() throws Exception {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.insert("u1", "1", "一寸", "295x413", "blue", "http://x/1.jpg", "k1");
        // Sleeps just over a second between the first two inserts; the order asserted below puts
        // the later insert first.
        Thread.sleep(1100);
        db.insert("u1", "2", "二寸", "413x579", "red", "http://x/2.jpg", "k2");
        db.insert("u2", "1", "一寸", "295x413", "white", "http://x/3.jpg", "k3");

        assertTrue(db.isExists("u1", "http://x/1.jpg"));
        // Existence is scoped by user: the same URL under u2 is not found.
        assertFalse(db.isExists("u2", "http://x/1.jpg"));
        List<LocalEntity> today = db.getLocalEntitys("u1");
        // Rows come newest first, so k2 precedes k1, and u2's row is not included.
        assertEquals(Arrays.asList("k2", "k1"), Arrays.asList(today.get(0).getPhotokey(), today.get(1).getPhotokey()));
        assertEquals(2, db.getCountsToday("u1", TimeUtils.getCurrDate()));
        // Counts are per user and per date string: both u1 rows fall on today's date, and none on
        // the fixed past date.
        assertEquals(0, db.getCountsToday("u1", "2000-01-01"));
        assertEquals(2, db.getCountsAll("u1"));

        db.updateRemark1("u1", "http://x/1.jpg", "http://x/sheet.jpg");
        assertEquals("http://x/sheet.jpg", db.getLocalEntity("u1", "http://x/1.jpg").getRemark1());
        // A row never updated reads remark1 as an empty string, not null.
        assertEquals("", db.getLocalEntity("u1", "http://x/2.jpg").getRemark1());

        // The row id is read with a raw query on local_infos through DBOpenHelper and passed to
        // delete as a string.
        android.database.Cursor row = new DBHelper.DBOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select id from local_infos where url=?", new String[]{"http://x/1.jpg"});
        row.moveToFirst();
        db.delete(row.getString(0));
        row.close();
        assertNull(db.getLocalEntity("u1", "http://x/1.jpg"));
        // Deleting one u1 row leaves u1 with one row and u2 untouched.
        assertEquals(1, db.getCountsAll("u1"));
        assertEquals(1, db.getCountsAll("u2"));
    }

    @Test
    public void amounts() throws Exception {
        // A long is divided by 100 with thousands grouping and two decimals, so 1234567 gives
        // 12,345.67. The string form drops grouping and trailing zeros, so 150 gives 1.5, and
        // empty input gives 0.
        assertEquals("12,345.67", AmountUtil.changeF2Y(1234567L));
        assertEquals("0.05", AmountUtil.changeF2Y(5L));
        assertEquals("-1.50", AmountUtil.changeF2Y(-150L));
        assertEquals("1.5", AmountUtil.changeF2Y(null, "150"));
        assertEquals("100000", AmountUtil.changeF2Y(null, "10000000"));
        assertEquals("0", AmountUtil.changeF2Y(null, ""));
        assertEquals("1.50", AmountUtil.changeF2YWithFormat(null, "150"));
        // changeY2F drops the currency sign and commas, multiplies by 100 and cuts extra decimals,
        // so 1,234.567 gives 123456 rather than 123457.
        assertEquals("123456", AmountUtil.changeY2F("￥1,234.567"));
        assertEquals("120", AmountUtil.changeY2F("1.2"));
        assertEquals("1200", AmountUtil.changeY2F("12"));
        assertEquals("300", AmountUtil.changeY2F(3L));
    }

    @Test
    public void dates() {
        // difference is in seconds, 12:16:30 minus 12:15:00 giving 90, and it is 0 when input
        // cannot be parsed.
        assertEquals(90, TimeUtils.difference("2021-01-01 12:16:30", "2021-01-01 12:15:00"));
        assertEquals(0, TimeUtils.difference("bad", "2021-01-01 12:15:00"));
        assertEquals("202201", TimeUtils.AddMonth("202112", 1));
        // Months are listed as two digits, start and end included, across a year boundary.
        assertEquals(Arrays.asList("11", "12", "01", "02"), TimeUtils.getSpanDateMonth("2020-11-15", "2021-02-01"));
        assertEquals("2021-02-01", TimeUtils.nextDay("2021-01-31"));
        assertEquals("2021-01-29", TimeUtils.getBeforeDay("2021-01-31", -2));
        assertTrue(TimeUtils.isLegalDate("2021-03-05"));
        assertFalse(TimeUtils.isLegalDate("2021-3-5"));
        // Legal dates need zero-padded fields and a real calendar day, so February 30 fails.
        assertFalse(TimeUtils.isLegalDate("2021-02-30"));
        assertTrue(TimeUtils.compare_date("2021-01-02", "2021-01-01", "yyyy-MM-dd"));
        // compare_date is strictly greater than, so equal dates give false.
        assertFalse(TimeUtils.compare_date("2021-01-01", "2021-01-01", "yyyy-MM-dd"));
        assertEquals("", TimeUtils.timeStamp2Date("null", null));
        long seconds = TimeUtils.date2TimeStamp("2021-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss");
        // date2TimeStamp gives seconds but timeStamp2Date takes milliseconds, hence the factor of
        // 1000.
        assertEquals("2021-01-01 00:00:00", TimeUtils.timeStamp2Date(String.valueOf(seconds * 1000), null));
        assertTrue(TimeUtils.getCurrTime().startsWith(TimeUtils.getCurrDate()));
    }
}
