package com.velvera.ssm.common;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SD5HomeUtil {
	private static Logger logger = LoggerFactory.getLogger(SD5HomeUtil.class);
	/**
	 * Holds the first home found, or a testing value. It stays cached for the whole process until
	 * resetSD5Home().
	 */
	private static String mSD5HomePath = null;
	
	/**
	 * Hide the SD5HomeUtil constructor since it is a Utility class
	 */
	private SD5HomeUtil() {};
	
	/**
	 * Get SD5 installed path. Candidates are tried in this order:
	 * <ol>
	 * <li>SD5_HOME environment variable.</li>
	 * <li>path.base system property, then its parent and grandparent.</li>
	 * <li>Current working folder, then its parent and grandparent.</li>
	 * <li>Default installation folder.</li>
	 * </ol>
	 * @return sd5 installed path which ends with separator. 
	 */
	public static String getSD5HomePath() {
		
		// A cached value is returned without validation; setTestingSD5HomePath may store a path
		// without a trailing separator.
		if (mSD5HomePath != null) {
			return appendFileSep(mSD5HomePath);
		}
		
		// Order matters: the first policy returning non-null wins and is cached.
		SD5HomePolicy policy = new EvnPolicy();	
		mSD5HomePath = policy.getSD5HomePath();
		if (mSD5HomePath != null) {
			return appendFileSep(mSD5HomePath);
		}
		
		policy = new SystemPropertyPolicy0();
		mSD5HomePath = policy.getSD5HomePath();
		if (mSD5HomePath != null) {
			return appendFileSep(mSD5HomePath);
		}
		
		policy = new SystemPropertyPolicy1();
		mSD5HomePath = policy.getSD5HomePath();
		if (mSD5HomePath != null) {
			return appendFileSep(mSD5HomePath);
		}
		
		policy = new SystemPropertyPolicy2();
		mSD5HomePath = policy.getSD5HomePath();
		if (mSD5HomePath != null) {
			return appendFileSep(mSD5HomePath);
		}
		
		policy = new Self0Policy();
		mSD5HomePath = policy.getSD5HomePath();
		if (mSD5HomePath != null) {
			return appendFileSep(mSD5HomePath);
		}
		
		policy = new Self1Policy();
		mSD5HomePath = policy.getSD5HomePath();
		if (mSD5HomePath != null) {
			return appendFileSep(mSD5HomePath);
		}
		
		policy = new Self2Policy();
		mSD5HomePath = policy.getSD5HomePath();
		if (mSD5HomePath != null) {
			return appendFileSep(mSD5HomePath);
		}
		
		policy = new DefaultPolicy();
		mSD5HomePath = policy.getSD5HomePath();
		if (mSD5HomePath != null) {
			return appendFileSep(mSD5HomePath);
		}
		
		// Nothing was found; the null result is not cached, so the next call searches again.
		return "";
	}
	
	/**
	 * Get a refined SD5 installed path without separator at the end.
	 * Note: We suggest to use <code>getSD5HomePath()</code> to get a safe argument path for java.
	 * You can use this method in the case you want to have a display path in anywhere.
	 * @return sd5 installed path without the separator
	 */
	public static String getSD5RefinedHomePath() {
		String aPath = getSD5HomePath();
		
		// Removes a single trailing separator of either kind; the empty result of a failed lookup
		// stays empty.
		if (aPath.endsWith(File.separator)) {
			return aPath.substring(0, aPath.length()-1);
		}
		else if (aPath.endsWith("/") || aPath.endsWith("\\")) {
			aPath = aPath.substring(0, aPath.length()-1);
		}
		
		return aPath;
	}
	
	private static String appendFileSep(String aPath) {
		
		if (aPath.endsWith(File.separator)) {
			return aPath;
		}
		
		return aPath + File.separatorChar;
	}
	
	private static abstract class SD5HomePolicy {
		
		public String getSD5HomePath() {
			
			String path = getSourcePath();
			if (path == null) {
				return null;
			}
			
			// Only paths that pass validation are returned, and in canonical form, so "a/b/../" is
			// reported as "a/".
			if (validatSD5HomePath(path)) {
				String returnPath = appendEndChar(new File(path));
				logger.debug("SD5 Home path={}", returnPath);
				return returnPath;
			}
			
			return null;
		}
		
		/**
		 * Get potential SD5 installed folder
		 * @return potentialAppHome
		 */
		protected abstract String getSourcePath();
		
		
		/**
		 * Validate the input path with specific rule.
		 * @param sourcePath
		 * @return true if the folder is named as SD5 or contains a "bootstrap" folder
		 */
		protected boolean validatSD5HomePath(String sourcePath) {
			logger.debug("validateSD5HomePath = {} ({})", sourcePath, getClass().getName());
			File f = new File(sourcePath);
			
			if (f.exists() && f.isDirectory()) {
				
				// Match the input folder name.
				if (f.getName().equals(Consts.SD5_NAME)) {
					return true;
				}
				
				// Check children folder.
				File[] dirs = f.listFiles();
				// listFiles returns null on an I/O error even for an existing directory.
				for (File dir : dirs) {
					if (dir.isDirectory() && dir.getName().equals("bootstrap")) {
						return true;
					}
				}
				
				return false;
			}
			else {
				return false;
			}
		}
		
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
	
	private static class EvnPolicy extends SD5HomePolicy {
		
		@Override
		protected String getSourcePath() {

			if (System.getenv().containsKey("SD5_HOME")) {
				return System.getenv("SD5_HOME");
			}
			
			logger.debug("EvnPolicy null");
			return null;
		}
	}
	
	private static class Self0Policy extends SD5HomePolicy {
		
		@Override
		protected String getSourcePath() {
			// Relative to the JVM working folder; Self1Policy and Self2Policy use its parent and
			// grandparent.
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
	
	private static class Self1Policy extends SD5HomePolicy {
		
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
	
	private static class Self2Policy extends SD5HomePolicy {
		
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
	
	private static class SystemPropertyPolicy0 extends SD5HomePolicy {
		
		@Override
		protected String getSourcePath() {

			if (System.getProperties().containsKey("path.base")) {
				return appendFileSep(System.getProperty("path.base"));
			}
			
			logger.debug("SystemPropertyPolicy0 null");
			return null;
		}
	}
	
	private static class SystemPropertyPolicy1 extends SD5HomePolicy {
		
		@Override
		protected String getSourcePath() {

			if (System.getProperties().containsKey("path.base")) {
				// For example, path.base "/a/b/c" gives "/a/b/c/../", which canonicalizes to
				// "/a/b/".
				return appendFileSep(System.getProperty("path.base"))+".."+File.separatorChar;
			}
			
			logger.debug("SystemPropertyPolicy1 null");
			return null;
		}
		
	}
	
	private static class SystemPropertyPolicy2 extends SD5HomePolicy {
		
		@Override
		protected String getSourcePath() {

			if (System.getProperties().containsKey("path.base")) {
				 return appendFileSep(System.getProperty("path.base"))+".."+File.separatorChar+".."+File.separatorChar;
			}
			
			logger.debug("SystemPropertyPolicy2 null");
			return null;
		}
		
	}
	
	private static class DefaultPolicy extends SD5HomePolicy {
		
		private static String DEFAULT_SD5_HOME_LINUX = "/opt/Supermicro/SuperDoctor5/";
		private static String DEFAULT_SD5_HOME_WIN32 = "C:\\Program Files (x86)\\Velvera\\SuperDoctor5\\";
		private static String DEFAULT_SD5_HOME_WIN64 = "C:\\Program Files\\Velvera\\SuperDoctor5\\";
		
		/**
		 * Overridden so the default folders skip validation. The first existing folder wins, and
		 * the x86 Windows folder is checked before the 64-bit one. getAbsolutePath drops the
		 * trailing separator; the caller adds it back.
		 */
		@Override
		public String getSD5HomePath() {
			logger.debug("DefaultPolicy");
			
			if (PlatformUtil.isLinux()) {
				File f = new File(DEFAULT_SD5_HOME_LINUX);

				if (f.exists()) {
					return f.getAbsolutePath();
				}
			}
			else if (PlatformUtil.isWindows()) {
				File f1 = new File(DEFAULT_SD5_HOME_WIN32);
				
				if (f1.exists()) {
					return f1.getAbsolutePath();
				}
				
				File f2 = new File(DEFAULT_SD5_HOME_WIN64);
				
				if (f2.exists()) {
					return f2.getAbsolutePath();
				}
			}

			return null;
		}
		
		@Override
		protected String getSourcePath() {
			return ".";
		}

	}
	
	/**
	 * Get a compatible SuperDoctor5 absolute path
	 * @param aPath Useful root : ex: "config", "bin/control.txt"
	 * @return absolute path.
	 */
	public static String getPath(String aPath) {
		
		// One leading separator is dropped so the result stays under the home folder. For example,
		// "/bin/control.txt" on Windows becomes home + "bin\control.txt". On other systems
		// separators are left as given.
		if (aPath.startsWith("/") || aPath.startsWith("\\")) {
			aPath = aPath.substring(1);
		}
		
		if (PlatformUtil.isWindows()) {
			return SD5HomeUtil.getSD5HomePath() + aPath.replace("/", "\\");
		}
		else if (PlatformUtil.isLinux()) {
			return SD5HomeUtil.getSD5HomePath() + aPath.replace("\\", "/");
		}
		else {
			return SD5HomeUtil.getSD5HomePath() + aPath;
		}
	}
	
	/**
	 * Set up a new SD5 Home in runtime, and it will be memorized until <code>resetSD5Home()</code> is invoked. It just for testing.
	 * @param aPath
	 */
	public static void setTestingSD5HomePath(String aPath) {
		
		// Not validated; getSD5HomePath appends the trailing separator on each call.
		mSD5HomePath = aPath;
	}
	
	/**
	 * Reset a new SD5 Home in runtime. It just for testing.
	 */
	public static void resetSD5Home() {
		
		mSD5HomePath = null;
	}
	
}
