package com.velvera.ipmi.text;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import com.google.gson.Gson;
import com.velvera.ipmi.text.Diagnostics.DiagHeader;
import com.velvera.ipmi.text.Diagnostics.DiagInfo;

/**
 * Shows a downloaded diagnostic result: its header, then each case of the JSON after it. Reads the file only.
 */
public class DiagDisplayCommand extends Command {

	/** The size of the DiagHeader before the JSON. */
	static final int HEADER_SIZE = 32;

	@Override
	public void execute() throws Exception {
		if (parameters == null || !new File(parameters[0]).isFile()) {
			MOut.G(this).println((parameters == null ? "File" : parameters[0]) + " not found");
			statusCode = 147;
			return;
		}
		byte[] raw = Files.readAllBytes(new File(parameters[0]).toPath());
		DiagInfo[] cases;
		try {
			cases = new Gson().fromJson(new String(raw, HEADER_SIZE, raw.length - HEADER_SIZE, StandardCharsets.UTF_8), DiagInfo[].class);
		} catch (RuntimeException e) {
			MOut.G(this).println("Invalid diagnostic result: " + e.getMessage());
			statusCode = 149;
			return;
		}
		MOut.G(this).print(DiagHeader.fromRaw(Arrays.copyOf(raw, HEADER_SIZE)).toReadableString());
		String format = "%-10s | %-10s | %s\n";
		MOut.G(this).print(String.format(format, "Item", "Case", "Result"));
		MOut.G(this).print(String.format(format, "----", "----", "------"));
		for (DiagInfo c : cases) {
			MOut.G(this).print(String.format(format, c.item, c.name, c.result));
		}
		statusCode = 0;
	}
}
