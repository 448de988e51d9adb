/*
 * Binds the native KCS library through JNA, choosing the library name from the operating system
 * and word size, and maps initialization return codes to INIT_CODE values. The Wraper interface is
 * the single entry point. initIPMIInterface prepares the driver, and executeCommand or
 * executeIPMBCommand each run one request, filling the caller's reply buffer, error buffer and
 * reply length. main is a standalone check that issues two raw commands.
 */
package com.velvera.ssm.ipmi.channel;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.ptr.IntByReference;

public class NativeKcsAPI {

	public static final int REQUEST_DATA_SIZE = 256;
	/**
	 * KcsChannel and main use this size for both the reply buffer and the error buffer.
	 */
	public static final int RESPONSE_DATA_SIZE = 1024;

	public enum INIT_CODE {
		LOAD_DLL_FAILED(-1, "Load superdll_ssm.dll or superdll_ssm.so failed."),

		OK(0, "Initialize done."),

		LOAD_DRIVER_FAILED(1, "Load ipmi driver failed."),

		UNKNOWN(999, "Unknown error.");

		private int code;
		private String message;

		private INIT_CODE(int aCode, String aMessage) {
			code = aCode;
			message = aMessage;
		}

		/**
		 * A linear scan that returns the first constant with the given code; any unlisted code,
		 * such as 7, gives UNKNOWN rather than throwing. This is an overload that sits beside the
		 * enum's built-in valueOf(String).
		 */
		public static INIT_CODE valueOf(int aCode) {
			INIT_CODE[] values = values();
			INIT_CODE result = UNKNOWN;
			for (INIT_CODE e : values) {
				if (e.getCode() == aCode) {
					result = e;
					break;
				}
			}
			return result;
		}

		public String getMessage() {
			return message;
		}

		public int getCode() {
			return code;
		}
	}

	private static final String KCSLIB_WINDOWS = Platform.is64Bit() ? "KCSLib64"
			: "KCSLib32";
	private static final String KCSLIB_LINUX = Platform.is64Bit() ? "ssmkcs64"
			: "ssmkcs32";
	/**
	 * Any non-Windows system takes the ssmkcs names, and JNA adds the platform prefix and suffix,
	 * so 64-bit Linux loads libssmkcs64.so.
	 */
	private static final String KCSLIB = Platform.isWindows() ? KCSLIB_WINDOWS
			: KCSLIB_LINUX;

	public interface Wraper extends Library {
		/**
		 * The library is loaded once, when the interface is first initialized, and a missing
		 * library surfaces there as an UnsatisfiedLinkError.
		 */
		Wraper INSTANCE = (Wraper) Native.loadLibrary(KCSLIB, Wraper.class);

		int initIPMIInterface();

		/**
		 * Returns the completion code, of which KcsChannel keeps only the low byte; len receives
		 * the number of reply bytes written to resultData.
		 */
		int executeCommand(int netFn, int cmd, int dataLength, byte[] data,
				IntByReference len, byte[] resultData, byte[] errMessage);

		int executeIPMBCommand(int netFn, int cmd, int ipmbSlave, int dataLength, 
				byte[] data, IntByReference len, byte[] resultData, byte[] errMessage);
	}

	public static void main(String[] args) {
		System.setProperty("jna.library.path", "./libs/native");
		byte[] requestData = {1, 3, 0, 0};
		byte[] result = new byte[RESPONSE_DATA_SIZE];
		byte[] errMessage = new byte[RESPONSE_DATA_SIZE];
		IntByReference len = new IntByReference();
		
		int rc = Wraper.INSTANCE.initIPMIInterface();
		
		// Byte 0 of the reply is skipped, and bytes 1 to 4 are joined with dots as unsigned
		// values.
		rc = Wraper.INSTANCE.executeCommand(0x0c, 0x02, requestData.length, requestData, len, result, errMessage);
		String ip = "";
		ip = (result[1] & 0xff) + 
				"." + (result[2] & 0xff) +
				"." + (result[3] & 0xff) + 
				"." + (result[4] & 0xff);
		
		// The same buffers are reused for this call, and bytes 1 to 15 of its reply are printed as
		// space-separated unsigned values.
		rc = Wraper.INSTANCE.executeCommand(0x06, 0x37, 0, new byte[0], len, result, errMessage);
		String guid = "";
		guid = (result[1] & 0xff) + " " + 
				(result[2] & 0xff) + " " + 
				(result[3] & 0xff) + " " + 
				(result[4] & 0xff) + " " + 
				(result[5] & 0xff) + " " + 
				(result[6] & 0xff) + " " + 
				(result[7] & 0xff) + " " + 
				(result[8] & 0xff) + " " + 
				(result[9] & 0xff) + " " + 
				(result[10] & 0xff) + " " + 
				(result[11] & 0xff) + " " + 
				(result[12] & 0xff) + " " + 
				(result[13] & 0xff) + " " + 
				(result[14] & 0xff) + " " + 
				(result[15] & 0xff);
		
		System.out.println("IP = " + ip);
		System.out.println("GUID = " + guid);
	}
}
