/*
 * An OutputStream that appends to a caller-supplied StringBuffer, which it shares with the caller.
 * toString returns that buffer's text, and clear empties it.
 */
package com.velvera.ssm.common.io;

import java.io.IOException;
import java.io.OutputStream;

public class StringBufferOutputStream extends OutputStream {

	private StringBuffer mStringBuffer;

	public StringBufferOutputStream(StringBuffer aSb) {
		mStringBuffer = aSb;
	}

	@Override
	public void write(int aB) throws IOException {
		// Each byte becomes one char, with no charset decoding. Multi-byte characters therefore
		// come out as several chars.
		mStringBuffer.append((char) aB);
	}

	@Override
	public String toString() {
		return mStringBuffer.toString();
	}

	public void clear() {
		mStringBuffer.delete(0, mStringBuffer.length());
	}
}
