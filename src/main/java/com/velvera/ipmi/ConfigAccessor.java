package com.velvera.ipmi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A properties file in a folder; a setting that is set is written back at once.
 */
public class ConfigAccessor {

	private File file;
	private Properties properties = new Properties();

	public ConfigAccessor(String folder, String fileName) {
		file = new File(folder, fileName);
		load();
	}

	private void load() {
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				MessageCenter.getInstance().put("Cannot read " + file + ": " + e.getMessage());
			}
		}
	}

	/** @return the value, or null when it is not set */
	public String getProperty(String key) {
		String value = properties.getProperty(key);
		return value == null ? null : value.trim();
	}

	public void setProperty(String key, String value) {
		load(); // keep what another accessor of the file set since this one read it
		properties.setProperty(key, value);
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		} catch (IOException e) {
			MessageCenter.getInstance().put("Cannot write " + file + ": " + e.getMessage());
		}
	}
}
