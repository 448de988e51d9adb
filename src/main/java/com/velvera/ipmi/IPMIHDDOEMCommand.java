/*
 * Wraps one family of OEM IPMI requests for drive status and turns the raw replies into bitmaps
 * and status objects. Each *Command method builds a fresh IPMIMessage whose first data byte
 * selects the operation, sends it through the inherited ipmiInterface and returns the reply
 * unchecked. The API methods call those builders, turn a null reply or a nonzero completion code
 * into an IPMIException, and either return the data bytes or hand them to HDDMap, HDDLogicalMap,
 * HDDStatus or HDDStatusLogical via fromRaw. The inner map classes split the bitmap bytes into
 * rows and render each bit as one slot symbol. The static main methods open a session, print the
 * maps and query a range of slots.
 */
package com.velvera.ipmi;

public class IPMIHDDOEMCommand extends IPMICommand {

	/**
	 * Matches the 80-byte reply that HDDMap.fromRaw requires; getHDDMap and HDDMap.fromRaw compare
	 * against the literal 80, which equals this value.
	 */
	public static final int HDD_MAP_RAW_LENGTH = 80;

	/**
	 * Used by HDDLogicalMap.fromRaw to reject replies that are not exactly 8 bytes;
	 * getLogicalHDDMap checks the same size with the literal 8.
	 */
	public static final int HDD_LOGICAL_MAP_RAW_LENGTH = 8;

	/**
	 * Static, so one value is shared by every instance. getHDDInfoStructure(byte) and main_status
	 * send it as the device byte; it starts at 0 and is never assigned in this class.
	 */
	public static byte devId = 0;

	/**
	 * The main methods pass null here and continue only if getIPMIInterface() is non-null once the
	 * session controller has been created for this command object.
	 */
	public IPMIHDDOEMCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	// ============= CMD__________________________________________________
	// ======= ====================================================
	public void CMD_______________________() {
	}

	/***************************
	 * Get HDD Exist / Error Bit Map
	 * 
	 * @return IPMIMessage
	 ****************************/
	public IPMIMessage getHDDExistAndErrBitMapCommand() {
		// Every builder in this class uses the same two header bytes, 0xc0 and 0x70, and differs
		// only in the data payload.
		IPMIMessage ipmiMessage = new IPMIMessage();

		byte[] data = new byte[1];
		// A single selector byte with no device byte; the overload below adds one.
		data[0] = (byte) 0x4c;
		ipmiMessage.setCommandAndData(
				(byte) 0xc0,
				(byte) 0x70, data);

		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	public IPMIMessage getHDDExistAndErrBitMapCommand(int devID) {
		IPMIMessage ipmiMessage = new IPMIMessage();

		byte[] data = new byte[2];
		data[0] = (byte) 0x4c;
		// The int is narrowed to its low 8 bits, so a devID of 258 goes out as 2.
		data[1] = (byte) devID;
		ipmiMessage.setCommandAndData(
				(byte) 0xc0,
				(byte) 0x70, data);

		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/***************************
	 * Get HDD Info Data
	 * 
	 * @param index
	 * @param devId
	 * @return IPMIMessage
	 ****************************/
	public IPMIMessage getHDDInfoStructureCommand(byte index, byte devId) {
		// The payload is the selector, the slot index and the device byte, in that order; the
		// reply is returned without checking its completion code.
		IPMIMessage ipmiMessage = new IPMIMessage();

		byte[] data = new byte[3];
		data[0] = (byte) 0x4d;
		data[1] = index;
		data[2] = devId;
		ipmiMessage.setCommandAndData(
				(byte) 0xc0,
				(byte) 0x70, data);

		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/***************************
	 * Get All HDD Info Data
	 * 
	 * @param offset
	 *            2 bytes lsb first
	 * @param size
	 *            2 bytes lsb first
	 * @return IPMIMessage
	 ****************************/
	public IPMIMessage getAllHDDInfoStructureCommand(byte[] offset,
			byte[] size) {
		IPMIMessage ipmiMessage = new IPMIMessage();

		byte[] data = new byte[5];
		data[0] = (byte) 0x4e;
		// Both arrays need at least two elements, low byte first, or an
		// ArrayIndexOutOfBoundsException is thrown. For example, an offset of 300 (0x012C) is
		// passed as {0x2C, 0x01}.
		data[1] = offset[0];
		data[2] = offset[1];
		data[3] = size[0];
		data[4] = size[1];
		ipmiMessage.setCommandAndData(
				(byte) 0xc0,
				(byte) 0x70, data);

		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/***************************
	 * Get Logical HDD Target ID Exist Bit Map Command
	 * 
	 * @return IPMIMessage
	 ****************************/
	public IPMIMessage getLogicalHDDTargetIdExistBitMapCommand() {
		IPMIMessage ipmiMessage = new IPMIMessage();

		byte[] data = new byte[1];
		// No arguments: the reply is the whole target bitmap that getLogicalHDDMap later decodes.
		data[0] = (byte) 0x51;
		ipmiMessage.setCommandAndData(
				(byte) 0xc0,
				(byte) 0x70, data);

		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/***************************
	 * Get Logical HDD Info Data
	 * 
	 * @param index
	 * @return IPMIMessage
	 ****************************/
	public IPMIMessage getLogicalHDDInfoStructureCommand(byte index) {
		IPMIMessage ipmiMessage = new IPMIMessage();

		byte[] data = new byte[2];
		data[0] = (byte) 0x52;
		// Carries only the index and no device byte, unlike getHDDInfoStructureCommand.
		data[1] = index;
		ipmiMessage.setCommandAndData(
				(byte) 0xc0,
				(byte) 0x70, data);

		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/***************************
	 * Get All LogicalHDD Info Data
	 * 
	 * @param offset
	 *            2 bytes lsb first
	 * @param size
	 *            2 bytes lsb first
	 * @return IPMIMessage
	 ****************************/
	public IPMIMessage getLogicalAllHDDInfoStructureCommand(byte[] offset,
			byte[] size) {
		IPMIMessage ipmiMessage = new IPMIMessage();

		byte[] data = new byte[5];
		// Same five-byte layout as getAllHDDInfoStructureCommand; only the selector byte differs.
		data[0] = (byte) 0x53;
		data[1] = offset[0];
		data[2] = offset[1];
		data[3] = size[0];
		data[4] = size[1];
		ipmiMessage.setCommandAndData(
				(byte) 0xc0,
				(byte) 0x70, data);

		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	/***************************
	 * Set Sensor Polling Flag
	 * 
	 * @param enable
	 * @return IPMIMessage
	 ****************************/
	public IPMIMessage setSensorPollingFlagCommand(byte enable) {
		IPMIMessage ipmiMessage = new IPMIMessage();

		byte[] data = new byte[2];
		data[0] = (byte) 0xdf;
		// Passed through unchanged; setSensorPollingFlag only ever supplies 0 or 1.
		data[1] = enable;
		ipmiMessage.setCommandAndData(
				(byte) 0xc0,
				(byte) 0x70, data);

		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}
	
	/**
	 * Same two-byte layout as getLogicalHDDInfoStructureCommand but with a different selector;
	 * getLogicalHDDInfoStructureNew reads its reply.
	 */
	public IPMIMessage getVDInfoStructureByIndexCommand(byte index) {
		IPMIMessage ipmiMessage = new IPMIMessage();

		byte[] data = new byte[2];
		data[0] = (byte) 0xa8;
		data[1] = index;
		ipmiMessage.setCommandAndData(
				(byte) 0xc0,
				(byte) 0x70, data);

		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	// ============= API__________________________________________________
	// ======= ====================================================
	public void API_______________________() {
	}

	/**
	 * 
	 * getHDDExistAndErrBitMap
	 * 
	 * @return byte[] 80 bytes
	 * @throws IPMIException
	 */
	public byte[] getHDDExistAndErrBitMap() throws IPMIException {
		// A null reply and a nonzero completion code both throw, so callers either get data or an
		// exception. The data length is not checked here; getHDDMap rejects anything other than 80
		// bytes.
		IPMIMessage resMessage = getHDDExistAndErrBitMapCommand();
		if(resMessage == null)
			throw new IPMIException("call getHDDExistAndErrBitMap failed");
		
		if(resMessage.completionCode != 0)
			throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			
		return resMessage.data;
	}

	public byte[] getHDDExistAndErrBitMap(int devID) throws IPMIException {
		// Same checks as the parameterless version, with the device byte added to the request.
		IPMIMessage resMessage = getHDDExistAndErrBitMapCommand(devID);
		if(resMessage == null)
			throw new IPMIException("call getHDDExistAndErrBitMap failed");
		
		if(resMessage.completionCode != 0)
			throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			
		return resMessage.data;
	}
	
	public void setSensorPollingFlag(boolean isEnable)throws IPMIException {
		byte enable;
		// Maps the boolean onto the 1/0 byte that setSensorPollingFlagCommand sends; nothing is
		// returned on success.
		if(isEnable)
			enable = 1;
		else
			enable = 0;
		
		IPMIMessage resMessage = setSensorPollingFlagCommand(enable);
		if(resMessage == null)
			throw new IPMIException("call getHDDExistAndErrBitMap failed");
		
		if(resMessage.completionCode != 0)
			throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
	}

	/**
	 * getLogicalHDDTargetIdExistBitMap
	 * 
	 * @return byte[] 8 bytes
	 * @throws IPMIException
	 */
	public byte[] getLogicalHDDTargetIdExistBitMap() throws IPMIException {
		// The reply is expected to be 8 bytes but is not checked here; getLogicalHDDMap performs
		// the length check.
		IPMIMessage resMessage = getLogicalHDDTargetIdExistBitMapCommand();
		if(resMessage == null)
			throw new IPMIException("call getLogicalHDDTargetIdExistBitMapCommand failed");
		
		if(resMessage.completionCode != 0)
			throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));

		return resMessage.data;
	}

	public HDDStatusLogical getLogicalHDDInfoStructure(byte index)
			throws IPMIException {
		HDDStatusLogical hddStatusLogical = null;

		IPMIMessage resMessage = getLogicalHDDInfoStructureCommand(index);
		if(resMessage == null)
			throw new IPMIException("call getHDDInfoStructureCommand failed");
		
		if(resMessage.completionCode != 0)
			throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));

		hddStatusLogical = new HDDStatusLogical();
		// A parse failure returns null instead of throwing, so callers must handle both a null
		// result and an IPMIException.
		boolean result = hddStatusLogical.fromRaw(resMessage.data);
		if (result == false) {
			return null;
		}
		return hddStatusLogical;
	}
	
	public HDDStatusLogical getLogicalHDDInfoStructureNew(byte index)
			throws IPMIException {
		HDDStatusLogical hddStatusLogical = null;

		// Identical to getLogicalHDDInfoStructure except for which request builder supplies the
		// reply.
		IPMIMessage resMessage = getVDInfoStructureByIndexCommand(index);
		if(resMessage == null)
			throw new IPMIException("call getHDDInfoStructureCommand failed");
		
		if(resMessage.completionCode != 0)
			throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));

		hddStatusLogical = new HDDStatusLogical();
		boolean result = hddStatusLogical.fromRaw(resMessage.data);
		if (result == false) {
			return null;
		}
		return hddStatusLogical;
	}

	public String drawExistAndErriBitMap() throws IPMIException {
		byte[] map = getHDDExistAndErrBitMap();
		// This HDDMap keeps its default flag of true, so fromRaw decodes only five enclosure rows.
		HDDMap hddMap = new HDDMap();
		hddMap.fromRaw(map);
		return hddMap.drawAllMap();
	}

	/**
	 * drawLogicalHDDTargetIdExistBitMap
	 * 
	 * @return String
	 * @throws IPMIException
	 * 
	 */
	public String drawLogicalHDDTargetIdExistBitMap() throws IPMIException {
		byte[] map = getLogicalHDDTargetIdExistBitMap();
		// The result is drawn straight from the raw bytes with no separate length check before
		// fromRaw.
		HDDLogicalMap hddLogicalMap = new HDDLogicalMap();
		hddLogicalMap.fromRaw(map);
		return hddLogicalMap.drawAllMap();
	}

	/**
	 * getHDDMap
	 * 
	 * @return HDDMap
	 * @throws IPMIException
	 * 
	 */
	public HDDMap getHDDMap() throws IPMIException {

		byte[] map = getHDDExistAndErrBitMap();

		// A wrong-sized reply yields null rather than an exception.
		if (map.length != 80) {
			return null;
		}

		HDDMap hddMap = new HDDMap();
		hddMap.fromRaw(map);
		return hddMap;
	}
	
	public HDDMap getHDDMap(int devID) throws IPMIException {

		byte[] map = getHDDExistAndErrBitMap(devID);

		if (map.length != 80) {
			return null;
		}
		
		// Chooses the row layout for the map. The probe's HDDStatus is discarded; only whether
		// asking for slot 121 throws an IPMIException matters. A throw selects the five-row
		// layout; a normal return, even one that yields null, leaves ten rows.
		boolean isHddMap120 = false;
		try{
			getHDDInfoStructure((byte)121, (byte)devID);
		}catch(IPMIException ex){
			isHddMap120 = true;
		}

		HDDMap hddMap = new HDDMap();
		// Must be set before fromRaw, because fromRaw reads this flag to decide how many rows to
		// allocate and fill.
		hddMap.setHddMapReturnLength120(isHddMap120);
		hddMap.fromRaw(map);
		return hddMap;
	}

	/**
	 * getLogicalHDDMap
	 * 
	 * @return HDDLogicalMap
	 * @throws IPMIException
	 * 
	 */
	public HDDLogicalMap getLogicalHDDMap() throws IPMIException {
		byte[] map = getLogicalHDDTargetIdExistBitMap();

		if (map.length != 8) {
			return null;
		}

		HDDLogicalMap hddLogicalMap = new HDDLogicalMap();
		hddLogicalMap.fromRaw(map);
		return hddLogicalMap;
	}

	/**
	 * getHDDInfoStructure
	 * 
	 * @param index
	 * @return HDDStatus
	 * @throws IPMIException
	 * 
	 */
	public HDDStatus getHDDInfoStructure(byte index) throws IPMIException {
		HDDStatus hddStatus = null;

		// Uses the shared static devId, not a parameter, so every instance queries the same
		// device.
		IPMIMessage resMessage = getHDDInfoStructureCommand(index, devId);
		if(resMessage == null)
			throw new IPMIException("call getHDDExistAndErrBitMap failed");
		
		if(resMessage.completionCode != 0)
			throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));

		hddStatus = new HDDStatus();
		boolean result = hddStatus.fromRaw(resMessage.data);
		if (result == false) {
			return null;
		}
		return hddStatus;
		
	}
	
	public HDDStatus getHDDInfoStructure(byte index, byte devId) throws IPMIException {
		HDDStatus hddStatus = null;

		// Here the method parameter shadows the static devId, so the caller's device byte is sent.
		IPMIMessage resMessage = getHDDInfoStructureCommand(index, devId);
		if(resMessage == null)
			throw new IPMIException("call getHDDExistAndErrBitMap failed");
		
		if(resMessage.completionCode != 0)
			throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));

		hddStatus = new HDDStatus();
		boolean result = hddStatus.fromRaw(resMessage.data);
		if (result == false) {
			return null;
		}
		return hddStatus;
		
	}

	/**
	 * getAllHDDInfoStructure, not implemented; always returns null
	 * 
	 * @param index1
	 * @param index2
	 * @return HDDStatus
	 * @throws IPMIException
	 * 
	 */
	public HDDStatus getAllHDDInfoStructure(byte index1, byte index2)
			throws IPMIException {
		HDDStatus hddStatus = null;
		return hddStatus;
	}

	// ============= ENTITY ====================================================
	// ======= ====================================================
	public void ENTITY____________________() {
	}

	/**
	 * Holds the exist and error bitmaps as parallel rows of four bytes. Each row covers 32 slots,
	 * and row i of both maps describes the same enclosure set.
	 */
	public class HDDMap {

		byte[][] hddExistMap;
		byte[][] hddErrorMap;
		/**
		 * Defaults to true, which gives five rows; getHDDMap(int) is the only caller here that
		 * changes it.
		 */
		boolean isHddMapReturnLength120 = true;
		int maxEnclosureSize;
		
		public void fromRaw(byte[] raw) {
			// On a wrong length the method returns early, leaving both maps as they were, which is
			// null on a fresh object.
			if (raw.length != 80) {
				return;
			}

			// With false there are 10 rows × 4 bytes in each map, which consumes all 80 bytes.
			// With true there are 5 rows, so only raw[0..39] are read and the error map starts at
			// raw[20].
			if(isHddMapReturnLength120 == false)
				maxEnclosureSize = 10;
			else
				maxEnclosureSize = 5;
			
			hddExistMap = new byte[maxEnclosureSize][4];
			hddErrorMap = new byte[maxEnclosureSize][4];

			// count is carried over between the two loops, so the error rows begin right after the
			// last exist row.
			int count = 0;
			for (int i = 0; i < maxEnclosureSize; i++) {
				for (int j = 0; j < 4; j++) {
					hddExistMap[i][j] = raw[count];
					count++;
				}
			}

			for (int i = 0; i < maxEnclosureSize; i++) {
				for (int j = 0; j < 4; j++) {
					hddErrorMap[i][j] = raw[count];
					count++;
				}
			}
		}
		
		public boolean isHddMapReturnLength120() {
			return isHddMapReturnLength120;
		}

		public void setHddMapReturnLength120(boolean isHddMap120) {
			this.isHddMapReturnLength120 = isHddMap120;
		}

		@Override
		public String toString() {
			return null;
		}

		public String drawAllMap() {
			StringBuffer stringBuffer = new StringBuffer();

			for (int i = 0; i < hddExistMap.length; i++) {
				// Enclosure rows whose four exist bytes are all zero are skipped, so empty
				// enclosures produce no output.
				if (hddExistMap[i][0] == 0 && hddExistMap[i][1] == 0
						&& hddExistMap[i][2] == 0 && hddExistMap[i][3] == 0) {

				} else {
					String map = drawMap(hddExistMap[i], hddErrorMap[i]);
					// Enclosure numbers are printed from 1, so row index 0 appears as set 1.
					stringBuffer.append("\nDevice: Enclosure Set: " + (i + 1)
							+ "\n");
					stringBuffer.append(map + "\n");
				}
			}

			stringBuffer.append("\n");
			stringBuffer.append("X: Error" + "\n");
			stringBuffer.append("O: Present" + "\n");
			stringBuffer.append("-: Not Present");
			return stringBuffer.toString();
		}
		
		/**
		 * Same as drawAllMap but labels each block with the device id and adds no legend or
		 * trailing blank lines.
		 */
		public String drawAllMap(int devID) {
			StringBuffer stringBuffer = new StringBuffer();

			for (int i = 0; i < hddExistMap.length; i++) {
				if (hddExistMap[i][0] == 0 && hddExistMap[i][1] == 0
						&& hddExistMap[i][2] == 0 && hddExistMap[i][3] == 0) {

				} else {
					String map = drawMap(hddExistMap[i], hddErrorMap[i]);
					stringBuffer.append("\nDevice: " + devID + ", Enclosure Set: " + (i + 1)
							+ "\n");
					stringBuffer.append(map);
				}
			}

			return stringBuffer.toString();
		}

		public String drawMap(byte[] existMap, byte[] errorMap) {

			StringBuffer formatedString = new StringBuffer();

			// The header shows only the last digit of each slot number, so slot 10 is labelled 0
			// again.
			String num = "0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1\n";
			String sep = "---------------------------------------------------------------\n";
			String map = "%s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s";

			formatedString.append(num);
			formatedString.append(sep);
			formatedString.append(String.format(map, cellSymbol(existMap,
					errorMap, 0), cellSymbol(existMap, errorMap, 1),
					cellSymbol(existMap, errorMap, 2), cellSymbol(existMap,
							errorMap, 3), cellSymbol(existMap, errorMap, 4),
					cellSymbol(existMap, errorMap, 5), cellSymbol(existMap,
							errorMap, 6), cellSymbol(existMap, errorMap, 7),
					cellSymbol(existMap, errorMap, 8), cellSymbol(existMap,
							errorMap, 9), cellSymbol(existMap, errorMap, 10),
					cellSymbol(existMap, errorMap, 11), cellSymbol(existMap,
							errorMap, 12), cellSymbol(existMap, errorMap, 13),
					cellSymbol(existMap, errorMap, 14), cellSymbol(existMap,
							errorMap, 15), cellSymbol(existMap, errorMap, 16),
					cellSymbol(existMap, errorMap, 17), cellSymbol(existMap,
							errorMap, 18), cellSymbol(existMap, errorMap, 19),
					cellSymbol(existMap, errorMap, 20), cellSymbol(existMap,
							errorMap, 21), cellSymbol(existMap, errorMap, 22),
					cellSymbol(existMap, errorMap, 23), cellSymbol(existMap,
							errorMap, 24), cellSymbol(existMap, errorMap, 25),
					cellSymbol(existMap, errorMap, 26), cellSymbol(existMap,
							errorMap, 27), cellSymbol(existMap, errorMap, 28),
					cellSymbol(existMap, errorMap, 29), cellSymbol(existMap,
							errorMap, 30), cellSymbol(existMap, errorMap, 31),
					cellSymbol(existMap, errorMap, 32)));

			return formatedString.toString();
		}

		public String cellSymbol(byte[] existMap, byte[] errorMap, int index) {
			// The whole four-byte row is turned into one value and bit index picks the slot. For
			// example, exist bytes {0x05,0,0,0} with error bytes all zero give "O" for slots 0 and
			// 2 and "-" elsewhere.
			long existLong = ByteUtility.fourBytesToIntByLSBFirst(existMap);
			long errorLong = ByteUtility.fourBytesToIntByLSBFirst(errorMap);

			long existflag = existLong & (1L << index);
			long errorflag = errorLong & (1L << index);

			// The error bit counts only when the exist bit is also set; an error bit on an absent
			// slot still renders as "-".
			if (existflag > 0) {
				if (errorflag > 0) {
					return "X";
				} else {
					return "O";
				}
			} else {
				return "-";
			}
		}

		public boolean isExist(int index) {
			// The upper bound depends on the layout flag: 120 in the five-row layout and 240 in
			// the ten-row layout.
			if (index < 0 || index > (isHddMapReturnLength120 ? 120 : 240)) {
				return false;
			}

			// Each row holds 32 slots, so index 37 maps to row 1, bit 5.
			int i = index / 32;
			int j = index % 32;

			long existLong = ByteUtility.fourBytesToIntByLSBFirst(hddExistMap[i]);
			long existflag = existLong & (1L << j);

			if (existflag > 0) {
				return true;
			} else {
				return false;
			}

		}

		public boolean isError(int index) {
			if (index < 0 || index > (isHddMapReturnLength120 ? 120 : 240)) {
				return false;
			}

			// Uses the same row and bit split as isExist, but reads the error rows instead.
			int i = index / 32;
			int j = index % 32;

			long errorLong = ByteUtility.fourBytesToIntByLSBFirst(hddErrorMap[i]);
			long errorflag = errorLong & (1L << j);

			if (errorflag > 0) {
				return true;
			} else {
				return false;
			}

		}

	}

	/**
	 * Decodes the 8-byte logical target bitmap into 4 rows of 2 bytes, with 16 targets per row.
	 */
	public class HDDLogicalMap {
		byte[][] hddExistMap;

		public void fromRaw(byte[] raw) {
			if (raw.length != HDD_LOGICAL_MAP_RAW_LENGTH) {
				return;
			}

			// Built only after the length check passes; a rejected reply leaves this field as it
			// was.
			hddExistMap = new byte[4][2];

			int count = 0;
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 2; j++) {
					hddExistMap[i][j] = raw[count];
					count++;
				}
			}
		}

		@Override
		public String toString() {
			return null;
		}

		public String drawAllMap() {
			StringBuffer stringBuffer = new StringBuffer();

			// Unlike HDDMap, every row is drawn, including rows where no target is present.
			for (int i = 0; i < hddExistMap.length; i++) {
				String map = drawMap(hddExistMap[i], i);
				stringBuffer.append(map + "\n");
			}

			stringBuffer.append("O: Present" + "\n");
			stringBuffer.append("-: Not Present");
			return stringBuffer.toString();
		}

		public String drawMap(byte[] existMap, int index) {
			StringBuffer formatedString = new StringBuffer();

			String num = " %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s\n";
			String sep = "---------------------------------------------------------------\n";
			String map = " %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s";

			// The header shows absolute target numbers for the row, so row 2 is labelled 32
			// through 47.
			formatedString.append(String.format(num, index * 16 + 0, index * 16
					+ 1, index * 16 + 2, index * 16 + 3, index * 16 + 4, index
					* 16 + 5, index * 16 + 6, index * 16 + 7, index * 16 + 8,
					index * 16 + 9, index * 16 + 10, index * 16 + 11, index
							* 16 + 12, index * 16 + 13, index * 16 + 14, index
							* 16 + 15));
			formatedString.append(sep);
			formatedString.append(String.format(map, cellSymbol(existMap, 0),
					cellSymbol(existMap, 1), cellSymbol(existMap, 2),
					cellSymbol(existMap, 3), cellSymbol(existMap, 4),
					cellSymbol(existMap, 5), cellSymbol(existMap, 6),
					cellSymbol(existMap, 7), cellSymbol(existMap, 8),
					cellSymbol(existMap, 9), cellSymbol(existMap, 10),
					cellSymbol(existMap, 11), cellSymbol(existMap, 12),
					cellSymbol(existMap, 13), cellSymbol(existMap, 14),
					cellSymbol(existMap, 15)));

			return formatedString.toString();
		}

		public String cellSymbol(byte[] existMap, int index) {
			// The two bytes are combined into one int and bit index marks target index of this
			// row; a combined value of 0x0005 shows targets 0 and 2 as "O".
			int existInt = ByteUtility.twoBytesToIntLSB(existMap);
			int existflag = existInt & (1 << index);

			if (existflag > 0) {
				return "O";
			}

			return "-";
		}

		public boolean isExist(int index) {
			// 4 rows of 16 bits: valid indexes are 0 to 63
			if (index < 0 || index > 63) {
				return false;
			}

			// Index 37 maps to row 2, bit 5, because each row holds 16 targets.
			int i = index / 16;
			int j = index % 16;

			int existLong = ByteUtility.twoBytesToIntLSB(hddExistMap[i]);
			int existflag = existLong & (1 << j);

			if (existflag > 0) {
				return true;
			} else {
				return false;
			}

		}

	}

	// ============= MAIN ____________________________________________
	// ======= ====================================================
	public void MAIN______________________() {
	}

	/**
	 * Runs the physical drive demo and then the logical one, each opening and closing its own
	 * session.
	 */
	public static void main(String[] args) {
		 main_status(args);
		 main_logical_status(args);
	}

	public static void main_testDrawMap(String[] args) 
	{
	}
	
	public static void main_status(String[] args) {
		
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
	    config.setIp("172.31.42.109");
		config.setUserName("ADMIN");
		config.setPassword("ADMIN");
		config.setPrivilege((byte) 0x04);

		IPMIHDDOEMCommand ipmiHDDOEMCommand = new IPMIHDDOEMCommand(null);
		ISessionController sessionController = null;
		// The factory receives this command object along with the config; the null check below
		// shows whether an interface was attached.
		sessionController = SessionControllerFactory
				.createSessionControllerWithAutomaticllyCheckPrivilege(config,
						ipmiHDDOEMCommand);

		// Without an interface every send would have nothing to go through, so the demo stops
		// before issuing any command.
		if (ipmiHDDOEMCommand.getIPMIInterface() == null) {
			System.out.println("ip or password error");
			return;
		}

		try {
			String mapStr = ipmiHDDOEMCommand.drawExistAndErriBitMap();
			System.out.println(mapStr);

			byte[] map = ipmiHDDOEMCommand.getHDDExistAndErrBitMap();
			System.out.println("map =" + ByteUtility.bytesToHex(map));

			// Queries slots 0 to 99 through the static devId. The first IPMIException exits the
			// loop and is swallowed by the empty catch.
			for (int i = 0; i < 100; i++) {
			  	HDDStatus hddStatus = ipmiHDDOEMCommand.getHDDInfoStructure((byte) i, devId);

				System.out.println("i = " + i);
				System.out.println(hddStatus.toString());
			}

		} catch (IPMIException e) {
		}

		// Reached after the try block whether or not an IPMIException was caught, so the session
		// is closed in both cases.
		sessionController.closeSession();
	}

	public static void main_logical_status(String[] args) {

		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("172.31.9.122");
		config.setUserName("ADMIN");
		config.setPassword("ADMIN");
		config.setPrivilege((byte) 0x04);

		IPMIHDDOEMCommand ipmiHDDOEMCommand = new IPMIHDDOEMCommand(null);
		ISessionController sessionController = null;
		sessionController = SessionControllerFactory
				.createSessionControllerWithAutomaticllyCheckPrivilege(config,
						ipmiHDDOEMCommand);

		if (ipmiHDDOEMCommand.getIPMIInterface() == null) {
			System.out.println("ip or password error");
			return;
		}

		try {
			String mapStr = ipmiHDDOEMCommand
					.drawLogicalHDDTargetIdExistBitMap();
			System.out.println(mapStr);

			byte[] map = ipmiHDDOEMCommand.getLogicalHDDTargetIdExistBitMap();
			System.out.println("map =" + ByteUtility.bytesToHex(map));

			// Only logical indexes 0 to 4 are queried, using getLogicalHDDInfoStructure rather
			// than the New variant.
			for (int i = 0; i < 5; i++) {
				HDDStatusLogical hddStatusLogical = ipmiHDDOEMCommand
						.getLogicalHDDInfoStructure((byte) i);
				System.out.println("i = " + i);
				System.out.println(hddStatusLogical.toString());
			}

		} catch (IPMIException e) {
		}

		// Closes this demo's own session, which is separate from the one main_status opened.
		sessionController.closeSession();
	}

}
