package com.velvera.ssm.common;

import com.velvera.ssm.common.io.FileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JarUtil
 */
public class JarUtil {
    private static Logger logger = LoggerFactory.getLogger(JarUtil.class);
    private static final int BUFFER = 2048;
    
	/**
	 * Copy InputStream to file.
	 * @param aIS	source InputStream.
	 * @param aTargetFile	destination  file for InputStream.
	 * @throws IOException
	 */
	private static void copyInputSteam(InputStream aIS, String aTargetFile) throws IOException {

		OutputStream os = null;
		byte[] buffer = new byte[1024];
		int len;
		try {
			os = new BufferedOutputStream(new FileOutputStream(aTargetFile));
			while ((len=aIS.read(buffer))>=0) {
				os.write(buffer, 0, len);
			}
		} finally {
			Cleaner.close(os);
			Cleaner.close(aIS);
		}
	}
	
	/**
	 * unzip
	 * @param aSrcFile zip file
	 * @param aDestDir destination folder
	 * @throws IOException
	 */
	public static void unzip(String aSrcFile, String aDestDir) throws IOException {
		
		ZipFile zipFile = null;
		
		try {
			zipFile = new ZipFile(aSrcFile);
			Enumeration<? extends ZipEntry> entriesEnum = zipFile.entries();
			
			FileUtil.createFolder(aDestDir);
			
			while (entriesEnum.hasMoreElements()) {
				ZipEntry entry = entriesEnum.nextElement();
				String targetPath = StringUtil.apendStrings(aDestDir, File.separator, entry.getName());
				checkEntryInsideFolder(aDestDir, targetPath, entry.getName());
				
				if (entry.isDirectory()) {
					// Assume directories are stored parents first then children.
					FileUtil.createFolder(targetPath);
					continue;
				}
				
				copyInputSteam(zipFile.getInputStream(entry), targetPath);
			}
		}
		finally {
			Cleaner.close(zipFile);
		}
	}
	
	/**
	 * zip folder
	 * @param aContentFolder
	 * @param aDestFileName ex: /var/sd5_temp/archive.zip
	 * @throws IOException
	 */
	public static void zip(String aContentFolder, String aDestFileName) throws IOException {

		File dir = new File(aContentFolder);
	    File[] f = dir.listFiles();
		FileOutputStream dest = null;
		CheckedOutputStream checksum = null;
		ZipOutputStream zos = null;
		
	    try {
	    	dest = new FileOutputStream(aDestFileName);
	    	checksum = new CheckedOutputStream(dest, new Adler32());
	    	zos = new ZipOutputStream(new BufferedOutputStream(checksum));
	    	zos.setMethod(ZipOutputStream.DEFLATED);
	    	JarUtil.zip(f, zos);
	    }
	    finally {
	    	Cleaner.close(zos);
	    	Cleaner.close(checksum);
	    	Cleaner.close(dest);
	    }
	}
	
	/**
	 * zip array of files. If find a folder, it will add all file under this folder as well.
	 * @param aFiles array of files
	 * @param aZos ZipOutputStream
	 * @throws IOException
	 */
	private static void zip(File[] aFiles, ZipOutputStream aZos) throws IOException {

		int len;                   
	    byte[] buf = new byte[BUFFER];
	    
	    for (int i=0 ; i<aFiles.length ; i++) {
	    	       	
	        File f = aFiles[i];
	        if (f.isDirectory()) {
	            File[] dirList = f.listFiles();
	            zip(dirList, aZos);
	        }
	        else {
	        	 FileInputStream in = new FileInputStream(f.getAbsolutePath());	
	 		    try {
	 		    	aZos.putNextEntry(new ZipEntry(f.getPath()));
	 		       	while ((len = in.read(buf)) > 0) {
	 		            aZos.write(buf, 0, len);
	 		        }
	 		    } finally {
	 		    	Cleaner.close(in);
	 		    	// Close the current entry
	 		        aZos.closeEntry();
	 		    }
	        }
	    }
	}
	
	
	/**
	 * jar folder
	 * @param aFolder 
	 * @param aJarName ex: /var/sd5_temp/archive.jar
	 * @throws IOException
	 */
	public static void jar(String aFolder, String aJarName) throws IOException {

		File dir = new File(aFolder);
	    File[] f = dir.listFiles();
		FileOutputStream dest = null;
		CheckedOutputStream checksum = null;
		JarOutputStream jos = null;
		
	    try {
	    	dest = new FileOutputStream(aJarName);
	    	checksum = new CheckedOutputStream(dest, new Adler32());
	    	jos = new JarOutputStream(new BufferedOutputStream(checksum));
	    	jos.setMethod(ZipOutputStream.DEFLATED);
	    	JarUtil.jar(f, jos);
	    }
	    finally {
	    	Cleaner.close(jos);
	    	Cleaner.close(checksum);
	    	Cleaner.close(dest);
	    }
	}
	
	/**
	 * jar folder 2
	 * @param aFolder 
	 * @param aJarName
	 * @throws IOException
	 */
	public static void jar2(String aFolder, String aJarName) throws IOException {

		File dir = new File(aFolder);
	    File[] f = dir.listFiles();
		FileOutputStream dest = null;
		JarOutputStream jos = null;
		
	    try {
	    	dest = new FileOutputStream(aJarName);
	    	jos = new JarOutputStream(dest);
	    	JarUtil.createJarArchive(f, jos);
	    }
	    finally {
	    	Cleaner.close(jos);
	    	Cleaner.close(dest);
	    }
	}
	
	/**
	 * jar array of files. If find a folder, it will add all file under this folder as well.
	 * @param aFiles array of files
	 * @param aJos JarOutputStream
	 * @throws IOException
	 */
	private static void jar(File[] aFiles, JarOutputStream aJos) throws IOException {

		int len;                   
	    byte[] buf = new byte[BUFFER];
	    
	    for (int i=0 ; i<aFiles.length ; i++) {
	    	       	
	        File f = aFiles[i];
	        if (f.isDirectory()) {
	            File[] dirList = f.listFiles();
	            jar(dirList, aJos);
	        }
	        else {
	        	 FileInputStream in = null;
	 		    try {
	 		    	in = new FileInputStream(f.getAbsolutePath());	
	 		    	aJos.putNextEntry(new JarEntry(f.getPath()));
	 		       	while ((len = in.read(buf)) != -1) {
	 		            aJos.write(buf, 0, len);
	 		        }
	 		    } finally {
	 		    	Cleaner.close(in);
	 		    	// Close the current entry
	 		        aJos.closeEntry();
	 		    }
	        }
	    }
	}
	
	private static void createJarArchive(File[] aFiles, JarOutputStream aJos) throws IOException {
		
		byte[] buffer = new byte[BUFFER];

	    for(int i=0 ; i<aFiles.length ; i++) {
	    	if (aFiles[i] != null && aFiles[i].isDirectory()) {
		        File[] dirList = aFiles[i].listFiles();
		        createJarArchive(dirList, aJos);
		        continue;
	    	}
  
	        if (aFiles[i] == null || !aFiles[i].exists() ) { 
	            continue;
	        }
	 
	        // Add archive entry
	        JarEntry jarAdd = new JarEntry(aFiles[i].getPath());
	        jarAdd.setTime(aFiles[i].lastModified());
	        aJos.putNextEntry(jarAdd);
	 
	        // Write file to archive
	        FileInputStream in = null;
	        try {
	        	in = new FileInputStream(aFiles[i].getAbsolutePath());
	            while (true) {
	                int nRead = in.read(buffer, 0, buffer.length);
	                if (nRead <= 0)
	                    break;
	                aJos.write(buffer, 0, nRead);
	            }
	        }
	        finally {
	        	Cleaner.close(in);
	            aJos.closeEntry();
	        }
	    }
	}
	
	private static void fetchJarEntry(JarFile aJar, JarEntry aEntry, File aDestFile) throws IOException {
		
		InputStream is = null;
		FileOutputStream fos = null;
		
		try {
			is = aJar.getInputStream(aEntry);
			fos = new FileOutputStream(aDestFile);
				
			while (is.available() > 0) {
				fos.write(is.read());
			}
		} finally {
			Cleaner.close(fos);
			Cleaner.close(is);
		}
	}
	
	/**
	 * unjar
	 * @param aJarName
	 * @param aDestFolder
	 * @throws IOException
	 */
	public static void unJar(String aJarName, String aDestFolder) throws IOException {
		
		JarFile jar = null;
		
		try {
			jar = new JarFile(aJarName);
		    Enumeration<JarEntry> enumList = jar.entries();
		    
		    while (enumList.hasMoreElements()) {
		    	JarEntry entry = enumList.nextElement();
		    		
		    	File destFile = new File(aDestFolder+File.separator+entry.getName());
		    	checkEntryInsideFolder(aDestFolder, destFile.getPath(), entry.getName());
		    		
		    	if (entry.isDirectory()) {
		    		if (!destFile.exists()) {
		    			FileUtil.createFolder(destFile.getPath());
		    		}
		    		
		    		continue;
		    	}
		    		
		    	FileUtil.createFolder(destFile.getParent());
		    	fetchJarEntry(jar, entry, destFile);
		    }
		}
		finally {
			Cleaner.close(jar);
		}
	}
	
	/**
	 * Make sure an archive entry resolves to a location under the destination folder.
	 * @param aDestFolder destination folder
	 * @param aTargetPath path built for the entry
	 * @param aEntryName entry name
	 * @throws IOException if the entry resolves outside the destination folder
	 */
	private static void checkEntryInsideFolder(String aDestFolder, String aTargetPath, String aEntryName) throws IOException {
		File base = new File(aDestFolder + File.separator).getCanonicalFile();
		File target = new File(aTargetPath).getCanonicalFile();
		if (!target.toPath().startsWith(base.toPath())) {
			throw new IOException("Archive entry is outside of the destination folder: " + aEntryName);
		}
	}
	
	private static void executeCommand(String[] argv) throws Exception {
		
		String command = argv[0];
		
		if (command.equals("zip") && argv.length == 3) {
			JarUtil.zip(argv[1], argv[2]);
		}
		else {
			throw new RuntimeException("Not support command."); 
		}
	}


	/**
	 * Command-line entry point; supports "zip &lt;folder&gt; &lt;destFile&gt;".
	 * @param argv
	 */
	public static void main(String[] argv) {
		
		if (argv.length > 0) {
			try {
				JarUtil.executeCommand(argv);
				System.exit(0);
			}
			catch (Throwable e) {
				System.out.println("Execute failed: " + e.getMessage());
				System.exit(2);
			}
		}
		else {
			System.out.println("Please enter the arguments.");
			System.exit(2);
		}
	}
}
