/*
 * Wraps a response's result code, total and typed data payload.
 */
package com.obtezo.basebean;

public class BaseBean<T> {
    public int result;
    public int total;
    public T data;

    /**
     * Only result 100 counts as success; the default 0 does not.
     */
    public boolean isSuccess() {
        return 100 == result;
    }
}
