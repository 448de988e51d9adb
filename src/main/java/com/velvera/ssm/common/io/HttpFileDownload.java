/*
 * Streams the content of a URL into a local file. download opens the stream through
 * getInputStreamFromURL and copies it to the file in 8 KB blocks. On most failures it deletes the
 * partial file and rethrows. main runs download from the command line.
 */
package com.velvera.ssm.common.io;

import com.velvera.ssm.common.Cleaner;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpFileDownload {

    private static Logger logger = LoggerFactory.getLogger(HttpFileDownload.class);

    public static InputStream getInputStreamFromURL(String aAddress) throws MalformedURLException, IOException {
        URL url = new URL(aAddress);

        URLConnection conn = url.openConnection();
        // A timeout of zero means no limit, so connecting and each read can block indefinitely.
        conn.setConnectTimeout(0);
        conn.setReadTimeout(0);

        return conn.getInputStream();
    }

    public static void download(String aAddress, String aLocalFileName) throws MalformedURLException,
            FileNotFoundException, UnknownHostException, IOException {
        // Variables
        FileOutputStream fileOut = null;
        InputStream in = null;

        try {
            logger.debug("Open URL connection from {}", aAddress);
            in = getInputStreamFromURL(aAddress);

            // Initialize the FileOutputStream to the output file's full path.
            logger.debug("Create local file {}", aLocalFileName);

            fileOut = new FileOutputStream(aLocalFileName);


            // Download the file and write it to the local file.
            byte[] buf = new byte[8192];
            // totalSize only feeds the completion log message; bytesBuffered counts the bytes
            // written since the last flush.
            int totalSize = 0; // Bytes read
            int bytesread = 0; // Bytes read
            int bytesBuffered = 0; // Bytes buffered

            // read returns -1 at end of stream, which ends the loop.
            while ((bytesread = in.read(buf)) > -1) {
                fileOut.write(buf, 0, bytesread);

                // Once bytesBuffered passes 1,048,576, the stream is flushed and the counter
                // reset. With full 8 KB reads, 128 blocks reach exactly 1,048,576, which is not
                // greater, so the flush comes after the 129th block.
                bytesBuffered += bytesread;
                totalSize += bytesread;

                // Flush every 1m.
                if (bytesBuffered > 1024 * 1024) {
                    bytesBuffered = 0;
                    fileOut.flush();
                }
            }

            logger.debug("Complete downloading the file '{}', size : {} ", aLocalFileName, totalSize);
        } catch (FileNotFoundException e) {
            // These two are rethrown without deleting anything; the file may not exist yet when
            // they occur.
            throw e;
        } catch (UnknownHostException e) {
            throw e;
        } catch (Exception e) {
            // Print error stack trace.
            e.printStackTrace();

            // Print download error message
            logger.error("Delete local file '{}' due to the exception occured: {}", aLocalFileName, e.getMessage());

            // Delete the failed download file.
            FileUtil.delete(aLocalFileName);

            // Rethrown after the local file was deleted; the finally block still closes both
            // streams.
            throw e;
        } finally {

            // Close the output
            Cleaner.close(fileOut);

            // Close the input
            Cleaner.close(in);
        }
    }

    public static void main(String[] args) throws MalformedURLException,
            FileNotFoundException, IOException {
        // args[0] is the URL and args[1] is the local file path.
        HttpFileDownload.download(args[0], args[1]);
    }
}
