/*
 * Collects the System Event Log (SEL) of every blade behind the master CMM into one text file.
 * runCommand takes the blade count from the system GUID and resolves each blade's IP over IPMB
 * with showSIMBLIP. It then calls getBladeSEL for each blade that has an IP, which opens its own
 * LAN session to that blade. After each blade, the text gathered so far is written to the file
 * named by the first parameter, so blades that were already read stay saved if a later blade
 * fails. Blades whose IP lookup or SEL read throws are skipped.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.IPMISELCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SDRInfo;
import com.velvera.ipmi.SDRRecord;
import com.velvera.ipmi.SELInfo;
import com.velvera.ipmi.SELRecord;
import com.velvera.ipmi.SessionControllerFactory;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;

public class OEMBladeAllSELCommand extends SuperBladeCommand {

	/**
	 * Output path taken from the first parameter in preValidate and used by runCommand for every
	 * write.
	 */
	String filename;

	/**
	 * Fails with a message when no parameters are given; otherwise the first parameter becomes the
	 * output file.
	 */
	public boolean preValidate() {
		if (parameters == null) {
			MOut.G(this).println("Please specify filename");
			return false;
		}
		filename = parameters[0];

		return true;
	}

	public void runCommand() throws Exception {
		String[] bladeIPs;
		String bladeSEL;
		int bladeSize;
		byte[] guid;

		// Only the master CMM can reach the blades; a slave prints a notice and ends with status
		// 150.
		if (!isMaster) {
			printSlaveCMMUnavailableMessage();
			statusCode = 150;
			return;
		}

		guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
		// Byte 8 of the system GUID is used as the number of blade slots; slot numbers start at 1,
		// so array index i holds slot i+1.
		bladeSize = guid[8];

		bladeIPs = new String[bladeSize];

		MOut.G(this).println("Getting Blade IP ...");
		// A failed lookup leaves that slot's entry null, and the 200 ms pause spaces out
		// successive IPMB queries.
		for (int i = 0; i < bladeSize; i++) {
			String ip = null;
			try {
				ip = showSIMBLIP((byte) (i + 0x01));
				bladeIPs[i] = ip;
			} catch (Exception ex) {
			}
			try {
				Thread.sleep(200L);
			} catch (InterruptedException ir) {
			}
		}
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < bladeSize; i++) {
			if (bladeIPs[i] == null)
				continue;

			try {
				bladeSEL = getBladeSEL((byte) (i + 0x01), bladeIPs[i],
						config.getUserName(), config.getPassword());
				sb.append(bladeSEL);
				// FileWriter truncates the file, so every call rewrites it with the whole buffer,
				// not just this blade's lines.
				saveSELtoFile(filename, sb.toString());
			} catch (Exception ex) {
				// An exception from one blade drops only that blade; the loop goes on with the
				// next slot.
				continue;
			}

		}
		statusCode = 0;
	}

	public void saveSELtoFile(String filename, String sel) throws Exception {
		FileWriter fw = null;
		BufferedWriter bw = null;

		fw = new FileWriter(filename);
		bw = new BufferedWriter(fw);

		bw.write(sel);

		bw.close();
		fw.close();
	}

	/**
	 * Opens a session to bladeIP at privilege level 4 and reads the blade's SDRs and then its SEL.
	 * Each entry becomes one comma-separated line. Errors inside the try are printed, and the
	 * lines built so far are still returned. The finally block always closes the session.
	 */
	public String getBladeSEL(byte bladeIndex, String bladeIP, String ID,
			String PW) throws Exception {
		int i = 0;
		IPMIInterfaceConfig config = null;
		IPMISELCommand ipmiSELCommand;
		IPMISDRCommand ipmiSDRCommand;
		IPMIOEMCommand ipmiOEMCommand;
		ISessionController sessionController;
		StringBuffer sb = new StringBuffer();

		config = new IPMIInterfaceConfig();
		config.setIp(bladeIP);
		config.setUserName(ID);
		config.setPassword(PW);
		config.setPrivilege((byte) 0x04);

		ipmiSELCommand = new IPMISELCommand(null);
		ipmiSDRCommand = new IPMISDRCommand(null);
		ipmiOEMCommand = new IPMIOEMCommand(null);
		sessionController = SessionControllerFactory.createSessionController(
				config, ipmiSELCommand);
		if (sessionController == null)
			throw new IPMIException("Cannot create session");

		// The SDR and OEM commands reuse the interface the factory set up for the SEL command, so
		// all three share one session.
		ipmiSDRCommand.setIPMIInterface(ipmiSELCommand.getIPMIInterface());
		ipmiOEMCommand.setIPMIInterface(ipmiSELCommand.getIPMIInterface());

		try {
			byte[] productID = ipmiOEMCommand.getProductID();
			// A null product ID is replaced by a two-byte zero array before it is passed to
			// getEventType.
			if (productID == null)
				productID = new byte[2];

			MOut.G(this).println(
					"Getting Blade " + bladeIndex + "(" + bladeIP
							+ ") SDR/SEL ...");
			SDRInfo sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();
			ipmiSDRCommand.getSDRs(sdrInfo.getRecordCount());
			SELInfo selInfo = ipmiSELCommand.getSELInfoModal();

			// The number of entries requested comes from the log entry count reported in the SEL
			// info.
			ArrayList al = ipmiSELCommand.getSELEntries(selInfo.getLogEntries());

			if (al.size() != 0) {
				Iterator iter = al.iterator();
				while (iter.hasNext()) {
					SELRecord item = (SELRecord) iter.next();
					al = new ArrayList();

					// always type <blade index number>,<growing log number>,<timestamp>
					sb.append("Blade " + bladeIndex);
					// i counts entries within this blade only, so numbering restarts at 1 for each
					// blade; the third entry gets ",3".
					sb.append("," + (i + 1));
					sb.append("," + ByteUtility.fourByteToDateFormat2(item.getTimeStamp()));

					sb.append("," + GlobalDefine.getSensorType(item.getSensorType() & 0xFF));
					if (parameters != null && parameters.length >= 0x01
							&& parameters[0].equals("-v"))
						System.out.println(item.toString());

					// For sensor types 0xC1 to 0xC5, the type name and the sensor number are
					// appended in place of an SDR name. The (byte) cast prints numbers above 127
					// as negatives, so 0x90 appears as -112.
					if ((item.getSensorType() & 0xFF) >= 0xC1
							&& (item.getSensorType() & 0xFF) <= 0xC5)
						sb.append(GlobalDefine.getSensorType(item.getSensorType() & 0xFF)
								+ " " + (byte) (item.getSensorNumber() & 0xFF));
					else {
						// Names are keyed by the unsigned sensor number in decimal text, so sensor
						// 0x30 is looked up as "48"; an unknown sensor leaves the name field
						// empty.
						Object sensorName = (Object) SDRRecord.sensorNumberToSensorName
								.get(""
										+ ((int) item.getSensorNumber() & 0xFF));
						if (sensorName != null)
							sb.append("," + (String) sensorName.toString());
						else
							sb.append(",");
					}
					String reading = "";
					// For threshold events (type 0x01), event data 2 and 3 hold the trigger
					// reading and the threshold. Both are converted to real units through the
					// sensor's SDR record.
					if (item.getEventType() == 0x01) {
						item.getEventData1();
						double readingValue = ((SDRRecord) SDRRecord.sensorNumberToSDRRecord
								.get(""
										+ ((int) item.getSensorNumber() & 0xFF)))
								.calSensorReading((int) item.getEventData2()
										& 0xFF);
						double threshold = ((SDRRecord) SDRRecord.sensorNumberToSDRRecord
								.get(""
										+ ((int) item.getSensorNumber() & 0xFF)))
								.calSensorReading((int) item.getEventData3()
										& 0xFF);

						// IPMI sensor type 0x04 is a fan, printed as whole RPM; 0x02 is voltage
						// and 0x01 is temperature, both printed with two decimals. Other sensor
						// types add no reading text.
						if (item.getSensorType() == 0x04) {
							reading += ",Reading = "
									+ (int) readingValue
									+ " RPM (Threshold = "
									+ (int) threshold + " RPM)";
						} else if (item.getSensorType() == 0x02) {
							reading += ",Reading = "
									+ String.format("%3.2f", readingValue)
									+ " V (Threshold = "
									+ String.format("%3.2f", threshold) + " V)";
						} else if (item.getSensorType() == 0x01) {
							reading += ",Reading = "
									+ String.format("%3.2f", readingValue)
									+ " C (Threshold = "
									+ String.format("%3.2f", threshold) + " C)";
						}
					}

					// The event direction and event type are OR-ed into one byte for the
					// description lookup, and any reading text follows it.
					sb.append(","
							+ GlobalDefine.getEventType((byte) (item.getEventDir()
									| item.getEventType()),
									item.getSensorType(), item.getEventData1(),
									item.getEventData2(), item.getEventData3(),
									productID) + reading);
					sb.append("\n");

					i++;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			sessionController.closeSession();
		}

		return sb.toString();
	}

	/**
	 * Asks for a blade's LAN IP by bridging an IPMB request over the CMM's interface, with channel
	 * set to the blade's slot number. It throws IPMIException when there is no session or the
	 * reply gives no IP.
	 */
	public String showSIMBLIP(byte channel) throws Exception {
		String ip = null;
		IPMILanCommand cmd = new IPMILanCommand(null);
		cmd.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		IPMB ipmb = new IPMB(cmd.getIPMIInterface());
		ipmb.setIpmbType(1);
		cmd.setIPMIInterface(ipmb);
		ipmb.setChannel(channel);
		if (sessionController != null) {
			ip = cmd.getIP();
			if (ip != null)
				return ip;
		}

		throw new IPMIException("IPMB error");
	}

}
