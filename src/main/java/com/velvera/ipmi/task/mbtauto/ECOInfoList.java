package com.velvera.ipmi.task.mbtauto;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

/**
 * ECOList.txt of the ECO folder: one line a board, "&lt;board ID hex&gt;,&lt;ECO#&gt;,&lt;BMC file&gt;,&lt;BIOS file&gt;,&lt;note&gt;"
 * (e.g. "0961,ECO-1234,BMC_X11.bin,BIOS_X11.bin,new BMC"); blank lines are skipped.
 */
public class ECOInfoList {

	/** One board's line. */
	public static class ECOInfo {
		public String ecoNumber;
		public String bmcFileName;
		public String biosFileName;
		public String note;
	}

	private final HashMap<String, ECOInfo> ecoInfos = new HashMap<String, ECOInfo>();

	public void load(String ecoPath) throws Exception {
		String filename = ecoPath + "ECOList.txt";
		try (BufferedReader reader = new BufferedReader(new FileReader(filename))) {
			String line;
			for (int n = 1; (line = reader.readLine()) != null; n++) {
				if (line.trim().isEmpty()) {
					continue;
				}
				String[] fields = line.split(",", 5);
				if (fields.length < 5) {
					throw new Exception(filename + " line " + n + ": <board ID>,<ECO#>,<BMC file>,<BIOS file>,<note> expected");
				}
				ECOInfo ecoInfo = new ECOInfo();
				ecoInfo.ecoNumber = fields[1].trim();
				ecoInfo.bmcFileName = fields[2].trim();
				ecoInfo.biosFileName = fields[3].trim();
				ecoInfo.note = fields[4].trim();
				ecoInfos.put(fields[0].trim().toUpperCase(), ecoInfo);
			}
		} catch (IOException e) {
			throw new Exception("Cannot read " + filename);
		}
	}

	/** the line of the board ID (4 hex digits, e.g. "0961"), or null */
	public ECOInfo getECOInfo(String boardID) {
		return ecoInfos.get(boardID.toUpperCase());
	}
}
