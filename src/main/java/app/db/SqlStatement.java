/*
 * Holds SQL text and an argument array, and binds those arguments onto a SupportSQLiteProgram
 * according to each argument's runtime type. bindTo and getArgCount both read the same array, and
 * getSql returns the text. Both fields are stored as Object and cast when used, so a non-String
 * sql or a non-array bindArgs fails there with ClassCastException.
 */
package app.db;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

public final class SqlStatement implements Statement, SupportSQLiteQuery {
    public final Object sql;
    public final Object bindArgs;

    public SqlStatement(Object sql, Object bindArgs) {
        this.sql = sql;
        this.bindArgs = bindArgs;
    }

    @Override
    public final String getSql() {
        return (String) this.sql;
    }

    @Override
    public final void bind(SupportSQLiteProgram program) {
        // A null array binds nothing, matching getArgCount's zero.
        Object[] args = (Object[]) this.bindArgs;
        if (args != null) {
            int length = args.length;
            int i = 0;
            while (i < length) {
                Object arg = args[i];
                // bind positions are 1-based
                i++;
                if (arg == null) {
                    program.bindNull(i);
                    continue;
                }
                if (arg instanceof byte[]) {
                    program.bindBlob(i, (byte[]) arg);
                    continue;
                }
                // Float widens to double, so 0.1f binds as 0.10000000149011612.
                if (arg instanceof Float) {
                    program.bindDouble(i, ((Float) arg).floatValue());
                    continue;
                }
                if (arg instanceof Double) {
                    program.bindDouble(i, (Double) arg);
                    continue;
                }
                if (arg instanceof Long) {
                    program.bindLong(i, (Long) arg);
                    continue;
                }
                // Integer, Short and Byte widen to long without loss.
                if (arg instanceof Integer) {
                    program.bindLong(i, ((Integer) arg).intValue());
                    continue;
                }
                if (arg instanceof Short) {
                    program.bindLong(i, ((Short) arg).shortValue());
                    continue;
                }
                if (arg instanceof Byte) {
                    program.bindLong(i, ((Byte) arg).byteValue());
                    continue;
                }
                if (arg instanceof String) {
                    // bindString takes the index first, like the other bind calls.
                    program.bindString(i, (String) arg);
                    continue;
                }
                // Reaching here means no earlier type matched. Anything but Boolean is rejected
                // with its 1-based index, and true and false bind as 1 and 0. For example, args
                // {"a", 3, true} bind a string at 1, long 3 at 2 and long 1 at 3.
                if (!(arg instanceof Boolean)) {
                    throw new IllegalArgumentException("Cannot bind " + arg + " at index " + i
                            + " Supported types: null, byte[], float, double, long, int, short, byte, string");
                }
                program.bindLong(i, ((Boolean) arg).booleanValue() ? 1L : 0L);
            }
        }
    }

    @Override
    public final void bindTo(SupportSQLiteProgram program) {
        bind(program);
    }

    @Override
    public final int getArgCount() {
        Object[] args = (Object[]) this.bindArgs;
        return args == null ? 0 : args.length;
    }
}
