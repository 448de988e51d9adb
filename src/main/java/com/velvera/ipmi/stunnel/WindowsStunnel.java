/*
 * Stunnel setup for Windows that deploys the executable, its config, and the DLLs and runtime
 * manifest it loads. The two-argument constructor also creates a CA handler.
 */
package com.velvera.ipmi.stunnel;

public class WindowsStunnel extends BaseStunnel {

	WindowsStunnel(final String OSDircetory) {

		this.setOSDirectory(OSDircetory);
		
	}

	WindowsStunnel(final String OSDircetory, int CAMode) {
		
		this.setOSDirectory(OSDircetory);
		this.createCASoruce(CAMode);
		
	}

	@Override
	String[] initialSource() {

		String source[] = { "stunnel.exe", "stunnel.conf", "libeay32.dll",
				"ssleay32.dll", "Microsoft.VC90.CRT.Manifest", "msvcr90.dll" };

		return source;
	}
}
