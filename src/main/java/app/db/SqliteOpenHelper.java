/*
 * Declares how a SQLite open helper is built and used. An OpenHelperFactory turns a Configuration
 * (context, database name, callback and backup-directory flag) into a helper, which exposes the
 * database, its name, write-ahead logging and close. The Callback carries the schema version and
 * the upgrade hook.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.Closeable;
import java.io.File;

import androidx.sqlite.db.SupportSQLiteDatabase;

public interface SqliteOpenHelper extends Closeable {

    public interface OpenHelperFactory {

        SqliteOpenHelper create(Configuration configuration);
    }

    public static final class Configuration {

        public final Context context;

        public final String name;

        public final Callback callback;

        public final boolean noBackupDirectory;

        public Configuration(Context context, String name, Callback callback, boolean noBackupDirectory) {
            this.context = context;
            this.name = name;
            this.callback = callback;
            this.noBackupDirectory = noBackupDirectory;
        }
    }

    public static abstract class Callback {

        public final int version;

        public Callback(int version) {
            this.version = version;
        }

        public static void deleteDatabaseFile(String fileName) {
            // An in-memory name in any letter case, or a blank name, has no file, so nothing is
            // deleted; failures while deleting are ignored.
            if (!fileName.equalsIgnoreCase(":memory:") && fileName.trim().length() != 0) {
                try {
                    SQLiteDatabase.deleteDatabase(new File(fileName));
                } catch (Exception unused) {
                }
            }
        }

        public abstract void onUpgrade(SupportSQLiteDatabase connection, int oldVersion, int newVersion);
    }

    @Override
    void close();

    SupportSQLiteDatabase getDatabase();

    String getDatabaseName();

    void setWriteAheadLoggingEnabled(boolean enabled);
}
