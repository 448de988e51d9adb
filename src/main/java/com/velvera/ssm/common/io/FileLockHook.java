/*
 * Claims a lock file for the running process. Construction fails if the file already exists;
 * otherwise it creates the file and holds an exclusive OS file lock on it through an open channel.
 * run, logged as a shutdown hook, releases the lock, closes the channel and deletes the file.
 */
package com.velvera.ssm.common.io;

import com.velvera.ssm.common.Cleaner;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to create and delete the lock file.
 */
public class FileLockHook implements Runnable
{
    private static Logger logger = LoggerFactory.getLogger(FileLockHook.class);

    private final String mFileName;
    private FileLock mLock = null;
    private FileChannel mChannel = null;

    public FileLockHook(String aFileName) throws FileExistException, IOException
    {
        super();
        mFileName = aFileName;

        init();
    }

    private void init() throws FileExistException, IOException
    {
        File f = new File(mFileName);
        if (f.exists()) {
            // Lock file already exists..
            throw new FileExistException("The lock file " + mFileName + " already exist.");
        }

        // createNewFile also fails if another process creates the file between the exists check
        // and this call.
        if (!f.createNewFile()) {
            throw new IOException("Can not create the lock file " + mFileName);
        }

            mChannel = new RandomAccessFile(f, "rw").getChannel();
            // lock() blocks until the exclusive lock is granted, and the lock is held until close.
            mLock = mChannel.lock();
        
    }

    public void close()
    {
        // The lock is released before its channel is closed.
        Cleaner.close(mLock);
        Cleaner.close(mChannel);
        
    }

    @Override
    public void run()
    {
        logger.debug("Enter the shutdown hook....");
        close();
        File f = new File(mFileName);
        if (!f.delete()) {
            logger.error("Can not delete the lock file :" + mFileName);
        }
        logger.debug("Running shutdown hook to remove lock file : " + mFileName);
    }
}
