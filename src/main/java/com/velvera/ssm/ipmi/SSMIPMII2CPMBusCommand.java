/*
 * Adapts the inherited I2C/PMBus command set for this system. If bus detection finds nothing, it
 * falls back to bus 0x07. Slave detection marks its thread, so getVOUT_MODE calls made on that
 * thread may try three times. The list of slaves is filtered by probing each one, and construction
 * can run bus detection and then slave detection at once. getAllWithRetry wraps getAll with
 * growing pauses. The per-thread map is the only state added here, and it is cleared when
 * detection ends, even on failure.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ipmi.IPMII2CPMBusCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.health.SensorNameUtil;
import com.velvera.ssm.exception.UnhandledException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A wrapper class to wrapper some SSM-defined functions
 * 
 */
public class SSMIPMII2CPMBusCommand extends IPMII2CPMBusCommand {
	private static Logger logger = LoggerFactory
			.getLogger(SSMIPMII2CPMBusCommand.class);
	/**
	 * Holds a key for each thread currently inside detectSlaveAddress. A ConcurrentMap lets
	 * several threads add and remove their own entries at once. Only the presence of a key is
	 * read; the Boolean value is never used.
	 */
	private ConcurrentMap<Thread, Boolean> mRetryMap = new ConcurrentHashMap<Thread, Boolean>();

	public SSMIPMII2CPMBusCommand(IPMIInterface aIpmiInterface) {
		// Defaults to detecting the bus and the slaves during construction.
		this(aIpmiInterface, true);
	}

	public SSMIPMII2CPMBusCommand(IPMIInterface aIpmiInterface,
			boolean aDetectSlaves) {
		super(aIpmiInterface);
		// The bus ID is detected and stored before slave addresses are detected. With
		// aDetectSlaves false neither runs, and both keep whatever the superclass constructor set.
		if (aDetectSlaves) {
			detectBusID();
			detectSlaveAddress();
		}
	}

	@Override
	public byte detectBusID() {
		byte busID = super.detectBusID();
		// A zero result is treated as a failed detection. The chosen value is stored with setBusID
		// in either case, so getBusID reflects the fallback.
		if (busID == 0) {
			logger.error("Can't detect the bus id. Use default bus=0x07");
			busID = 0x07;
		}
		setBusID(busID);
		return busID;
	}

	@Override
	public void detectSlaveAddress() {
		try {
			mRetryMap.put(Thread.currentThread(), true);
			super.detectSlaveAddress();
		} finally {
			mRetryMap.remove(Thread.currentThread());
		}
	}

	@Override
	public byte getVOUT_MODE() throws Exception {
		boolean retryFlag = mRetryMap.containsKey(Thread.currentThread());
		int count = 0;
		// Allows three attempts inside slave detection and one otherwise, with no pause between
		// them. With max 3, failures at counts 1 and 2 loop again and the third failure rethrows
		// the last exception; with max 1 the first failure rethrows at once.
		int max = (retryFlag == true) ? 3 : 1;
		byte result = 0;
		while (true) {
			try {
				result = super.getVOUT_MODE();
				break;
			} catch (Exception e) {
				count++;
				logger.debug("Retry to get VOUT at {} time(s) for slave {}.",
						count, ByteUtil.getHexStr(getSlaveAddr()));
				if (count == max) {
					throw e;
				} else if (count >= max) {
					break;
				}
			}
		}
		return result;
	}

	@Override
	public byte[] getAvailableSlaveAddrs() {
		// Probes every candidate the superclass reports and keeps only those that pass each check;
		// a null list gives an empty array. setSlaveAddr is called for each candidate and not
		// restored, so the slave address is left at the last one probed.
		byte[] addrs = super.getAvailableSlaveAddrs();
		List<Byte> revisedAddrsList = new ArrayList<Byte>();
		if (null == addrs) {
			return new byte[0];
		}
		for (byte slave : addrs) {
			try {
				this.setSlaveAddr(slave);
				// The command is 06 52, then the bus and the slave in hex without a prefix, then
				// 01 20. The first byte of the reply is checked below.
				String testCmd = StringUtil.apendStrings("06 52 ", ByteUtil
						.getHexStrWithNo0x(getBusID()), " ", ByteUtil
						.getHexStrWithNo0x(slave), " 01 20");
				logger.debug("testcmd = {}",testCmd);

				IPMIMessage ipmiMessage = BaseIPMICommand.sendOEMCommand(
						getIPMIInterface(), testCmd);
				logger.debug("testcmd code= {}",
						ByteUtil.getHexStr(ipmiMessage.completionCode));
				if (ipmiMessage.completionCode != 0) {
					throw new RuntimeException(StringUtil.apendStrings(
							"Not available slave ", ByteUtil
									.getHexStr(slave)));
				}
				byte vout = ipmiMessage.data[0];

				logger.debug("testcmd vout= {}",
						ByteUtil.getHexStr(vout));

				// Rejects a zero byte or any byte with one of its top three bits set. For example,
				// 0x17 passes, while 0x00 and 0x20 fail.
				if (vout == 0x00 || ((vout & 0xe0) != 0x00)) {
					throw new RuntimeException(StringUtil.apendStrings(
							"Not available slave ", ByteUtil
									.getHexStr(slave)));
				}
				// getPWSModuleNumber reads from the slave set above. Its bytes become a String in
				// the platform default charset before the name is adjusted and validated.
				byte[] modelBytes = getPWSModuleNumber();
				
				String modelStr = SensorNameUtil.adjustPSModuleName(new String(modelBytes));

				if (!SensorNameUtil.isValidPWSModuleName(modelStr)) {
					throw new RuntimeException(StringUtil.apendStrings(
							"Not available model name ", modelStr, " for ", ByteUtil
									.getHexStr(slave)));
				}
				revisedAddrsList.add(slave);
			} catch (Exception e) {
				logger.debug("Not available pws slave for {}: {}", ByteUtil
								.getHexStr(slave), e.getMessage());
			}
		}
		byte[] revisedAddrs = new byte[revisedAddrsList.size()];
		int i = 0;
		for(Byte slave : revisedAddrsList) {
			revisedAddrs[i++] = slave;
		}
		return revisedAddrs;
	}
	
	public PMBusHealth getAllWithRetry() throws Exception {
        PMBusHealth aPmBusHealth = null;
        boolean needRetry = true;
        // Pauses in milliseconds after each failed try. getAll is called at most three times, and
        // after the third failure the code still sleeps 5000 ms. A full failure therefore waits 8
        // seconds before throwing an UnhandledException that wraps the last cause.
        int sleepTimes[] = { 1000, 2000, 5000 };
        int maxAttempt = sleepTimes.length;
        int attempt = 0;

        while (true) {
            try {
                aPmBusHealth = getAll();
                // A null result counts as a failure and goes through the same pause and retry
                // path.
                if (aPmBusHealth == null) {
                    throw new RuntimeException("Get null PMBusHealth.");
                }
                needRetry = false;
                break;
            } catch (Exception e) {
                logger.error("Inistial PMBusHealth excpetion...", e);
                Thread.sleep(sleepTimes[attempt]);
                attempt++;

                if (attempt == maxAttempt) {
                    needRetry = false;
                    throw new UnhandledException(e);
                    
                }

                if (attempt >= maxAttempt || !needRetry) {
                    break;
                }
            }
        }
        return aPmBusHealth;
    }
}
