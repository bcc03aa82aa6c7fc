/*
 * Generic callback carrying an error flag and an optional result.
 */
package com.melvotro.onekit;

public interface CALLBACK<T> {
    void run(boolean isError, T result);
}
