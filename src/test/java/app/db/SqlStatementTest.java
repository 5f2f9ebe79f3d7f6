/*
 * Checks SqlStatement against an in-memory Android SQLite database opened through
 * FrameworkSQLiteOpenHelperFactory. Each supported argument type is bound and read back from a
 * select. An argument of an unsupported type is refused with IllegalArgumentException.
 * SqliteOpenHelper.Callback.deleteDatabaseFile removes a real database file and accepts the
 * in-memory name.
 */
package app.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SqlStatementTest {

    @Test
    public void argumentsAreBoundIntoAndroidSqliteByType() {
        SupportSQLiteOpenHelper.Callback callback = new SupportSQLiteOpenHelper.Callback(1) {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // A null name makes the helper open an in-memory database, so nothing is left on disk.
        SupportSQLiteDatabase db = new FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration
                .builder(RuntimeEnvironment.getApplication()).name(null).callback(callback).build()).getWritableDatabase();
        // One argument per kind of value, each in its own select column: null, a blob, a float, a
        // double, four integer widths, a string and a boolean.
        Object[] args = {null, new byte[]{1, 2}, 1.5f, 2.25, 7L, 8, (short) 9, (byte) 10, "text", true};
        Cursor cursor = db.query(new SqlStatement("select ?, ?, ?, ?, ?, ?, ?, ?, ?, ?", args));
        assertTrue(cursor.moveToFirst());
        assertTrue(cursor.isNull(0));
        assertArrayEquals(new byte[]{1, 2}, cursor.getBlob(1));
        // 1.5 and 2.25 are exact in binary, so a zero delta is enough.
        assertEquals(1.5, cursor.getDouble(2), 0);
        assertEquals(2.25, cursor.getDouble(3), 0);
        assertEquals(7L, cursor.getLong(4));
        // The int, short and byte arguments all come back as longs, and the boolean true reads as
        // 1.
        assertEquals(8L, cursor.getLong(5));
        assertEquals(9L, cursor.getLong(6));
        assertEquals(10L, cursor.getLong(7));
        assertEquals("text", cursor.getString(8));
        assertEquals(1L, cursor.getLong(9));
        cursor.close();
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnsupportedArgumentIsRefused() {
        // A plain Object matches no bindable type, so bind throws IllegalArgumentException.
        new SqlStatement("select ?", new Object[]{new Object()}).bind(null);
    }

    @Test
    public void callbackDeletesTheDatabaseFile() {
        // The database folder may not exist yet, hence mkdirs before the file is created.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("t.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase.openOrCreateDatabase(file, null).close();
        assertTrue(file.exists());
        SqliteOpenHelper.Callback.deleteDatabaseFile(file.getPath());
        assertFalse(file.exists());
        // Given the in-memory name, the call must return without throwing.
        SqliteOpenHelper.Callback.deleteDatabaseFile(":memory:");
    }
}
