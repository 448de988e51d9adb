/*
 * Locates, installs and verifies TrueLicense license files for two roles, server (0) and agent
 * (1), and reads their expiry date, remaining period and info field. Each public method resolves
 * the license file with findLicnesePath, builds a fresh LicenseManager through getLicenseManager
 * (whose keystore path comes from findKeyStorePath), installs the file and reads the resulting
 * LicenseContent. All managers share the static licenseContent field, which their validate
 * override sets before delegating; the expiry-date methods fall back to it when an install fails.
 * checkLicenseVersion also compares the type and version in the info field against the version
 * read from version.properties.
 */
package com.velvera.ssm.common;

import de.schlichtherle.license.DefaultCipherParam;
import de.schlichtherle.license.DefaultKeyStoreParam;
import de.schlichtherle.license.DefaultLicenseParam;
import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.LicenseContentException;
import de.schlichtherle.license.LicenseManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrueLicenseUtil {
	private static Logger logger = LoggerFactory.getLogger(TrueLicenseUtil.class);
	
	/**
	 * Subject passed to DefaultLicenseParam, which the license content is checked against.
	 */
	private static final String SUBJECT = "signedJar";
	/**
	 * Alias of the public key entry inside the keystore, passed to DefaultKeyStoreParam.
	 */
	private static final String SUBJECT2 = "publiccert";
	private static final String KEYSTORE_NAME = "license/publicKeyStore";
	/**
	 * Each *_RESOURCE constant is the home-based path probed first; the matching *_NAME constant
	 * is the relative fallback tried from the working directory and then from its parent.
	 */
	private static final String KEYSTORE_RESOURCE = SsmHomeUtil.getSsmHomePath()+"license/publicKeyStore";
	private static final String LICENSE_NAME = "license/license_server.lic";
	private static final String LICENSE_RESOURCE = SsmHomeUtil.getSsmHomePath()+"license/license_server.lic";
	private static final String AGENT_KEYSTORE_NAME = "license/publicKeyStore";
	private static final String AGENT_KEYSTORE_RESOURCE = SD5HomeUtil.getSD5HomePath()+"license/publicKeyStore";
	private static final String AGENT_LICENSE_NAME = "license/license_agent.lic";
	private static final String AGENT_LICENSE_RESOURCE = SD5HomeUtil.getSD5HomePath()+"license/license_agent.lic";
	private static final String VERSION_NAME = "version.properties";
	private static final String VERSION_PROP = SsmHomeUtil.getSsmHomePath()+"version.properties";
	/**
	 * Store password for the keystore; the key password argument below is passed as null.
	 */
	private static final String KEYSTORE_STORE_PWD = "<keystore-password>";
	/**
	 * Password for DefaultCipherParam, used when reading the encrypted license file.
	 */
	private static final String CIPHER_KEY_PWD = "<cipher-password>";
	
	/**
	 * Role codes taken by every public method; any other value makes both path finders return
	 * null, which then fails inside the try blocks.
	 */
	public static final int SERVER = 0;
	public static final int AGENT = 1;
	
	/**
	 * Last content handed to validate by any manager built here; it stays null until the first
	 * validation runs.
	 */
	private static LicenseContent licenseContent;
	/**
	 * Builds a new manager on every call, resolving the keystore path first, so a missing keystore
	 * throws FileNotFoundException here rather than at install time; license preferences live
	 * under the user node of clazz's package.
	 */
	public static LicenseManager getLicenseManager(Class<?> clazz, int type)throws FileNotFoundException {
		final String keyStorePath = findKeyStorePath(type);
		
		// The anonymous keystore param overrides getStream so the keystore is read from the
		// resolved file path instead of through the class-relative lookup.
		LicenseManager s5_licenseManager = new LicenseManager(new DefaultLicenseParam(SUBJECT, Preferences.userNodeForPackage(clazz), new DefaultKeyStoreParam(clazz, keyStorePath, SUBJECT2, KEYSTORE_STORE_PWD, null) {
			@Override
			public InputStream getStream() throws IOException {
				FileInputStream fis = new FileInputStream(keyStorePath);
		    if (fis == null)
		    throw new FileNotFoundException(keyStorePath);
			    return fis;
			}
		}, new DefaultCipherParam(CIPHER_KEY_PWD))) {

			// keep the last validated content so callers can fall back to it
			@Override
			protected synchronized void validate(LicenseContent content) throws LicenseContentException {
				// Stored before the superclass check, so content that then fails validation, such
				// as an expired license, is still available as the fallback.
				licenseContent = content;
				super.validate(content);
			}
		};
		return s5_licenseManager;
		
	}

	/**************************************
	//Server&Agent check Licence
	***************************************/
	public static boolean verifyLicenseKey(Class aClazz, int type) {
		// Returns true only when the file installs and verify() passes; any failure, including a
		// missing license or keystore, is logged at debug level and yields false.
		try {
			String aLicensePath = findLicnesePath(type);
			logger.debug("License Path={}", aLicensePath);
			LicenseManager manager = getLicenseManager(aClazz, type);
			manager.install(new File(aLicensePath));
			
			manager.verify();
			
			return true;
		} catch (Exception e) {
			logger.debug(e.getMessage());
			return false;
		}
	}
	
	/**
	 * Returns the notAfter date of the installed license; if the lookup or install throws, returns
	 * the expiry of the last content recorded by validate instead.
	 */
	public static Date getLicenseExpiredDate(Class aClazz, int type) {
		try {
			String aLicensePath = findLicnesePath(type);
			logger.debug("License Path={}", aLicensePath);
			LicenseManager manager = getLicenseManager(aClazz, type);
			LicenseContent content = manager.install(new File(aLicensePath));
			return content.getNotAfter();
		} catch (Exception e) {
			logger.debug(e.getMessage());
			return licenseContent.getNotAfter();
		}
		
	}
	
	/**
	 * Like the Date overload but formatted with aDateFormat, e.g. "yyyy-MM-dd"; a missing license
	 * or keystore yields the fixed text "Not found license key." rather than a date.
	 */
	public static String getLicenseExpiredDate(Class aClazz, String aDateFormat, int type) {
		try {
			String aLicensePath = findLicnesePath(type);
			logger.debug("License Path={}", aLicensePath);
			LicenseManager manager = getLicenseManager(aClazz, type);
			LicenseContent content = manager.install(new File(aLicensePath));
			SimpleDateFormat sdf = new SimpleDateFormat(aDateFormat);
			return sdf.format(content.getNotAfter());
		} catch (FileNotFoundException e) {
			return "Not found license key.";
		} catch (Exception e) {
			logger.warn("get license fail.", e);
			SimpleDateFormat sdf = new SimpleDateFormat(aDateFormat);
			return sdf.format(licenseContent.getNotAfter());
		}
	}

	/**************************************
	//Server&Agent check Licence
	***************************************/
	public static long getLicensePeriod(Class aClazz, int type) {
		// Returns the milliseconds left before expiry, or -1 when the license has expired or
		// cannot be read.
		try {
			String aLicensePath = "";
			aLicensePath = findLicnesePath(type);
			logger.debug("License Path={}", aLicensePath);
			LicenseManager manager = getLicenseManager(aClazz, type);
			LicenseContent content = manager.install(new File(aLicensePath));
			
			// remaining time in milliseconds
			long gap = content.getNotAfter().getTime()-new Date().getTime();
			// Example: a notAfter two days ahead gives 172800000, while a past notAfter gives a
			// negative gap that is reported as -1, the same value as an error.
			return gap>=0 ? gap : -1 ;
		} catch (Exception e) {
			logger.debug(e.getMessage());
			return -1;
		}
	}
	
	/**************************************
	//Server&Agent locate Keystore
	***************************************/
	private static String findKeyStorePath(int type) throws FileNotFoundException {
		// Probes candidates in order and returns the first that exists: the home-based path, the
		// relative path from the working directory, then the same relative path one directory up.
		File f;
		if (type == 0) {
			f = new File(KEYSTORE_RESOURCE);
			if (f.exists())
				return f.getPath();
			f = new File(KEYSTORE_NAME);
			if (f.exists())
				return f.getPath();
			f = new File("../"+KEYSTORE_NAME);
			if (f.exists())
				return f.getPath();
			throw new FileNotFoundException(KEYSTORE_RESOURCE);
		} else if (type == 1) {
			f = new File(AGENT_KEYSTORE_RESOURCE);
			if (f.exists())
				return f.getPath();
			f = new File(KEYSTORE_NAME);
			if (f.exists())
				return f.getPath();
			f = new File("../"+KEYSTORE_NAME);
			if (f.exists())
				return f.getPath();
			
			throw new FileNotFoundException(AGENT_KEYSTORE_RESOURCE);
		} else {
			return null;
		}
		
	}
	
	/**************************************
	//Server&Agent locate license path
	***************************************/
	private static String findLicnesePath(int type) throws FileNotFoundException {
		File f;
		if (type == 0) {
			f = new File(LICENSE_RESOURCE);
			if (f.exists())
				return f.getPath();
			f = new File(LICENSE_NAME);
			if (f.exists())
				return f.getPath();
			f = new File("../"+LICENSE_NAME);
			if (f.exists())
				return f.getPath();
			
			// fall back to the internal license key
			f = new File("../SSMLicense/licenseKey/internal/license_20991231_ssmserver_internal.lic");
			if (f.exists())
				return f.getPath();

			// The exception names the home-based path, not the last candidate tried.
			throw new FileNotFoundException(LICENSE_RESOURCE);
		} else if (type == 1) {
			f = new File(AGENT_LICENSE_RESOURCE);
			if (f.exists())
				return f.getPath();
			f = new File(AGENT_LICENSE_NAME);
			if (f.exists())
				return f.getPath();
			f = new File("../"+AGENT_LICENSE_NAME);
			if (f.exists())
				return f.getPath();	
			// The agent role has no internal fallback file, so only three locations are tried.
			throw new FileNotFoundException(AGENT_LICENSE_RESOURCE);
		} else {
			return null;
		}
		
	}
	
	/**************************************
	//Check Server or Agent version and type
	***************************************/
	public static boolean checkLicenseVersion(Class<?> aClazz,int type){
		String aLicensePath = "";
		try {
			// The info field is split on ':' into type and version, e.g. "ssmserver:internal"
			// passes for SERVER whatever version is installed; a field without a colon throws and
			// the generic catch returns false.
			aLicensePath = findLicnesePath(type);
			logger.debug("License Path={}", aLicensePath);
			LicenseManager manager = getLicenseManager(aClazz, type);
			LicenseContent content = manager.install(new File(aLicensePath));
			
			String info = content.getInfo();
			String licenseType = info.split(":")[0];
			String licenseVer = info.split(":")[1];
				
			return checkTypeAndVer(licenseType,licenseVer,type);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Accepts only when the type token matches the role ("ssmserver" for SERVER, Consts.SD5_KEY
	 * for AGENT) and the version is "internal" or equals getSSMVersion(); both roles compare
	 * against that same version, and unknown roles are rejected.
	 */
	private static boolean checkTypeAndVer(String licenseType,String licenseVer,int type){
		if(type==SERVER){
			if(licenseType.equals("ssmserver")){
				if(licenseVer.equals("internal")){
					return true;
				}else if(licenseVer.equals(getSSMVersion())){
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
		}else if(type==AGENT){
			if(licenseType.equals(Consts.SD5_KEY)){
				if(licenseVer.equals("internal")){
					return true;
				}else if(licenseVer.equals(getSSMVersion())){
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	/**
	 * Reads version.properties from the home path, or from the working directory if that is
	 * absent, and returns the text between "version=" and "-build" on the first line containing
	 * "version="; e.g. "version=3.1.0-build42" yields "3.1.0".
	 */
	private static String getSSMVersion(){
		File f = new File(VERSION_PROP);
		if(!f.exists()){
			f =  new File(VERSION_NAME);
		}
		
		BufferedReader br = null;
		Reader fr = null;
		
		try {
			fr = new InputStreamReader(new FileInputStream(f), Charset.defaultCharset());
			br = new BufferedReader(fr);
			String str;
			try {
				while ((str = br.readLine()) != null) {
					if (str.indexOf("version=") > -1) {
						// If the line lacks "-build", substring throws and the inner catch returns
						// "error"; a file with no matching line also ends in "error".
						return str.substring(str.indexOf("version=") + 8, str.indexOf("-build"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "error";
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return "error";
		} finally {
			// Both reader layers are closed on every return path.
			Cleaner.close(br);
			Cleaner.close(fr);
		}
		return "error";
	}
	
	public static void main(String arrgs[]){
		boolean ver;
		
		// Runs the version check for each role and prints the results from the command line.
		ver = checkLicenseVersion(TrueLicenseUtil.class, SERVER);
		System.out.println("server="+ver);
		
		ver = checkLicenseVersion(TrueLicenseUtil.class, AGENT);
		System.out.println("agent="+ver);
	}
}
