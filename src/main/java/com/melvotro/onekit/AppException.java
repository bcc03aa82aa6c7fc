/*
 * Checked exception that carries only a message string.
 */
package com.melvotro.onekit;

public class AppException extends Exception
{
	public AppException(String msg) {
        super(msg);
    }
}
