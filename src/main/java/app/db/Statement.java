/*
 * Pairs SQL text with the binding of its arguments onto a program.
 */
package app.db;

import androidx.sqlite.db.SupportSQLiteProgram;

public interface Statement {

    void bind(SupportSQLiteProgram program);

    String getSql();
}
