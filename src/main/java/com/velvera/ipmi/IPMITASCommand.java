/*
 * Builds and sends IPMI system-info parameter requests that drive and query a TAS service and its
 * NVMe devices, and parses the replies. Two raw builders wrap a payload with fixed command bytes
 * and send it through the ipmiInterface field set by the constructor. Most API methods lay out a
 * byte array, send it through one of the builders, and turn the completion code into a return
 * value or an IPMIException. Write commands share one layout, sent with selector 0xCF: a length
 * byte repeated at offsets 1 and 5, the caller's key framed by 0x3B separators, then an opcode and
 * an optional argument. Read commands send an 8-byte request and slice the reply, and the SMART
 * reads retry once after a pause on two busy codes; the inner SmartInfo and TASInfo classes turn
 * replies into fields and two-column tables, and static helpers build and check the key.
 */
package com.velvera.ipmi;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Scanner;
import java.util.regex.Pattern;

/**
 * All requests from an instance go out through the inherited ipmiInterface field.
 */
public class IPMITASCommand extends IPMICommand
{
	/**
	 * The interface may be null, as it is in main, as long as setIPMIInterface is called before
	 * any request is sent.
	 */
	public IPMITASCommand(IPMIInterface itf)
	{
		super(itf);
	}

	/**
	 * Has an empty body, so calling it has no effect.
	 */
	public void CMD_______________________() {}

	/**
	 * Command Code 59
	 */
	public IPMIMessage getSystemInfoParametersCommand(byte selector)
	{
		// Builds a fixed four-byte request with the selector at offset 1 and zeros elsewhere, and
		// sends it with bytes 0x18 and 0x59. The reply is returned unchecked, so callers must
		// handle a null reply or a non-zero completion code themselves.
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] responseData = new byte[4];// automatically set to 0

		responseData[0] = 0;
		responseData[1] = selector;
		responseData[2] = 0;
		responseData[3] = 0;

		ipmiMessage.setCommandAndData((byte) (0x18), (byte) (0x59), responseData);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);

		return resMessage;
	}
	/**
	 * Underlying IPMI 2.0 interface.
	 */
	public IPMIMessage getSystemInfoParametersCommand(byte[] data)
	{
		// Sends the caller's array unchanged as the request data. The TAS read methods below
		// prepare their own 8-byte requests for it and parse the reply.
		IPMIMessage ipmiMessage = new IPMIMessage();

		ipmiMessage.setCommandAndData((byte) (0x18), (byte) (0x59), data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);

		return resMessage;
	}

	/**
	 * Command Code 58
	 */
	public IPMIMessage setSystemInfoParametersCommand(byte selector, byte[] dataToWrite)
	{
		// The request data is the selector followed by a copy of dataToWrite, so n payload bytes
		// go out as n + 1. For example, selector 0xCF with 11 payload bytes sends 12 bytes under
		// command byte 0x58.
		IPMIMessage ipmiMessage = new IPMIMessage();

		byte[] responseData = new byte[1 + dataToWrite.length];// automatically set to 0
		responseData[0] = selector;
		System.arraycopy(dataToWrite, 0, responseData, 1, dataToWrite.length);

		ipmiMessage.setCommandAndData((byte) (0x18), (byte) (0x58), responseData);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);

		return resMessage;
	}

	public void API_______________________() {}

	// ----------------------------------
	// API
	// ----------------------------------
	/**
	 * Pause the TAS service
	 *
	 * @param key the encoded string
	 * @throws com.velvera.ipmi.IPMIException
	 */
	public boolean setTasPausebyKey(byte[] key) throws IPMIException
	{
		// The frame is 12 + key length bytes: nine header bytes, the key, then the separator, the
		// opcode and the argument. A 6-byte key gives an 18-byte array.
		int keylength = key.length;
		byte[] data = new byte[12 + keylength];


		data[0] = 0x10;
		// Bytes 1 and 5 both hold the count of bytes from offset 7 to the end, which is 18 - 7 =
		// 11 = 5 + 6 for a 6-byte key. The cast keeps only the low 8 bits.
		data[1] = (byte) (5 + keylength);
		data[2] = 0x00;

		data[3] = 0x00; // cannot be set
		data[4] = 0x00;
		data[5] = (byte) (5 + keylength);
		data[6] = 0x00;

		// Offsets 7 and 8 are a fixed prefix, and offset 8 is the 0x3B separator that opens the
		// key field.
		data[7] = 0x31;
		data[8] = 0x3B;

		// The key is copied in as is. compareKeyFromResponse treats the first 0x3B as the end of a
		// key, which is why getModifiedMacAsKey keeps 0x3B out of generated keys.
		System.arraycopy(key, 0, data, 9, keylength);

		// This method sends opcode 0x01 with argument 0x01. setTasResumebyKey sends the same
		// opcode with argument 0x02.
		data[9 + keylength] = 0x3B;
		data[10 + keylength] = 0x01;
		data[11 + keylength] = 0x01;

		// Every write command in this class uses selector 0xCF, so only the bytes after the key
		// tell them apart.
		IPMIMessage resMessage = setSystemInfoParametersCommand((byte) 0xCF, data);

		// Success is completion code 0. A non-zero code is turned into text by GlobalDefine, and a
		// null reply falls through to the generic exception, so this method never returns false.
		if (resMessage != null)
		{
			if (resMessage.completionCode == 0)
			{
				return true;
			}
			else
			{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		throw new IPMIException("TAS Pause failed");
	}

	/**
	 * Resume the TAS service
	 *
	 * @param key the encoded string
	 * @throws com.velvera.ipmi.IPMIException
	 */
	public boolean setTasResumebyKey(byte[] key) throws IPMIException
	{
		// Uses the same 12 + key-length frame as setTasPausebyKey; only the final argument byte
		// differs.
		int keylength = key.length;
		byte[] data = new byte[12 + keylength];


		data[0] = 0x10;
		data[1] = (byte) (5 + keylength);
		data[2] = 0x00;

		data[3] = 0x00; // cannot be set
		data[4] = 0x00;
		data[5] = (byte) (5 + keylength);
		data[6] = 0x00;

		data[7] = 0x31;
		data[8] = 0x3B;

		System.arraycopy(key, 0, data, 9, keylength);

		data[9 + keylength] = 0x3B;
		data[10 + keylength] = 0x01;
		// Argument 0x02 after opcode 0x01 is what separates this request from the pause request.
		data[11 + keylength] = 0x02;

		IPMIMessage resMessage = setSystemInfoParametersCommand((byte) 0xCF, data);

		if (resMessage != null)
		{
			if (resMessage.completionCode == 0)
			{
				return true;
			}
			else
			{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		throw new IPMIException("TAS Resume failed");
	}

	/**
	 * Refresh the TAS monitor data item
	 *
	 * @param key the encoded string
	 * @throws com.velvera.ipmi.IPMIException
	 */
	public boolean setTasRefreshbyKey(byte[] key) throws IPMIException
	{
		// No argument follows the opcode, so the frame is one byte shorter: 11 + key length bytes,
		// with length fields of 4 + key length (10 for a 6-byte key).
		int keylength = key.length;
		byte[] data = new byte[11 + keylength];


		data[0] = 0x10;
		data[1] = (byte) (4 + keylength);
		data[2] = 0x00;

		data[3] = 0x00; // cannot be set
		data[4] = 0x00;
		data[5] = (byte) (4 + keylength);
		data[6] = 0x00;

		data[7] = 0x31;
		data[8] = 0x3B;

		System.arraycopy(key, 0, data, 9, keylength);

		data[9 + keylength] = 0x3B;
		// Opcode 0x05 is the last byte of the frame.
		data[10 + keylength] = 0x05;

		IPMIMessage resMessage = setSystemInfoParametersCommand((byte) 0xCF, data);

		// Each path either returns true or throws, so false is never returned.
		if (resMessage != null)
		{
			if (resMessage.completionCode == 0)
			{
				return true;
			}
			else
			{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		else
		{
			throw new IPMIException("TAS Refresh failed");
		}
	}

	/**
	 * Clear the  NVME device data - empty everything
	 *
	 * @param key the encoded string
	 * @throws com.velvera.ipmi.IPMIException
	 */
	public boolean setTasClearbyKey(byte[] key) throws IPMIException
	{
		// Uses the same eleven-byte-plus-key frame as setTasRefreshbyKey, ending in opcode 0x03.
		int keylength = key.length;
		byte[] data = new byte[11 + keylength];


		data[0] = 0x10;
		data[1] = (byte) (4 + keylength);
		data[2] = 0x00;

		data[3] = 0x00; // cannot be set
		data[4] = 0x00;
		data[5] = (byte) (4 + keylength);
		data[6] = 0x00;

		data[7] = 0x31;
		data[8] = 0x3B;

		System.arraycopy(key, 0, data, 9, keylength);

		data[9 + keylength] = 0x3B;
		data[10 + keylength] = 0x03;

		IPMIMessage resMessage = setSystemInfoParametersCommand((byte) 0xCF, data);

		if (resMessage != null)
		{
			if (resMessage.completionCode == 0)
			{
				return true;
			}
			else
			{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		else
		{
			throw new IPMIException("TAS Clear failed");
		}
	}

	/**
	 * Set the data refresh period
	 *
	 * @param key    the encoded string
	 * @param period the period between two refreshes.
	 * @throws com.velvera.ipmi.IPMIException
	 */
	public boolean setTasPeriodbyKey(byte[] key, int period) throws IPMIException
	{
		// Opcode 0x02 carries the period as its single argument byte.
		int keylength = key.length;
		byte[] data = new byte[12 + keylength];


		data[0] = 0x10;
		data[1] = (byte) (5 + keylength);
		data[2] = 0x00;

		data[3] = 0x00; // cannot be set
		data[4] = 0x00;
		data[5] = (byte) (5 + keylength);
		data[6] = 0x00;

		data[7] = 0x31;
		data[8] = 0x3B;

		System.arraycopy(key, 0, data, 9, keylength);

		data[9 + keylength] = 0x3B;
		data[10 + keylength] = 0x02;
		// Only the low 8 bits of period are sent, so 300 becomes 300 - 256 = 44. Values from 128
		// to 255 become negative Java bytes but keep the same bit pattern.
		data[11 + keylength] = (byte)period;

		IPMIMessage resMessage = setSystemInfoParametersCommand((byte) 0xCF, data);

		if (resMessage != null)
		{
			if (resMessage.completionCode == 0)
			{
				return true;
			}
			else
			{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		else
		{
			throw new IPMIException("TAS set period failed");
		}
	}

	/**
	 * execute a user command
	 * @param key the encoded string
	 * @param command the command to execute
	 * @return the status
	 * @throws com.velvera.ipmi.IPMIException
	 */
	public boolean TasEXECbyKey(byte[] key, byte[] command) throws IPMIException
	{
		// The command bytes follow the opcode, so the frame is 11 + key length + command length
		// bytes, and the length fields count 4 + key + command bytes.
		int dataLength = command.length;
		int keylength = key.length;
		byte[] data = new byte[11 + keylength + dataLength];


		data[0] = 0x10;
		data[1] = (byte) (4 + keylength + dataLength);
		data[2] = 0x00;

		data[3] = 0x00; // cannot be set
		data[4] = 0x00;
		data[5] = (byte) (4 + keylength + dataLength);
		data[6] = 0x00;

		data[7] = 0x31;
		data[8] = 0x3B;

		System.arraycopy(key, 0, data, 9, keylength);

		data[9 + keylength] = 0x3B;
		data[10 + keylength] = 0x04;

		// Copies the command right after opcode 0x04, starting at offset 11 + key length.
		System.arraycopy(command, 0, data, 11 + keylength, command.length);

		// The length fields are single bytes, and this check runs before anything is sent. A
		// 6-byte key with a 246-byte command gives 4 + 6 + 246 = 256 and throws; 245 command bytes
		// give 255 and are sent.
		if(4 + keylength + dataLength > 0xFF)
		{
			throw new IPMIException("Command length exceed limits");
		}

		IPMIMessage resMessage = setSystemInfoParametersCommand((byte) 0xCF, data);

		if (resMessage != null)
		{
			if (resMessage.completionCode == 0)
			{
				return true;
			}
			else
			{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		else
		{
			throw new IPMIException("TAS execute command failed failed");
		}
	}

	/**
	 * Retrieve the TAS device information
	 *
	 * @return the raw bytes of data.
	 * @throws com.velvera.ipmi.IPMIException if TAS is missing or IPMI error.
	 */
	public byte[] getTASInfoArray() throws IPMIException
	{
		// A read request is eight bytes: 0x10, a selector at offset 1 (0xCC here), zeros, and 0x20
		// at offset 7.
		byte[] data = new byte[8];

		data[0] = 0x10;
		data[1] = (byte) 0xCC;
		data[2] = 0x00;

		data[3] = 0x00; // cannot be set
		data[4] = 0x00;
		data[5] = 0x00;

		data[6] = 0x00; // length of pacakge
		data[7] = 0x20; // script

		IPMIMessage resMessage = getSystemInfoParametersCommand(data);

		if (resMessage != null)
		{
			if (resMessage.completionCode == 0)
			{
				// The reply holds its payload length at offset 6 and the payload from offset 7.
				// This payload is what createTASInfo passes to TASInfo.fromRaw.
				int dataLength = resMessage.data[6];
				byte[] result = new byte[dataLength];
				System.arraycopy(resMessage.data, 7, result, 0, dataLength);

				return result;
			}
			else
			{
				// Completion code 0xD4 gets its own message. The mask and cast compare only the
				// low 8 bits of the code.
				if ((byte) (resMessage.completionCode & 0xFF) == (byte) 0xD4)
				{
					throw new IPMIException("Firmware does not support TAS command");
				}
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		else
		{
			throw new IPMIException("Get TAS Info failed");
		}
	}

	/**
	 *
	 * @return the last update time bytes, or null if the response carries none.
	 * @throws com.velvera.ipmi.IPMIException
	 */
	public byte[] getTASLastUpdateTime() throws IPMIException
	{
		// Sends the same request as getTASInfoArray, but with selector 0xCA.
		byte[] data = new byte[8];

		data[0] = 0x10;
		data[1] = (byte) 0xCA;
		data[2] = 0x00;

		data[3] = 0x00; // cannot be set
		data[4] = 0x00;
		data[5] = 0x00;

		data[6] = 0x00; // length of pacakge
		data[7] = 0x20; // script

		IPMIMessage resMessage = getSystemInfoParametersCommand(data);

		if (resMessage != null)
		{
			// A successful reply longer than seven bytes yields the four bytes at offsets 7 to 10,
			// and the length at offset 6 is not read. These four bytes have the form that
			// TASInfo.createLastUpdateTime formats.
			if (resMessage.completionCode == 0 && resMessage.data.length > 7)
			{
				int dataLength = 4;
				byte[] result = new byte[dataLength];
				System.arraycopy(resMessage.data, 7, result, 0, dataLength);

				return result;
			}
			else if (resMessage.completionCode == 0)
			{
				// A successful reply of seven bytes or fewer returns null instead of throwing.
				return null;
			}
			else
			{
				if ((byte) (resMessage.completionCode & 0xFF) == (byte) 0xD4)
				{
					throw new IPMIException("Firmware does not support TAS command");
				}
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		else
		{
			throw new IPMIException("Get TAS Info failed");
		}
	}

	/**
	 *
	 * @return the number of devices on the system
	 * @throws com.velvera.ipmi.IPMIException
	 */
	public int getNVMEDeviceCount() throws IPMIException
	{
		// Uses selector 0xCD and puts 0x02 at offset 7 instead of 0x20.
		byte[] data = new byte[8];

		data[0] = 0x10;
		data[1] = (byte) 0xCD;
		data[2] = 0x00;

		data[3] = 0x00; // cannot be set
		data[4] = 0x00;
		data[5] = 0x00;

		data[6] = 0x00; // length of pacakge
		data[7] = 0x02; // script

		IPMIMessage resMessage = getSystemInfoParametersCommand(data);

		if (resMessage != null)
		{
			if (resMessage.completionCode == 0)
			{
				// The count is the two bytes at offsets 7 and 8, decoded by
				// ByteUtility.twoBytesToIntLSB.
				return ByteUtility.twoBytesToIntLSB(resMessage.data, 7);
			}
			else
			{

				// Unlike the TAS info reads, this method gives 0xD4 no special message.
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		else
		{
			throw new IPMIException("Get SMART Info failed");
		}
	}



	// SMART

	public int getSmartTotalDataLength(int device) throws IPMIException
	{
		// Uses selector 0xCE, with ByteUtility.intTo2Bytes writing the device number into offsets
		// 3 and 4.
		byte[] data = new byte[8];

		// bytes 3 and 4 hold the device number
		ByteUtility.intTo2Bytes(data, 3, device);
		data[0] = 0x10;
		data[1] = (byte) 0xCE;
		data[2] = 0x00;

		data[5] = 0x00;

		data[6] = 0x00; // length of pacakge
		data[7] = 0x20; // script,fix value

		IPMIMessage resMessage = getSystemInfoParametersCommand(data);
		IPMIMessage resMessage2;

		if (resMessage != null)
		{

			if (resMessage.completionCode == 0)
			{
				// The total length is read from offsets 2 and 3 of the reply, not from offset 7
				// like the payload reads.
				return ByteUtility.twoBytesToIntLSB(resMessage.data, 2);

			}
			else if (resMessage.completionCode == (byte) 0xC8 ||
					resMessage.completionCode == (byte) 0xCC)
			{
				// Completion codes 0xC8 and 0xCC get one retry after 500 ms. If the sleep is
				// interrupted, the exception is printed and the retry still runs, and the thread's
				// interrupt flag stays cleared.
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				resMessage2 = getSystemInfoParametersCommand(data);
				if (resMessage2 == null)
				{
					throw new IPMIException("Get SMART Info failed");
				}

				// If the retry fails with a non-zero code, that code is not turned into text;
				// control falls out of the if chain to the generic exception.
				if (resMessage2.completionCode == 0)
				{
					return ByteUtility.twoBytesToIntLSB(resMessage2.data, 2);
				}

			}
			else
			{

				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}


		}
		throw new IPMIException("Get SMART Info failed");
	}

	/**
	 *
	 * @return whether the TAS command area is free: no command is pending in it.
	 * @throws com.velvera.ipmi.IPMIException if null is return or IPMI error.
	 */
	public boolean isCommandAreaFree() throws IPMIException
	{
		// Reads with selector 0xCF, the same selector the write commands use.
		byte[] data = new byte[8];

		data[0] = 0x10;
		data[1] = (byte) 0xCF;
		data[2] = 0x00;

		data[3] = 0x00; // cannot be set
		data[4] = 0x00;
		data[5] = 0x00;

		data[6] = 0x00; // length of pacakge
		data[7] = 0x20; // script

		IPMIMessage resMessage = getSystemInfoParametersCommand(data);

		if (resMessage != null)
		{
			if (resMessage.completionCode == 0)
			{
				// 8 is the length of return package - holds no pending command
				if (resMessage.data.length <= 8)
				{
					// A successful reply of eight bytes or fewer counts as free.
					return true;
				}
			}
			else
			{
				if ((byte) (resMessage.completionCode & 0xFF) == (byte) 0xD4)
				{
					throw new IPMIException("Firmware does not support TAS command");
				}
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		else
		{
			throw new IPMIException("Get TAS Info failed");
		}
		// Reached only on a successful reply longer than eight bytes, because every failure path
		// throws before this point.
		return false;
	}

	/**
	 *
	 * @param device
	 * @return the device name; the command may fail if device number exceed limit.
	 * @throws com.velvera.ipmi.IPMIException
	 */
	public String getNvmeDeviceName(int device) throws IPMIException
	{
		// Sends the same selector-0xCE request as getSmartTotalDataLength but uses the text
		// payload instead of the length.
		byte[] data = new byte[8];

		// bytes 3 and 4 hold the device number
		ByteUtility.intTo2Bytes(data, 3, device);
		data[0] = 0x10;
		data[1] = (byte) 0xCE;
		data[2] = 0x00;

		data[5] = 0x00;

		data[6] = 0x00; // length of pacakge
		data[7] = 0x20; // script,fix value

		IPMIMessage resMessage = getSystemInfoParametersCommand(data);
		IPMIMessage resMessage2;

		if (resMessage != null)
		{

			if (resMessage.completionCode == 0)
			{
				int dataLength = resMessage.data[6];
				byte[] result = new byte[dataLength];
				System.arraycopy(resMessage.data, 7, result, 0, result.length);

				// The bytes are decoded with the platform default charset. The name is the text
				// between the first ':' and the first ';', so a payload such as
				// name:nvme0;temp:30; gives nvme0. A payload with no ';', or with ';' before ':',
				// makes substring throw StringIndexOutOfBoundsException.
				String s = new String(result);

				s = s.substring(s.indexOf(':') + 1, s.indexOf(';'));
				return s;

			}
			else if (resMessage.completionCode == (byte) 0xC8 ||
					resMessage.completionCode == (byte) 0xCC)
			{
				// Uses the same single retry after 500 ms on 0xC8 or 0xCC as
				// getSmartTotalDataLength, and the same parsing on success.
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				resMessage2 = getSystemInfoParametersCommand(data);
				if (resMessage2 == null)
				{
					throw new IPMIException("Get SMART Info failed");
				}

				if (resMessage2.completionCode == 0)
				{
					int dataLength = resMessage2.data[6];
					byte[] result = new byte[dataLength];
					System.arraycopy(resMessage2.data, 7, result, 0, result.length);

					String s = new String(result);

					s = s.substring(s.indexOf(':') + 1, s.indexOf(';'));
					return s;
				}

			}
			else
			{

				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}


		}
		throw new IPMIException("Get SMART Info failed");

	}

	/**
	 * Remove the a NVME device
	 * @param key the key
	 * @param device device id
	 * @throws com.velvera.ipmi.IPMIException
	 */
	public void setNvmeRemovebyKey(byte[] key, int device) throws IPMIException
	{
		// Uses the twelve-byte-plus-key frame with opcode 0x06 and the device number as the
		// argument. Only the device's low 8 bits are sent, so device 256 goes out as 0.
		int keylength = key.length;
		byte[] data = new byte[12 + keylength];


		data[0] = 0x10;
		data[1] = (byte) (5 + keylength);
		data[2] = 0x00;

		data[3] = 0x00; // cannot be set
		data[4] = 0x00;
		data[5] = (byte) (5 + keylength);
		data[6] = 0x00;

		data[7] = 0x31;
		data[8] = 0x3B;

		System.arraycopy(key, 0, data, 9, keylength);

		data[9 + keylength] = 0x3B;
		data[10 + keylength] = 0x06;
		data[11 + keylength] = (byte) device;

		IPMIMessage resMessage = setSystemInfoParametersCommand((byte) 0xCF, data);

		if (resMessage != null)
		{
			if (resMessage.completionCode == 0)
			{
				// Returns nothing on success; every failure, including a null reply, ends in an
				// exception.
				return;
			}
			else
			{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		throw new IPMIException("Set NVME in band function failed");
	}

	/**
	 * Turn the specific device led locate on
	 * @param key the key
	 * @param device device id
	 * @throws com.velvera.ipmi.IPMIException
	 */
	public void setNvmeLocatebyKey(byte[] key, int device) throws IPMIException
	{
		// Uses the same frame as setNvmeRemovebyKey, with opcode 0x07.
		int keylength = key.length;
		byte[] data = new byte[12 + keylength];


		data[0] = 0x10;
		data[1] = (byte) (5 + keylength);
		data[2] = 0x00;

		data[3] = 0x00; // cannot be set
		data[4] = 0x00;
		data[5] = (byte) (5 + keylength);
		data[6] = 0x00;

		data[7] = 0x31;
		data[8] = 0x3B;

		System.arraycopy(key, 0, data, 9, keylength);

		data[9 + keylength] = 0x3B;
		data[10 + keylength] = 0x07;
		data[11 + keylength] = (byte) device;

		IPMIMessage resMessage = setSystemInfoParametersCommand((byte) 0xCF, data);

		if (resMessage != null)
		{
			if (resMessage.completionCode == 0)
			{
				return;
			}
			else
			{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		throw new IPMIException("Set NVME in band function failed");
	}

	/**
	 * Turn the specific device led locate off
	 * @param key the key
	 * @param device device id
	 * @throws com.velvera.ipmi.IPMIException
	 */
	public void setNvmeStopLocatebyKey(byte[] key, int device) throws IPMIException
	{
		// Uses the same frame as setNvmeRemovebyKey, with opcode 0x08.
		int keylength = key.length;
		byte[] data = new byte[12 + keylength];


		data[0] = 0x10;
		data[1] = (byte) (5 + keylength);
		data[2] = 0x00;

		data[3] = 0x00; // cannot be set
		data[4] = 0x00;
		data[5] = (byte) (5 + keylength);
		data[6] = 0x00;

		data[7] = 0x31;
		data[8] = 0x3B;

		System.arraycopy(key, 0, data, 9, keylength);

		data[9 + keylength] = 0x3B;
		data[10 + keylength] = 0x08;
		data[11 + keylength] = (byte) device;

		IPMIMessage resMessage = setSystemInfoParametersCommand((byte) 0xCF, data);

		if (resMessage != null)
		{
			if (resMessage.completionCode == 0)
			{
				return;
			}
			else
			{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		throw new IPMIException("Set NVME in band function failed");
	}

	/**
	 * Send the rescan command
	 * @param key the key
	 * @throws com.velvera.ipmi.IPMIException if any error happens or the completion code is not success.
	 */
	public void rescanbyKey(byte[] key) throws IPMIException
	{
		// Uses the eleven-byte-plus-key frame ending in opcode 0x09, with no argument.
		int keylength = key.length;
		byte[] data = new byte[11 + keylength];


		data[0] = 0x10;
		data[1] = (byte) (4 + keylength);
		data[2] = 0x00;

		data[3] = 0x00; // cannot be set
		data[4] = 0x00;
		data[5] = (byte) (4 + keylength);
		data[6] = 0x00;

		data[7] = 0x31;
		data[8] = 0x3B;

		System.arraycopy(key, 0, data, 9, keylength);

		data[9 + keylength] = 0x3B;
		data[10 + keylength] = 0x09;

		IPMIMessage resMessage = setSystemInfoParametersCommand((byte) 0xCF, data);

		if (resMessage != null)
		{
			if (resMessage.completionCode == 0)
			{
				return;
			}
			else
			{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		throw new IPMIException("Set NVME in band function failed");
	}

	/**
	 * Sends the selector-0xCE request with the device at offsets 3 and 4 and bitOffSet at offsets
	 * 5 and 6. It returns the whole reply data without reading its length byte, so the caller does
	 * the parsing.
	 */
	public byte[] getSmartRetunInfo(int device,int bitOffSet) throws IPMIException
	{
		byte[] data = new byte[8];
		
		ByteUtility.intTo2Bytes(data, 3, device);
		// The other selector-0xCE requests in this class leave offsets 5 and 6 at zero.
		ByteUtility.intTo2Bytes(data, 5, bitOffSet);
		data[0] = 0x10;
		data[1] = (byte) 0xCE;
		data[2] = 0x00;

		data[7] = 0x20; // script,fix value

		IPMIMessage resMessage = getSystemInfoParametersCommand(data);
		IPMIMessage resMessage2;

		if (resMessage != null)
		{

			if (resMessage.completionCode == 0)
			{
				return resMessage.data;

			}
			else if (resMessage.completionCode == (byte) 0xC8 ||
					resMessage.completionCode == (byte) 0xCC)
			{
				// This retry waits 300 ms, shorter than the 500 ms used by getSmartTotalDataLength
				// and getNvmeDeviceName.
				try
				{
					Thread.sleep(300);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				resMessage2 = getSystemInfoParametersCommand(data);
				if (resMessage2 == null)
				{
					throw new IPMIException("Get SMART Info failed");
				}

				if (resMessage2.completionCode == 0)
				{
					return resMessage2.data;
				}

			}
			else
			{

				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		
		}
		throw new IPMIException("Get SMART Info failed");
	}

	/**
	 * Reads with selector 0xD0 and returns null when the reply reports a zero length.
	 */
	public byte[] getCommandResponse() throws IPMIException
	{
		byte[] data = new byte[8];

		data[0] = 0x10;
		data[1] = (byte) 0xD0;
		data[2] = 0x00;

		data[3] = 0x00; // cannot be set
		data[4] = 0x00;
		data[5] = 0x00;

		data[6] = 0x00; // length of pacakge
		data[7] = 0x20; // script

		IPMIMessage resMessage = getSystemInfoParametersCommand(data);

		if (resMessage != null)
		{
			if (resMessage.completionCode == 0)
			{
				// The length is masked to the range 0 to 255, and the payload is copied from
				// offset 8 rather than 7. For a length of 5, the result is reply bytes 8 to 12.
				int responseLength = resMessage.data[6] & 0xFF;
				if(responseLength == 0){
					return null;
				}

				byte[] result = new byte[responseLength];
				System.arraycopy(resMessage.data, 8, result, 0, responseLength);

				return result;
			}
			else
			{
				if ((byte) (resMessage.completionCode & 0xFF) == (byte) 0xD4)
				{
					throw new IPMIException("Firmware does not support TAS command");
				}
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		else
		{
			throw new IPMIException("Get TAS Info failed");
		}
	}

	/**
	 * Verify to if TAS is healthy.
	 * @return
	 */
	public boolean checkTASAlive() throws IPMIException
	{
		// getTASInfoArray throws on IPMI errors. So false means the reply arrived but either did
		// not parse into five fields or reports a status other than Running.
		byte[] raw = getTASInfoArray();
		TASInfo tasInfo = createTASInfo(raw);
		if (tasInfo.isnull)
		{
			System.out.println("Please make sure TAS exist and restart TAS.");
			return false;
		}
		else
		{
			if (!tasInfo.status.equalsIgnoreCase("Running"))
			{
				System.out.println("TAS status is " + tasInfo.status);
				return false;
			}
		}
		return true;
	}


	/**
	 * Parse errors from fromRawString, such as a missing ';' or a non-numeric capacity, reach the
	 * caller as runtime exceptions.
	 */
	public SmartInfo createSmartStructure(String rawString)
	{
		SmartInfo smartInfo = new SmartInfo();
		smartInfo.fromRawString(rawString);
		return smartInfo;

	}

	/**
	 * Holds one device's SMART fields as text parsed from a list of label:value; entries, and
	 * orders devices by the number at the end of their names.
	 */
	public class SmartInfo implements Comparable<SmartInfo>
	{
		public String name;
		/**
		 * This is the number of fields fromRawString reads. Raising it without adding switch cases
		 * sends the extra fields to the default branch, which ignores them.
		 */
		public int numberOfItems = 19;
		public String criticalWarning;
		public String temperature;
		public String spare;
		public String spareThreshold;
		public String percentageUsed;
		public String dataUnitsRead;
		public String dataUnitsWrite;
		public String hostRead;
		public String hostWrite;
		public String controllerBusyTime;
		public String powerCycle;
		public String powerOnHours;
		public String unsafeShutDowns;
		public String mediaErrors;
		public String errorEntries;
		public String vendor;
		/**
		 * Parsed as a number, so a non-numeric value in field 17 throws NumberFormatException.
		 */
		public long capacity;
		public String serialNumber;
		/**
		 * fromRawString does not set this field.
		 */
		public IPMINVMECommand.VPD vpd;


		/**
		 * Each pass takes the text between the first ':' and the first ';' of what remains, then
		 * drops everything up to and including that ';'. For name:nvme0;warn:0;... the first pass
		 * gives nvme0 and leaves warn:0;..., so a field's position, not its label, decides which
		 * member it fills.
		 */
		public void fromRawString(String prefixed)
		{
			String str = prefixed;
			for (int j = 0; j < numberOfItems; j++)
			{

				switch (j)
				{
				case 0:
					name = str.substring(str.indexOf(':') + 1, str.indexOf(';'));
					break;
				case 1:
					criticalWarning = str.substring(str.indexOf(':') + 1, str.indexOf(';'));
					break;
				case 2:
					temperature = str.substring(str.indexOf(':') + 1, str.indexOf(';'));
					break;
				case 3:
					spare = str.substring(str.indexOf(':') + 1, str.indexOf(';'));
					break;
				case 4:
					spareThreshold = str.substring(str.indexOf(':') + 1, str.indexOf(';'));
					break;
				case 5:
					percentageUsed = str.substring(str.indexOf(':') + 1, str.indexOf(';'));
					break;
				case 6:
					dataUnitsRead = str.substring(str.indexOf(':') + 1, str.indexOf(';'));
					break;
				case 7:
					dataUnitsWrite = str.substring(str.indexOf(':') + 1, str.indexOf(';'));
					break;
				case 8:
					hostRead = str.substring(str.indexOf(':') + 1, str.indexOf(';'));
					break;
				case 9:
					hostWrite = str.substring(str.indexOf(':') + 1, str.indexOf(';'));
					break;
				case 10:
					controllerBusyTime = str.substring(str.indexOf(':') + 1, str.indexOf(';'));
					break;
				case 11:
					powerCycle = str.substring(str.indexOf(':') + 1, str.indexOf(';'));
					break;
				case 12:
					powerOnHours = str.substring(str.indexOf(':') + 1, str.indexOf(';'));
					break;
				case 13:
					unsafeShutDowns = str.substring(str.indexOf(':') + 1, str.indexOf(';'));
					break;
				case 14:
					mediaErrors = str.substring(str.indexOf(':') + 1, str.indexOf(';'));
					break;
				case 15:
					errorEntries = str.substring(str.indexOf(':') + 1, str.indexOf(';'));
					break;
				case 16:
					vendor = str.substring(str.indexOf(':') + 1, str.indexOf(';'));
					break;
				case 17:
					capacity = Long.parseLong(str.substring(str.indexOf(':') + 1, str.indexOf(';')));
					break;
				case 18:
					serialNumber = str.substring(str.indexOf(':') + 1, str.indexOf(';'));
					break;
				default: break;

				}
				// No cut is made after the last field, so anything after the nineteenth ';' is
				// ignored.
				if (j != numberOfItems - 1)
				{
					str = str.substring(str.indexOf(';') + 1);
				}
			}

		}
		/**
		 * Uses the same columns as toFormatedString: the label left-aligned in 31 characters and
		 * the value right-aligned in 20.
		 */
		public String toFormatedHeader()
		{
			String formatTemplate = " %-31s | %20s \n";
			StringBuffer header = new StringBuffer();
			header.append(String.format(formatTemplate, "Item", "Value"));
			header.append(String.format(formatTemplate, "----", "-----"));
			return header.toString();
		}
		/**
		 * Prints only the first sixteen fields; vendor, capacity, serialNumber and vpd are left
		 * out.
		 */
		public String toFormatedString()
		{
			String f = " %-31s | %20s \n";
			StringBuffer fStr = new StringBuffer();
			fStr.append(String.format(f, "Device name", name));
			fStr.append(String.format(f, "Critical warning", criticalWarning));
			fStr.append(String.format(f, "IB Temp.", temperature));
			fStr.append(String.format(f, "Available spare", spare));
			fStr.append(String.format(f, "Available spare threshold", spareThreshold));
			fStr.append(String.format(f, "Percentage used", percentageUsed));
			fStr.append(String.format(f, "Data units read (512k bytes)", dataUnitsRead));
			fStr.append(String.format(f, "Data units written (512k bytes)", dataUnitsWrite));
			fStr.append(String.format(f, "Host read commands", hostRead));
			fStr.append(String.format(f, "Host write commands", hostWrite));
			fStr.append(String.format(f, "Controller busy time (minutes)", controllerBusyTime));
			fStr.append(String.format(f, "Power cycles", powerCycle));
			fStr.append(String.format(f, "Power on hours", powerOnHours));
			fStr.append(String.format(f, "Unsafe shutdowns", unsafeShutDowns));
			fStr.append(String.format(f, "Media errors", mediaErrors));
			fStr.append(String.format(f, "Error log entries", errorEntries));

			return fStr.toString();
		}

		/**
		 * Orders by the number at the end of name. If the second-to-last character is a digit, the
		 * last two characters are parsed; otherwise only the last one is. nvme12 gives 12 and
		 * nvme3 gives 3, so the result is 9, and nvme123 counts as 23. Names of two characters or
		 * fewer compare equal, and a name whose last character is not a digit throws
		 * NumberFormatException.
		 */
		@Override
		public int compareTo(SmartInfo o)
		{
			if (this.name.length() > 2 && o.name.length() > 2)
			{
				char ch = this.name.charAt(this.name.length() - 2);
				int number;
				if (ch >= '0' && ch <= '9')
				{
					number = Integer.parseInt(this.name.substring(this.name.length() - 2));
				}
				else
				{
					number = Integer.parseInt(this.name.substring(this.name.length() - 1));
				}

				ch = o.name.charAt(o.name.length() - 2);
				int number1;
				if (ch >= '0' && ch <= '9')
				{
					number1 = Integer.parseInt(o.name.substring(o.name.length() - 2));
				}
				else
				{
					number1 = Integer.parseInt(o.name.substring(o.name.length() - 1));
				}


				return number - number1;


			}
			else
			{
				return 0;
			}
		}
	}

	/**
	 * A malformed reply is reported through isnull rather than through an exception.
	 */
	public TASInfo createTASInfo(byte[] raw)
	{
		TASInfo tasInfo = new TASInfo();
		tasInfo.fromRaw(raw);
		return tasInfo;


	}

	/**
	 * After a successful parse, status is one of Paused, Running, Stopped or Unknown.
	 */
	public class TASInfo
	{
		/**
		 * fromRaw sets this to true when the reply does not yield five fields, and the string
		 * fields then stay null.
		 */
		public boolean isnull = false;
		public String version;
		public String build;
		public String protocol_version;
		public String status;
		public String startTime;
		/**
		 * Only createLastUpdateTime sets this field; fromRaw does not.
		 */
		public String lastUpdateTime;

		/**
		 * Splits the reply on 0x3B into version, build, protocol version and status, then takes
		 * the start time from the four bytes just before the final byte. For example, a 30-byte
		 * reply with four separators gives four text fields and a start time from bytes 25 to 28.
		 */
		public void fromRaw(byte[] raw)
		{
			int blockStart = 0;
			LinkedList<byte[]> fields = new LinkedList<byte[]>();

			for (int i = 0; i < raw.length; i++)
			{
				// Only the first four separators split the reply. Any later 0x3B byte, which the
				// binary time stamp can contain, stays in the data.
				if (raw[i] == 0x3B && fields.size() < 4)
				{
					// inclusive, exclusive
					fields.add(Arrays.copyOfRange(raw, blockStart, i));
					blockStart = i + 1;
					i = blockStart;
				}
			}

			// grep start time
			if(fields.size() == 4)
			{
				// has trailing
				fields.add(Arrays.copyOfRange(raw, raw.length - 5, raw.length - 1));
			}

			// A reply with fewer than four separators never reaches five entries, so it is marked
			// as missing instead of being parsed.
			if (fields.size() != 5)
			{
				isnull = true;
				return;
			}

			this.version = new String(fields.get(0));
			this.build = new String(fields.get(1));
			this.protocol_version = new String(fields.get(2));

			// Only the first byte of the status field is checked: 0x30, 0x31 and 0x32 map to
			// Paused, Running and Stopped, and any other value maps to Unknown.
			switch (fields.get(3)[0])
			{
			case 0x30:
				this.status = "Paused";
				break;
			case 0x31:
				this.status = "Running";
				break;
			case 0x32:
				this.status = "Stopped";
				break;
			default:
				this.status = "Unknown";
				break;
			}

			// ByteUtility.fourByteToDateFormat2 turns the four start-time bytes into text, and
			// createLastUpdateTime uses it the same way for the last update time.
			this.startTime = ByteUtility.fourByteToDateFormat2(fields.get(4));

		}

		public void createLastUpdateTime(byte[] timestamp)
		{
			this.lastUpdateTime = ByteUtility.fourByteToDateFormat2(timestamp);
		}

		public String toFormatedHeader()
		{
			String formatTemplate = " %-31s | %20s \n";
			StringBuffer header = new StringBuffer();
			header.append(String.format(formatTemplate, "Item", "Value"));
			header.append(String.format(formatTemplate, "----", "-----"));
			return header.toString();
		}

		/**
		 * lastUpdateTime prints as null unless createLastUpdateTime was called first.
		 */
		public String toFormatedString()
		{
			String f = " %-31s | %20s \n";
			StringBuffer fStr = new StringBuffer();
			fStr.append(String.format(f, "Version", version));
			fStr.append(String.format(f, "Build data", build));
			fStr.append(String.format(f, "Protocol version", protocol_version));
			fStr.append(String.format(f, "Status", status));
			fStr.append(String.format(f, "TAS start time", startTime));
			fStr.append(String.format(f, "Last Update Time", lastUpdateTime));
			return fStr.toString();

		}
	}

	/**
	 * Opens a session at admin privilege and attaches the resulting interface to a command object
	 * that was created without one. If startup returns null, it posts a network error to
	 * MessageCenter and returns. It sends no TAS request itself.
	 */
	public static void main(String[] args) throws IPMIException, IOException
	{

		IPMIInterfaceConfig ipmiConfig = new IPMIInterfaceConfig();
		ipmiConfig.setIp("10.133.176.50");
		ipmiConfig.setUserName("ADMIN");
		ipmiConfig.setPassword("<password>");
		ipmiConfig.setPrivilege((byte) 0x4); // MUST BE 0X04 ADMIN-LEVEL

		ISessionController sessionController = IPMIVersion.getSessionController(ipmiConfig);
		// Starts with a null interface, which setIPMIInterface replaces once startup succeeds.
		IPMITASCommand ipmiTASCommand = new IPMITASCommand(null);

		IPMIInterface rmcp = sessionController.startup(ipmiConfig);

		if (rmcp != null)
		{
			MessageCenter.getInstance().put("RMCP Login successfully");
			ipmiTASCommand.setIPMIInterface(rmcp);

		}
		else
		{
			MessageCenter.getInstance().put("Network error");
			return;
		}
	}

	/**
	 * Prints each whitespace-separated token while the next one is one or two hex digits, and
	 * stops at the first token that is not. For example, 0a ff 1g prints 0a and ff.
	 */
	public void testFile(String filename) throws IOException
	{
		FileReader fin = new FileReader(filename);
		Scanner scanner = new Scanner(fin);

		Pattern pattern = Pattern.compile("[a-fA-F0-9]{1,2}?");

		while (scanner.hasNext(pattern))
		{
			System.out.println(scanner.next());
		}

		fin.close();

	}

	/**
	 * Builds a key from the hardware address of the local network interface,
	 * or from random bytes when no interface is found.
	 * @return the modified mac address, with bytes 0 and 0x3B incremented
	 */
	public static byte[] getModifiedMacAsKey()
	{
		// Starts as null so that any path that finds no address falls through to the random
		// fallback below.
		byte[] mac = null;
		try
		{
			InetAddress ip = InetAddress.getLocalHost();
			NetworkInterface network = null;
			// identify platform
			if (isWindowsPlatform())
			{
				// On Windows the interface is looked up by the local host address; on other
				// systems it is looked up by the name eth0, which returns null if no such
				// interface exists.
				network = NetworkInterface.getByInetAddress(ip);
			}
			else
			{
				network = NetworkInterface.getByName("eth0");
			}

			if (network != null)
			{
				// getHardwareAddress can itself return null, for example on a loopback interface,
				// and the null check after the try then supplies random bytes.
				mac = network.getHardwareAddress();
			}
			else
			{
				SecureRandom random = new SecureRandom();
				mac = new byte[5];
				for (int i = 0; i < 5; i++)
				{
					// nextInt(0xFE) gives values from 0 to 253, so a random key is five bytes and
					// can contain 0 or 0x3B until the check below.
					mac[i] = (byte) random.nextInt(0xFE);
				}
			}
		}
		catch (UnknownHostException e)
		{
			// Lookup errors are printed and not rethrown, so mac stays null and the fallback runs.
			e.printStackTrace();
		}
		catch (SocketException e)
		{
			e.printStackTrace();
		}
		if (mac == null)
		{
			SecureRandom random = new SecureRandom();
			mac = new byte[5];
			for (int i = 0; i < 5; i++)
			{
				mac[i] = (byte) random.nextInt(0xFE);
			}
		}
		// double check the mac values
		// to make sure key will not contain a termination code '0' or the separator 0x3B.
		for (int i = 0; i < mac.length; i++)
		{
			// Adding one to a 0 or 0x3B byte gives 0x01 or 0x3C, so {0x00, 0x3B, 0x10} becomes
			// {0x01, 0x3C, 0x10}. This keeps the separator that frames the key in the write
			// commands out of the key itself.
			if (mac[i] == 0 || mac[i] == 0x3B)
			{
				mac[i]++;
			}
		}

		return mac;

	}

	/**
	 * Checks if the operating system is Windows.
	 * @return true if the os name starts with "Windows"
	 */
	public static boolean isWindowsPlatform()
	{
		// os.name may be missing, and a null value counts as not Windows.
		String os = System.getProperty("os.name");
		if (os != null && os.startsWith("Windows"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Compare the original key and the one returned by the server
	 * The original one doesn't contain 0x3B or 0
	 * The returned one may contain these but the index of the first 0x3B marks
	 * the end of the key
	 */
	public static boolean compareKeyFromResponse(byte[] originalKey, byte[] response)
	{
		// Stays 0 when the response contains no 0x3B, so such a response can only match an empty
		// key.
		int EndIndex = 0;
		for (int i = 0; i < response.length; i++)
		{
			if (response[i] == 0x3B)
			{
				EndIndex = i;
				break;
			}
		}
		// The lengths must match before the bytes are compared. Because the separator is then at
		// index key.length, the response has at least key.length + 1 bytes, and the loop below
		// cannot run past its end. For example, key {0x11, 0x22} matches {0x11, 0x22, 0x3B, ...}
		// but not {0x11, 0x3B, ...}.
		if (EndIndex != originalKey.length)
		{
			return false;
		}

		for (int i = 0; i < originalKey.length; i++)
		{
			if (originalKey[i] != response[i])
			{
				return false;
			}
		}
		return true;
	}
}
