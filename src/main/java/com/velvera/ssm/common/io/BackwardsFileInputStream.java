package com.velvera.ssm.common.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/** Reads a file's bytes from the last to the first, so that its lines come newest first, each one reversed. */
public class BackwardsFileInputStream extends InputStream {
    private final RandomAccessFile mFile;
    private long mPosition;

    public BackwardsFileInputStream(File aFile) throws IOException {
        mFile = new RandomAccessFile(aFile, "r");
        mPosition = mFile.length();
    }

    @Override
    public int read() throws IOException {
        if (mPosition == 0) {
            return -1;
        }
        mFile.seek(--mPosition);
        return mFile.read();
    }

    @Override
    public void close() throws IOException {
        mFile.close();
    }
}
