/*
 * Coordinates reads and writes of one cache file between processes through marker files next to
 * it: a single path.write.lock for writers and a uniquely named read lock for each reader. A
 * reader waits for the write lock to clear, creates its read lock, reads through the IFileHandler
 * and then deletes the lock. A writer waits for all read locks and the write lock, creates the
 * write lock, may delete the cache file, writes and then removes the lock. Lock files older than
 * twice the expiry limit count as stale and are deleted during checks, so a crashed holder does
 * not block others forever. The public read and write methods are synchronized, which also
 * serializes use of the single read-lock path field within one instance.
 */
package com.velvera.ssm.common.io;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.exception.UnhandledException;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Date;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileLockHandler {
    private static Logger logger = LoggerFactory.getLogger(FileLockHandler.class); 
    /**
     * Measured in seconds. A lock file counts as stale once it is older than twice this value,
     * which is 40 seconds by default.
     */
    private float mExpiredLimit = 20.0f;
    /**
     * Maximum number of one-second waits for a write lock before going ahead anyway.
     */
    private int mLockReleaseWaitingTimes = 5;
    private String mCacheFilePath;
    private String mCacheFileName;
    private String mCacheFileWriteLock;
    /**
     * Path of the read lock this instance currently holds, or null when none is held.
     */
    private String mCacheFileReadLock = null;
    private final String WRITE_LOCK_EXT_NAME = ".write.lock";
    private final String READ_LOCK_EXT_NAME = ".read.lock";
    
    private IFileHandler mFileHandler = null;
    
    public FileLockHandler(IFileHandler fileHandler, String filePath) {
        mCacheFilePath = filePath;
        mCacheFileName = new File(filePath).getName();
        mCacheFileWriteLock = filePath + WRITE_LOCK_EXT_NAME;
        mFileHandler = fileHandler;
    }
    
    public void setFileHandler(IFileHandler fileHandler) {
        mFileHandler = fileHandler;
    }
    
    public synchronized Object read() {
        read_lock();
        Object obj = null;        
        try {
            obj = mFileHandler.read(mCacheFilePath);
        } finally {
            read_unlock();
        }
        return obj;
    }
    
    public synchronized void write(Object writedObject) {
        write(writedObject, false);
    }
    
    /**
     * The cache file is deleted before writing only when cleanCache is false. The one-argument
     * write passes false, so it always deletes first.
     */
    public synchronized void write(Object writedObject, boolean cleanCache) {
        write_lock();
        if (!cleanCache) {
            cleanCache();
        }

        try {
            mFileHandler.write(writedObject, mCacheFilePath);
        } finally {
            // Runs even when the handler throws, so a failed write does not leave the write lock
            // behind.
            write_unlock();
        }
    }
    
    private void cleanCache() {
        try {
            FileUtil.delete(mCacheFilePath);
        } catch (IOException e) {
            logger.warn("Clean cache file failed.", e);
        }
    }
    
    private void removeCacheWriteLockFile() {
        try {
            logger.debug("Release write lock: {}", mCacheFileWriteLock);
            FileUtil.delete(mCacheFileWriteLock);
        } catch (IOException e) {
            logger.warn("Can't release write lock={}", mCacheFileWriteLock);
        }
    }
    
    
    private void waitWriteLockFileRelease() {
        int times = 1;
        // Gives up after the limit, 5 seconds by default, and the caller proceeds even if the lock
        // is still present.
        while(isLockFileValid(mCacheFileWriteLock) && times <= mLockReleaseWaitingTimes) {
            logger.info("wait for write Lock File release...{}", times);
            ThreadUtil.sleep(1000);
            times++;
        }
    }
    
    /**
     *
     * @param aFileName
     * @return When file is exist and is not expire
     */
    protected boolean isLockFileValid(String aFileName) {
        if(!FileUtil.isExist(aFileName)) {
            return false;
        } else {
            //Check expired
            boolean isExpired = isLockFileExpire(aFileName);
            logger.debug("     Check lock file {} isExpired: {}", aFileName, isExpired);
            // A stale lock is removed here so it no longer blocks. If that delete fails, the lock
            // still counts as valid.
            if (isExpired) {
                try {
                    FileUtil.delete(aFileName);
                    return false;
                } catch (Exception e) {
                    logger.error("Can't delete the lock file.", e);
                }
            } else {
                return true;
            }
        }
        return true;
    }    
    
    /**
     * Lock file is expired
     */
    private boolean isLockFileExpire(String aFileName) {
        File f = new File(aFileName);
        
        Date now = new Date();
        // The age is compared with twice the limit. With the default limit of 20 the threshold is
        // 40, so an age of 45 seconds counts as expired.
        int sec = DateUtil.subtractionSec(new Date(f.lastModified()), now);
        logger.debug("ExpiredLimit: {} vs {}", sec, mExpiredLimit*2);
        return sec > mExpiredLimit*2;
    }
    
    private boolean isReadLockFilesValid() {
        File file = new File(mCacheFilePath);
        
        File parent = file.getAbsoluteFile().getParentFile();
        
        if(parent!=null) {
            FileFilter fileNameFilter = new ReadLockFileFilter();
            File[] lockFileList = parent.listFiles(fileNameFilter);
            if(lockFileList==null||lockFileList.length==0){
                return false;
            } else {
                for(File lockFile : lockFileList) {
                    String path = lockFile.getAbsolutePath();
                    // Each matching file is checked, which also deletes stale read locks along the
                    // way; the first live lock ends the search.
                    boolean checkResult = isLockFileValid(path);
                    logger.debug("check read lock {} valid: {}", path, checkResult);
                    if(checkResult) {
                        return true;
                    }
                }
            }
        }        
        
        return false;
    }
    
    class ReadLockFileFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            String fileName = pathname.getName();
            // Read locks are named cache path + time + random number + extension, so they contain
            // the cache file name and end with the read-lock extension.
            return fileName.contains(mCacheFileName) && fileName.endsWith(READ_LOCK_EXT_NAME);
        }
        
    }
    
    private synchronized void createFileWriteLock() {
        File file = new File(mCacheFilePath);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            FileUtil.createFolder(file.getParent());
        }
        
        // create the write.lock
        try {
            logger.debug("Create write lock: {}", mCacheFileWriteLock);
            FileUtil.create("", mCacheFileWriteLock);
        } catch (IOException e) {
            throw new UnhandledException(e);
        }
    }
    
    public boolean checkCacheFileExists() {
        boolean isSuccess = false;
        int i=0;
        int maxTimes = 3;
        
        // Checks up to three times, sleeping 500 ms after each miss. A file still missing on the
        // third check yields false after about 1.5 seconds.
        while(!FileUtil.isExist(mCacheFilePath)) {
            logger.warn("Cache file doesn't exist");
            i++;
            
            ThreadUtil.sleep(500);
            
            if (isSuccess) {
                break;
            } else {
                if (i >= maxTimes) {
                    return false;
                }
            }
        }
        
        return true;
    }
    
    public void setExpiredLimit(float aExpiredLimit) {
        logger.debug("aExpiredLimit={}", aExpiredLimit);
        mExpiredLimit = aExpiredLimit;
    }
    
    public void setLockReleaseWaitingTimes(int times) {
        mLockReleaseWaitingTimes = times;
    }
    
    
    // The waiting limit only applies to the write lock; valid read locks are waited for until they expire
    private void waitReadWriteLockFileRelease() {
        int times = 1;
        while(isReadLockFilesValid() || isLockFileValid(mCacheFileWriteLock) && times <= mLockReleaseWaitingTimes) {
            logger.info("wait for read Lock File release...{}", times);
            ThreadUtil.sleep(1000);
            times++;
        } 
    }

    
    private void write_lock() {
        waitReadWriteLockFileRelease();
        createFileWriteLock();
    }
    
    private void write_unlock() {
        removeCacheWriteLockFile();
    }
    
    private void read_lock() {
        waitWriteLockFileRelease();
        
        Date now = new Date();
        Random random = new Random();

        // Time in milliseconds plus a random long make the name unique per reader, so concurrent
        // readers, even in other processes, each get their own lock file.
        mCacheFileReadLock = StringUtil.apendStrings(mCacheFilePath, String.valueOf(now.getTime()),String.valueOf(random.nextLong()), READ_LOCK_EXT_NAME);
        try {
            logger.debug("Create read lock: {}", mCacheFileReadLock);
            FileUtil.create("", mCacheFileReadLock);
        } catch (IOException e) {
            throw new UnhandledException(e);
        }
        
    }
    
    private void read_unlock() {
        if(mCacheFileReadLock != null) {
            try {
                logger.debug("Release read lock: {}", mCacheFileReadLock);
                FileUtil.delete(mCacheFileReadLock);
            } catch (IOException e) {
                logger.error("Unlock read lock file {} failed: {}", mCacheFileReadLock, e.getMessage());
            }
        }
        // Cleared even when the delete fails, so a later unlock does not try the same path again.
        mCacheFileReadLock = null;        
    }
}
