/*
 * Stand-in for JDK 8's sun.misc.JarFilter, which later JDKs dropped (sun.misc now belongs to jdk.unsupported, without
 * it): a FilenameFilter that takes the .jar and .zip files, as EmbeddedJavaManager uses it.
 */
package com.velvera.ssm.common.embedded;

import java.io.File;
import java.io.FilenameFilter;

public class JarFilter implements FilenameFilter {

    public boolean accept(File aDir, String aName) {
        String name = aName.toLowerCase();
        return name.endsWith(".jar") || name.endsWith(".zip");
    }
}
