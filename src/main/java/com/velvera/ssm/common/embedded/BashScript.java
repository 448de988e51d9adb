package com.velvera.ssm.common.embedded;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A bash launcher script of a Java program. It runs embedded when one of its first EmbeddedJavaManager.MAX_LINE lines
 * holds the EmbeddedJavaManager.EMBEDDED_TOKEN (+ejssm), for instance in a comment; its java line then gives the class
 * path after -cp (or -classpath), entries relative to the script's folder, and the main class, the next word that is
 * not an option. Quotes around words are left out.
 */
public class BashScript implements IShellScript {
    private final String mSeparator;
    private File mFile;
    private String mMainClass;
    private String mClasspath;

    public BashScript(File aFile) throws IOException {
        this(aFile, ":");
    }

    BashScript(File aFile, String aSeparator) throws IOException {
        mSeparator = aSeparator;
        setFile(aFile);
    }

    public String getJavaMainClass() {
        return mMainClass;
    }

    public List<String> getClasspaths() {
        return mClasspath == null ? new ArrayList<String>() : Arrays.asList(mClasspath.split(mSeparator));
    }

    public List<String> getAbsoluteClasspaths() {
        List<String> paths = new ArrayList<String>();
        for (String path : getClasspaths()) {
            paths.add(new File(mFile.getAbsoluteFile().getParentFile(), path).getPath());
        }
        return paths;
    }

    public String getDefinedClasspath() {
        return mClasspath;
    }

    public void setFile(File aFile) throws IOException {
        mFile = aFile;
        mMainClass = null;
        mClasspath = null;
        List<String> lines = Files.readAllLines(aFile.toPath(), Charset.defaultCharset());
        boolean marked = false;
        for (int i = 0; i < lines.size() && i < EmbeddedJavaManager.MAX_LINE; i++) {
            marked |= lines.get(i).contains(EmbeddedJavaManager.EMBEDDED_TOKEN);
        }
        for (int n = 0; marked && mMainClass == null && n < lines.size(); n++) {
            String[] words = lines.get(n).replace("\"", "").replace("'", "").trim().split("\\s+");
            String classpath = null;
            for (int i = 0; mMainClass == null && i < words.length; i++) {
                if ((words[i].equals("-cp") || words[i].equals("-classpath")) && i + 1 < words.length) {
                    classpath = words[++i];
                } else if (classpath != null && !words[i].startsWith("-")) {
                    mMainClass = words[i];
                    mClasspath = classpath;
                }
            }
        }
    }
}
