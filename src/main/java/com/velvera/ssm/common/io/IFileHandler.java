/*
 * Contract for storing an object at a path and reading it back.
 */
package com.velvera.ssm.common.io;

public interface IFileHandler {

	void write(Object aObject, String aPath);

	Object read(String aPath);
}
