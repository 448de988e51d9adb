/*
 * Decides whether a launcher script starts an embedded Java class and, if so, runs that class
 * inside this JVM. getEmbeddedJavaInfo parses the script (batch syntax on Windows, bash otherwise)
 * for a main class name and classpath entries, turns the entries into URLs, and caches the result
 * per script path. executeEmbeddedJava reads that info and first tries the shared class loader. On
 * a miss it builds a URLClassLoader chained onto the shared loader, which then becomes the new
 * shared loader. It then calls the class's execute(String[]) under a timeout, and any failure
 * becomes a CRITICAL state.
 */
package com.velvera.ssm.common.embedded;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.exec.MethodInvocater;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IEmbeddedJava;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmbeddedJavaManager {
    private static final Logger logger = LoggerFactory.getLogger(EmbeddedJavaManager.class);

    public static final int MAX_LINE = 10;
    public static final String EMBEDDED_TOKEN = "+ejssm";

    /**
     * Keyed by the script path exactly as passed in, so two spellings of one file are parsed
     * twice. Entries are only ever added, so edits to a script after its first lookup are not seen
     * by later calls.
     */
    private static volatile Map<String, EmbeddedJavaInfo> mEmbeddedJavaCacheMap = new ConcurrentHashMap<String, EmbeddedJavaInfo>();

    /**
     * Root for the next URLClassLoader. It starts null, is taken from the first executing thread's
     * context loader, and grows into a chain as classes are loaded.
     */
    private static volatile ClassLoader mCurrentClassLoader = null;

    /**
     * Monitor that serialises building a new loader and publishing it.
     */
    private static byte[] mLockByte = new byte[0];

    /**
     * Results without a main class are cached too, so a plain script is parsed only once.
     */
    private static EmbeddedJavaInfo getEmbeddedJavaInfo(String aScriptFile) throws IOException {
        if (mEmbeddedJavaCacheMap.containsKey(aScriptFile))
            return mEmbeddedJavaCacheMap.get(aScriptFile);

        File scriptFile = new File(aScriptFile);
        IShellScript shellScript = getShellScript(scriptFile);
        String mainClassName = shellScript.getJavaMainClass();
        EmbeddedJavaInfo embeddedJavaInfo = null;
        // A null or empty main class leaves both the class name and the classpath list null, which
        // isEmbeddedJava and executeEmbeddedJava read as "not embedded".
        if (mainClassName != null && !mainClassName.isEmpty()) {
            // We may have an embedded Java class
            List<String> javaClassList = new ArrayList<String>();
            // Each classpath entry is combined with the script's absolute directory and
            // File.separator before it is expanded.
            String prefix_fullPath = scriptFile.getParentFile().getAbsolutePath();
            for (String path : shellScript.getClasspaths()) {
                String fullpath = StringUtil.apendStrings(prefix_fullPath, File.separator, path);
                javaClassList.add(fullpath);
            }

            // Collect the class path URLs for the embedded Java class
            List<URL> urlList = new ArrayList<URL>();
            for (String path : javaClassList) {
                urlList.addAll(getJars(path));
            }

            // The guard skips building the dump string when debug logging is off.
            if (logger.isDebugEnabled())
                dumpClassPath(urlList.toArray(new URL[0]));

            embeddedJavaInfo = new EmbeddedJavaInfo(aScriptFile, mainClassName, urlList);
        } else
            embeddedJavaInfo = new EmbeddedJavaInfo(aScriptFile, null, null);

        mEmbeddedJavaCacheMap.put(aScriptFile, embeddedJavaInfo);
        return embeddedJavaInfo;
    }

    /**
     * May parse the script on the first call for a given path. Later calls are served from the
     * cache.
     */
    public static boolean isEmbeddedJava(String aScriptFile) throws IOException {
        EmbeddedJavaInfo embeddedJavaInfo = getEmbeddedJavaInfo(aScriptFile);
        return embeddedJavaInfo.isEmbeddedJava();
    }

    public static String getEmbeddedJavaClassName(String aScriptFile) throws IOException {
        EmbeddedJavaInfo embeddedJavaInfo = getEmbeddedJavaInfo(aScriptFile);
        return embeddedJavaInfo.getMainClassName();
    }

    /**
     * Picks the parser by host platform, not by the file's extension.
     */
    private static IShellScript getShellScript(File aFile) throws IOException {
        IShellScript aScript = null;
        if (PlatformUtil.isWindows())
            aScript = new BatchScript(aFile);
        else
            aScript = new BashScript(aFile);
        return aScript;
    }

    private static List<URL> getJars(String fullpath) throws MalformedURLException {
        List<URL> urlList = new ArrayList<URL>();
        if (fullpath.endsWith("*"))
            fullpath = fullpath.substring(0, fullpath.length() - 1);

        File file = new File(fullpath);
        if (file.isDirectory()) {
            File[] jarFiles = file.listFiles(new JarFilter());
            for (File subFile : jarFiles)
                urlList.add(subFile.toURI().toURL());
        }
        // Adding the directory as well lets loose class files under it load too. For an existing
        // directory, toURI ends with "/", which URLClassLoader treats as a directory.
        urlList.add(file.toURI().toURL());
        return urlList;
    }

    /**
     * DEBUG log dump
     *
     * @param aUrlArray
     */
    private static void dumpClassPath(URL[] aUrlArray) {
        StringBuffer sb = new StringBuffer();
        for (URL url : aUrlArray)
            sb.append(url.toString()).append("\n");
        logger.debug(sb.toString());
    }

    /**
     * Returns null instead of throwing, so the caller can tell that a new loader is needed.
     */
    private static Class<?> getClassFromClassLoader(ClassLoader aParantClassLoader, String className) {
        try {
            Class<?> cls = aParantClassLoader.loadClass(className);
            return cls;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Execute file by embedded java mode.
     *
     * @param aScriptFile
     * @param aArgs
     * @return Plugin execution state
     */
    public static IPluginState executeEmbeddedJava(String aScriptFile, String[] aArgs) {
        // Uses a 60-second timeout.
        return executeEmbeddedJava(aScriptFile, aArgs, 60);
    }

    /**
     * Execute file by embedded java mode.
     *
     * @param aScriptFile
     * @param aArgs
     * @param timeout
     * @return Plugin execution state
     */
    public static IPluginState executeEmbeddedJava(String aScriptFile, String[] aArgs, long timeout) {
        // The start date is set before lookup, so early failures still report both dates.
        IPluginState status = new PluginStateImpl();
        status.setStartDate(new Date());

        String clsName = null;
        EmbeddedJavaInfo embeddedJavaInfo = null;
        try {
            embeddedJavaInfo = getEmbeddedJavaInfo(aScriptFile);
            clsName = embeddedJavaInfo.getMainClassName();
            if (clsName == null) {
                status.setSummary("Error: embedded Java class name is not specified.");
                status.setExitCode(ExitCodeEnum.CRITICAL);
                status.setEndDate(new Date());
                return status;
            }
        } catch (IOException e) {
            status.setSummary("Error: cannot process script file. " + e.getMessage());
            status.setExitCode(ExitCodeEnum.CRITICAL);
            status.setEndDate(new Date());
            return status;
        }

        try {
            Thread currentThread = Thread.currentThread();
            // Seeded lazily from the first caller's context loader and then shared by all threads.
            if (mCurrentClassLoader == null) {
                mCurrentClassLoader = currentThread.getContextClassLoader();
            }

            // A class already loaded through an earlier URLClassLoader is found here, because each
            // new loader became the shared root. Example: a miss for A builds L1; a later miss for
            // B builds L2 with parent L1, so A still resolves from L2.
            Class<?> cls = getClassFromClassLoader(mCurrentClassLoader, clsName);
            if (cls == null) {
                logger.debug("[{}]-Load {} from new urlClassLoader.", currentThread.getName(), clsName);
                // The context loader is set before loadClass, and the shared loader is replaced
                // only after loadClass succeeds. If the class is still missing, the thread keeps
                // the new context loader but the shared one is unchanged.
                synchronized (mLockByte) {
                    URL[] urlArray = embeddedJavaInfo.getClassPathList().toArray(new URL[0]);

                    URLClassLoader urlClassLoader = new URLClassLoader(urlArray, mCurrentClassLoader);
                    logger.debug("urlClassLoader={}", urlClassLoader);

                    currentThread.setContextClassLoader(urlClassLoader);
                    cls = urlClassLoader.loadClass(clsName);
                    mCurrentClassLoader = urlClassLoader;
                }
            } else {
                logger.debug("[{}]-Load {} from mCurrentClassLoader.", currentThread.getName(), clsName);
            }

            // Timeouts are taken in seconds and passed on in milliseconds. For example, -5 becomes
            // 60000 and 30 becomes 30000, while 0 passes through as 0.
            if (timeout < 0)
                timeout = 60;
            timeout = timeout * 1000;

            // Describes execute(String[]). Wrapping aArgs in a one-element Object[] passes the
            // whole array as a single argument.
            Class<?>[] aParamArrayOfClass = { (new String[0]).getClass() };
            Object[] aParamArrayOfObject = { aArgs };
            // Needs an accessible no-argument constructor. A class that is not an IEmbeddedJava
            // fails with ClassCastException, which the Throwable branch reports.
            IEmbeddedJava embedd = (IEmbeddedJava) cls.newInstance();
            status = (IPluginState) MethodInvocater.invoke(embedd, "execute", aParamArrayOfClass, aParamArrayOfObject, timeout);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            status.setSummary("Error: " + e.getMessage());
            status.setExitCode(ExitCodeEnum.CRITICAL);
        } catch (InstantiationException e) {
            e.printStackTrace();
            status.setSummary("Error: " + e.getMessage());
            status.setExitCode(ExitCodeEnum.CRITICAL);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            status.setSummary("Error: " + e.getMessage());
            status.setExitCode(ExitCodeEnum.CRITICAL);
        } catch (Throwable e) {
            e.printStackTrace();
            status.setSummary("Error: " + e.getMessage());
            status.setExitCode(ExitCodeEnum.CRITICAL);
        }

        // Runs on success and on failure. After a successful call the state is the plugin's own
        // object, so its start date is whatever the plugin set, not the one above.
        status.setEndDate(new Date());
        return status;
    }

    /**
     * Returns an empty list when the script has no embedded class. url.getPath() turns
     * "file:/opt/p/a.jar" into "/opt/p/a.jar".
     */
    public static List<String> getEmbeddedJavaClassPath(String aScriptFile) throws IOException {
        EmbeddedJavaInfo embeddedJavaInfo = getEmbeddedJavaInfo(aScriptFile);
        List<URL> classURLPath = embeddedJavaInfo.getClassPathList();
        List<String> classPath = new ArrayList<String>();
        if (classURLPath != null)
            for (URL url : classURLPath)
                classPath.add(url.getPath());
        return classPath;
    }

    public static ClassLoader getCurrentClassLoader() {
        return mCurrentClassLoader;
    }

    /**
     * Later misses chain their new loaders onto this loader.
     */
    public static void setCurrentClassLoader(ClassLoader aClassLoader) {
        mCurrentClassLoader = aClassLoader;
    }
}
