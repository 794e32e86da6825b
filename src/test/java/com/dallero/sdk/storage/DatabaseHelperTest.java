package com.dallero.sdk.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dallero.sdk.SdkTest;
import com.dallero.sdk.adunit.AdUnit;
import com.dallero.sdk.stat.StatItems;
import com.dallero.sdk.storage.ad.AdColumns;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class DatabaseHelperTest extends SdkTest {

    private List<String> columns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        }
        return names;
    }

    @Test
    public void upgradeAddsTheColumnsAnOlderDatabaseLacks() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("ADWATCH"), null);
        old.execSQL("CREATE TABLE AD_UNIT_ITEMS ( KEY_ID INTEGER PRIMARY KEY AUTOINCREMENT , KEY_NAME TEXT , KEY_AD_UNIT_ID TEXT ,"
                + " KEY_TYPE TEXT , KEY_COUNT INTEGER , KEY_IS_FOR_TIME INTEGER , KEY_LAST_TIME TEXT )");
        old.execSQL("CREATE TABLE TABLE_PACKAGE_INSTALLED ( KEY_ID INTEGER PRIMARY KEY , KEY_PACKAGE_NAME TEXT , KEY_MULTIMEDIA_ID INTEGER ,"
                + " KEY_AD_ID INTEGER , KEY_DATE INTEGER , KEY_IS_INSTALLED INTEGER , KEY_PRIZE_ENABLE INTEGER )");
        old.execSQL("INSERT INTO AD_UNIT_ITEMS (KEY_AD_UNIT_ID, KEY_TYPE, KEY_COUNT) VALUES ('kept', 'REWARD', 3)");
        old.setVersion(25);
        old.close();

        DatabaseHelper helper = DatabaseHelper.getInstance(app);
        AdUnit kept = helper.getUnitModel().getUnitByUnitId("kept");
        assertEquals(3, kept.getCount());

        SQLiteDatabase db = helper.getReadableDatabase();
        assertEquals(26, db.getVersion());
        assertTrue(columns(db, "AD_UNIT_ITEMS").containsAll(Arrays.asList("KEY_IS_CLOSE_ENABLE", "KEY_REWARDIING_VALUE", "KEY_AD_TYPE", "KEY_POPUP_ENABLE")));
        assertTrue(columns(db, "TABLE_PACKAGE_INSTALLED").containsAll(Arrays.asList("KEY_IS_INSTALL_SENT", "KEY_IS_REMOVED",
                "KEY_IS_REMOVE_SENT", "KEY_BID", "KEY_CREATED_AD", "KEY_TOKEN", "KEY_AD_UNIT_ID")));
        assertTrue(columns(db, "TABLE_AD_STAT").contains("KEY_FORCE_CLICK"));
        assertEquals(new HashSet<>(columns(db, AdColumns.TABLE_NAME)), new HashSet<>(Arrays.asList(AdColumns.COLUMNS)));
    }

    @Test
    public void twoThreadsWritingAtOnceLoseNoRow() throws Exception {
        DatabaseHelper helper = DatabaseHelper.getInstance(app);
        Runnable inserts = () -> {
            for (int i = 0; i < 300; i++)
                helper.getStatModel().insert(new StatItems());
        };
        Thread other = new Thread(inserts);
        other.start();
        inserts.run();
        other.join();
        assertEquals(600, DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "TABLE_AD_STAT"));
    }
}
