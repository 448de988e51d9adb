/*
 * Stand-in for AMI's JViewer main class (not AMI's code): takes JViewer's parameters (-hostname, -kvmport,
 * -kvmtoken, -cdnum, -fdnum, -hdnum; the others are taken and not used) and opens the viewer window on the remote
 * console at hostname:kvmport (bmc.Console's protocol), logging in with the token. Without a token it logs in with
 * -username and -password, as the SIM KVM console does.
 */
package com.fennolio.kvm.jviewer;

import com.fennolio.kvm.jviewer.gui.JViewerApp;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

public class JViewer {

	public static JFrame getMainFrame() {
		JViewerApp app = JViewerApp.getInstance();
		return app == null ? null : app.getM_wndFrame();
	}

	public static void main(String[] args) {
		Map<String, String> params = new HashMap<>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			params.put(args[i], args[i + 1]);
		}
		String host = params.get("-hostname");
		String port = params.get("-kvmport");
		if (host == null || port == null) {
			System.out.println("JViewer: -hostname and -kvmport are needed");
			return;
		}
		try {
			JViewerApp app = new JViewerApp(host, Integer.parseInt(params.getOrDefault("-cdnum", "0")),
					Integer.parseInt(params.getOrDefault("-fdnum", "0")), Integer.parseInt(params.getOrDefault("-hdnum", "0")));
			app.open(Integer.parseInt(port), params.get("-kvmtoken"), params.get("-username"), params.get("-password"));
		} catch (Exception e) {
			System.out.println("JViewer: cannot open the console at " + host + ":" + port + ": " + e.getMessage());
		}
	}
}
