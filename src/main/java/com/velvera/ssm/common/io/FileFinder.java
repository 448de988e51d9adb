/*
 * Finds a file by name by searching each configured folder recursively in the given order, then
 * falling back to the current directory.
 */
package com.velvera.ssm.common.io;

import java.io.File;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileFinder
{
    private static Logger logger = LoggerFactory.getLogger(FileFinder.class);

    private String[] mFolders;

    public FileFinder(String... aFolders)
    {
        mFolders = aFolders;
    }

    public File find(String aFileName)
    {
        for (String folderString : mFolders) {
            File folder = new File(folderString);
            List<File> list = FileUtil.listFilesRecusivelyByName(folder, aFileName);
            if (list.size() > 0) {
                // The first match in the first folder that has any is returned, and later folders
                // are not searched.
                return list.get(0);
            }
        }

        File f = new File("./" + aFileName);
        if (f.exists()) {
            return f;
        }

        return null;
    }

}
