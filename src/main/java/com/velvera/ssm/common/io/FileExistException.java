/*
 * An IOException signalling that a file which had to be newly created already exists; FileLockHook
 * throws it for an existing lock file.
 */
package com.velvera.ssm.common.io;

import java.io.IOException;

public class FileExistException extends IOException {
    private static final long serialVersionUID = -8986671752941137250L;

    public FileExistException(Throwable aRoot) {
        super(aRoot);
    }

    public FileExistException(String aMsg) {
        super(aMsg);
    }

    public FileExistException(Throwable aRoot, String aMsg) {
        super(aMsg);
        initCause(aRoot);
    }
    
}
