/*
 * Wraps a native KCS library through JNA and, on Linux, makes sure an IPMI device node exists
 * before that library is used. loadIPMIDriver is the entry point: on Linux it checks the three
 * device paths, runs modprobe for ipmi_si and then ipmi_devintf if none exists, waits half a
 * second and checks again. main shows the call order: initIPMIInterface once, then one
 * executeCommand per request, with the response read from an array the caller allocates.
 */
package com.velvera.ipmi;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.ptr.IntByReference;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

public class NativeKcsAPI {
  public static final int REQUEST_DATA_SIZE = 256;
  /**
   * Size main uses for both the output array and the error-message array it passes to
   * executeCommand.
   */
  public static final int RESPONSE_DATA_SIZE = 1024;

  // Native KCS library, chosen by operating system and architecture
  public interface Wraper extends Library {
    /**
     * The library is loaded the first time Wraper is used, and its name depends on the platform;
     * if Native.loadLibrary cannot find it, class initialisation fails and every later use of
     * INSTANCE fails as well.
     */
    Wraper INSTANCE = (Wraper) Native.loadLibrary(
        (Platform.isWindows() ? (Platform.is64Bit() ? "KCSLib64" : "KCSLib")
            : (Platform.is64Bit() ? "ssmkcs_64" : "ssmkcs_32")),
        Wraper.class);

    int initIPMIInterface();

    /**
     * netFn and cmd select the request and dataLength says how many bytes of inputData to send;
     * outData and errMsg are arrays the caller allocates, and outLength is passed by reference.
     */
    int executeCommand(int netFn, int cmd, int dataLength,
        byte[] inputData, IntByReference outLength, byte outData[],
        byte errMsg[]);
  }

  /**
   * Load the IPMI driver
   */
  public static boolean loadIPMIDriver() throws Exception {
    boolean result = true;
    // Only Linux needs the kernel driver; on any other platform this returns true without a check.
    if (Platform.isLinux()) {
      result = loadLinuxIpmiDriver();
    }
    return result;
  }

  /**
   * Check if Linux IPMI driver is loaded
   *
   * @return true if an IPMI device node exists
   */
  public static boolean isLinuxIpmiDriverLoaded() {
    boolean result = false;
    // Any one of the three device node paths is enough to count as loaded.
    if (new File("/dev/ipmi0").exists()
        || new File("/dev/ipmi/0").exists()
        || new File("/dev/ipmidev/0").exists()) {
      result = true;
    }
    return result;
  }

  /**
   * Load Linux IPMI driver
   *
   * @return true if the driver is loaded afterwards
   * @throws Exception
   */
  public static boolean loadLinuxIpmiDriver() throws Exception {
    if (isLinuxIpmiDriverLoaded()) {
      return true;
    }
    boolean result = false;
    // ipmi_si is loaded before ipmi_devintf; each call reads the child shell's output until it
    // closes, and the fixed pause below gives the device node time to appear before the recheck.
    cmd1();
    cmd2();
    try {
      // An interrupt only cuts the pause short; the recheck still decides the result.
      Thread.sleep(500);
    } catch (InterruptedException ex) {
    }
    if (isLinuxIpmiDriverLoaded()) {
      result = true;
    }
    return result;
  }

  public static void test() {

    try {
      Process pl = Runtime.getRuntime().exec("/bin/sh -c \"modprobe ipmi_si | modprobe ipmi_devintf\"");
      String line = "";
      BufferedReader p_in = new BufferedReader(new InputStreamReader(pl.getInputStream()));
      while ((line = p_in.readLine()) != null) {
        System.out.println(line);
      }
      p_in.close();
    } catch (IOException e) {
    }
  }

  public static void cmd1() {
    try {
      String[] cmd1 = {"/bin/sh", "-c", "modprobe ipmi_si"};
      Process process = new ProcessBuilder(cmd1).start();
      InputStream is = process.getInputStream();
      InputStreamReader isr = new InputStreamReader(is);
      BufferedReader br = new BufferedReader(isr);
      String line;
      System.out.printf("Output of running %s is:",
          Arrays.toString(cmd1));
      while ((line = br.readLine()) != null) {
        System.out.println(line);
      }

    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  public static void cmd2() {
    try {
      String[] cmd2 = {"/bin/sh", "-c", "modprobe ipmi_devintf"};
      Process process = new ProcessBuilder(cmd2).start();
      InputStream is = process.getInputStream();
      InputStreamReader isr = new InputStreamReader(is);
      BufferedReader br = new BufferedReader(isr);
      String line;
      System.out.printf("Output of running %s is:",
          Arrays.toString(cmd2));
      while ((line = br.readLine()) != null) {
        System.out.println(line);
      }

    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  public static void main(String[] args) {
    byte[] requestData = {1, 3, 0, 0};
    byte[] result = new byte[RESPONSE_DATA_SIZE];
    byte[] errMessage = new byte[RESPONSE_DATA_SIZE];
    IntByReference len = new IntByReference();
    int rc;

    Wraper.INSTANCE.initIPMIInterface();
    // Sends request bytes {1, 3, 0, 0} with netFn 0x0C and command 0x02; the response lands in
    // result, and the next command reuses that array.
    rc = Wraper.INSTANCE.executeCommand(0x0C, 0x02, requestData.length,
        requestData, len, result,
        errMessage);
    String ip = "";
    // Built before the second command overwrites result; each byte is masked with 0xff so that,
    // for example, (byte) -64 prints as 192.
    ip = (result[1] & 0xff) + "." + (result[2] & 0xff) + "."
        + (result[3] & 0xff) + "." + (result[4] & 0xff);

    rc = Wraper.INSTANCE.executeCommand(0x06, 0x37, 0,
        new byte[]{}, len, result,
        errMessage);

    String guid = "";
    guid = (result[1] & 0xff) + " " + (result[2] & 0xff) + " "
        + (result[3] & 0xff) + " " + (result[4] & 0xff) + " "
        + (result[5] & 0xff) + " " + (result[6] & 0xff) + " "
        + (result[7] & 0xff) + " " + (result[8] & 0xff) + " "
        + (result[9] & 0xff) + " " + (result[10] & 0xff) + " "
        + (result[11] & 0xff) + " " + (result[12] & 0xff) + " "
        + (result[13] & 0xff) + " " + (result[14] & 0xff) + " "
        + (result[15] & 0xff);

    System.out.println("IP = " + ip);
    System.out.println("GUID = " + guid);
  }
}
