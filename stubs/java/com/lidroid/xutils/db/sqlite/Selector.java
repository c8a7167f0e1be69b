// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the query that
// DbUtils.findFirst runs: the table of one bean class, with an optional WHERE condition.
package com.lidroid.xutils.db.sqlite;

public class Selector {

    private final Class<?> entityType;
    private WhereBuilder whereBuilder;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        this.whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The WHERE condition, or null for all rows. */
    public WhereBuilder getWhereBuilder() {
        return whereBuilder;
    }
}
