/*
 * Stand-in for Peppercon's drive redirection plug-in (nn.pp.drvredir.DrvRedirPlugIn), which no registry serves: the
 * `dr` command, "SIM Virtual Media Drive Redirection". `dr <image file>` redirects the image file to the SIM BMC's
 * virtual drive (virtual media device 1, the one vm floppy uses) through the SIM virtual media commands of
 * com.velvera.ipmi.IPMIRaritanOEMCommand, then shows the drive's state; `dr` alone shows the state.
 */
package nn.pp.drvredir;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIRaritanOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.VirtualMediaInfo;
import com.velvera.ipmi.text.CommandPlugIn;
import com.velvera.ipmi.text.MOut;

import java.io.File;

public class DrvRedirPlugIn extends CommandPlugIn {

	@Override
	public String getName() {
		return "dr";
	}

	@Override
	public boolean isSupportShellMode() {
		return true;
	}

	@Override
	public boolean isSupportCLIMode() {
		return true;
	}

	@Override
	public void execute() throws Exception {
		if (parameters != null && (parameters.length > 1 || !new File(parameters[0]).isFile())) {
			MOut.G(this).println(parameters.length > 1 ? "Usage: dr [image file]" : "File(" + parameters[0] + ") not found");
			statusCode = STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED;
			return;
		}
		IPMIRaritanOEMCommand ipmiRaritanOEMCommand = new IPMIRaritanOEMCommand(null);
		ISessionController sessionController;
		try {
			sessionController = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilegeEx(config, ipmiRaritanOEMCommand);
		} catch (IPMIException e) {
			MOut.G(this).println(e.getMessage());
			statusCode = e.getMessage().indexOf("connect") != -1 ? STATUS_CONNECT_FAILED : STATUS_LOGIN_FAILED;
			return;
		}
		ipmiRaritanOEMCommand.setMOut(MOut.G(this));
		try {
			if (parameters != null) {
				ipmiRaritanOEMCommand.uploadFloppyImageForTextMode((byte) 1, parameters[0]);
			}
			VirtualMediaInfo virtualMediaInfo = ipmiRaritanOEMCommand.getVirtualMediaStatus((byte) 1);
			if (virtualMediaInfo == null) {
				MOut.G(this).println("Get virtual media status failed");
				statusCode = STATUS_EXECUTE_FAILED;
				return;
			}
			MOut.G(this).println(virtualMediaInfo.toString());
			statusCode = STATUS_DONE;
		} catch (Exception e) {
			MOut.G(this).println(e.getMessage());
			statusCode = STATUS_EXECUTE_FAILED;
		} finally {
			sessionController.closeSession();
		}
	}
}
