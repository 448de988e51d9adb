/*
 * Saves and loads objects either as XML through the java.beans encoder and decoder, or as raw
 * bytes through NIO channels that Converter turns into and out of objects. Overloads taking a file
 * name open and close the file themselves, and the FileOutputStream overloads leave opening to the
 * caller. Most failures come back unchecked, as UnhandledException on the XML writers and
 * RuntimeException on the NIO methods.
 */
package com.velvera.ssm.common;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.UnhandledException;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileLock;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.ScatteringByteChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BeanUtil {
    private static Logger logger = LoggerFactory.getLogger(BeanUtil.class);

    public static <T> void writeToXML(T aObject, String filename) {
        File file = new File(filename);
        // getParentFile is null for a bare file name, so the folder step runs only when a parent
        // path is given and does not yet exist.
        if (file.getParentFile() != null && file.getParentFile().exists() == false) {
            FileUtil.createFolder(file.getParent());
        }
        try {
            FileUtil.create("", filename);
        } catch (IOException e) {
            throw new UnhandledException(e);
        }

        FileOutputStream fos = null;
        try {
            // Opening the stream truncates any existing content before the encoder writes.
            fos = new FileOutputStream(filename);
            writeToXML(aObject, fos);

        } catch (FileNotFoundException e) {
            throw new UnhandledException(e);
        } finally {
            // This runs even if encoding throws. After a normal write the encoder has already
            // closed the stream, and closing it again has no effect.
            Cleaner.close(fos);
        }
    }

    /**
     * Blocks until the channel grants an exclusive lock on the whole file. Closing the encoder
     * also closes fos, so the caller must not write to it afterwards.
     */
    public static <T> void writeToXML(T aObject, FileOutputStream fos) {
        FileLock lock = null;
        try {
            lock = fos.getChannel().lock();
            logger.info("File Lock={}", lock);
            XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(fos));
            if (lock == null) {
                logger.warn("Can't create file lock.");
                throw new UnhandledException("Can't create file lock.");
            }
            encoder.writeObject(aObject);
            lock.release();
            logger.debug("release lock.");
            encoder.close();
        } catch (IOException e) {
            logger.warn("Can't create file lock.");
            throw new UnhandledException(e);
        }
    }

    public static <T> String writeAsString(T aObject) {

        // The XML bytes are turned into text with the platform default charset, the same charset
        // readFromString uses to turn text back into bytes.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        XMLEncoder encoder = new XMLEncoder(bo);
        encoder.writeObject(aObject);
        encoder.close();
        return new String(bo.toByteArray(), Charset.defaultCharset());
    }

    /**
     * Throws FileNotFoundException when the file is missing, and ClassCastException when the first
     * decoded object is not an instance of aClass.
     */
    public static <T> T readObjectFromXML(Class<T> aClass, String filename) throws FileNotFoundException {
        XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(new FileInputStream(filename)));
        T o = aClass.cast(decoder.readObject());
        decoder.close();
        return o;
    }

    public static <T> T readFromString(Class<T> aClass, String str) {
        ByteArrayInputStream bs = new ByteArrayInputStream(str.getBytes(Charset.defaultCharset()));
        XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(bs));
        T o = aClass.cast(decoder.readObject());
        decoder.close();
        return o;
    }

    /**
     * Reads every byte of the file, has Converter rebuild the object, then casts it to aClass. An
     * empty file raises EOFException, which reaches the caller wrapped in RuntimeException.
     */
    public static <T> T readObjectWithNIO(Class<T> aClass, String aFileName) {

        FileInputStream ios = null;
        try {
            ios = new FileInputStream(aFileName);
            ScatteringByteChannel scatteringByteChannel = ios.getChannel();
            ByteBuffer ibb = ByteBuffer.allocate(10);
            int bytesRead = 0;
            List<Byte> byteList = new ArrayList<Byte>();

            // Read the whole file in 10-byte chunks
            while ((bytesRead = scatteringByteChannel.read(ibb)) > 0) {
                // A fresh buffer on each pass means every chunk starts at index 0, so the first
                // bytesRead entries are the new data. For example, a 25-byte file is read in
                // passes of 10, 10 and 5 bytes before read returns -1.
                byte[] bytes = ibb.array();
                for (int i = 0; i < bytesRead; i++) {
                    byteList.add(bytes[i]);
                }
                ibb = ByteBuffer.allocate(10);
            }

            if (byteList.size() == 0) {
                throw new EOFException();
            }
            return aClass.cast(Converter.byteArrayToObject(byteList.toArray(new Byte[0])));
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            Cleaner.close(ios);
        }
    }

    /**
     * Overwrites the file from the start with the serialized bytes, then closes it.
     */
    public static void writeObjectWithNIO(Object aObj, String aFileName) {

        ByteBuffer bb = getByteBuffer(aObj);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(aFileName);
            GatheringByteChannel gatheringByteChannel = fos.getChannel();
            // write returns 0 once the buffer has no bytes left, which ends the loop. For example,
            // a 100-byte buffer may go out in one call of 100, then a call of 0.
            while (gatheringByteChannel.write(bb) > 0) {
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            Cleaner.close(fos);
        }

    }

    /**
     * Writes at the stream's current position and leaves fos open, so the caller owns and closes
     * it.
     */
    public static void writeObjectWithNIO(Object aObj, FileOutputStream fos) {

        ByteBuffer bb = getByteBuffer(aObj);
        try {
            GatheringByteChannel gatheringByteChannel = fos.getChannel();
            while (gatheringByteChannel.write(bb) > 0) {
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Wraps the serialized array at position 0 with its limit equal to the array length, so the
     * whole array gets written.
     */
    private static ByteBuffer getByteBuffer(Object obj) {

        byte[] sb = Converter.objectToByteArray(obj);
        return ByteBuffer.wrap(sb);
    }
}
