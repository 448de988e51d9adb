/*
 * Native library helpers that pick a 32- or 64-bit library variant by checking the os.arch
 * property for "64". loadLibrary resolves the name through the library path. loadLib copies a
 * bundled library resource to a temp file and loads that file by its absolute path.
 */
package velvera.jviewer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SMCUtil {

    public static boolean isX64OS() {
        String osArch = System.getProperty("os.arch");
        // Any arch string containing "64", such as amd64 or aarch64, counts as 64-bit.
        if (osArch.indexOf("64") != -1) {
            return true;
        }
        return false;
    }

    public static void loadLibrary(String library) {
        if (isX64OS()) {
            System.loadLibrary(library + "7757x64");
        } else {
            System.loadLibrary(library + "7757");
        }
    }

    // Extracts the bundled native library to the temp directory and loads it from there.
    public static synchronized void loadLib(String libName) {
        String systemType = System.getProperty("os.name");
        String libExtension;

        if (System.getProperty("os.arch").indexOf("64") != -1) {
            libExtension = "7757x64";
        } else {
            libExtension = "7757";
        }

        String libFullName;
        // The name follows each platform's convention: for libName foo on 64-bit Linux it becomes
        // libfoo7757x64.so. Any OS other than Windows or Linux gets the .jnilib form.
        if (systemType.startsWith("Windows")) {
            libFullName = libName + libExtension + ".dll";
        } else if (systemType.startsWith("Linux")) {
            libFullName = "lib" + libName + libExtension + ".so";
        } else {
            libFullName = "lib" + libName + libExtension + ".jnilib";
        }

        File extractedLibFile = null;

        InputStream in = null;
        BufferedInputStream reader = null;
        FileOutputStream writer = null;

        try {
            in = SMCUtil.class.getResourceAsStream("/res/" + libFullName);
            if (in == null) {
                in = SMCUtil.class.getResourceAsStream(libFullName);
            }
            SMCUtil.class.getResource(libFullName);

            reader = new BufferedInputStream(in);
            // The temp file keeps the library's extension, for example ".so", taken from the last
            // dot onward.
            extractedLibFile = File.createTempFile(libName + libExtension,
                    libFullName.substring(libFullName.lastIndexOf('.')));
            writer = new FileOutputStream(extractedLibFile);

            byte[] buffer = new byte[1024];
            int count;
            while ((count = reader.read(buffer)) > 0) {
                writer.write(buffer, 0, count);
                buffer = new byte[1024];
            }

        } catch (IOException ioe) {
            throw new RuntimeException("Unable to extract native library " + libFullName, ioe);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // This runs only after the finally block has closed the output stream, so the copied file
        // is complete when it is loaded.
        System.load(extractedLibFile.getAbsolutePath());
    }
}
