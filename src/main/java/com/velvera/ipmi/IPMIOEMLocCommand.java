/*
 * Reads, creates, rewrites and deletes a location tag kept as an SDR record on an IPMI controller,
 * building a fresh IPMISDRCommand on the same interface for each request. Each setter follows the
 * same read-modify-write order. forceGetTagLocSDR makes sure a record exists and returns it, the
 * setter changes fields of its tagLoc, and updateTagLocSDR deletes the old record by recordID and
 * adds the re-serialized one. getTagLocSDR also puts the controller's current IP, taken from
 * IPMILanCommand, into the returned tag. The static main methods run these operations against a
 * live controller through a session controller.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.loc.TagLoc;
import com.velvera.ipmi.loc.TagLocSDR;

public class IPMIOEMLocCommand extends IPMICommand {

	public IPMIOEMLocCommand(IPMIInterface ipmiinterface) {
		super(ipmiinterface);
	}

	// ===============================================================
	// Command
	// ===============================================================
	private void CMD____________(){}

	// ===============================================================
	// API
	// ===============================================================
	private void API____________(){}

	/**
	 * Stores the record's raw form from toRaw as a new SDR entry and does not remove any existing
	 * tag record first.
	 */
	public void addTagLocSDR(TagLocSDR tagLocSDR)
		throws IPMIException
	{
		IPMISDRCommand command = new IPMISDRCommand(this.getIPMIInterface());
		command.addSDR(tagLocSDR.toRaw());
	}

	/**
	 * Fetches the tag record, then asks the LAN command for the current IP. If no record was
	 * found, tagLocSDR is null, and the exception raised inside the try is swallowed, so the
	 * method returns null instead of failing.
	 */
	public TagLocSDR getTagLocSDR()
		throws IPMIException
	{
		IPMISDRCommand command = new IPMISDRCommand(this.getIPMIInterface());
		TagLocSDR tagLocSDR = command.getTagLocSDR();

		IPMILanCommand LANCommand = new IPMILanCommand(getIPMIInterface());
		String ip = LANCommand.getIP();
		try{
			// The IP is set only on the in-memory object and reaches the stored record only if the
			// caller later passes it to updateTagLocSDR.
			tagLocSDR.tagLoc.setIP(ip);
		}catch(Exception ex){
		}

		return tagLocSDR;
	}

	// Creates an empty SDR record first when none exists, then reads it back
	public TagLocSDR forceGetTagLocSDR() 
		throws IPMIException
	{
		TagLocSDR tagLocSDR = getTagLocSDR();
		// A null result means no tag record exists yet, so an empty TagLocSDR is stored first.
		if(tagLocSDR == null){
			tagLocSDR = new TagLocSDR();
			addTagLocSDR(tagLocSDR);
		}

		// The record is read again in both cases, so the result carries the recordID as stored,
		// which updateTagLocSDR needs for its delete. An existing record therefore costs two
		// reads.
		tagLocSDR = getTagLocSDR();

		return tagLocSDR;
	}

	public void updateTagLocSDR(TagLocSDR tagLocSDR)
		throws IPMIException
	{
		IPMISDRCommand command = new IPMISDRCommand( this.getIPMIInterface() );
		// The delete comes before the add. If addSDR then throws, no tag record remains until
		// forceGetTagLocSDR creates an empty one.
		command.deleteSDRRecord(tagLocSDR.recordID);
		command.addSDR(tagLocSDR.toRaw());
	}

	public void removeTagLocSDR(TagLocSDR tagLocSDR)
		throws IPMIException
	{
		IPMISDRCommand command = new IPMISDRCommand( this.getIPMIInterface() );
		command.deleteSDRRecord(tagLocSDR.recordID);
	}

	public void setTagLocDataCenter(int dataCenter)
		throws IPMIException
	{
		// Every single-field setter makes a full fetch, delete and add round trip, so changing
		// several fields one by one repeats it each time.
		TagLocSDR tagLocSDR = forceGetTagLocSDR();
		tagLocSDR.tagLoc.dataCenter = dataCenter;
		updateTagLocSDR(tagLocSDR);
	}

	public void setTagLocRoom(int room)
		throws IPMIException
	{
		TagLocSDR tagLocSDR = forceGetTagLocSDR();
		tagLocSDR.tagLoc.room = room;
		updateTagLocSDR(tagLocSDR);
	}

	public void setTagLocRow(int row)
		throws IPMIException
	{
		TagLocSDR tagLocSDR = forceGetTagLocSDR();
		tagLocSDR.tagLoc.row = row;
		updateTagLocSDR(tagLocSDR);
	}

	public void setTagLocRack(int rack)
		throws IPMIException
	{
		TagLocSDR tagLocSDR = forceGetTagLocSDR();
		tagLocSDR.tagLoc.rack = rack;
		updateTagLocSDR(tagLocSDR);
	}

	public void setTagLocNumber(byte major, byte minor)
		throws IPMIException
	{
		// Major and minor numbers change together in one update.
		TagLocSDR tagLocSDR = forceGetTagLocSDR();
		tagLocSDR.tagLoc.majorNumber = major;
		tagLocSDR.tagLoc.minorNumber = minor;
		updateTagLocSDR(tagLocSDR);
	}

	public void setTagLocMBType(byte mbType)
		throws IPMIException
	{
		TagLocSDR tagLocSDR = forceGetTagLocSDR();
		tagLocSDR.tagLoc.mbType = mbType;
		updateTagLocSDR(tagLocSDR);
	}

	public void setTagLocChassisType(byte chassisType)
		throws IPMIException
	{
		TagLocSDR tagLocSDR = forceGetTagLocSDR();
		tagLocSDR.tagLoc.chassisType = chassisType;
		updateTagLocSDR(tagLocSDR);
	}

	public void setTagLocPowerType(byte powerType)
		throws IPMIException
	{
		TagLocSDR tagLocSDR = forceGetTagLocSDR();
		tagLocSDR.tagLoc.powerType = powerType;
		updateTagLocSDR(tagLocSDR);
	}

	public void setTagLocOSType(byte osType)
		throws IPMIException
	{
		TagLocSDR tagLocSDR = forceGetTagLocSDR();
		tagLocSDR.tagLoc.osType = osType;
		updateTagLocSDR(tagLocSDR);
	}

	public void setTagLocOEMString(String oemString)
		throws IPMIException
	{
		TagLocSDR tagLocSDR = forceGetTagLocSDR();
		// Goes through setOEMString rather than a direct field assignment, unlike the other
		// setters.
		tagLocSDR.tagLoc.setOEMString(oemString);
		updateTagLocSDR(tagLocSDR);
	}

	public void setTagLoc(TagLoc tagLoc)
		throws IPMIException
	{
		// Copies nine fields from the given TagLoc. Its osType, OEM string and IP are not passed,
		// so the stored record keeps its current values for those.
		setTagLoc(tagLoc.dataCenter,
		tagLoc.room, tagLoc.row, tagLoc.rack,
		tagLoc.majorNumber, tagLoc.minorNumber, tagLoc.mbType, tagLoc.chassisType, tagLoc.powerType);
	}
	public void setTagLoc(
		int dataCenter, int room, int row, int rack,
		byte majorNumber, byte minorNumber,
		byte mbType, byte chassisType, byte powerType)
		throws IPMIException
	{
		// All nine fields are written on one fetched record, followed by a single delete-and-add.
		TagLocSDR tagLocSDR = forceGetTagLocSDR();
		tagLocSDR.tagLoc.dataCenter = dataCenter;
		tagLocSDR.tagLoc.room = room;
		tagLocSDR.tagLoc.row = row;
		tagLocSDR.tagLoc.rack = rack;

		tagLocSDR.tagLoc.majorNumber = majorNumber;
		tagLocSDR.tagLoc.minorNumber = minorNumber;

		tagLocSDR.tagLoc.mbType = mbType;
		tagLocSDR.tagLoc.chassisType = chassisType;
		tagLocSDR.tagLoc.powerType = powerType;

		updateTagLocSDR(tagLocSDR);
	}

	// ===============================================================
	// CLASS
	// ===============================================================
	private void CLASS____________(){}

	// ===============================================================
	// MAIN
	// ===============================================================
	private void MAIN____________(){}

	public static void main(String[] args)
	{
		// Runs only main_TagLocSDR; main_test is not called from here.
		main_TagLocSDR(args);
	}

	public static void main_TagLocSDR(String[] args)
	{
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("192.168.23.93");
		config.setUserName("ADMIN");
		config.setPassword("ADMIN");
		config.setPrivilege((byte)0x4);

		// The command is created with a null interface and handed, together with the config, to
		// SessionControllerFactory. A null controller ends the method with no output.
		IPMIOEMLocCommand command = new IPMIOEMLocCommand(null);
		ISessionController controller = SessionControllerFactory.createSessionController(config, command );
		if ( controller == null )
		{
			return;
		}

		try
		{
			// Reads with getTagLocSDR rather than forceGetTagLocSDR, so an existing tag record is
			// expected.
			TagLocSDR sdr = command.getTagLocSDR();

			sdr.tagLoc.dataCenter = 2012;
			sdr.tagLoc.room = 2013;
			sdr.tagLoc.row = 2014;
			sdr.tagLoc.rack = 2016;

			command.updateTagLocSDR(sdr);

			System.out.println( sdr.toString() );
		}
		catch ( IPMIException ex )
		{
			ex.printStackTrace();
			// Prints the completion code of the IPMI message attached to the exception.
			System.out.println("completion code = " + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode));
		}

		// Runs after the try/catch, so the session is closed whether or not an IPMIException
		// occurred.
		controller.closeSession();
	}

	/**
	 * First writes all nine fields with one setTagLoc call, then changes one field at a time,
	 * reading and printing the record after each. The printed labels match the hex arguments, for
	 * example 0x21 = 33, 0x37 = 55 and 0x42 = 66.
	 */
	public static void main_test(String[] args)
	{
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("192.168.23.102");
		config.setUserName("ADMIN");
		config.setPassword("ADMIN");
		config.setPrivilege((byte)0x4);

		IPMIOEMLocCommand command = new IPMIOEMLocCommand(null);
		ISessionController controller = SessionControllerFactory.createSessionController(config, command );
		if ( controller == null )
		{
			return;
		}

		try
		{
			command.setTagLoc(1111, 2222, 3333, 1024, (byte)0xF, (byte)0x1a, (byte)0x25, (byte)0x30, (byte)0x3b);

			TagLocSDR sdr = command.getTagLocSDR();
			System.out.println(sdr.toString());

			System.out.println("change dataCenter to 1112");
			command.setTagLocDataCenter(1112);
			sdr = command.getTagLocSDR();
			System.out.println(sdr.toString());

			System.out.println("change room to 2223");
			command.setTagLocRoom(2223);
			sdr = command.getTagLocSDR();
			System.out.println(sdr.toString());

			System.out.println("change row to 3334");
			command.setTagLocRow(3334);
			sdr = command.getTagLocSDR();
			System.out.println(sdr.toString());
			
			System.out.println("change rack to 1025");
			command.setTagLocRack(1025);
			sdr = command.getTagLocSDR();
			System.out.println(sdr.toString());
			
			System.out.println("change number to 16,27");
			command.setTagLocNumber((byte)16, (byte)27);
			sdr = command.getTagLocSDR();
			System.out.println(sdr.toString());
			
			System.out.println("change MBType 33");
			command.setTagLocMBType((byte)0x21);
			sdr = command.getTagLocSDR();
			System.out.println(sdr.toString());
			
			System.out.println("change chassisType 55");
			command.setTagLocChassisType((byte)0x37);
			sdr = command.getTagLocSDR();
			System.out.println(sdr.toString());
			
			System.out.println("change PowerType 66");
			command.setTagLocPowerType((byte)0x42);
			sdr = command.getTagLocSDR();
			System.out.println(sdr.toString());

		}
		catch ( IPMIException ex )
		{
			ex.printStackTrace();
			System.out.println("completion code = " + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode));
		}

		controller.closeSession();
	}
}
