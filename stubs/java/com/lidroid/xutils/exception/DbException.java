// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the checked error thrown
// by DbUtils when a SQLite statement or the mapping of a bean fails.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
