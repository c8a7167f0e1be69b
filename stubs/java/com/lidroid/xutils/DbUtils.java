// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: keeps beans in Android's
// SQLiteDatabase ("xUtils.db" of the app). A bean class is one table (its @Table name, else the
// class name with '.' as '_'), created when first used; its columns are the bean's non-static,
// non-transient fields of simple types (String, numbers, boolean, Date, byte[]); a field named id
// (or _id) of an integer type is the autoincrement primary key. Every value goes in as a
// parameter (?).
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps each bean class in its own table of one SQLite file per app and binds every value as a
 * parameter. It offers only create, save, update, delete and findFirst, with no transactions and
 * no other finders. Every one of these methods first goes through tableOf, which creates the
 * class's table if it does not exist yet, so reading or deleting can create an empty table.
 */
public class DbUtils {

    private static final String DB_NAME = "xUtils.db";
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;
    private final Set<String> createdTables = new HashSet<String>();

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static synchronized DbUtils create(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String key = appContext.getDatabasePath(DB_NAME).getAbsolutePath();
        DbUtils dbUtils = INSTANCES.get(key);
        if (dbUtils == null || !dbUtils.database.isOpen()) {
            dbUtils = new DbUtils(appContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
            INSTANCES.put(key, dbUtils);
        }
        return dbUtils;
    }

    /** Inserts the bean as a new row; an autoincrement id is written back into the bean. */
    public synchronized void save(Object entity) throws DbException {
        TableInfo table = tableOf(entity.getClass());
        List<Field> columns = table.columnsWithoutAutoId();
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Field field : columns) {
            if (names.length() > 0) {
                names.append(',');
                marks.append(',');
            }
            names.append(quote(field.getName()));
            marks.append('?');
        }
        String sql = columns.isEmpty()
                ? "INSERT INTO " + quote(table.name) + " DEFAULT VALUES"
                : "INSERT INTO " + quote(table.name) + " (" + names + ") VALUES (" + marks + ")";
        try {
            SQLiteStatement statement = database.compileStatement(sql);
            try {
                bindValues(statement, entity, columns, 1);
                long rowId = statement.executeInsert();
                if (rowId == -1) {
                    throw new DbException("insert failed: " + sql);
                }
                if (table.autoIdField != null) {
                    // Writes the new row id back into the bean's id field. In xUtils only
                    // saveBindingId does this, and save leaves the bean's id as it was.
                    setValue(table.autoIdField, entity, rowId);
                }
            } finally {
                statement.close();
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Writes every column of the bean (but the autoincrement id) into the rows the condition selects. */
    public synchronized void update(Object entity, WhereBuilder whereBuilder) throws DbException {
        TableInfo table = tableOf(entity.getClass());
        List<Field> columns = table.columnsWithoutAutoId();
        if (columns.isEmpty()) {
            return;
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table.name)).append(" SET ");
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i > 0 ? "," : "").append(quote(columns.get(i).getName())).append("=?");
        }
        String[] whereArgs = new String[0];
        if (whereBuilder != null) {
            sql.append(" WHERE ").append(whereBuilder.getSql());
            whereArgs = whereBuilder.getArgs();
        }
        try {
            SQLiteStatement statement = database.compileStatement(sql.toString());
            try {
                bindValues(statement, entity, columns, 1);
                for (int i = 0; i < whereArgs.length; i++) {
                    bindObject(statement, columns.size() + 1 + i, whereArgs[i]);
                }
                statement.executeUpdateDelete();
            } finally {
                statement.close();
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Deletes the rows of the bean class's table that the condition selects (all rows for null). */
    public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        // Creates a missing table before deleting, where xUtils returns at once when the table
        // does not exist.
        TableInfo table = tableOf(entityType);
        try {
            if (whereBuilder == null) {
                database.execSQL("DELETE FROM " + quote(table.name));
            } else {
                database.execSQL("DELETE FROM " + quote(table.name) + " WHERE " + whereBuilder.getSql(),
                        whereBuilder.getArgs());
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** The first row the selector finds, as a new bean of its class, or null. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        // Creates a missing table and then finds no row, so the result is null either way; xUtils
        // returns null without creating the table.
        TableInfo table = tableOf(selector.getEntityType());
        String sql = "SELECT * FROM " + quote(table.name);
        String[] args = null;
        if (selector.getWhereBuilder() != null) {
            sql += " WHERE " + selector.getWhereBuilder().getSql();
            args = selector.getWhereBuilder().getArgs();
        }
        sql += " LIMIT 1";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, args);
            if (!cursor.moveToFirst()) {
                return null;
            }
            Constructor<?> constructor = selector.getEntityType().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object entity = constructor.newInstance();
            for (Field field : table.columns) {
                int index = cursor.getColumnIndex(field.getName());
                if (index >= 0) {
                    readValue(cursor, index, field, entity);
                }
            }
            return (T) entity;
        } catch (RuntimeException e) {
            throw new DbException(e);
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private TableInfo tableOf(Class<?> entityType) throws DbException {
        TableInfo table = new TableInfo(entityType);
        if (!createdTables.contains(table.name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
            for (int i = 0; i < table.columns.size(); i++) {
                Field field = table.columns.get(i);
                sql.append(i > 0 ? ", " : "").append(quote(field.getName())).append(' ');
                if (field == table.autoIdField) {
                    sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
                } else {
                    sql.append(columnType(field.getType()));
                }
            }
            sql.append(')');
            try {
                database.execSQL(sql.toString());
            } catch (RuntimeException e) {
                throw new DbException(e);
            }
            createdTables.add(table.name);
        }
        return table;
    }

    private static void bindValues(SQLiteStatement statement, Object entity, List<Field> columns, int firstIndex)
            throws DbException {
        for (int i = 0; i < columns.size(); i++) {
            Field field = columns.get(i);
            Object value;
            try {
                value = field.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
            if (value instanceof Boolean) {
                value = (Boolean) value ? 1L : 0L;
            } else if (value instanceof Date) {
                value = ((Date) value).getTime();
            } else if (value instanceof Character) {
                value = value.toString();
            }
            bindObject(statement, firstIndex + i, value);
        }
    }

    private static void bindObject(SQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof Float || value instanceof Double) {
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            statement.bindLong(index, ((Number) value).longValue());
        } else if (value instanceof byte[]) {
            statement.bindBlob(index, (byte[]) value);
        } else {
            statement.bindString(index, value.toString());
        }
    }

    private static void readValue(Cursor cursor, int index, Field field, Object entity) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(entity, null);
            }
            return;
        }
        if (type == String.class) {
            field.set(entity, cursor.getString(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(entity, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(entity, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(entity, cursor.getShort(index));
        } else if (type == byte.class || type == Byte.class) {
            field.set(entity, (byte) cursor.getInt(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(entity, cursor.getInt(index) != 0);
        } else if (type == float.class || type == Float.class) {
            field.set(entity, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(entity, cursor.getDouble(index));
        } else if (type == char.class || type == Character.class) {
            String text = cursor.getString(index);
            if (text.length() > 0) {
                field.set(entity, text.charAt(0));
            }
        } else if (type == Date.class) {
            field.set(entity, new Date(cursor.getLong(index)));
        } else if (type == byte[].class) {
            field.set(entity, cursor.getBlob(index));
        }
    }

    private static void setValue(Field field, Object entity, long value) throws DbException {
        try {
            Class<?> type = field.getType();
            if (type == int.class || type == Integer.class) {
                field.set(entity, (int) value);
            } else {
                field.set(entity, value);
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static boolean isColumnType(Class<?> type) {
        return columnType(type) != null;
    }

    private static String columnType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    private static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    /** Table name and column fields of a bean class. */
    private static class TableInfo {
        final String name;
        final List<Field> columns = new ArrayList<Field>();
        Field autoIdField;

        TableInfo(Class<?> entityType) {
            Table table = entityType.getAnnotation(Table.class);
            name = table != null && table.name().length() > 0 ? table.name() : entityType.getName().replace('.', '_');
            Set<String> seen = new HashSet<String>();
            for (Class<?> type = entityType; type != null && type != Object.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || !isColumnType(field.getType()) || !seen.add(field.getName())) {
                        continue;
                    }
                    field.setAccessible(true);
                    Class<?> fieldType = field.getType();
                    boolean integerType = fieldType == int.class || fieldType == Integer.class
                            || fieldType == long.class || fieldType == Long.class;
                    if (autoIdField == null && integerType
                            && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                        autoIdField = field;
                        columns.add(0, field);
                    } else {
                        columns.add(field);
                    }
                }
            }
        }

        List<Field> columnsWithoutAutoId() {
            List<Field> result = new ArrayList<Field>(columns);
            result.remove(autoIdField);
            return result;
        }
    }
}
