package com.velvera.ipmi.text;

import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.MicroBladeEntity;
import com.velvera.ipmi.microblade.NodeSensorInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Writes a script of one line a present node of the MicroBlade enclosure, its BMC IP, user and password and the
 * SMCIPMITool command that updates the node's BIOS with the file.
 */
public class GenerateMicroBladeBIOSUpdateScriptCommand extends MicroBladeCommand {

	/** the command a line runs on a node's BMC */
	String update(String file) {
		return "bios update " + file;
	}

	@Override
	public void execute() throws Exception {
		if (getParameters() == null || getParameters().length != 2) {
			MOut.G(this).println("<firmware file> <script file> are required");
			statusCode = 147;
			return;
		}
		String file = getParameters()[0];
		if (!new File(file).isFile()) {
			MOut.G(this).println("File " + file + " does not exist");
			statusCode = 147;
			return;
		}
		if (!validateForCMM()) {
			statusCode = 153;
			return;
		}
		MicroBladeEntity microBladeEntity = new MicroBladeEntity(this.config);
		microBladeEntity.setEnableAllQuery(false);
		microBladeEntity.setIsQueryBladeEntity(true);
		microBladeEntity.setIsQueryNodeSensorInfo(true);
		microBladeEntity.getData();
		if (!microBladeEntity.isLoginSuccessful) {
			MOut.G(this).println("Login error!");
			statusCode = 146;
			return;
		}
		BladeRemoteInfo[] blades = microBladeEntity.getBladeRemoteInfos();
		NodeSensorInfo[] nodes = microBladeEntity.getNodeSensorInfos();
		StringBuffer sb = new StringBuffer();
		int count = 0;
		for (int i = 0; i < blades.length; i++) {
			for (int j = 0; blades[i].isPresent() && j < blades[i].nodeCount; j++, count++) {
				NodeSensorInfo node = nodes[i * 4 + j];
				sb.append(blades[i].getNodeRemoteInfo(j).getBMCPIP() + " " + node.getDecryptedUsername() + " "
						+ node.getDecryptedPassword() + " " + update(file) + "\n");
			}
		}
		Files.write(Paths.get(getParameters()[1]), sb.toString().getBytes());
		MOut.G(this).println(count + " nodes written to " + getParameters()[1]);
		statusCode = 0;
	}
}
