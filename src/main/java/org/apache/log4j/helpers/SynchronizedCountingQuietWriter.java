/*
 * Wraps a writer, counts the characters written through it and reports IOExceptions to the error
 * handler instead of throwing. write, getCount and setCount all hold the inherited lock, so the
 * count stays consistent with the output.
 */
package org.apache.log4j.helpers;

import java.io.IOException;
import java.io.Writer;

import org.apache.log4j.spi.ErrorCode;
import org.apache.log4j.spi.ErrorHandler;

public class SynchronizedCountingQuietWriter extends QuietWriter {

  private long charCount;

  public
  SynchronizedCountingQuietWriter(Writer writer, ErrorHandler eh) {
    super(writer, eh);
  }

  public
  void write(String string) {
    try {
      synchronized (lock) {
        out.write(string);
        // Counts characters, not bytes, and is skipped when out.write throws.
        charCount += (long) string.length();
      }
    }
    catch (IOException e) {
      errorHandler.error("Failed to write ["+string+"].", e, ErrorCode.WRITE_FAILURE);
    }
  }

  public
  long getCount() {
    synchronized (lock) {
      return charCount;
    }
  }

  public
  void setCount(long count) {
    synchronized (lock) {
      charCount = count;
    }
  }
}
