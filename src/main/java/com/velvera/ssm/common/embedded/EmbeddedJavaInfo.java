package com.velvera.ssm.common.embedded;

import java.net.URL;
import java.util.List;

/** What a launcher script says about its embedded Java: the main class (null: none) and its class path. */
public class EmbeddedJavaInfo {
    private final String mScriptFile;
    private final String mMainClassName;
    private final List<URL> mClassPathList;

    public EmbeddedJavaInfo(String aScriptFile, String aMainClassName, List<URL> aClassPathList) {
        mScriptFile = aScriptFile;
        mMainClassName = aMainClassName;
        mClassPathList = aClassPathList;
    }

    public boolean isEmbeddedJava() {
        return mMainClassName != null;
    }

    public String getMainClassName() {
        return mMainClassName;
    }

    public List<URL> getClassPathList() {
        return mClassPathList;
    }
}
