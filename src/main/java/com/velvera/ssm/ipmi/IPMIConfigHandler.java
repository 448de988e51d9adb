/*
 * Writes an object to an XML file and reads one back as a HashMap through BeanUtil, as an
 * IFileHandler.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ssm.common.BeanUtil;
import com.velvera.ssm.common.io.IFileHandler;

import java.util.HashMap;

public class IPMIConfigHandler implements IFileHandler{

	@Override
	public void write(Object aObj, String aFileName) {
		BeanUtil.writeToXML(aObj, aFileName);
	}

	@Override
	public Object read(String aFileName) {
		try {
			return BeanUtil.readObjectFromXML(HashMap.class, aFileName);
		} catch (Exception e) {
			// Read failures are rethrown as unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}

}
