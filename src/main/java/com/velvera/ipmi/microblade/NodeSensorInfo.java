/*
 * Decodes one blade node's fixed-layout status record into public fields and turns it into text.
 * fromRaw walks the byte array with a running offset and slices out fixed-width fields. It then
 * hands a model-sized slice to the sBEntity decoder and splits 12-byte sensor records from it.
 * setSBEntityType picks that decoder and slice length, so it should run before fromRaw. The
 * getters turn the stored bytes into masked flags, integers, dotted addresses, colon-separated
 * MACs and strings, which the formatting methods combine into a key/value table, a status row or a
 * config block.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

import java.text.DecimalFormat;

/**
 * Field values stay as received bytes until a getter converts them. The array-based getters index
 * arrays that only fromRaw assigns, so calling them before fromRaw fails on a null array.
 */
public class NodeSensorInfo extends AbstractModuleInfo {
	
	/**
	 * Length of the slice handed to sBEntity. 168 pairs with the default SB_B1SA4F, and
	 * setSBEntityType replaces both together.
	 */
	private int sensorLength = 168;
	/**
	 * Slot number 0–27 set by callers through setBladeIndex. locationString and
	 * to7UStatusFormatedString turn it back into a slot name.
	 */
	private int bladeIndex;
	/**
	 * ok2GetSensor, error and unused1 all hold the same first byte, and their getters pick
	 * different bit ranges out of it.
	 */
	public byte ok2GetSensor;
	public byte error;
	public byte unused1;
	/**
	 * powerStatus, uid, cpuUsage, kvmLaunched, sol and unused each keep a copy of the second byte,
	 * split apart by masks in the getters.
	 */
	public byte powerStatus;
	public byte uid, cpuUsage, kvmLaunched, sol, unused;
	public byte[] maxPowerUsage, boardId, curPower, dimmSize, dimmSpeed;
	public byte dimmCount, cpuCount;
	public byte[] cpuId, cpuSpeed;
	public byte[] vlanId;
	public byte vlanEnable, ipSrc;
	public byte[] bmcIp, bmcMask, bmcGateway;
	public byte ipV6Src;
	public byte[] bmcIpV6, bmcMaskIpV6, bmcGatewayIpV6, bmcMac, hostMac, serverName, modelName, biosVer, biosDate;
	public byte lanCount;
	public byte[] userName, password;
	public byte[] kvmPort;
	public byte[] bmcVer;
	public byte biosPostCode;
	public byte nodeCount, lanSpeed, productKeyActicate;
	public byte[] bladeCapabilities, reserved;
	/**
	 * Default decoder matching case 1633 in setSBEntityType. That method replaces it, so the type
	 * must be chosen before fromRaw.
	 */
	public AbstractSBEntity sBEntity = new SB_B1SA4F();
	/**
	 * Holds up to 56 sensor records. Entries past the last record that fits in raw stay null.
	 */
	public Sensor[] sensor;

	/**
	 * Reads fields at fixed offsets: two flag bytes at 0 and 1, then multi-byte fields from offset
	 * 2 up to the reserved byte at 224, which leaves index at 225.
	 */
	@Override
	public void fromRaw(byte[] raw) {
		super.fromRaw(raw);
		int index = 0;
		// index is not advanced here, so all three fields copy raw[0]. Only the third read moves
		// index to 1.
		this.ok2GetSensor = raw[index];
		this.error = raw[index];
		this.unused1 = raw[index++];
		// Same pattern for raw[1]: six fields share it and only the last read moves index to 2.
		this.powerStatus = raw[index];
		this.uid = raw[index];
		this.cpuUsage = raw[index];
		this.kvmLaunched = raw[index];
		this.sol = raw[index];
		this.unused = raw[index++];
		// Offsets from here: max power 2, board id 4, current power 6, DIMM size 8, DIMM speed 12.
		this.maxPowerUsage = ByteUtility.getBytes(raw, index, 2);
		index += 2;
		this.boardId = ByteUtility.getBytes(raw, index, 2);
		index += 2;
		this.curPower = ByteUtility.getBytes(raw, index, 2);
		index += 2;
		this.dimmSize = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		this.dimmSpeed = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		// dimmCount and cpuCount sit at 16 and 17, followed by cpuId at 18, cpuSpeed at 20 and
		// vlanId at 24.
		this.dimmCount = raw[index++];
		this.cpuCount = raw[index++];
		this.cpuId = ByteUtility.getBytes(raw, index, 2);
		index += 2;
		this.cpuSpeed = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		this.vlanId = ByteUtility.getBytes(raw, index, 2);
		index += 2;
		this.vlanEnable = raw[index++];
		this.ipSrc = raw[index++];
		// The IPv4 address, mask and gateway sit at offsets 28, 32 and 36.
		this.bmcIp = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		this.bmcMask = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		this.bmcGateway = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		this.ipV6Src = raw[index++];
		// Three 16-byte IPv6 blocks occupy offsets 41 through 88, after ipV6Src at 40.
		this.bmcIpV6 = ByteUtility.getBytes(raw, index, 16);
		index += 16;
		this.bmcMaskIpV6 = ByteUtility.getBytes(raw, index, 16);
		index += 16;
		this.bmcGatewayIpV6 = ByteUtility.getBytes(raw, index, 16);
		index += 16;
		this.bmcMac = ByteUtility.getBytes(raw, index, 6);
		index += 6;
		this.hostMac = ByteUtility.getBytes(raw, index, 6);
		index += 6;
		// Fixed-width text fields: server name at 101, model name at 118, BIOS version at 135,
		// BIOS date at 143. Their padding is trimmed only by some getters.
		this.serverName = ByteUtility.getBytes(raw, index, 17);
		index += 17;
		this.modelName = ByteUtility.getBytes(raw, index, 17);
		index += 17;
		this.biosVer = ByteUtility.getBytes(raw, index, 8);
		index += 8;
		this.biosDate = ByteUtility.getBytes(raw, index, 16);
		index += 16;
		this.lanCount = raw[index++];
		// The credentials at offsets 160 and 185 are 25 bytes each. The decrypt getters use only
		// the first 24 bytes of each.
		this.userName = ByteUtility.getBytes(raw, index, 25);
		index += 25;
		this.password = ByteUtility.getBytes(raw, index, 25);
		index += 25;
		this.kvmPort = ByteUtility.getBytes(raw, index, 2);
		index += 2;
		this.bmcVer = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		// Single bytes sit at 216–219, then blade capabilities at 220–223 and one reserved byte at
		// 224.
		this.biosPostCode = raw[index++];
		this.nodeCount = raw[index++];
		this.lanSpeed = raw[index++];
		this.productKeyActicate = raw[index++];
		this.bladeCapabilities = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		this.reserved = ByteUtility.getBytes(raw, index, 1);
		index += 1;
		// The slice starts at 225 and its length depends on the model chosen in setSBEntityType.
		// index is not moved past this slice, so the sensor loop below also starts at offset 225.
		sBEntity.fromRaw(ByteUtility.getBytes(raw, index, sensorLength));

		// Fixed capacity of 56. The loop stops early once another full 12-byte record would not
		// fit.
		sensor = new Sensor[56];
		for (int i = 0; i < 56; i++) {
			sensor[i] = new Sensor();
			sensor[i].fromRaw(ByteUtility.getBytes(raw, index, 12));
			index += 12;
			// The check runs after reading, so the first record is always read. For example, a
			// 261-byte raw fills records at 225, 237 and 249; then 261+12 > 261 breaks the loop
			// and entries 3–55 stay null.
			if (index + 12 > raw.length) {
				break;
			}
		}
	}

	/**
	 * Debug dump. Flag bytes appear both raw and masked, credentials are replaced by asterisks,
	 * and the inherited raw array is appended as hex.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("ok2GetSensor =" + ok2GetSensor);
		sb.append("\nok2GetSensor =" + getOk2GetSensor());
		sb.append("\nerror =" + error());
		sb.append("\nunused1 =" + unused1());
		sb.append("\npowerStatus =" + powerStatus);
		sb.append("\npowerStatus =" + getPowerStatus());
		sb.append("\nuid =" + getUid());
		sb.append("\ncpuUsage =" + getCpuUsage());
		sb.append("\nkvmLaunched =" + getKvmLaunched());
		sb.append("\nsol =" + getSol());
		sb.append("\nunused =" + unused());
		
		sb.append("\nmaxPowerUsage =" + getMaxPowerUsage());
		sb.append("\nboardId =" + getBoardId());
		sb.append("\ncurPower =" + getCurPower());
		sb.append("\ndimmSize =" + getDIMMSize());
		sb.append("\ndimmSpeed =" + getDIMMSpeed());
		sb.append("\ndimmCount =" + dimmCount);
		sb.append("\ncpuCount =" + cpuCount);
		sb.append("\ncpuId =" + getCPUId());
		sb.append("\ncpuSpeed =" + getCPUSpeed());
		sb.append("\nvlanId =" + getVANId());
		sb.append("\nvlanEnable =" + vlanEnable);
		sb.append("\nipSrc =" + ipSrc);
		sb.append("\nbmcIp =" + getBMCIP());
		sb.append("\nbmcMask =" + getBMCMask());
		sb.append("\nbmcGateway =" + getBMCGateway());
		sb.append("\nipV6Src =" + ipV6Src);
		sb.append("\nbmcIpV6 =" + ByteUtility.bytesToHex(bmcIpV6));
		sb.append("\nbmcMaskIpV6 =" + ByteUtility.bytesToHex(bmcMaskIpV6));
		sb.append("\nbmcGatewayIpV6 =" + ByteUtility.bytesToHex(bmcGatewayIpV6));
		sb.append("\nbmcMac =" + getBMCMAC());
		sb.append("\nhostMac =" + getHostMAC());
		sb.append("\nserverName =" + getServerName());
		sb.append("\nmodelName =" + getModelName());
		sb.append("\nbiosVer =" + getBIOSVer());
		sb.append("\nbiosDate =" + getBIOSDate());
		sb.append("\nlanCount =" + lanCount);
		sb.append("\nuserName =" + "****");
		sb.append("\npassword =" + "****");
		sb.append("\nkvmPort =" + getKVMPort());
		sb.append("\nbmcVer =" + getBMCVer());
		sb.append("\nbiosPostCode =" + biosPostCode);
		sb.append("\nreserved =" + ByteUtility.bytesToHex(reserved));
		// Prints only the first 40 of the 56 slots. Slots left null by fromRaw print as null, and
		// calling this before fromRaw throws because sensor is still null.
		for (int i = 0; i < 40; i++) {
			sb.append("\nsensor " + i + ":\n" + sensor[i]);
		}
		sb.append("\nRAW =" + ByteUtility.bytesToHex(raw));
		return sb.toString();
	}

	/**
	 * Masks without shifting, so the result is the bit's weight: 0 or 1 here.
	 */
	public byte getOk2GetSensor() {
		return (byte) (this.ok2GetSensor & 0b00000001);
	}

	/**
	 * Returns 0, 2, 4 or 6 because bits 1–2 are not shifted down. Callers only test it against
	 * zero.
	 */
	public byte error() {
		return (byte) (this.error & 0b00000110);
	}

	/**
	 * Keeps the top five bits. The byte cast can make the result negative, e.g. 0xF8 becomes -8.
	 */
	public byte unused1() {
		return (byte) (this.unused1 & 0b11111000);
	}

	public byte getPowerStatus() {
		return (byte) (this.powerStatus & 0b00000001);
	}

	/**
	 * Returns 0 or 2, not 0 or 1, so callers must compare with zero rather than one.
	 */
	public byte getUid() {
		return (byte) (this.uid & 0b00000010);
	}

	/**
	 * Gives 0, 4, 8 or 12, since two unshifted bits are kept.
	 */
	public byte getCpuUsage() {
		return (byte) (this.cpuUsage & 0b00001100);
	}

	/**
	 * Gives 0 or 16.
	 */
	public byte getKvmLaunched() {
		return (byte) (this.kvmLaunched & 0b00010000);
	}

	/**
	 * Gives 0 or 32.
	 */
	public byte getSol() {
		return (byte) (this.sol & 0b00100000);
	}

	/**
	 * Keeps the 0xC0 bits, so the result is 0, 64, -128 or -64 after the byte cast.
	 */
	public byte unused() {
		return (byte) (this.unused & 0b11000000);
	}

	/**
	 * Clears bit 15 of the decoded value, so the result lies in 0–32767; e.g. a decoded 0x8120
	 * gives 0x0120 = 288.
	 */
	public int getMaxPowerUsage() {
		return ByteUtility.twoBytesToInt(this.maxPowerUsage) & 0b0111111111111111;
	}

	public int getBoardId() {
		return ByteUtility.twoBytesToInt(this.boardId);
	}

	public int getCurPower() {
		return ByteUtility.twoBytesToInt(this.curPower);
	}

	/**
	 * Decodes four bytes least significant first. toFormatedString treats the result as megabytes
	 * by scaling it by 1024*1024.
	 */
	public int getDIMMSize() {
		return ByteUtility.fourBytesToIntByLSBFirst(this.dimmSize);
	}

	public int getDIMMSpeed() {
		return ByteUtility.fourBytesToIntByLSBFirst(this.dimmSpeed);
	}

	public int getCPUId() {
		return ByteUtility.twoBytesToInt(this.cpuId);
	}

	public int getCPUSpeed() {
		return ByteUtility.fourBytesToIntByLSBFirst(this.cpuSpeed);
	}

	public int getVANId() {
		return ByteUtility.twoBytesToInt(this.vlanId);
	}

	/**
	 * Masking with 0xff prints each byte as unsigned, so a stored -64 shows as 192.
	 */
	public String getBMCIP() {
		return (((int) this.bmcIp[0] & 0xff) + "." + ((int) this.bmcIp[1] & 0xff) + "." + ((int) this.bmcIp[2] & 0xff)
				+ "." + ((int) this.bmcIp[3] & 0xff));
	}

	public String getBMCMask() {
		return (((int) this.bmcMask[0] & 0xff) + "." + ((int) this.bmcMask[1] & 0xff) + "."
				+ ((int) this.bmcMask[2] & 0xff) + "." + ((int) this.bmcMask[3] & 0xff));
	}

	public String getBMCGateway() {
		return (((int) this.bmcGateway[0] & 0xff) + "." + ((int) this.bmcGateway[1] & 0xff) + "."
				+ ((int) this.bmcGateway[2] & 0xff) + "." + ((int) this.bmcGateway[3] & 0xff));
	}

	public String getBMCIPV6() {
		return "0";
	}

	public String getBMCMaskIPV6() {
		return "0";
	}

	public String getBMCGatewayIPV6() {
		return "0";
	}

	/**
	 * Renders six bytes through byteToHex and joins them with colons. bmcMac must hold at least
	 * six bytes.
	 */
	public String getBMCMAC() {

		return (ByteUtility.byteToHex(this.bmcMac[0]) + ":" + ByteUtility.byteToHex(this.bmcMac[1]) + ":"
				+ ByteUtility.byteToHex(this.bmcMac[2]) + ":" + ByteUtility.byteToHex(this.bmcMac[3]) + ":"
				+ ByteUtility.byteToHex(this.bmcMac[4]) + ":" + ByteUtility.byteToHex(this.bmcMac[5]));
	}

	public String getHostMAC() {
		return (ByteUtility.byteToHex(this.hostMac[0]) + ":" + ByteUtility.byteToHex(this.hostMac[1]) + ":"
				+ ByteUtility.byteToHex(this.hostMac[2]) + ":" + ByteUtility.byteToHex(this.hostMac[3]) + ":"
				+ ByteUtility.byteToHex(this.hostMac[4]) + ":" + ByteUtility.byteToHex(this.hostMac[5]));
	}

	/**
	 * Same as getHostMAC, except the last byte is incremented with byte wraparound and no carry. A
	 * last byte of 0xFF becomes 0x00 while byte 4 stays unchanged.
	 */
	public String getHostMAC2() {
		return (ByteUtility.byteToHex(this.hostMac[0]) + ":" + ByteUtility.byteToHex(this.hostMac[1]) + ":"
				+ ByteUtility.byteToHex(this.hostMac[2]) + ":" + ByteUtility.byteToHex(this.hostMac[3]) + ":"
				+ ByteUtility.byteToHex(this.hostMac[4]) + ":" + ByteUtility.byteToHex((byte) (this.hostMac[5] + 1)));
	}

	/**
	 * Decoded with the platform default charset and, unlike the other names, not trimmed, so
	 * padding bytes stay in the result.
	 */
	public String getServerName() {
		return new String(this.serverName);
	}

	public String getModelName() {
		return new String(this.modelName).trim();
	}

	public String getBIOSVer() {
		return new String(this.biosVer).trim();
	}

	public String getBIOSDate() {
		return new String(this.biosDate).trim();
	}

	/**
	 * Decrypts the first 24 of the 25 stored bytes via NodeRemoteInfo.blowFishDecrypt. Any
	 * exception is printed and the empty string is returned instead.
	 */
	public String getDecryptedUsername() {
		String str = "";
		try {
			byte[] b = ByteUtility.getBytes(this.userName, 0, 24);
			str = NodeRemoteInfo.blowFishDecrypt(b);
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return str;
	}

	/**
	 * Same scheme as the username: 24 bytes are decrypted, and any failure yields the empty
	 * string.
	 */
	public String getDecryptedPassword() {
		String str = "";
		try {
			byte[] b = ByteUtility.getBytes(this.password, 0, 24);
			str = NodeRemoteInfo.blowFishDecrypt(b);
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return str;
	}

	public int getKVMPort() {
		return ByteUtility.twoBytesToInt(this.kvmPort);
	}

	/**
	 * The first byte is concatenated as a signed decimal, so values of 0x80 and above appear
	 * negative. Only the second byte goes through byteToHex.
	 */
	public String getBMCVer() {
		return this.bmcVer[0] + "." + ByteUtility.byteToHex(this.bmcVer[1]);
	}

	public int getBladeIndex() {
		return bladeIndex;
	}

	public void setBladeIndex(int bladeIndex) {
		this.bladeIndex = bladeIndex;
	}

	/**
	 * Matching is case-insensitive: A1–A14 map to 0–13, B1–B14 to 14–27, and anything else to -1.
	 * A null argument throws, since equalsIgnoreCase is called on it.
	 */
	public static final int getBladeIndex(String index) {
		int bladeIndex = -1;
		if (index.equalsIgnoreCase("A1")) {
			bladeIndex = 0;
		} else if (index.equalsIgnoreCase("A2")) {
			bladeIndex = 1;
		} else if (index.equalsIgnoreCase("A3")) {
			bladeIndex = 2;
		} else if (index.equalsIgnoreCase("A4")) {
			bladeIndex = 3;
		} else if (index.equalsIgnoreCase("A5")) {
			bladeIndex = 4;
		} else if (index.equalsIgnoreCase("A6")) {
			bladeIndex = 5;
		} else if (index.equalsIgnoreCase("A7")) {
			bladeIndex = 6;
		} else if (index.equalsIgnoreCase("A8")) {
			bladeIndex = 7;
		} else if (index.equalsIgnoreCase("A9")) {
			bladeIndex = 8;
		} else if (index.equalsIgnoreCase("A10")) {
			bladeIndex = 9;
		} else if (index.equalsIgnoreCase("A11")) {
			bladeIndex = 10;
		} else if (index.equalsIgnoreCase("A12")) {
			bladeIndex = 11;
		} else if (index.equalsIgnoreCase("A13")) {
			bladeIndex = 12;
		} else if (index.equalsIgnoreCase("A14")) {
			bladeIndex = 13;
		} else if (index.equalsIgnoreCase("B1")) {
			bladeIndex = 14;
		} else if (index.equalsIgnoreCase("B2")) {
			bladeIndex = 15;
		} else if (index.equalsIgnoreCase("B3")) {
			bladeIndex = 16;
		} else if (index.equalsIgnoreCase("B4")) {
			bladeIndex = 17;
		} else if (index.equalsIgnoreCase("B5")) {
			bladeIndex = 18;
		} else if (index.equalsIgnoreCase("B6")) {
			bladeIndex = 19;
		} else if (index.equalsIgnoreCase("B7")) {
			bladeIndex = 20;
		} else if (index.equalsIgnoreCase("B8")) {
			bladeIndex = 21;
		} else if (index.equalsIgnoreCase("B9")) {
			bladeIndex = 22;
		} else if (index.equalsIgnoreCase("B10")) {
			bladeIndex = 23;
		} else if (index.equalsIgnoreCase("B11")) {
			bladeIndex = 24;
		} else if (index.equalsIgnoreCase("B12")) {
			bladeIndex = 25;
		} else if (index.equalsIgnoreCase("B13")) {
			bladeIndex = 26;
		} else if (index.equalsIgnoreCase("B14")) {
			bladeIndex = 27;
		}
		return bladeIndex;
	}

	/**
	 * Takes the slot from the stored bladeIndex, not the argument. For example, bladeIndex 15 with
	 * index 0 gives "B2 Node 1", and a bladeIndex outside 0–27 yields "null Node 1".
	 */
	public String locationString(int index) {
		return getBladeIndex(this.bladeIndex) + " Node " + (index + 1);
	}
	
	/**
	 * Inverse of the String overload: 0–13 give A1–A14, 14–27 give B1–B14, and any other value
	 * leaves the result null.
	 */
	public static final String getBladeIndex(int index) {
		String bladeIndex = null;
		switch (index) {
			case 0:
				bladeIndex = "A1";
				break;
			case 1:
				bladeIndex = "A2";
				break;
			case 2:
				bladeIndex = "A3";
				break;
			case 3:
				bladeIndex = "A4";
				break;
			case 4:
				bladeIndex = "A5";
				break;
			case 5:
				bladeIndex = "A6";
				break;
			case 6:
				bladeIndex = "A7";
				break;
			case 7:
				bladeIndex = "A8";
				break;
			case 8:
				bladeIndex = "A9";
				break;
			case 9:
				bladeIndex = "A10";
				break;
			case 10:
				bladeIndex = "A11";
				break;
			case 11:
				bladeIndex = "A12";
				break;
			case 12:
				bladeIndex = "A13";
				break;
			case 13:
				bladeIndex = "A14";
				break;
			case 14:
				bladeIndex = "B1";
				break;
			case 15:
				bladeIndex = "B2";
				break;
			case 16:
				bladeIndex = "B3";
				break;
			case 17:
				bladeIndex = "B4";
				break;
			case 18:
				bladeIndex = "B5";
				break;
			case 19:
				bladeIndex = "B6";
				break;
			case 20:
				bladeIndex = "B7";
				break;
			case 21:
				bladeIndex = "B8";
				break;
			case 22:
				bladeIndex = "B9";
				break;
			case 23:
				bladeIndex = "B10";
				break;
			case 24:
				bladeIndex = "B11";
				break;
			case 25:
				bladeIndex = "B12";
				break;
			case 26:
				bladeIndex = "B13";
				break;
			case 27:
				bladeIndex = "B14";
				break;
		}
		return bladeIndex;
	}

	/**
	 * Uses the same column format as toFormatedString, a 30-wide left-aligned item and a 20-wide
	 * right-aligned value, so the header lines up with its rows.
	 */
	public String toFormatedHeader() {
		String format = " %-30s | %20s \n";
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(String.format(format, "Item", "Value"));
		stringBuffer.append(String.format(format, "----", "-----"));
		return stringBuffer.toString();
	}

	public String toFormatedString() {
		String f = " %-30s | %20s \n";
		StringBuffer stringBuffer = new StringBuffer();

		// getIndex comes from the base class and becomes the node number. The slot name comes from
		// bladeIndex.
		stringBuffer.append(String.format(f, "Location", "Blade " + locationString(getIndex())));
		stringBuffer.append(String.format(f, "Model Name", getModelName()));
		stringBuffer.append(String.format(f, "Blade Max Power", getMaxPowerUsage()));
		stringBuffer.append(String.format(f, "Blade Current Power", getCurPower()));
		// The test uses the masked bits, but a non-zero case prints the whole error byte.
		stringBuffer.append(String.format(f, "Error", (error() == 0 ? "Normal" : error)));
		stringBuffer.append(String.format(f, "Post Code", ByteUtility.byteToHex(biosPostCode)));
		stringBuffer.append(String.format(f, "BMC Version", getBMCVer()));
		stringBuffer.append(String.format(f, "BMC IP Address", getBMCIP()));
		stringBuffer.append(String.format(f, "BMC MAC", getBMCMAC()));
		stringBuffer.append(String.format(f, "KVM", (getKvmLaunched() != 0 ? "Launched" : "Not Launched")));
		stringBuffer.append(String.format(f, "Blade UID", (getUid() != 0 ? "Enabled" : "Disabled")));
		stringBuffer.append(String.format(f, "Name", getServerName()));
		stringBuffer.append(String.format(f, "Power Status", (getPowerStatus() == 1 ? "On" : "Off")));
		stringBuffer.append(String.format(f, "BIOS ID", getModelName()));
		stringBuffer.append(String.format(f, "BIOS Version", getBIOSVer()));
		stringBuffer.append(String.format(f, "BIOS Build Date", getBIOSDate()));
		stringBuffer.append(String.format(f, "Num of CPU", cpuCount));
		stringBuffer.append(String.format(f, "CPU ID", getCPUId()));
		stringBuffer.append(String.format(f, "CPU Speed", getCPUSpeed() + " Mhz"));
		stringBuffer.append(String.format(f, "Num of DIMM", dimmCount));
		// 1024L forces long arithmetic before the multiply, so large sizes do not overflow int;
		// e.g. 16384 becomes 17179869184 bytes and prints as 16 GB.
		stringBuffer.append(String.format(f, "Memory Size", readableFileSize(getDIMMSize() * 1024L * 1024L)));
		stringBuffer.append(String.format(f, "Memory Speed", getDIMMSpeed() + " Mhz"));
		stringBuffer.append(String.format(f, "Num of NIC", lanCount));
		stringBuffer.append(String.format(f, "NIC1 MAC", getHostMAC()));
		stringBuffer.append(String.format(f, "NIC2 MAC", getHostMAC2()));
		return stringBuffer.toString();
	}
	
	/**
	 * Shares its format string with to7UStatusFormatedString so the header and rows align.
	 */
	public String to7UStatusFormatedHeader() {
		String format = " %-10s | %-6s | %-8s | %-3s | %-5s | %-3s | %5s | %-13s | %-10s\n";
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(String.format(format, "Blade", "Power", "KVM", "UID", "Error", "BMC", "Watt", "MB", "Name"));
		stringBuffer.append(String.format(format, "-----", "-----", "---", "---", "-----", "---", "----", "--", "----"));
		return stringBuffer.toString();
	}

	/**
	 * Builds a single table row. The local error string shadows the field, watt stays empty and
	 * bmc is always Yes.
	 */
	public String to7UStatusFormatedString() {
		String format = " %-10s | %-6s | %-8s | %-3s | %-5s | %-3s | %5s | %-13s | %-10s\n";
		StringBuffer stringBuffer = new StringBuffer();
		String power = (getPowerStatus() == 1 ? "On" : "Off");
		String kvm = (getKvmLaunched() != 0 ? "Selected" : "");
		String uid = (getUid() != 0 ? "On" : "");
		String error = (error() != 0 ? "Error" : "");
		String bmc = "Yes";
		String watt = "";
		String mb = getModelName();
		String name = getServerName();
		String index = "Blade " + getBladeIndex(bladeIndex);
		stringBuffer.append(String.format(format, index, power, kvm, uid, error, bmc, watt, mb, name));
		return stringBuffer.toString();
	}

	public String to7UConfigFormatString() {
		String retStr = ("MB ID           = " + getModelName() + "\nCPUs            = " + cpuCount + "\nCPU Type        = "
				+ getCPUId() + "\nCPU Speed       = " + getCPUSpeed() + " Mhz" + "\nDIMMs           = " + dimmCount
				+ "\nMemory Size     = " + readableFileSize(getDIMMSize() * 1024L * 1024L) + "\nMemory Speed    = "
				+ getDIMMSpeed() + " Mhz\n");
		// Reports lanCount + 1 LANs, but only the first two loop passes add a MAC line. For
		// example, 3 lists four LANs with two MACs, and a byte of -1 gives 0 LANs and no lines.
		retStr += "LANs            = " + (lanCount + 1) + "\n";
		for (int i = 0; i < (lanCount + 1); i++) {
			if (i == 0) {
				retStr += "LAN 1 MAC       = " + getHostMAC() + "\n";
			} else if (i == 1) {
				retStr += "LAN 2 MAC       = " + getHostMAC2() + "\n";
			}
		}
		return retStr;
	}

	/**
	 * Picks the unit from the whole part of log base 1024 of size and formats with at most one
	 * decimal. For example, 1536 gives digitGroups 1 and prints 1.5 KB; zero or negative sizes
	 * return "0".
	 */
	public static final String readableFileSize(long size) {
		if (size <= 0)
			return "0";
		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

	/**
	 * Maps a model code to a sensor decoder and the slice length fromRaw passes to it. An unlisted
	 * code keeps the current pair, and the call must come before fromRaw, which reads the length.
	 */
	public void setSBEntityType(int model) {
		switch (model) {
			case 1633:
				sBEntity = new SB_B1SA4F();
				sensorLength = 168;
				break;
			case 2170:
				sBEntity = new SB_B1SD2();
				sensorLength = 264;
				break;
			case 2118:
				sBEntity = new SB_B1DRI();
				sensorLength = 444;
				break;
			case 2146:
				sBEntity = new SB_B1SL1();
				sensorLength = 252;
				break;
			case 2312:
				sBEntity = new SB_B2SS2();
				sensorLength = 228;
				break;
			case 2353:
				sBEntity = new SB_B2SS1();
				sensorLength = 240;
				break;
			case 2385:
				sBEntity = new SB_B2SS2_MTF();
				sensorLength = 240;
				break;
			case 6953:
				sBEntity = new SB_B2SC1();
				sensorLength = 312;
				break;
			case 6984:
				sBEntity = new SB_B2SD2();
				sensorLength = 336;
				break;
			case 2406:
				sBEntity = new SB_B11DPT();
				sensorLength = 648;
				break;
			case 2441:
				sBEntity = new SB_B10DRE();
				sensorLength = 612;
				break;
			case 6660:
				sBEntity = new SB_B10KNM();
				sensorLength = 504;
				break;
			case 2447:
				sBEntity = new SB_B11QPI();
				sensorLength = 1200;
				break;
			case 2455:
				sBEntity = new SB_B11DPE();
				sensorLength = 744;
				break;
			case 6663:
				sBEntity = new SB_B11SPE();
				sensorLength = 492;
				break;
			case 6963:
				sBEntity = new SB_B11SRE();
				sensorLength = 396;
				break;
			case 6969:
				sBEntity = new SB_B11SCG(0);
				sensorLength = 336;
				break;
			case 6973:
				sBEntity = new SB_B11SCG(1);
				sensorLength = 336;
				break;
		}
	}
}
