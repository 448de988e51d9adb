package com.velvera.ipmi;

class MCUFactory {
	MCUUpdateInterface createInstanceByMCUID(byte mcuId) {
		//A6
		if (mcuId == (byte)0xa6) {
			return new MCUA6Update();
		} 
		//A7
		else if (mcuId == (byte)0xa7) {
			return new MCUA7Update();
		}
		//A8
		else if (mcuId == (byte)0xa8) {
			return new MCUA8Update();
		} 
		//any other MCU ID is handled as A8
		else {
			return new MCUA8Update();
		}
		
	}
}
