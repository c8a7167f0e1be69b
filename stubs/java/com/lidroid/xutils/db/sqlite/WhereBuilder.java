// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a WHERE condition for
// DbUtils. The value is always bound as a parameter (?); a null value with "=" / "!=" becomes
// IS NULL / IS NOT NULL.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    /** columnName op ?, e.g. b("userTaskId", "=", id). */
    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.append(columnName, op, value);
        return builder;
    }

    private void append(String columnName, String op, Object value) {
        sql.append('"').append(columnName).append('"');
        String trimmed = op.trim();
        if (value == null && ("=".equals(trimmed) || "==".equals(trimmed))) {
            sql.append(" IS NULL");
        } else if (value == null && ("!=".equals(trimmed) || "<>".equals(trimmed))) {
            sql.append(" IS NOT NULL");
        } else {
            sql.append(' ').append(trimmed).append(" ?");
            args.add(toSqlValue(value));
        }
    }

    /** The condition text, without the WHERE keyword. */
    public String getSql() {
        return sql.toString();
    }

    /** The values for the ? of getSql(), as strings, in order. */
    public String[] getArgs() {
        String[] values = new String[args.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = args.get(i) == null ? null : args.get(i).toString();
        }
        return values;
    }

    private static Object toSqlValue(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        return value;
    }
}
