package com.velvera.ipmi.text;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import bmc.Device;

class LanCommandTest extends StandInTest {

	private static final String V6 = "2001:0db8:0000:0000:0000:0000:0000:";

	private Device.Parameters lan() {
		return bmc.device().lan;
	}

	@Test
	void ipSetShowsOldAndNewAndRejectsAMalformedAddress() throws Exception {
		assertEquals("old IP:192.0.2.10\nnew IP:10.1.2.3", run("ipmi lan ip 10.1.2.3").trim());
		assertArrayEquals(new byte[] {10, 1, 2, 3}, lan().get(0x03, 0));
		assertEquals("10.1.2.3", run("ipmi lan ip").trim());
		assertEquals("IP format error!", run("ipmi lan ip 10.1.2.300").trim());
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
	}

	@Test
	void netmaskGatewayAndMac() throws Exception {
		assertEquals("old Netmask:255.255.255.0\nnew Netmask:255.255.0.0", run("ipmi lan netmask 255.255.0.0").trim());
		assertEquals("255.255.0.0", run("ipmi lan netmask").trim());
		assertEquals("Wrong netmask!", run("ipmi lan netmask 255.0.255.0").trim());
		assertEquals("old Gateway:192.0.2.1\nnew Gateway:10.1.0.1", run("ipmi lan gateway 10.1.0.1").trim());
		assertEquals("10.1.0.1", run("ipmi lan gateway").trim());
		assertEquals("old MAC:0C:C4:7A:3E:91:D0\nnew MAC:0C:C4:7A:00:00:01", run("ipmi lan mac 0C:C4:7A:00:00:01").trim());
		assertEquals("0C:C4:7A:00:00:01", run("ipmi lan mac").trim());
		assertEquals("MAC format error!", run("ipmi lan mac 0C:C4:7A").trim());
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
	}

	@Test
	void aSetTheBmcRefusesFails() throws Exception {
		lan().data.remove(0x0C00);
		assertTrue(run("ipmi lan gateway 10.1.0.1").endsWith("Update Gateway failed\n"));
		assertEquals(Command.STATUS_EXECUTE_FAILED, statusCode);
	}

	@Test
	void snmpCommunity() throws Exception {
		assertEquals("old Community:public\nnew Community:public2", run("ipmi lan snmpcomm public2").trim());
		assertEquals("public2", run("ipmi lan snmpcomm").trim());
		run("ipmi lan snmpcomm 0123456789abcdefghij");
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
	}

	@Test
	void arpOnAndOffSetsTheGratuitousArpBit() throws Exception {
		assertEquals("Done\nGratuitous ARP : On", run("ipmi lan arp on").trim());
		assertEquals(0x03, lan().get(0x0A, 0)[0]);
		assertEquals("Done\nGratuitous ARP : Off", run("ipmi lan arp off").trim());
		assertEquals(0x02, lan().get(0x0A, 0)[0]);
	}

	@Test
	void dhcpEnableAndDisable() throws Exception {
		assertEquals("Done\nDHCP enabled", run("ipmi lan dhcp enable").trim());
		assertEquals(0x02, lan().get(0x04, 0)[0]);
		assertEquals("Done\nstatic IP enabled", run("ipmi lan dhcp disable").trim());
	}

	@Test
	void vlanEnableWithATagAndRejectsATagOutOfRange() throws Exception {
		run("ipmi lan vlan enable 42");
		assertArrayEquals(new byte[] {42, (byte) 0x80}, lan().get(0x14, 0));
		assertEquals("VLAN : Enable\nVLAN Tag: 42", run("ipmi lan vlan").trim());
		assertEquals("VLAN Tag Invalid. 0 < vlanTag < 4095", run("ipmi lan vlan enable 5000").trim());
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
	}

	@Test
	void vlanStatusTheBmcCannotReadFails() throws Exception {
		lan().data.remove(0x1400);
		assertEquals("failed", run("ipmi lan vlan").trim());
		assertEquals(Command.STATUS_EXECUTE_FAILED, statusCode);
	}

	@Test
	void snmpDestinationsAndTheirPefEntries() throws Exception {
		run("ipmi lan snmp 1 10.0.0.9");
		run("ipmi lan snmp 2 10.0.0.10 00:11:22:33:44:55 on");
		String out = run("ipmi lan snmp");
		assertTrue(out.matches("(?s).*  1 +10\\.0\\.0\\.9 +00:00:00:00:00:00 +Off\n"
				+ "  2 +10\\.0\\.0\\.10 +00:11:22:33:44:55 +On\n.*"), out);
		// a BMC of no known GUID class: event filter and alert policy seq + 1, alert policy 4, destination seq
		Device.Parameters pef = bmc.device().pef;
		for (int seq = 1; seq <= 2; seq++) {
			assertEquals(4, pef.get(0x06, seq + 1)[2]);
			assertArrayEquals(new byte[] {0x48, (byte) (0x10 | seq), 0}, pef.get(0x09, seq + 1));
		}
		assertEquals(1, pef.get(0x01, 0)[0]);
	}

	@Test
	void dnsSetsAndShowsBothServers() throws Exception {
		run("ipmi lan dns 10.0.0.53 10.0.0.54");
		assertEquals("10.0.0.54", bmc.device().dnsServers.get(2));
		assertEquals("Primary DNS   : 10.0.0.53\nSecondary DNS : 10.0.0.54", run("ipmi lan dns").trim());
		run("ipmi lan dns 10.0.0.53");
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
	}

	@Test
	void ipv6AddListAndClearOutOfRange() throws Exception {
		assertEquals("Done", run("ipmi lan ipv6 add 1 " + V6 + "0005 64").trim());
		assertTrue(run("ipmi lan ipv6 list").contains("    1 | 2001:0DB8:0000:0000:0000:0000:0000:0005            | 64"));
		assertEquals("ID must < 2", run("ipmi lan ipv6 clear 99").trim());
		assertEquals(Command.STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED, statusCode);
	}

	@Test
	void ipv6RouteStatusAddAndList() throws Exception {
		assertEquals("Static route is not enabled", run("ipmi lan ipv6 route list").trim());
		run("ipmi lan ipv6 route status on");
		run("ipmi lan ipv6 route add 1 64 " + V6 + "0000 " + V6 + "0001");
		String out = run("ipmi lan ipv6 route list");
		assertTrue(out.startsWith("Router 1:\n          Prefix to Route: 2001:0DB8:0000:0000:0000:0000:0000:0000/64\n"
				+ "           Router Address: 2001:0DB8:0000:0000:0000:0000:0000:0001\n"), out);
	}

	@Test
	void ipv6ModeAutoconfigAndDuid() throws Exception {
		assertEquals("Done", run("ipmi lan ipv6 mode 1").trim());
		assertEquals("Current mode is Stateful", run("ipmi lan ipv6 mode").trim());
		run("ipmi lan ipv6 autoconfig 0");
		assertEquals("Auto configuration is currently disabled", run("ipmi lan ipv6 autoconfig").trim());
		assertEquals(1, bmc.device().ipv6Mode);
		assertEquals("00 03 00 01 0C C4 7A 3E 91 D0", run("ipmi lan ipv6 duid").trim());
	}

	@Test
	void ipv6DnsSetAndClear() throws Exception {
		run("ipmi lan ipv6 dns " + V6 + "0053");
		assertTrue(run("ipmi lan ipv6 dns").startsWith("Current DNS setting is: 2001:db8:0:0:0:0:0:53\n"));
		run("ipmi lan ipv6 dns clear");
		assertTrue(run("ipmi lan ipv6 dns").startsWith("Current DNS setting is: empty\n"));
	}
}
