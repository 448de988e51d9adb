package com.velvera.ssm.common;

import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A utility get SSM home method.
 */
public class SsmHomeUtil {
    /** The logger */
    private static Logger logger = LoggerFactory.getLogger(SsmHomeUtil.class);

    /** The SSM HOME. */
    private static String ssmHomePath = null;

    /**
     * The private constructor.
     */
    private SsmHomeUtil() {
    }

    /**
     * Try best to find the SSM_HOME, if all fail, return an empty string.
     * 
     * <pre>
     * The order list as below:
     * <ol>
     * <li>By SSM_HOME user environment, if OK, return it directly</li> 
     * <li>By user System property path.base, if OK, return it directly</li> 
     * <li>By user System property path.base + "../", if OK, return it directly</li> 
     * <li>By user System property path.base + "../../", if OK, return it directly</li> 
     * <li>By user environment BASE+"../../", if OK, return it directly</li> 
     * <li>By user environment BASEPATH+"../../", if OK, return it directly</li> 
     * <li>By user environment BASE+"../", if OK, return it directly</li> 
     * <li>By user environment BASEPATH+"../", if OK, return it directly</li> 
     * <li>By user environment BASE, if OK, return it directly</li> 
     * <li>By user environment BASEPATH, if OK, return it directly</li> 
     * <li>By current path ".", if OK, return it directly</li> 
     * <li>By current path "../", if OK, return it directly</li> 
     * <li>By current path "../../", if OK, return it directly</li>                                                                                
     * <li>By Linux default path "/opt/SSM", if exists, return it directly</li>
     * <li>By Win32 default path "C:\Program Files (x86)\SSM", if exists, return it directly</li>
     * <li>By Win64 default path "C:\Program Files\SSM", if exists, return it directly</li>
     * <li>By current path ".", without validation</li>
     * <li>By all fail, return ""</li>
     * </ol>
     * </pre>
     * 
     * @return the SSM_HOME path
     * @post result != null
     */
    public static String getSsmHomePath() {
        // The first resolved path is kept in a static field until resetSsmHome or
        // setTestingSsmHomePath replaces it. The stored value may lack a trailing separator, so
        // one is appended on every read.
        if (ssmHomePath != null) {
            return SsmHomeUtil.appendFileSep(ssmHomePath);
        }

        // The policies run in this fixed order, and the first non-null result wins. The BASE
        // variants go deepest first (../../, then ../, then the variable itself). The path.base
        // and current-directory variants go shallowest first.
        SsmHomePolicy policy = new EvnPolicy();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return SsmHomeUtil.appendFileSep(ssmHomePath);
        }

        policy = new SystemPropertyPolicy0();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return SsmHomeUtil.appendFileSep(ssmHomePath);
        }

        policy = new SystemPropertyPolicy1();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return SsmHomeUtil.appendFileSep(ssmHomePath);
        }

        policy = new SystemPropertyPolicy2();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return SsmHomeUtil.appendFileSep(ssmHomePath);
        }

        // A policy that returns null leaves ssmHomePath null, so a failed step is never cached.
        policy = new Base2Policy();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return SsmHomeUtil.appendFileSep(ssmHomePath);
        }

        policy = new Base1Policy();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return SsmHomeUtil.appendFileSep(ssmHomePath);
        }

        policy = new Base0Policy();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return SsmHomeUtil.appendFileSep(ssmHomePath);
        }

        policy = new Self0Policy();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return SsmHomeUtil.appendFileSep(ssmHomePath);
        }

        policy = new Self1Policy();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return SsmHomeUtil.appendFileSep(ssmHomePath);
        }

        policy = new Self2Policy();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return SsmHomeUtil.appendFileSep(ssmHomePath);
        }

        policy = new DefaultPolicy();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return SsmHomeUtil.appendFileSep(ssmHomePath);
        }

        // FinalPolicy skips validation and never returns null, so resolution always ends here.
        policy = new FinalPolicy();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return SsmHomeUtil.appendFileSep(ssmHomePath);
        }

        return "";
    }

    /**
     * Get configuration folder from resource directory
     * 
     * @return configuration folder path
     */
    public static String getMainConfigFolder() {
        final StringBuilder fullPath = new StringBuilder();
        // This relies on getSsmHomePath ending with a separator. For example, "/opt/SSM/" gives
        // "/opt/SSM/shared/config/".
        fullPath.append(getSsmHomePath()).append("shared")
            .append(File.separator).append("config").append(File.separator);

        return fullPath.toString();
    }

    /**
     * Get configuration file from resource directory which is different from
     * main configuration of each plug-in config.
     * 
     * @return path of ssm_win.cfg/ssm_linux.cfg
     * @post result != null
     */
    public static String getMainConfigFile() {
        String mainConfigfile = null;
        final StringBuilder sb = new StringBuilder();
        sb.append(StringUtil.appendFileSeparator(getSsmHomePath()));
        // The separators are written per platform rather than taken from File.separator.
        if (PlatformUtil.isWindows()) {
            sb.append("shared\\config\\ssm_win");
        } else {
            sb.append("shared/config/ssm_linux");
        }
        
        // The environment check and the property check are independent, so setting both to
        // AUTOTEST appends the suffix twice. The equals test is case-sensitive, so "autotest" does
        // not match.
        if (System.getenv().containsKey("VELVERA_SSM_MODE")) {
            if (System.getenv("VELVERA_SSM_MODE").equals("AUTOTEST")) {
                sb.append("_autotest");
            }
        }
        
        if (System.getProperties().containsKey("VELVERA_SSM_MODE")) {
            if (System.getProperty("VELVERA_SSM_MODE").equals("AUTOTEST")) {
                sb.append("_autotest");
            }
        }

        sb.append(".cfg");
        try {
            // The canonical form resolves ".." segments. If that fails, the uncanonicalized path
            // is returned instead.
            mainConfigfile = new File(sb.toString()).getCanonicalPath();
        } catch (final IOException ioe) {
            mainConfigfile = sb.toString();
        }

        return mainConfigfile;
    }

    /**
     * If aPath not end with filesep '/', appended with filesep.
     * 
     * @param aPath
     *            the path
     * @return the string
     */
    private static String appendFileSep(String aPath) {
        // Only File.separator is tested, so on Windows a path ending in "/" still gets a "\"
        // appended.
        if (aPath.endsWith(File.separator)) {
            return aPath;
        }

        return aPath + File.separatorChar;
    }

    /**
     * The abstract SSM home policy. The derived policy will abstract some
     * duplicated function.
     */
    private static abstract class SsmHomePolicy {

        /**
         * The abstract main entry of policy, to get the SSM home path.
         * 
         * @return the String format SSM home path or null, if error
         */
        public String getSsmHomePath() {
            // Template for every policy: take the candidate path, require that it looks like an
            // SSM home, then canonicalize it. A null at any step lets the next policy try.
            final String path = this.getSourcePath();
            if (path == null) {
                return null;
            }

            if (this.validateSsmHomePath(path)) {
                // appendEndChar returns null when canonicalization fails, so a path that validated
                // can still yield null.
                final String returnPath = this.appendEndChar(new File(path));
                logger.debug("SSM Home path={}", returnPath);
                return returnPath;
            }

            return null;
        }

        /**
         * The abstract method, derived class must implements, by different
         * policy.
         * 
         * @return the source format of SSM home path or null, if error
         */
        protected abstract String getSourcePath();

        /**
         * Validate SSM home path, if path that one directory's names are
         * be 'shared', 'SSMWeb', 'SSMServer', 'SSMCLI' or Consts.SD5_NAME,
         * return true, otherwise return false.
         * 
         * @param sourcePath the SSM Home path which will be validated
         * @return the true, if the directory is SSM home.
         */
        protected boolean validateSsmHomePath(String sourcePath) {
            // The path counts as an SSM home when at least one direct subdirectory carries one of
            // the listed names. Names are compared case-sensitively, and deeper levels are not
            // searched.
            logger.debug("validateSsmHomePath = {} ({})", sourcePath, getClass().getName());
            File f = new File(sourcePath);
            if (f.exists() == false) {
                return false;
            }
            
            // listFiles returns null when the path is not a directory or cannot be read.
            File[] dirs = f.listFiles();
            if (dirs == null) {
                return false;
            }
            for (File dir : dirs) {
                if (dir.isDirectory() == false) {
                    continue;
                }
                if (dir.getName().equals("shared")) {
                    return true;
                }
                if (dir.getName().equals("SSMWeb")) {
                    return true;
                }
                if (dir.getName().equals("SSMServer")) {
                    return true;
                }
                if (dir.getName().equals("SSMCLI")) {
                    return true;
                }
                if (dir.getName().equals(Consts.SD5_NAME)) {
                    return true;
                }
            }
            
            return false;
        }
        

        /**
         * Get the canonical path of f, appended with filesep if it does not
         * end with one.
         * 
         * @param f
         *            the file
         * @return the final SSM home path
         */
        private String appendEndChar(File f) {
            String returnPath = null;
            try {
                returnPath = f.getCanonicalPath();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            if (!returnPath.endsWith(File.separator)) {
                returnPath += File.separator;
            }
            return returnPath;
        }
    }

    /**
     * The SSM home environment variable policy.
     * 
     * <pre>
     * Try resolve SSM Home path use the following environment variable:
     *   SSM_HOME
     * </pre>
     */
    private static class EvnPolicy extends SsmHomePolicy {
        /**
         * Instantiates a new evn policy.
         */
        private EvnPolicy() {
            super();
        }

        @Override
        protected String getSourcePath() {
            // The value is returned as is and only validated by the caller, so an SSM_HOME that
            // fails validation falls through to the next policy.
            if (System.getenv().containsKey("SSM_HOME")) {
                return System.getenv("SSM_HOME");
            }

            logger.debug("EvnPolicy null");
            return null;
        }
    }

    /**
     * The SSM home application Java System property policy.
     * 
     * <pre>
     * Try resolve SSM Home path use the following in the Java System property
     *   path.base
     * </pre>
     */
    private static class SystemPropertyPolicy0 extends SsmHomePolicy {
        /**
         * Instantiates a new system property policy0.
         */
        private SystemPropertyPolicy0() {
            super();
        }

        @Override
        protected String getSourcePath() {
            if (System.getProperties().containsKey("path.base")) {
                // A trailing separator keeps the ".." suffix of the next policies joined
                // correctly. For example, path.base=/a/b/bin gives /a/b/bin/../, which
                // canonicalizes to /a/b/.
                return SsmHomeUtil.appendFileSep(
                    System.getProperty("path.base"));
            }

            logger.debug("SystemPropertyPolicy0 null");
            return null;
        }
    }

    /**
     * The SSM home application Java System property policy.
     * 
     * <pre>
     * Try resolve SSM Home path use the following in the Java System property
     *   path.base + "../" 
     * </pre>
     */
    private static class SystemPropertyPolicy1 extends SsmHomePolicy {
        /**
         * Instantiates a new system property policy1.
         */
        private SystemPropertyPolicy1() {
            super();
        }

        @Override
        protected String getSourcePath() {
            if (System.getProperties().containsKey("path.base")) {
                return SsmHomeUtil.appendFileSep(
                    System.getProperty("path.base")) + ".." + File.separatorChar; 
            }

            logger.debug("SystemPropertyPolicy1 null");
            return null;
        }
    }

    /**
     * The SSM home application Java System property policy.
     * 
     * <pre>
     * Try resolve SSM Home path use the following in the Java System property
     *   path.base + "../../" 
     * </pre>
     */
    private static class SystemPropertyPolicy2 extends SsmHomePolicy {
        /**
         * Instantiates a new system property policy2.
         */
        private SystemPropertyPolicy2() {
            super();
        }

        @Override
        protected String getSourcePath() {
            if (System.getProperties().containsKey("path.base")) {
                return SsmHomeUtil.appendFileSep(
                    System.getProperty("path.base")) + 
                    ".." + File.separatorChar + ".." + File.separatorChar; 
            }

            logger.debug("SystemPropertyPolicy2 null");
            return null;
        }
    }
    
    /**
     * The SSM home base variable policy.
     * 
     * <pre>
     * Try resolve SSM Home path use the following environment variable:
     *   Windows and Linux: BASE, or else BASEPATH
     * </pre>
     */
    private static class Base0Policy extends SsmHomePolicy {
        /**
         * Instantiates a new base0 policy.
         */
        private Base0Policy() {
            super();
        }

        @Override
        protected String getSourcePath() {
            // BASE takes precedence. If BASE is set but fails validation, this policy does not try
            // BASEPATH.
            if (System.getenv().containsKey("BASE")) {
                return System.getenv("BASE");
            } else if (System.getenv().containsKey("BASEPATH")) {
                return System.getenv("BASEPATH");
            }

            logger.debug("Base0Policy null");
            return null;
        }
    }

    /**
     * The SSM home base variable policy.
     * 
     * <pre>
     * Try resolve SSM Home path use the following environment variable:
     *   Windows and Linux: BASE + "../", or else BASEPATH + "../"
     * </pre>
     */
    private static class Base1Policy extends SsmHomePolicy {
        /**
         * Instantiates a new base1 policy.
         */
        private Base1Policy() {
            super();
        }

        @Override
        protected String getSourcePath() {
            if (System.getenv().containsKey("BASE")) {
                return SsmHomeUtil.appendFileSep(System.getenv("BASE")) + ".." + File.separatorChar; 
            } else if (System.getenv().containsKey("BASEPATH")) {
                return SsmHomeUtil.appendFileSep(System.getenv("BASEPATH")) + 
                    ".." + File.separatorChar; 
            }

            logger.debug("Base1Policy null");
            return null;
        }
    }

    /**
     * The SSM home base variable policy.
     * 
     * <pre>
     * Try resolve SSM Home path use the following environment variable:
     *   Windows and Linux: BASE + "../../", or else BASEPATH + "../../"
     * </pre>
     */
    private static class Base2Policy extends SsmHomePolicy {
        /**
         * Instantiates a new base2 policy.
         */
        private Base2Policy() {
            super();
        }

        @Override
        protected String getSourcePath() {
            if (System.getenv().containsKey("BASE")) {
                return SsmHomeUtil.appendFileSep(System.getenv("BASE")) + ".." + File.separatorChar +
                    ".." + File.separatorChar; 
            } else if (System.getenv().containsKey("BASEPATH")) {
                return SsmHomeUtil.appendFileSep(System.getenv("BASEPATH")) + 
                    ".." + File.separatorChar + ".." + File.separatorChar; 
            }

            logger.debug("Base2Policy null");
            return null;
        }
    }
    
    /**
     * The SSM home self path policy.
     * 
     * <pre>
     * Try resolve SSM Home path use the following current directory:
     *   Windows and Linux: current path 
     * </pre>
     */
    private static class Self0Policy extends SsmHomePolicy {
        /**
         * Instantiates a new self0 policy.
         */
        private Self0Policy() {
            super();
        }

        @Override
        protected String getSourcePath() {
            // "." is the JVM working directory, not the location of the installation.
            File f = new File(".");
            if (f.exists()) {
                try {
                    return f.getCanonicalPath();
                } catch (Exception e) {
                    return f.getAbsolutePath();
                }
            }

            logger.debug("Self0Policy null");
            return null;
        }
    }

    /**
     * The SSM home self path policy.
     * 
     * <pre>
     * Try resolve SSM Home path use the following current directory:
     *   Windows and Linux: current path +"../"
     * </pre>
     */
    private static class Self1Policy extends SsmHomePolicy {
        /**
         * Instantiates a new self1 policy.
         */
        private Self1Policy() {
            super();
        }

        @Override
        protected String getSourcePath() {
            File f = new File("../");
            if (f.exists()) {
                try {
                    return f.getCanonicalPath();
                } catch (Exception e) {
                    return f.getAbsolutePath();
                }
            }

            logger.debug("Self1Policy null");
            return null;
        }
    }

    /**
     * The SSM home self path policy.
     * 
     * <pre>
     * Try resolve SSM Home path use the following current directory:
     *   Windows and Linux: current path +"../../"
     * </pre>
     */
    private static class Self2Policy extends SsmHomePolicy {
        /**
         * Instantiates a new self2 policy.
         */
        private Self2Policy() {
            super();
        }

        @Override
        protected String getSourcePath() {
            File f = new File("../../");
            if (f.exists()) {
                try {
                    return f.getCanonicalPath();
                } catch (Exception e) {
                    return f.getAbsolutePath();
                }
            }

            logger.debug("Self2Policy null");
            return null;
        }
    }
    
    /**
     * The SSM home default policy.
     * 
     * <pre>
     * All above polices are fail, then try default SSM Home path:
     *   Linux is: "/opt/SSM" 
     *   Windows is: "C:\Program Files (x86)\SSM" or "C:\Program Files\SSM" 
     * </pre>
     */
    private static class DefaultPolicy extends SsmHomePolicy {      
        /**
         * Instantiates a new default policy.
         */
        private DefaultPolicy() {
            super();
        }

        /** The Constant DEFAULT_SSM_HOME_LINUX. */
        private static String DEFAULT_SSM_HOME_LINUX = "/opt/SSM/";
        
        /** The Constant DEFAULT_SSM_HOME_WIN32. */
        private static String DEFAULT_SSM_HOME_WIN32 = "C:\\Program Files (x86)\\SSM\\";
        
        /** The Constant DEFAULT_SSM_HOME_WIN64. */
        private static String DEFAULT_SSM_HOME_WIN64 = "C:\\Program Files\\SSM\\";

        /**
         * This override replaces the whole template. The directory only has to exist; it is not
         * checked for SSM subfolders, and the path stays uncanonicalized. Its getSourcePath is
         * used only by the base getSsmHomePath, which this class replaces.
         */
        @Override
        public String getSsmHomePath() {
            logger.debug("DefaultPolicy");
            
            // Platforms that are neither Linux nor Windows get null here.
            if (PlatformUtil.isLinux()) {
                File f = new File(DEFAULT_SSM_HOME_LINUX);
                if (f.exists()) {
                    return f.getAbsolutePath();
                }
                
                return null;
            } else if (PlatformUtil.isWindows()) {
                // When both Windows folders exist, the x86 one wins.
                File f1 = new File(DEFAULT_SSM_HOME_WIN32);
                if (f1.exists()) {
                    return f1.getAbsolutePath();
                }
                
                File f2 = new File(DEFAULT_SSM_HOME_WIN64);
                if (f2.exists()) {
                    return f2.getAbsolutePath();
                }
                
                return null;
            }

            return null;
        }   
        
        @Override
        protected String getSourcePath() {
            return ".";
        }
    }    
    
    /**
     * The final policy.
     * 
     * <pre>
     * All of polices are fail, then current path is SSM Home path:
     *   Linux is: "." 
     *   Windows is: "." 
     * </pre>
     */
    private static class FinalPolicy extends SsmHomePolicy {      
        /**
         * Instantiates a new final policy.
         */
        private FinalPolicy() {
            super();
        }

        @Override
        public String getSsmHomePath() {
            logger.debug("FinalPolicy");
            
            // The working directory is accepted without validation. On IOException the empty
            // string is returned, and getSsmHomePath then turns it into a bare separator.
            File f = new File(".");
            try {
                return f.getCanonicalPath();
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        }
        
        @Override
        protected String getSourcePath() {
            return ".";
        }
    }     
    
    /**
     * Resolves the given path against the SSM home, dropping one leading
     * separator and converting the separators for the current platform.
     * 
     * @param aPath
     *            the path relative to the SSM home
     * @return the full path
     */
    public static String getPath(String aPath) {
        // Only one leading separator is dropped, so "//a" keeps one. For example, on Linux with
        // home /opt/SSM/, "/shared/x" gives /opt/SSM/shared/x.
        if (aPath.startsWith("/") || aPath.startsWith("\\")) {
            aPath = aPath.substring(1);
        }

        if (PlatformUtil.isWindows()) {
            return getSsmHomePath() + aPath.replace("/", "\\");
        } else if (PlatformUtil.isLinux()) {
            return getSsmHomePath() + aPath.replace("\\", "/");
        } else {
            return getSsmHomePath() + aPath;
        }
    }
    
    /**
     * The testing SSM home path, only used by testing.
     * 
     * @param aPath the testing path, it usually project root directory, include the 'shared' folder.
     */
    public static void setTestingSsmHomePath(String aPath) {
        // The value is taken without validation and cached as the home. A missing trailing
        // separator is added when it is read.
        ssmHomePath = aPath;
    }
    
    /**
     * The reset SSM home path.
     */
    public static void resetSsmHome() {
        // The next getSsmHomePath call runs every policy again.
        ssmHomePath = null;
    }
            
    /**
     * Gets the configuration generated folder.
     *
     * @return the folder
     */
    public static String getConfigGeneratedFolder() {
        final StringBuilder sb = new StringBuilder();
        sb.append(getMainConfigFolder());
        // Unlike getMainConfigFolder, this path has no trailing separator.
        sb.append("generated");
        
        return sb.toString();
    }
    
    /**
     * clear the generated folder.
     */
    public static void clearConfigGeneratedFolder() {
        try {
            // The folder is recreated in finally even when deletion fails or throws something
            // other than IOException. In that case whatever remained in the folder is kept.
            FileUtil.delete(getConfigGeneratedFolder());     
        } catch (IOException e) {
            logger.error("Cannot delete {} when calling clearConfigGeneratedFolder()", getConfigGeneratedFolder());
        } finally {
            FileUtil.createFolder(getConfigGeneratedFolder());
        }
    }      
}
