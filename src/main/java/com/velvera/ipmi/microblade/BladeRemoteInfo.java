package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

/**
 * A blade slot of a MicroBlade enclosure: structure 38 of 30h/36h F1h. Layout (chosen here): present (bit 0), the
 * number of nodes, then 4 nodes of NodeRemoteInfo.LENGTH bytes.
 */
public class BladeRemoteInfo extends AbstractModuleInfo {
	public byte present;
	public int nodeCount;
	private NodeRemoteInfo[] nodeRemoteInfos = new NodeRemoteInfo[4];

	@Override
	public void fromRaw(byte[] raw) {
		super.fromRaw(raw);
		present = raw[0];
		nodeCount = raw[1];
		for (int i = 0; i < nodeRemoteInfos.length; i++) {
			nodeRemoteInfos[i] = new NodeRemoteInfo();
			nodeRemoteInfos[i].fromRaw(ByteUtility.getBytes(raw, 2 + i * NodeRemoteInfo.LENGTH, NodeRemoteInfo.LENGTH));
		}
	}

	public boolean isPresent() {
		return (present & 0x01) == 0x01;
	}

	public NodeRemoteInfo getNodeRemoteInfo(int index) {
		return nodeRemoteInfos[index];
	}

	public String toFormatedHeader() {
		return String.format(" %-5s | %s\n", "Nodes", "BMC IP") + String.format(" %-5s | %s\n", "-----", "------");
	}

	public String toFormatedString() {
		if (!isPresent()) {
			return "";
		}
		StringBuffer ips = new StringBuffer();
		for (int i = 0; i < nodeCount; i++) {
			ips.append(getNodeRemoteInfo(i).getBMCPIP() + " ");
		}
		return String.format(" %-5s | %s\n", nodeCount, ips.toString().trim());
	}
}
