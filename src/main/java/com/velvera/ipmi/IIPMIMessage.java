package com.velvera.ipmi;

/**
 * A message that an IPMI interface can put on the wire.
 */
public interface IIPMIMessage {

	/** the bytes as they go on the wire */
	public byte[] raw();

	/** netFn, command, (completion code) and data only */
	public byte[] humanReadRaw();
}
