/*
 * Maps MCU kinds to byte codes; getMCUNameBytValue looks a code up in a map built once from
 * values() and returns null for any unlisted byte.
 */
package com.velvera.ipmi;

import java.util.HashMap;
import java.util.Map;

enum MCUType {
	Standard((byte)0x20), EC((byte)0x40), TwinProMCU((byte)0x04), CPLD((byte)0x80);

	private byte value;
	private static final Map<Byte,MCUType> mucMap = new HashMap<Byte,MCUType>();     

	static {
		for (MCUType myEnum : MCUType.values()) {
			mucMap.put(myEnum.getValue(),myEnum);
		}
	}

	private MCUType(byte value) {
		this.value = value;
	}

	public byte  getValue() {
		return this.value;
	}

	public static MCUType getMCUNameBytValue(byte value){
		return mucMap.get(value);
	}    
}
