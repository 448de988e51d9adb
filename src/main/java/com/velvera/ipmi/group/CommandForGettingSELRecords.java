/*
 * Logs in to a host over IPMI, reads its event log and stores the entries on the host, reporting
 * the outcome in a Result. One interface from the config's session controller is shared by the
 * SEL, SDR and OEM helpers. Sensor records are fetched only when the host has none cached. After a
 * successful login the session is closed before returning.
 */
package com.velvera.ipmi.group;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.IPMISELCommand;
import com.velvera.ipmi.IPMIVersion;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ipmi.SELInfo;
import com.velvera.ipmi.SELRecord;
import com.velvera.ipmi.lang.L;

import java.util.ArrayList;
import java.util.Iterator;

public class CommandForGettingSELRecords extends Command {

	@Override
	public Result execute(Host host) {

		IPMISELCommand ipmiSELCommand = new IPMISELCommand(null);
		IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(null);
		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
		Result result = new Result(this,host);

		ISessionController sessionController = IPMIVersion
				.getSessionController(host.config);

		if (sessionController == null) {
			result.booleanResult = false;
			result.description = L.t("group.Cannot_connect_to_the_host");
			return result;
		}

		IPMIInterface rmcp = sessionController.startup(host.config);

		if (rmcp == null) {
			result.booleanResult = false;
			result.description = L.t("group.Cannot_login_to")
					+ host.getIp();
			return result;
		}

		ipmiSELCommand.setIPMIInterface(rmcp);
		ipmiSDRCommand.setIPMIInterface(rmcp);
		ipmiOEMCommand.setIPMIInterface(rmcp);
		
		
		byte[] aProductID = ipmiOEMCommand.getProductID();
		if(aProductID == null){
			// Falls back to a two-byte array so host.productID is never null after this call.
			aProductID = new byte[2];
		}

		host.productID = aProductID;
		
		if (host.sdrRecords == null) {
			host.sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();
			if (host.sdrInfo != null) {
				host.sdrRecords = ipmiSDRCommand.getSDRs(host.sdrInfo
						.getRecordCount());
			}
		}

		SELInfo selInfo = ipmiSELCommand.getSELInfoModal();
		// The entry count from the SEL info sizes the request; missing info leaves the list null.
		ArrayList list = selInfo == null ? null : ipmiSELCommand.getSELEntries(selInfo.getLogEntries());
		if (list != null && list.size() != 0) {
			for (Iterator iter = list.iterator(); iter.hasNext();) {
				SELRecord record = (SELRecord) iter.next();
			}
		} else {
			MessageCenter.getInstance().put(L.t("group.Get_SEL_Entry_failed"));
		}

		// An empty but non-null list still counts as success, even though the failure message
		// above was posted.
		if (list != null) {
			result.booleanResult = true;
			result.description += "ok";
			host.selRecords = list;
		} else {
			result.booleanResult = false;
			result.description = L.t("group.Get_SEL_Info_failed");
		}

		sessionController.closeSession();

		return result;
	}

	public String toString() {
		return "Get SEL Records";
	}

}
