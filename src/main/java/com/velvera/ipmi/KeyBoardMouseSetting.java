package com.velvera.ipmi;

/**
 * The CMM's keyboard/mouse setting (OEM C0h/38h: sub-function 01h reads it, 02h writes it).
 * The callers only read the setting and write it back, so it is kept as the bytes the CMM answered.
 */
public class KeyBoardMouseSetting {

	public byte[] setting;

	/**
	 * @param raw the response data of the read (sub-function 01h) after the completion code
	 * @return false when the CMM answered no setting bytes
	 */
	public boolean fromRaw(byte[] raw){
		if(raw == null || raw.length == 0)
			return false;
		setting = new byte[raw.length];
		System.arraycopy(raw, 0, setting, 0, raw.length);
		return true;
	}

	/** @return the setting bytes that follow sub-function 02h in the write */
	public byte[] toRaw(){
		if(setting == null)
			return new byte[0];
		byte[] raw = new byte[setting.length];
		System.arraycopy(setting, 0, raw, 0, setting.length);
		return raw;
	}
}
