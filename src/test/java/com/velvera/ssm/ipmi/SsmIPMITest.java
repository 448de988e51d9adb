package com.velvera.ssm.ipmi;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.velvera.ssm.SsmStandInTest;
import com.velvera.ssm.example.SsmExample;
import com.velvera.ssm.ipmi.nm.NodeManagerCommand;
import com.velvera.ssm.ipmi.nm.NMStatisticsBean;
import com.velvera.ssm.plugin.ExitCodeEnum;

class SsmIPMITest extends SsmStandInTest {

	private SsmIPMI ipmi() {
		return new SsmIPMI("127.0.0.1", "ADMIN", "ADMIN");
	}

	@Test
	void bmcOverLan() throws Exception {
		SsmIPMI ipmi = ipmi();
		assertTrue(SsmIPMI.isLoginable(ipmi.getIPMIInterfaceConfig()));
		assertEquals("03.28", ipmi.getFirmwareVer());
		SensorBean cpu = ipmi.getSensorBean("CPU Temp");
		assertEquals(45.0, cpu.getReading());
		assertEquals(ExitCodeEnum.OK, SsmIPMI.getSensorState(cpu));
		assertEquals(3, ipmi.getLogs().size());
		assertTrue(ipmi.clearSEL());
		assertTrue(bmc.device().sel.isEmpty());
		FRUBean fru = ipmi.getFRUInformation();
		assertEquals("Velvera X11DPU VM194S012345", fru.getBoardManufacturerName() + " " + fru.getBoardProductName()
				+ " " + fru.getBoardSerialNumber());
		assertEquals("192.0.2.10 0C:C4:7A:3E:91:D0", ipmi.getIP() + " " + ipmi.getMac());
		assertTrue(ipmi.powerDown());
		assertFalse(bmc.device().powerOn);
		assertTrue(ipmi.powerUp() && bmc.device().powerOn);
		bmc.device().miscChassisState |= 1;
		assertTrue(ipmi.enableUIDLED() && ipmi.clearChassisIntrusion());
		assertEquals(0x60, bmc.device().miscChassisState & 0x71);
		assertArrayEquals(bmc.device().guid, ipmi.sendOEMCommandEx("06 37").data);
		ipmi.initIPMICfg();
		assertTrue(new File(SsmIPMI.IPMI_CFG_FILEPATH).exists());
		assertEquals(30, ipmi.getIPMICfgList().size());
	}

	@Test
	void psuAndBatteryReadings() {
		List<SensorBean> ps = ipmi().getPSSensors();
		assertEquals(22, ps.size());
		assertTrue(ps.stream().anyMatch(s -> s.getName().equals("PS1 ACInputVoltage") && s.getReading() == 230.0));
		List<SensorBean> battery = ipmi().getSmartBatterySensors();
		assertTrue(battery.stream().anyMatch(s -> s.getName().equals("BBP1 Voltage") && s.getReading() == 12.6));
		assertEquals(5, battery.size());
	}

	@Test
	void productKeyNotActivated() {
		assertFalse(ipmi().isProductKeyActivated());
	}

	@Test
	void nodeManager() throws Exception {
		NodeManagerCommand nm = new NodeManagerCommand("127.0.0.1", "ADMIN", "ADMIN");
		assertEquals("4.01", nm.getFirmwareVersion());
		assertEquals(600, nm.getNMCapabilities().getMaxPowerLimit());
		assertEquals(0, nm.getNodeManagerPolicyList().size());
		nm.addPolicy(250, 6000, 10);
		assertEquals(250, nm.getNodeManagerPolicyList().get(0).getPowerLimit());
		NMStatisticsBean stat = nm.getNMStatistics();
		assertEquals("180 120 250 175", stat.getCurrent() + " " + stat.getMinimum() + " " + stat.getMaximum() + " "
				+ stat.getAverage());
	}

	@Test
	void example() {
		assertEquals(0, example("ADMIN"));
		assertEquals(1, example("wrong"));
	}

	private String out;

	private int example(String password) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(buffer, true));
		try {
			return SsmExample.run(new String[] {"127.0.0.1", "ADMIN", password});
		} finally {
			System.setOut(stdout);
			out = buffer.toString();
			assertTrue(out.contains(password.equals("ADMIN") ? "Firmware: 03.28\n30 sensors: CPU Temp OK, 12V OK"
					: "Cannot log in to 127.0.0.1"), out);
			assertTrue(!password.equals("ADMIN") || out.contains("; 3 SEL entries\nBoard: Velvera X11DPU, serial "
					+ "VM194S012345\nPSU and battery readings: 22 + 5\nProduct key: not activated\n"), out);
			assertTrue(!password.equals("ADMIN") || out.contains("Licence: not found"), out);
		}
	}
}
