package com.velvera.ssm.common.io;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static file helpers. Several methods accept '/' and '\' alike as separators.
 */
public class FileUtil {

    private static Logger logger = LoggerFactory.getLogger(FileUtil.class);

    /**
     * Both paths are canonicalized first, so relative paths, "." and ".." segments and symbolic
     * links resolve before comparing. Throws if either path cannot be canonicalized.
     */
    public static boolean isSamePath(String aPath1, String aPath2) throws IOException {

        File file1 = new File(aPath1);
        File file2 = new File(aPath2);
        file1 = file1.getCanonicalFile();
        file2 = file2.getCanonicalFile();

        return file1.equals(file2);
    }

    /**
     * Create a file
     *
     * @param aProperties
     * @param aSrcFileName
     * @throws java.io.IOException
     */
    public static void create(Properties aProperties, String aSrcFileName) throws IOException {
        // Parent folders are made only when the file does not exist yet. An existing file is
        // overwritten.
        if (!isExist(aSrcFileName)) {
            createParentFolder(aSrcFileName);
        }

        FileOutputStream os = null;
        try {
            os = new FileOutputStream(aSrcFileName);
            // Writes an empty comment line and a timestamp line before the entries. Output is ISO
            // 8859-1 with escapes.
            aProperties.store(os, "");
            os.flush();

        } finally {
            Cleaner.close(os);
        }
    }

    /**
     * create parent folder of a file
     *
     * @param aSrcFileName
     */
    private static void createParentFolder(String aSrcFileName) {
        // create folder if not exists
        Pattern p = Pattern.compile("(/|\\\\)");
        // Splits on both '/' and '\' and rebuilds each prefix with the platform separator, one
        // level at a time. The last word is the file name and is skipped, so "a/b/c.txt" creates
        // "a/" then "a/b/". A leading separator gives an empty first word, which makes the root
        // the first prefix.
        String[] words = p.split(aSrcFileName);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < (words.length - 1); i++) {
            sb.append(words[i]);
            sb.append(File.separatorChar);

            // create folder
            createDir(sb.toString());
        }
    }

    /**
     * create a file content
     *
     * @param aContent
     * @param aSrcFileName
     * @throws IOException
     */
    public static void create(String aContent, String aSrcFileName) throws IOException {
        if (!isExist(aSrcFileName)) {
            createParentFolder(aSrcFileName);
        }

        OutputStreamWriter os = null;
        try {
            // Always UTF-8, unlike the property and content readers below, which use the platform
            // default charset.
            os = new OutputStreamWriter(new FileOutputStream(aSrcFileName), "UTF-8");
            os.write(aContent);
            os.flush();

        } finally {
            // Close the output
            Cleaner.close(os);
        }
    }

    /**
     * create a folder in a given path
     *
     * @param aFolderPath
     * @return return the File object of the new folder
     */
    public static File createFolder(String aFolderPath) {
        // create folder if not exists
        Pattern p = Pattern.compile("(/|\\\\)");
        String[] words = p.split(aFolderPath);
        StringBuilder sb = new StringBuilder();
        // Unlike createParentFolder, every word is created, including the last one.
        for (int i = 0; i < (words.length); i++) {
            sb.append(words[i]);
            sb.append(File.separatorChar);

            // create file
            createDir(sb.toString());
        }

        return new File(aFolderPath);
    }

    /**
     * A failed mkdir is only logged. Callers are not told that the folder is missing.
     */
    private static void createDir(String aFolderName) {
        File f = new File(aFolderName);
        if (!f.exists()) {
            if (!f.mkdir()) {
                logger.error("create file fail:{}", aFolderName);
            }
        }
    }

    /**
     * rename a folder (include all files under the folder)
     *
     * @param aSrcFolderURL  the source folder path
     * @param aDestFolderURL the new folder path
     */
    public static void renameFolder(String aSrcFolderURL, String aDestFolderURL) {
        File aSrc = new File(aSrcFolderURL);
        File aDest = new File(aDestFolderURL);
        // A failure is only logged. Nothing is thrown or returned.
        if (!aSrc.renameTo(aDest)) {
            // rename failed
            logger.error("create file fail:{}", aSrcFolderURL);
        }
    }

    /**
     * 刪除檔案
     *
     * @param aFileName
     * @throws IOException
     */
    public static boolean delete(String aFileName) throws IOException {
        File file = new File(aFileName);

        return delete(file);
    }

    public static boolean deleteRetry(String aFileName) throws IOException {
        // Defaults to up to 10 attempts, 100 ms apart, so at most about 900 ms of sleeping.
        return deleteRetry(aFileName, 10, 100);
    }

    /**
     * Returns as soon as one delete succeeds. The do-while always makes at least one attempt, even
     * when aRetryAttempt is 0 or less.
     */
    public static boolean deleteRetry(String aFileName, int aRetryAttempt, long aRetryInterval) throws IOException {
        int count = 0;
        boolean result = false;

        do {
            result = delete(aFileName);

            count++;
            // No sleep after the last failed attempt.
            if (!result && count < aRetryAttempt) {
                ThreadUtil.sleep(aRetryInterval);
                logger.debug("Retry({}) to delete file {}.", count, aFileName);
            }
        } while ((count < aRetryAttempt) && (!result));

        return result;
    }

    /**
     * 刪除檔案
     *
     * @param aResource
     * @throws IOException
     */
    private static boolean delete(File aResource) throws IOException {

        // A symbolic link to a folder is deleted as a link and not followed, so its target is left
        // intact.
        if (aResource.isDirectory() && !Files.isSymbolicLink(aResource.toPath())) {
            // delete all children first
            File[] childFiles = aResource.listFiles();
            // Results of child deletes are ignored. A child that stays makes the final delete of
            // this folder return false.
            for (int i = 0; i < childFiles.length; i++) {
                delete(childFiles[i]);
            }
        }

        return aResource.delete();
    }

    /**
     * copy file from a source to a destination
     *
     * @param aSource
     * @param aDest
     * @throws java.io.IOException
     */
    public static void copy(String aSource, String aDest) throws IOException {
        File aSourceFile = new File(aSource);

        // A folder is copied as a tree. A file copied into an existing folder keeps its name;
        // otherwise aDest is the target file path.
        if (aSourceFile.isDirectory()) {

            copyFolder(aSource, aDest);
        } else {
            File aDestDir = new File(aDest);

            if (aDestDir.exists() && aDestDir.isDirectory()) {
                copyFile(new File(aSource), new File(aDestDir, aSourceFile.getName()));
            } else {
                copyFile(new File(aSource), new File(aDest));
            }
        }
    }

    /**
     * Copy all files in a folder to the destination folder
     *
     * @param aSourceDirStr Original folder
     * @param aDestDirStr   Destination folder
     */
    public static void copyFolder(String aSourceDirStr, String aDestDirStr) throws IOException {
        File aSourceDir = new File(aSourceDirStr);
        File aDestDir = new File(aDestDirStr);

        copyFolder(aSourceDir, aDestDir);
    }

    private static void copyFolder(File aSourceDir, File aDestDir) throws IOException {
        if (!aSourceDir.exists()) {
            return;
        }

        // ".svn" folders are skipped at every depth, including the top-level source.
        if (aSourceDir.getName().equals(".svn")) {
            return;
        }

        // 建立目的地目錄
        createFolder(aDestDir.getAbsolutePath());

        // 取得當前目錄的所有檔案和目錄
        File[] children = aSourceDir.listFiles();

        // Existing files with the same name in the destination are overwritten. Other files there
        // are left alone.
        for (int i = 0; i < children.length; i++) {
            String name = children[i].getName();

            // 目標檔案
            File destChild = new File(aDestDir, name);

            // 遞迴呼叫
            if (children[i].isDirectory()) {
                copyFolder(children[i], destChild);
            } else {
                copyFile(children[i], destChild);
            }
        }
    }

    /**
     * A missing source is ignored without error.
     */
    public static void copyFile(File aSource, File aDest) throws IOException {
        if (!aSource.exists()) {
            return;
        }

        // Parent folders and an empty target are made first. The stream below then truncates and
        // fills the target.
        if (!aDest.exists()) {
            // 建立目的地檔案
            // 取得檔案的路徑
            String folder = getFolderName(aDest.getAbsolutePath());
            // 判斷路徑是否存在
            if (!new File(folder).exists()) {
                // 建立目錄
                createFolder(folder);
            }
            // 開始建立檔案
            boolean success = aDest.createNewFile();
            if (!success) {
                // create file fail.
                logger.error("create file fail:{}", aDest.getAbsolutePath());
            }
        }

        InputStream in = null;
        OutputStream out = null;

        try {
            in = new FileInputStream(aSource);
            out = new FileOutputStream(aDest);

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            // Close the input
            Cleaner.close(in);

            // Close the output
            Cleaner.close(out);
        }
    }

    public static boolean isExist(String aFileName) {
        File file = new File(aFileName);

        return file.exists();
    }

    /**
     * Uses divide: the folder part keeps its trailing separator, and a name with no separator
     * gives "".
     */
    public static String getFolderName(String aFullFileName) {
        return divide(aFullFileName)[0];
    }

    public static String getFileName(String aFullFileName) {
        return divide(aFullFileName)[1];
    }

    public static String getFolderFromFile(String aFileName) {
        // Separators are normalized first so getParent can split the path. Returns null when there
        // is no parent part.
        aFileName = StringUtil.replaceWithPlatformFileSeparator(aFileName);
        return new File(aFileName).getParent();
    }

    /**
     * 回傳以 '\' 切割後的字串
     *
     * @param aFileName
     * @return
     */
    private static String[] divide(String aFileName) {
        // The last '\' wins. '/' is used only when no '\' appears, so "a/b\c/d.txt" gives "a/b\"
        // and "c/d.txt".
        String[] pair = new String[2];

        int idx = aFileName.lastIndexOf("\\");
        if (idx != -1) {
            pair[0] = aFileName.substring(0, idx + 1);
            pair[1] = aFileName.substring(idx + 1, aFileName.length());

        } else {
            if (aFileName.lastIndexOf("/") != -1) {
                idx = aFileName.lastIndexOf("/");
                pair[0] = aFileName.substring(0, idx + 1);
                pair[1] = aFileName.substring(idx + 1, aFileName.length());

            } else {
                pair[0] = "";
                pair[1] = aFileName;
            }
        }

        return pair;
    }

    /**
     * 取得某一個設定檔的值
     *
     * @param aFileName
     * @param aKey
     * @return
     * @throws IOException
     */
    public static String getRemotePropertyValue(String aFileName, String aKey) throws IOException {
        File f = new File(aFileName);

        BufferedReader br = null;
        Properties p = null;
        try {
            // Uses the platform default charset, not the ISO 8859-1 that
            // Properties.load(InputStream) would use.
            br = new BufferedReader(new InputStreamReader(new FileInputStream(f), Charset.defaultCharset()));

            p = new Properties();
            p.load(br);
        } finally {
            Cleaner.close(br);
        }

        // Null when the key is absent.
        return p.getProperty(aKey);
    }


    /**
     * 寫入設定檔
     *
     * @param aFileName
     * @param prop
     * @throws IOException
     */
    public static void saveRemotePropertyValue(String aFileName, Properties prop) throws IOException {
        // 判斷檔案是否存在
        if (!isExist(aFileName)) {
            // Creates an empty file along with any missing parent folders.
            create("", aFileName);
        }
        // 開始寫入xx.config檔案
        BufferedWriter bw = null;

        try {
            // Platform default charset, matching the readers above.
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(aFileName), Charset.defaultCharset()));
            // 寫入檔案
            prop.store(bw, "");

        } finally {
            // 關閉檔案被動元件
            Cleaner.close(bw);
        }
    }

    /**
     * 取得某一個設定檔的值,取得的是Properties
     *
     * @param aFileName
     * @return
     * @throws IOException
     */
    public static Properties getRemotePropertyValue(String aFileName) throws IOException {
        File f = new File(aFileName);

        BufferedReader br = null;
        Properties p = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(f), Charset.defaultCharset()));

            p = new Properties();
            p.load(br);
        } finally {
            Cleaner.close(br);
        }

        return p;
    }

    /**
     * Read at most aMaxLine lines of a file
     *
     * @param aF
     * @param aMaxLine
     * @return the lines read
     * @throws IOException
     */
    public static List<String> getContent(File aF, int aMaxLine) throws IOException {
        List<String> result = new LinkedList<String>();

        //取得內容
        BufferedReader br = null;
        InputStreamReader fr = null;

        int count = 0;
        try {
            String aLine = "";
            fr = new InputStreamReader(new FileInputStream(aF), Charset.defaultCharset());
            br = new BufferedReader(fr);
            // The line is read before the count check, so one extra line may be read but is not
            // kept. An aMaxLine of 0 or less returns an empty list.
            while ((null != (aLine = br.readLine())) && (count < aMaxLine)) {
                result.add(aLine);
                count++;
            }

        } finally {
            Cleaner.close(br);
        }

        return result;
    }

    /**
     * get a file contents
     *
     * @param aF
     * @return a file contents
     * @throws IOException
     */
    public static String getContent2(File aF) throws IOException {
        StringBuffer sb = new StringBuffer();
        //取得內容
        BufferedReader br = null;
        InputStreamReader fr = null;

        try {
            String aLine = "";
            fr = new InputStreamReader(new FileInputStream(aF), Charset.defaultCharset());
            br = new BufferedReader(fr);
            // Every line, including the last, ends in "\n" whatever the file's own line endings
            // were.
            while (null != (aLine = br.readLine())) {
                sb.append(aLine);
                sb.append("\n");
            }

        } finally {
            Cleaner.close(br);
        }

        return sb.toString();
    }

    /**
     * get a file contents
     *
     * @param aF
     * @return a file contents
     * @throws IOException
     */
    public static String getContent(File aF) throws IOException {
        // Keeps the file's own line endings, unlike getContent2.
        StringBuffer sb = new StringBuffer();
        InputStreamReader is = null;

        try {
            char[] b = new char[8192];
            int n;
            is = new InputStreamReader(new FileInputStream(aF), Charset.defaultCharset());

            // Read a block. If it gets any chars, append them.
            while ((n = is.read(b)) > 0) {
                sb.append(b, 0, n);
            }
        } finally {
            Cleaner.close(is);
        }

        return sb.toString();
    }

    /**
     * append message to file content
     *
     * @param aF
     * @param aMsg
     * @throws IOException
     */
    public static void append(File aF, String aMsg) throws IOException {
        OutputStreamWriter os = null;
        try {
            boolean append = true;
            // Appends in UTF-8, creating the file if it does not exist.
            os = new OutputStreamWriter(new FileOutputStream(aF, append), "UTF-8");
            os.write(aMsg);
            os.flush();

        } finally {
            Cleaner.close(os);
        }
    }

    /**
     * Get all sub-files under a specified folder including sub-folders.
     * The method will return a List<File> which contains the files accepted by the filter in all sub-folders
     *
     * @param aFile
     * @param aFilter
     * @return A list of files
     */
    public static List<File> listFilesRecusively(File aFile, FileFilter aFilter) {
        List<File> result = new ArrayList<>();

        // A non-folder argument gives an empty list, not the file itself.
        if (!aFile.isDirectory()) {
            return result;
        }

        // The filter must accept folders for the recursion to reach them; both filters below do.
        // Folders themselves are never added to the result.
        File[] fileArray = aFile.listFiles(aFilter);

        for (File f : fileArray) {
            if (!f.isDirectory()) {
                result.add(f);
            } else {
                result.addAll(listFilesRecusively(f, aFilter));
            }
        }

        return result;
    }

    /**
     * Get all specified file name under a specified folder including sub-folder
     *
     * @param aFile
     * @param aFileName
     * @return A list of files
     */
    public static List<File> listFilesRecusivelyByName(File aFile, final String aFileName) {
        final String fileName = aFileName;

        return listFilesRecusively(aFile, new FileFilter() {
            @Override
            public boolean accept(File f) {
                // Exact, case-sensitive name match. Folders are always accepted so the search can
                // descend.
                if (f.getName().equals(fileName) || f.isDirectory()) {
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Get all specified extension file name under a specified folder including sub-folder
     *
     * @param aFile
     * @param aExt
     * @return A list of files
     */
    public static List<File> listFilesRecusivelyByExt(File aFile, String aExt) {

        return listFilesRecusively(aFile, new FileExtensionFilter(aExt));
    }

    private static class FileExtensionFilter implements FileFilter {
        private final String mExtension;

        public FileExtensionFilter(String aExt) {
            // Takes the extension without a dot; "txt" becomes ".txt". Both sides are lowercased,
            // so "TXT" matches "a.Txt".
            mExtension = "." + aExt.toLowerCase();
        }

        @Override
        public boolean accept(File aFile) {
            String filename = aFile.getName().toLowerCase();
            if (filename.endsWith(mExtension) || aFile.isDirectory()) {
                return true;
            }

            return false;
        }
    }

    /**
     * Returns the contents of the file in a byte array.
     *
     * @param file File this method should read
     * @return byte[] Returns a byte[] array of the contents of the file
     */
    public static byte[] getBytesFromFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);

        try {
            // Get the size of the file
            long length = file.length();

            // Create the byte array to hold the data
            byte[] bytes = new byte[(int) length];

            // Read in the bytes
            int offset = 0;
            int numRead = 0;
            // read may return fewer bytes than asked for, so it loops until the array is full or
            // the stream ends with -1.
            while (offset < bytes.length
                    && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
                offset += numRead;
            }

            // Ensure all the bytes have been read in
            if (offset < bytes.length) {
                // The stream ended before the length reported at the start was read.
                throw new IOException("Could not completely read file " + file.getName());
            }

            return bytes;
        } finally {
            // Close the input stream
            is.close();
        }
    }

    /**
     * Remove driver letter from the abstract path.
     * If the path starts with a drive letter (e.g. C:\ or C:/) or with '\\', the first two characters are removed.
     */
    public static String removeDriverLetter(String aAbstractFilePath) {
        //if aAbstractFilePath --> null, do nothing
        if (null == aAbstractFilePath) {
            return aAbstractFilePath;
        }
        //if aAbstractFilePath --> C:\fileinfo, remove 'C:', otherwise, do nothing
        //if aAbstractFilePath starts with '\\', remove '\\', otherwise do nothing
        if ((aAbstractFilePath.length() > 3) &&
                ((aAbstractFilePath.substring(1, 3).equalsIgnoreCase(":\\")) ||
                        (aAbstractFilePath.substring(1, 3).equalsIgnoreCase(":/")) ||
                        aAbstractFilePath.startsWith("\\\\"))) {
            // "C:\data" becomes "\data" and "\\host\share" becomes "host\share". The length must
            // exceed 3, so "C:\" alone is returned unchanged.
            return aAbstractFilePath.substring(2);
        }

        return aAbstractFilePath;
    }

    /***
     * Create a temp folder
     * @return A folder which is temporary
     * @throws IOException
     */
    public static File createTempFolder() throws IOException {
        // createTempFile reserves a unique name as an empty file. It is deleted and recreated as a
        // folder under the same name. If the delete fails, mkdir is not attempted.
        File tmpConfigFolder = File.createTempFile("temp", Long.toString(System.nanoTime()));
        if (tmpConfigFolder.exists() && !delete(tmpConfigFolder)) {
            logger.warn("Delete Temp folder failed.");
        } else if (!tmpConfigFolder.mkdir()) {
            logger.warn("Create Temp folder failed.");
        }

        return tmpConfigFolder;
    }

}
