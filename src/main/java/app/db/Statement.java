package app.db;

import sqlitedb.SqlProgram;

/**
 * Pairs SQL text with a way to bind its arguments into a compiled program.
 */
public interface Statement {

    void bind(SqlProgram program);

    String getSql();
}
