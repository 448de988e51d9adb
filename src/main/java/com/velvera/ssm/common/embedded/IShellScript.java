/*
 * Contract for the script parsers that report an embedded Java main class and its classpath
 * entries from a launcher script.
 */
package com.velvera.ssm.common.embedded;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface IShellScript
{
    public String getJavaMainClass();

    public List<String> getClasspaths();

    public List<String> getAbsoluteClasspaths();

    public String getDefinedClasspath();

    public void setFile(File aFile) throws IOException;
}
