/*
 * Builds a per-component health summary of a server over IPMI. The two-argument healthCheck
 * downloads the SDR repository and the SEL, groups sensors into CPU, DIMM, fan, power-supply and
 * power-state components by matching names against the regex constants, and attaches SEL events to
 * the components whose sensors they name. It then sets states from events inside a time window and
 * lets checkComponentExist overlay live readings. The three-argument healthCheck re-derives states
 * for another window on the components already in healthServer, so it needs a prior two-argument
 * run. Meanwhile a ProgressThread feeds percentages to the optional Progress callback.
 */
package com.velvera.ipmi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Every helper command created here is built on the connection from getIPMIInterface, inherited
 * from IPMICommand. Results stay in healthServer between calls.
 */
public class IPMIHealthCheckCommand extends IPMICommand {

    /**
     * Optional callback. Every call reaches it through the private setValue, message and setLeft
     * wrappers, which do nothing while no Progress is set.
     */
    public static interface Progress {

        /**
         * Receives a percentage from 0 to 100. It is called from the ProgressThread, not from the
         * thread running healthCheck.
         */
        void setValue(int value);

        /**
         * Receives a phase label such as "Getting SDR records ...". It is called on the thread
         * running healthCheck.
         */
        void message(String message);

        /**
         * Receives a figure set at the start of each phase, falling to 0 when the two-argument
         * healthCheck finishes.
         */
        void left(long value);
    }

    /**
     * This is a non-static inner class, so its run loop calls the outer setValue and reaches the
     * command's Progress. The caller raises the target and changes the pace as work proceeds, then
     * polls isDone.
     */
    public class ProgressThread extends Thread {

        /**
         * The counter may climb only up to this percentage. The loop ends only once the counter
         * passes 100, so a run finishes only after a caller raises this to 100.
         */
        private int toProgress;

        /**
         * Milliseconds slept per loop turn, which is also the pause between one-point steps. A
         * value of 0 makes the loop run through the remaining points at once.
         */
        private long speed = 100;

        /**
         * Set once the loop ends. Both healthCheck methods wait on it in half-second sleeps before
         * returning.
         */
        private boolean isDone;

        public void setToProgress(int toProgress) {
            this.toProgress = toProgress;
        }

        public void setSpeed(long milliseconds) {
            speed = milliseconds;
        }

        public boolean isDone() {
            return isDone;
        }

        @Override
        public void run() {
            // Worked example: with target 100 and speed 3, the loop reports 0 through 100 over
            // about 101 sleeps of 3 ms, then exits at 101. A target of 50 stops the counter at 51
            // and keeps the thread sleeping until the target is raised.
            int value = 0;
            while (toProgress <= 100 && value <= 100) {
                // Once the counter has caught up with the target nothing is reported, but the
                // thread keeps sleeping. In effect it polls for a raised target at the current
                // speed.
                if (value <= toProgress) {
                    setValue(value++);
                }
                try {
                    // Interruptions are swallowed, so an interrupt cannot end the thread early.
                    // Only the counter passing 100 does.
                    Thread.sleep(speed);
                } catch (InterruptedException e) {
                }

            }

            isDone = true;
        }
    }

    /**
     * Null by default; setProgress attaches one.
     */
    private Progress progress;

    /**
     * matches() needs the whole name, e.g. "CPU Temp" or "CPU2 Vcore". At most one digit may
     * follow CPU.
     */
    private static final Pattern CPU_PATTERN
            = Pattern.compile("CPU([0-9])? (Temp|Voltage|Vcore|VSA)");

    private static final Pattern VCPU_PATTERN
            = Pattern.compile("Vcpu((?s).*( Temp| Voltage| Vcore| VSA))*");

    private static final Pattern VCPUX_PATTERN
            = Pattern.compile("V(?s).*cpu[0-9]((?s).*( Temp| Voltage| Vcore| VSA)?)*");

    /**
     * Case-sensitive: only a lowercase "mem" anywhere in the name qualifies. The trailing group is
     * optional, so any text may follow.
     */
    private static final Pattern MEM_PATTERN
            = Pattern.compile("(?s).*mem(?s).*( Temp| Voltage)?");

    /**
     * Lowercase "mem", an optional space, then two to four letters, e.g. "memAB Temp". A match
     * selects the names whose characters after mem are tried as DIMM suffixes.
     */
    private static final Pattern MEM_XXXX_PATTERN
            = Pattern.compile("(?s).*mem( )?[a-zA-Z][a-zA-Z][a-zA-Z]?[a-zA-Z]?(?s).*( Temp| Voltage)?");

    /**
     * Whole-name match such as "CPU1DIMM" or "CPU1 DIMM". Such names stay out of the catch-all
     * DIMM grouping once any DIMM component exists.
     */
    private static final Pattern CPUX_DIMM_PATTERN
            = Pattern.compile("CPU[0-9]( )?DIMM");

    /**
     * E.g. "P1M2 DIMMAB Temp". It is grouped with the names of the next pattern under a key such
     * as "P1M2AB".
     */
    private static final Pattern PXMX_DIMMXX_PATTERN
            = Pattern.compile("P[0-9]M[0-9] DIMM[a-zA-Z][a-zA-Z]( Tmp| Temp)?");

    /**
     * E.g. "P1M2AB Temp". The six characters from the first P become the component key.
     */
    private static final Pattern PXMXxx_X_PATTERN
            = Pattern.compile("P[0-9]M[0-9][a-zA-Z][a-zA-Z] (?s).*( Tmp| Temp)?");

    /**
     * Any name containing P, digit, M, digit and two letters. Such names are kept out of the
     * Px-DIMM, DIMMx and catch-all DIMM grouping.
     */
    private static final Pattern X_PXMXxx_X_PATTERN
            = Pattern.compile("(?s).*P[0-9]M[0-9][a-zA-Z][a-zA-Z](?s).*");

    /**
     * E.g. "P1-DIMMAB Temp". This and the next two patterns key on the nine characters starting
     * three before DIMM.
     */
    private static final Pattern PX_DIMMXX_PATTERN
            = Pattern.compile("P[0-9]-DIMM[a-zA-Z][a-zA-Z]( Temp| TEMP| Voltage)?");

    private static final Pattern PX_DIMMXx_PATTERN
            = Pattern.compile("P[0-9]-DIMM[a-zA-Z][0-9]( Temp| TEMP| Voltage)?");

    /**
     * The character class also accepts '|'. Both "P1_DIMM1A_TEMP" and "P1-DIMM1A Temp" match.
     */
    private static final Pattern PX_DIMMxX_PATTERN
            = Pattern.compile("P[0-9][-|_]DIMM[0-9][a-zA-Z]( Temp|_TEMP| Voltage)?");

    /**
     * Names ending in DIMM, optionally followed by " Temp" or " Voltage", e.g. "CPU1 DIMM". These
     * feed the second pass's catch-all DIMM component.
     */
    private static final Pattern DIMM_PATTERN
            = Pattern.compile("(?s).*DIMM( Temp| Voltage)?");

    /**
     * DIMM followed by a letter-digit or digit-letter pair, e.g. "DIMMA1 Temp". The six characters
     * from DIMM become the key.
     */
    private static final Pattern DIMMX_PATTERN
            = Pattern.compile("(?s).*DIMM([a-zA-Z][0-9]|[0-9][a-zA-Z])(?s).*( Temp| Voltage)?");

    private static final Pattern DIMM_XXXX_PATTERN
            = Pattern.compile("(?s).*DIMM( )?[a-zA-Z][a-zA-Z][a-zA-Z]?[a-zA-Z]?(?s).*( Temp| Voltage)?");

    /**
     * "FAN" or "Fan", an optional space, then up to two letters or digits, e.g. "FAN1" or "Fan
     * A2".
     */
    private static final Pattern FAN_PATTERN
            = Pattern.compile("(FAN|Fan)( )?([0-9a-zA-Z]){0,2}");

    /**
     * Either "PS", an optional digit, a space and any text (e.g. "PS1 Status"), or exactly "Power
     * Supply".
     */
    private static final Pattern PS_PATTERN
            = Pattern.compile("PS([0-9])? (?s).*|Power Supply");

    /**
     * Created once in the constructor. Each two-argument healthCheck clears and refills its
     * component list; the three-argument one updates states in place.
     */
    private HealthServer healthServer;

    /**
     * Lower bound of the SEL window used by the last two-argument healthCheck. Events at or before
     * it do not set a state.
     */
    private Date checkTime;

    /**
     * Records whether the last two-argument run counted events with pre-initialisation timestamps.
     * The three-argument overload takes its own flag and leaves this unchanged.
     */
    private boolean checkPreInitTime;

    /**
     * Parses the strings from ByteUtility.fourByteToDateFormat2 back into Dates for the window
     * comparisons in both overloads.
     */
    private SimpleDateFormat selDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    public HealthServer getHealthServer() {
        return healthServer;
    }

    /**
     * Only creates an empty HealthServer; no IPMI traffic happens until healthCheck.
     */
    public IPMIHealthCheckCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
        healthServer = new HealthServer();
    }

    public Progress getProgress() {
        return progress;
    }

    public void setProgress(Progress progress) {
        this.progress = progress;
    }

    /**
     * These wrappers let every caller report progress without checking for a missing Progress.
     */
    private void setValue(int value) {
        if (progress != null) {
            progress.setValue(value);
        }
    }

    private void message(String message) {
        if (progress != null) {
            progress.message(message);
        }
    }

    private void setLeft(long value) {
        if (progress != null) {
            progress.left(value);
        }
    }

    /**
     * Runs the full check with the default window of the last five hours, ignoring
     * pre-initialisation events.
     */
    public void healthCheck() {
        healthCheck(null, false);
    }

    public Date getCheckTime() {
        return checkTime;
    }

    public boolean isCheckPreInitTime() {
        return checkPreInitTime;
    }

    /**
     * Maps event text from GlobalDefine.getEventType to a state: 1 for text starting "Assertion:",
     * 0 for anything else. A later deassertion can therefore clear an earlier failure.
     */
    private int checkHealthState(String eventType) {
        if (eventType.startsWith("Assertion:")) {
            return 1;
        }

        return 0;
    }

    /**
     * Returns 0 when a reading is within limits, 1 when outside, and 2 when unusable. Type 0xC0
     * readings are level codes and return from the first branch without any limit check.
     */
    private int checkSensorValue(byte reading, SDRRecord item) {
        // Example: level 1 gives 0, level 4 gives 1, and the 7 used for unavailable readings gives
        // 2.
        if (item.getSensorType() == (byte) 0xC0) {
            if (reading == 0x00
                    || reading == 0x01
                    || reading == 0x02) {
                return 0;
            } else if (reading == 0x04) {
                return 1;
            } else {
                return 2;
            }
        } else {
            // For other types a raw 0x00 or 0xFF (-1 as a Java byte) counts as no reading.
            if (reading == 0x00) {
                return 2;
            }
            if (reading == -1) {
                return 2;
            }
        }

        double value;

        // Type 0x01 passes the signed byte and other types pass the unsigned value. A raw 0xFE
        // thus reaches calSensorReading as -2 for temperatures and as 254 otherwise.
        if (item.getSensorType() == 1) {
            value = item.calSensorReading(reading);
        } else {
            value = item.calSensorReading(reading & 0xFF);
        }

        double hi = item.getHiLimit();
        double low = item.getLowLimit();

        // Both limits at 0 means the record carries no thresholds, so any reading counts as
        // normal.
        if (hi == 0 && low == 0) {
            return 0;
        } else if ((value < hi) && (value > low)) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Overlays live readings on the SEL-derived states. For each non-power component it reads SDR
     * records in order until one yields a usable reading, and that record alone decides failure.
     * With no readable record the state becomes 3, or 4 when an unreadable record had limits and
     * an available value on a powered-on system whose GUID passes the checks below. A readable
     * record with status 1 sets state 1; otherwise the SEL-derived state stands.
     */
    private void checkComponentExist() {
        IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(getIPMIInterface());
        byte[] guid = new IPMIMessagingCommand(getIPMIInterface()).getSystemGUID();
        boolean isAten = false;
        // The flag is true when the system GUID passes any of these checks. It only gates the
        // failNa path below.
        if (IPMIMessagingCommand.isATENGUID(guid)
                || IPMIMessagingCommand.isATENAspeedGUID(guid)
                || IPMIMessagingCommand.isATENSuperBladeGUID(guid)
                || IPMIMessagingCommand.isMicroBladeNodeGUID(guid)
                || IPMIMessagingCommand.isSAS3_946E90GUID(guid)
                || IPMIMessagingCommand.isAST2400GUID(guid)
                || IPMIMessagingCommand.isAST2500GUID(guid)
                || IPMIMessagingCommand.isP8DTUGUID(guid)
                || IPMIMessagingCommand.isPOWER9GUID(guid)
                || IPMIMessagingCommand.is8USuperBladeGUID(guid)
                || IPMIMessagingCommand.isAST2500HW1GUID(guid)
                || IPMIMessagingCommand.isH11GUID(guid)
                || IPMIMessagingCommand.isH12GUID(guid)
                || IPMIMessagingCommand.isNuvotonGUID(guid)
                || IPMIMessagingCommand.isX11RotGUID(guid)) {
            isAten = true;
        }

        // Power comes from the state healthCheck already stored, where 5 means the chassis
        // reported power on. No chassis query happens here.
        boolean isPowerOn = false;
        for (HealthComponent healthComponent : healthServer.getHealthComponentList()) {
            if (healthComponent instanceof HealthPowerState) {
                if (healthComponent.getState() == 5) {
                    isPowerOn = true;
                    break;
                }
            }
        }

        // Power-state components have no readings of their own and keep the state healthCheck gave
        // them.
        for (HealthComponent healthComponent : healthServer.getHealthComponentList()) {
            if (healthComponent instanceof HealthPowerState) {
                continue;
            }
            boolean exist = false;
            boolean failNa = false;
            boolean fail = false;
            String na = "N/A";
            // Reading and limits are kept as text because the decision after the type branches
            // compares them with "N/A".
            for (SDRRecord sdrRecord : healthComponent.getSdrRecordList()) {
                String reading = "";
                String lowLimit = "";
                String highLimit = "";
                int status = 0;
                // IPMI sensor type codes: 0x01 temperature, 0x02 voltage, 0x04 fan, 0x09 power
                // unit, 0x0B other units-based; 0xC0 lies in the OEM range. All of these end in
                // checkSensorValue.
                if (sdrRecord.getSensorType() == 0x01 || sdrRecord.getSensorType() == 0x02
                        || sdrRecord.getSensorType() == 0x04 || sdrRecord.getSensorType() == 0x09
                        || sdrRecord.getSensorType() == 0x0B || sdrRecord.getSensorType() == (byte) 0xC0) {
                    byte value = 0;
                    // Uses the two-argument getSensorReading, which also receives the type. The
                    // OEM branch further down uses the one-argument form.
                    value = ipmiSDRCommand.getSensorReading(sdrRecord.getSensorNumber(), sdrRecord.getSensorType());
                    switch (sdrRecord.getSensorType()) {
                        case 0x01:
                            // For temperatures only a raw 0x80 is shown as N/A. A limit of 0 is
                            // also shown as N/A.
                            if (value == (byte) 0x80) {
                                reading = na;
                            } else {
                                reading = sdrRecord.calSensorReading(value & 0xFF) + "";
                            }
                            highLimit = sdrRecord.getHiLimit() == 0 ? na : sdrRecord.getHiLimit() + "";
                            lowLimit = sdrRecord.getLowLimit() == 0 ? na : sdrRecord.getLowLimit() + "";
                            break;
                        case 0x02:
                            // Voltages and fans treat both raw 0x00 and 0xFF as missing.
                            if (value == (byte) 0xFF || value == 0) {
                                reading = na;
                            } else {
                                reading
                                        = sdrRecord.doubleToString((sdrRecord.calSensorReading(value & 0xFF)));
                            }
                            highLimit = sdrRecord.doubleToString(sdrRecord.getHiLimit());
                            lowLimit = sdrRecord.doubleToString(sdrRecord.getLowLimit());
                            break;
                        case 0x04:
                            if (value == (byte) 0xFF || value == 0) {
                                reading = na;
                            } else {
                                reading = sdrRecord.calSensorReading(value & 0xFF) + "";
                            }
                            // Fan limits gain a trailing space and never equal "N/A". An
                            // unreadable fan with an available value can therefore set failNa
                            // under the GUID and power conditions.
                            highLimit = sdrRecord.getHiLimit() + " ";
                            lowLimit = sdrRecord.getLowLimit() + " ";
                            break;
                        case 0x09:
                        case 0x0B:
                            // Power-unit and other-units types treat only 0xFF as missing. A raw
                            // 0x00 becomes a text reading but still scores 2 in checkSensorValue.
                            if (value == (byte) 0xFF) {
                                reading = na;
                            } else {
                                // The converted value is truncated to an int and followed by the
                                // unit, so 12.6 becomes "12 " plus the unit.
                                reading
                                        = (int) sdrRecord.calSensorReading(value & 0xFF) + " " + sdrRecord.getUnit();
                            }
                            highLimit = sdrRecord.getHiLimit() == 0 ? na : sdrRecord.getHiLimit() + "";
                            lowLimit = sdrRecord.getLowLimit() == 0 ? na : sdrRecord.getLowLimit() + "";
                            break;
                        case (byte) 0xC0:
                            // Type 0xC0 fetches the full reading bytes instead, and the level code
                            // in values[2] replaces the single reading.
                            byte[] values = ipmiSDRCommand.getFullSensorValue(sdrRecord.getSensorNumber());
                            if (values == null) {
                                reading = na;
                                // Inside the switch, continue moves straight to the next SDR
                                // record. It skips checkSensorValue and the N/A handling, so a
                                // missing response here never sets failNa.
                                continue;
                            }
                            // When bit 0x20 of values[1] is set, the reading shows as N/A and
                            // value 7 makes checkSensorValue return 2.
                            if (((values[1] & 0x20) > 0)) {
                                value = 7;
                                reading = na;
                            } else if (values != null) {
                                value = values[2];
                                // Codes 0, 1 and 2 later score 0 in checkSensorValue and code 4
                                // scores 1. Any other code shows as N/A.
                                switch (value) {
                                    case 0:
                                        reading = "low";
                                        break;
                                    case 1:
                                        reading = "medium";
                                        break;
                                    case 2:
                                        reading = "high";
                                        break;
                                    case 4:
                                        reading = "overhead";
                                        break;
                                    default:
                                        reading = na;
                                        break;
                                }
                            }
                            highLimit = sdrRecord.getHiLimit() == 0 ? na : sdrRecord.getHiLimit() + "";
                            lowLimit = sdrRecord.getLowLimit() == 0 ? na : sdrRecord.getLowLimit() + "";
                            break;
                        default:
                            break;
                    }
                    // value still holds the raw byte (or the 0xC0 level), so status is computed
                    // even when the reading text is N/A.
                    status = checkSensorValue(value, sdrRecord);
                } else if (sdrRecord.getSensorType() == 0x05 || sdrRecord.getSensorType() == 0x08
                        || sdrRecord.getSensorType() == 0x15 || sdrRecord.getSensorType() == 0x07) {
                    lowLimit = na;
                    highLimit = na;
                    // Types 0x05, 0x08, 0x15 and 0x07 carry no limits. The reading is a hex dump
                    // of the response, which never equals "N/A", so any response makes the record
                    // count as present.
                    byte[] values = ipmiSDRCommand.getFullSensorValue(sdrRecord.getSensorNumber());
                    if (values != null) {
                        reading = ByteUtility.bytesToHex(values);
                        status = 0;
                        // Any non-zero values[2] counts as a failure by default.
                        if (values[2] == 0) {
                            status = 0;
                        } else {
                            status = 1;
                        }
                        // Power-supply sensors reporting 0x01 in values[2] are treated as normal.
                        if (sdrRecord.getSensorType() == 0x08 && values[2] == 0x01) {
                            status = 0;
                        }
                        // For GUIDs passing isOSAGUID the power-supply mapping is replaced: 0x02
                        // is normal, 0 is a failure, and anything else is unusable.
                        if (sdrRecord.getSensorType() == 0x08 && guid != null && IPMIMessagingCommand.isOSAGUID(guid)) {
                            if (values[2] == 0x02) {
                                status = 0;
                            } else if (values[2] == 0) {
                                status = 1;
                            } else {
                                status = 2;
                            }
                        }
                    } else {
                        // With no response the status is 2 and the reading N/A, so the loop moves
                        // on to the next record.
                        status = 2;
                        reading = na;
                    }
                } else if (sdrRecord.getSensorType() == -0x10 || sdrRecord.getSensorType() == -0x0F
                        || sdrRecord.getSensorType() == -0x0E || sdrRecord.getSensorType() == -0x0D) {
                    // As signed bytes, -0x10 to -0x0D are 0xF0 to 0xF3. These types use the
                    // one-argument getSensorReading. Each maps 0 and 1 to fixed texts, and any
                    // other byte to hex text with status 2.
                    byte value = 0;
                    value = ipmiSDRCommand.getSensorReading(sdrRecord.getSensorNumber());
                    status = 0;
                    switch (sdrRecord.getSensorType()) {
                        case -0x10:
                            if (value == 0x00) {
                                reading = "OK";
                                status = 0;
                            } else if (value == 0x01) {
                                reading = "Error";
                                status = 1;
                            } else {
                                reading = ByteUtility.byteToHex(value);
                                status = 2;
                            }
                            break;
                        case -0x0F:
                            // For -0x0F the sense is reversed: 0x01 reads as present and normal,
                            // 0x00 as absent with status 2.
                            if (value == 0x00) {
                                reading = "Not Presence";
                                status = 2;
                            } else if (value == 0x01) {
                                reading = "Presence";
                                status = 0;
                            } else {
                                reading = ByteUtility.byteToHex(value);
                                status = 2;
                            }
                            break;
                        case -0x0E:
                            if (value == 0x00) {
                                reading = "OK";
                                status = 0;
                            } else if (value == 0x01) {
                                reading = "Over Temp";
                                status = 1;
                            } else {
                                reading = ByteUtility.byteToHex(value);
                                status = 2;
                            }
                            break;
                        case -0x0D:
                            if (value == 0x00) {
                                reading = "OK";
                                status = 0;
                            } else if (value == 0x01) {
                                // Here even the named 0x01 case yields status 2, not 1.
                                reading = "Warp around";
                                status = 2;
                            } else {
                                reading = ByteUtility.byteToHex(value);
                                status = 2;
                            }
                            break;
                        default:
                            reading = ByteUtility.byteToHex(value);
                            break;
                    }
                } else if (sdrRecord.getSensorType() == 0x0D) {
                    // For drive-slot type 0x0D the status starts at 1. Every named state except
                    // "Not Present" and "No reading" therefore sets fail.
                    byte value[] = ipmiSDRCommand.getFullSensorValue(sdrRecord.getSensorNumber());
                    status = 1;
                    reading = "";
                    if (value == null || value.length < 4) {
                        status = 2;
                        reading = "No reading";
                    } else if (((byte) (value[2] & 0x01) == 0x01)) {
                        reading = "Drive Presence";
                        status = 1;
                    } else if (((byte) (value[2] & 0x02) == 0x02)) {
                        reading = "Drive Fault";
                    } else if (((byte) (value[2] & 0x04) == 0x04)) {
                        reading = "Predictive Failure";
                    } else if (((byte) (value[2] & 0x08) == 0x08)) {
                        reading = "Hot Spare";
                    } else if (((byte) (value[2] & 0x10) == 0x10)) {
                        reading = "Consistency Check/Parity Check in progress";
                        status = 1;
                    } else if (((byte) (value[2] & 0x20) == 0x20)) {
                        reading = "In Critical Array";
                    } else if (((byte) (value[2] & 0x40) == 0x40)) {
                        reading = "In Failed Array";
                    } else if (((byte) (value[2] & 0x80) == (byte) 0x80)) {
                        reading = "Rebuild/Remap in progress";
                    } else if (((byte) (value[3] & 0x01) == 0x01)) {
                        reading = "Rebuild/Remap Aborted (was not completed normally)";
                    } else if (value[2] == 0 && value[3] == 0) {
                        reading = "Not Present";
                        status = 2;
                    } else {
                        reading = "Unknown";
                    }
                }

                // An N/A reading never ends the search; such a record matters only if it sets
                // failNa.
                if ((reading.equalsIgnoreCase(na))) {
                    exist = false;

                    if ((isAten) && (isPowerOn)) {
                        // failNa needs at least one real limit and the record's value-available
                        // flag. Records with both limits N/A leave it alone.
                        if (!((highLimit.equalsIgnoreCase(na)) && (lowLimit.equalsIgnoreCase(na)))) {
                            if (sdrRecord.isIsValueAvailable()) {
                                failNa = true;
                            }
                        }
                    }
                    continue;
                }

                // The first record with any other reading ends the loop. This includes an empty
                // reading from a type no branch handles. Its status alone decides fail, and status
                // 2 does not set it.
                exist = true;
                if (status == 1) {
                    fail = true;
                }
                break;
            }

            // Example: on a powered-on system with a matching GUID, a fan whose only record reads
            // raw 0xFF, with its value flagged available, gets 4. With power off it gets 3.
            if (!exist) {
                if (failNa) {
                    healthComponent.setState(4);
                } else {
                    healthComponent.setState(3);
                }
                continue;
            }

            // Without a failing reading, the state from the SEL pass is kept rather than reset to
            // 0.
            if (fail) {
                healthComponent.setState(1);
            }
        }
    }

    /**
     * Re-scores the components already in healthServer for the window strictly between startTime
     * and endTime, without fetching SDR or SEL again. endTime must be non-null because it is
     * always dereferenced, and startTime is dereferenced for every event with a calendar
     * timestamp. Live readings are overlaid only when endTime is no earlier than a minute ago;
     * older windows are scored from events alone.
     */
    public void healthCheck(Date startTime, Date endTime, boolean checkPreInitTime) {
        // Speed 3 with target 100 brings the bar to 100 in roughly 0.3 s, however long the
        // re-scoring takes. The method waits for it at the end.
        ProgressThread progressThread = new ProgressThread();
        progressThread.setSpeed(3);
        progressThread.setToProgress(100);
        setLeft(1000);

        message("Check components state ...");
        progressThread.start();

        // Every state is reset first, so a component without in-window events ends at 0 unless a
        // later step changes it.
        for (HealthComponent healthComponent : healthServer.getHealthComponentList()) {
            healthComponent.setState(0);
            // The power state is queried live here, before checkComponentExist reads it: 5 when
            // on, 6 when off, 7 when the chassis query throws.
            if (healthComponent instanceof HealthPowerState) {
                try {
                    if (new IPMIChassisCommand(getIPMIInterface()).isPowerOn()) {
                        healthComponent.setState(5);
                    } else {
                        healthComponent.setState(6);
                    }
                } catch (IPMIException ex) {
                    healthComponent.setState(7);
                }
            }
        }

        for (HealthComponent healthComponent : healthServer.getHealthComponentList()) {
            for (SELRecord selRecord : healthComponent.getSelRecordList()) {

                // SEL timestamps are four bytes, least significant first. In IPMI, values below
                // 0x20000000 count from controller initialisation rather than being calendar
                // times.
                long timeStamp = ByteUtility.fourBytesToLongByLSBFirst(selRecord.getTimeStamp());
                // With the flag false such events are skipped. With it true they always count,
                // since they cannot be placed in the window.
                if (timeStamp < 0x20000000 && !checkPreInitTime) {
                    continue;
                }
                String eventType
                        = GlobalDefine.getEventType((byte) (selRecord.getEventDir() | selRecord.getEventType()),
                                selRecord.getSensorType(), selRecord.getEventData1(),
                                selRecord.getEventData2(), selRecord.getEventData3());

                boolean checkHealthState = false;
                String selDate = ByteUtility.fourByteToDateFormat2(selRecord.getTimeStamp());
                if (timeStamp < 0x20000000) {
                    checkHealthState = true;
                } else {
                    Date eventTime = null;
                    try {
                        eventTime = selDateFormat.parse(selDate);
                        // Example: for a window from 10:00 to 11:00, an event at 10:30 sets the
                        // state but one at exactly 10:00 does not. A parse failure leaves the
                        // event uncounted.
                        if (eventTime.after(startTime) && eventTime.before(endTime)) {
                            checkHealthState = true;
                        }
                    } catch (ParseException e) {
                    }
                }

                // Records are scanned in the order they were attached, so the last counted event
                // sets both state and message.
                if (checkHealthState) {
                    int state = checkHealthState(eventType);
                    healthComponent.setState(state);
                    healthComponent.setMsg(eventType + " (" + selDate + ")");
                }
            }
        }

        Calendar currentTime = Calendar.getInstance();

        // Example: an endTime taken as new Date() at the call is after now minus one minute, so
        // live readings are added. An endTime two minutes old is not.
        currentTime.add(Calendar.MINUTE, -1);

        if (endTime.after(currentTime.getTime())) {
            checkComponentExist();
        }

        // Returns only after the ProgressThread has passed 100, so the final progress value is
        // reported before control goes back.
        while (!progressThread.isDone) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Runs the full check in a fixed order: SDR download, SEL download, two grouping passes, SEL
     * attachment, SEL scoring after checkTime, list replacement, live power state,
     * checkComponentExist, then the sort. A missing SDR or SEL info result, or an exception while
     * fetching SDRs, returns early with healthServer untouched. Before returning it sends the bar
     * to 100 but does not wait for the thread; the stored checkTime and flag are already updated.
     */
    public void healthCheck(Date checkTime, boolean checkPreInitTime) {
        this.checkPreInitTime = checkPreInitTime;

        if (checkTime == null) {
            checkTime = new Date();
            // The default window starts five hours back: 5*60*60*1000 = 18,000,000 ms before now.
            checkTime.setTime(checkTime.getTime() - 5 * 60 * 60 * 1000);
        }

        this.checkTime = checkTime;

        IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(getIPMIInterface());
        IPMISELCommand ipmiSELCommand = new IPMISELCommand(getIPMIInterface());

        ArrayList<SDRRecord> sdrList = null;

        // Target 0 holds the bar at 0 until the timing estimate below sets a real pace.
        ProgressThread progressThread = new ProgressThread();
        progressThread.setSpeed(100);
        progressThread.setToProgress(0);
        setLeft(5 * 1000);

        message("Getting SDR records ...");
        progressThread.start();

        // Without repository info there is no record count to size the download, so the check
        // stops.
        SDRInfo sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();

        if (sdrInfo == null) {
            progressThread.setSpeed(0);
            progressThread.setToProgress(100);
            return;
        }

        try {
            Date start = new Date();
            // Fetching one record first times a single request; the result is discarded.
            ipmiSDRCommand.getSDRsEx(1);
            // The one-record time is scaled to the full count and spread over the 50 points to the
            // next target. For example, 20 ms per record with 200 records gives 20*200/50 = 80 ms
            // a point, so reaching 50 takes about the estimated 4 s.
            long spendTime = (new Date().getTime() - start.getTime()) * sdrInfo.getRecordCount() / 50;
            progressThread.setSpeed(spendTime);
            progressThread.setToProgress(50);
            // An exception from either SDR fetch ends the check before the SEL is touched.
            sdrList = ipmiSDRCommand.getSDRsEx(sdrInfo.getRecordCount());
        } catch (Exception e) {
            progressThread.setSpeed(0);
            progressThread.setToProgress(100);
            return;
        }

        progressThread.setSpeed(10);
        progressThread.setToProgress(55);
        setLeft(2500);

        message("Getting SEL records ...");

        // A null SEL info also ends the check, even though the SDR list has already been fetched.
        SELInfo selInfo = ipmiSELCommand.getSELInfoModal();

        if (selInfo == null) {
            progressThread.setSpeed(0);
            progressThread.setToProgress(100);
            return;
        }

        Date start = new Date();
        ipmiSELCommand.getSELEntries(1);
        // The same estimate is spread over the 25 points from 55 to 80. For example, 10 ms per
        // entry with 500 entries gives 200 ms a point.
        long spendTime = (new Date().getTime() - start.getTime()) * selInfo.getLogEntries() / 25;
        progressThread.setSpeed(spendTime);
        progressThread.setToProgress(80);
        ArrayList<SELRecord> selList
                = ipmiSELCommand.getSELEntries(selInfo.getLogEntries());

        // Target 85 marks the end of both downloads; parsing advances at 5 ms a point.
        progressThread.setSpeed(5);
        progressThread.setToProgress(85);

        setLeft(1500);
        message("Parsing SDR records ...");

        // Keys are the normalised names built below. Components sharing a key collect several SDR
        // records, which checkComponentExist later reads in insertion order.
        HashMap <String, HealthComponent> nameToHealthComponent
                = new HashMap<String, HealthComponent>();

        // The power state has no SDR records. It is keyed "Power Supply State" after the first
        // pass, and its state is set after the list is rebuilt.
        HealthPowerState healthPowerState = new HealthPowerState();

        // First pass. The pattern families are tested in separate ifs, so each family is tried for
        // every record.
        for (SDRRecord sdrRecord : sdrList) {

            String sensorName = sdrRecord.getSensorName();

            if (CPU_PATTERN.matcher(sensorName).matches()) {

                // Example: "CPU1 Temp" gives "CPU1", and "CPU Temp" gives "CPU" once the trailing
                // space is trimmed. The Temp, Voltage, Vcore and VSA records of one socket thus
                // share a component.
                int cpuIndex = sensorName.toUpperCase().indexOf("CPU");

                int length = 4;

                if (cpuIndex + length >= sensorName.length()) {
                    length = 3;
                }

                String name = sensorName.substring(cpuIndex, cpuIndex + length).toUpperCase().trim();
                HealthCPU healthCPU;

                if (nameToHealthComponent.get(name) == null) {
                    healthCPU = new HealthCPU();
                    nameToHealthComponent.put(name, healthCPU);
                } else {
                    healthCPU = (HealthCPU) nameToHealthComponent.get(name);
                }

                healthCPU.setName(name);
                healthCPU.addSdrRecord(sdrRecord);
            }

            // Both PxMx shapes reduce to the same six-character key, so "P1M2 DIMMAB Temp" and
            // "P1M2AB Temp" land in one component "P1M2AB".
            if (PXMX_DIMMXX_PATTERN.matcher(sensorName).matches()
                    || PXMXxx_X_PATTERN.matcher(sensorName).matches()) {

                int pIndex;
                int memIndex;
                String name = "";

                if (PXMX_DIMMXX_PATTERN.matcher(sensorName).matches()) {
                    pIndex = sensorName.toUpperCase().indexOf("P");
                    memIndex = sensorName.toUpperCase().indexOf("DIMM") + 4;
                    // For "P1M2 DIMMAB Temp" the first P is at 0 and DIMM ends at 9, giving "P1M2"
                    // plus "AB".
                    name = sensorName.substring(pIndex, pIndex + 4) + sensorName.substring(memIndex, memIndex + 2);
                } else {
                    memIndex = sensorName.toUpperCase().indexOf("P");
                    // Here the location starts the name, so the six characters from the first P,
                    // upper-cased, form the key.
                    name = sensorName.substring(memIndex, memIndex + 6).toUpperCase();
                }

                HealthDIMM healthDIMM;

                if (nameToHealthComponent.get(name) == null) {
                    healthDIMM = new HealthDIMM();
                    nameToHealthComponent.put(name, healthDIMM);
                } else {
                    healthDIMM = (HealthDIMM) nameToHealthComponent.get(name);
                }

                healthDIMM.setName(name);
                healthDIMM.addSdrRecord(sdrRecord);
            } else if (!X_PXMXxx_X_PATTERN.matcher(sensorName).matches()) {
                // Other names containing a PxMxxx location are not grouped as DIMMs here
                if (PX_DIMMXX_PATTERN.matcher(sensorName).matches()
                        || PX_DIMMXx_PATTERN.matcher(sensorName).matches()
                        || PX_DIMMxX_PATTERN.matcher(sensorName).matches()) {
                    int memIndex = sensorName.toUpperCase().indexOf("DIMM") - 3;
                    // Example: "P1-DIMMA1 Temp" has DIMM at 3, so the key is the nine characters
                    // "P1-DIMMA1". The Voltage record of the same slot joins it.
                    String name = sensorName.substring(memIndex, memIndex + 9).toUpperCase();
                    HealthDIMM healthDIMM;

                    if (nameToHealthComponent.get(name) == null) {
                        healthDIMM = new HealthDIMM();
                        nameToHealthComponent.put(name, healthDIMM);
                    } else {
                        healthDIMM = (HealthDIMM) nameToHealthComponent.get(name);
                    }

                    healthDIMM.setName(name);
                    healthDIMM.addSdrRecord(sdrRecord);
                } else if (DIMMX_PATTERN.matcher(sensorName).matches()) {

                    int memIndex = sensorName.toUpperCase().indexOf("DIMM");

                    // Example: "DIMMA1 Temp" gives "DIMMA1". Text before DIMM, such as "CPU1 ", is
                    // not part of the key.
                    String name = sensorName.substring(memIndex, memIndex + 6).toUpperCase();
                    HealthDIMM healthDIMM;
                    if (nameToHealthComponent.get(name) == null) {
                        healthDIMM = new HealthDIMM();
                        nameToHealthComponent.put(name, healthDIMM);
                    } else {
                        healthDIMM = (HealthDIMM) nameToHealthComponent.get(name);
                    }

                    healthDIMM.setName(name);
                    healthDIMM.addSdrRecord(sdrRecord);
                }
            }

            // Fans and supplies are keyed by their full name, so each sensor forms its own
            // component unless two records share a name.
            if (FAN_PATTERN.matcher(sensorName).matches()) {
                String name = sensorName;
                HealthFan healthFan;
                if (nameToHealthComponent.get(name) == null) {
                    healthFan = new HealthFan();
                    nameToHealthComponent.put(name, healthFan);
                } else {
                    healthFan = (HealthFan) nameToHealthComponent.get(name);
                }

                healthFan.setName(name);
                healthFan.addSdrRecord(sdrRecord);
            }

            if (PS_PATTERN.matcher(sensorName).matches()) {
                String name = sensorName;
                HealthPS healthPS;
                if (nameToHealthComponent.get(name) == null) {
                    healthPS = new HealthPS();
                    nameToHealthComponent.put(name, healthPS);
                } else {
                    healthPS = (HealthPS) nameToHealthComponent.get(name);
                }

                healthPS.setName(name);
                healthPS.addSdrRecord(sdrRecord);
            }

        }

        // Adding it to the map carries it into healthServer. The later name loops skip it, since
        // it holds no SDR records and is not a HealthDIMM.
        nameToHealthComponent.put("Power Supply State", healthPowerState);

        healthPowerState.setName("Power Supply State");

        // Second pass, run after all specific DIMM components exist. Catch-all DIMM and mem names
        // are grouped only when no specific component already covers them.
        for (SDRRecord sdrRecord : sdrList) {
            String sensorName = sdrRecord.getSensorName();
            boolean added = false;

            if (VCPUX_PATTERN.matcher(sensorName).matches() || VCPU_PATTERN.matcher(sensorName).matches()) {


            }


            if (!PXMX_DIMMXX_PATTERN.matcher(sensorName).matches()
                    && !X_PXMXxx_X_PATTERN.matcher(sensorName).matches()) {

                // Such a record is skipped when any HealthDIMM exists and the name matches
                // CPUX_DIMM_PATTERN, or when any existing DIMM component's name contains DIMM.
                // Otherwise it joins a generic component named "DIMM".
                if (DIMM_PATTERN.matcher(sensorName).matches()) {
                    added = false;
                    String name = "DIMM";
                    for (HealthComponent healthComponent : nameToHealthComponent.values()) {
                        if (healthComponent instanceof HealthDIMM) {
                            if (CPUX_DIMM_PATTERN.matcher(sensorName).matches()) {
                                added = true;
                                continue;
                            }

                            if (PX_DIMMXx_PATTERN.matcher(healthComponent.getName()).matches()) {

                            } else if (PX_DIMMxX_PATTERN.matcher(healthComponent.getName()).matches()) {

                            }

                            if (healthComponent.getName().contains(name)) {
                                added = true;
                            }
                        }
                    }

                    if (added) {
                        added = false;
                        continue;
                    }

                    HealthDIMM healthDIMM;

                    if (nameToHealthComponent.get(sensorName) == null) {
                        healthDIMM = new HealthDIMM();
                        nameToHealthComponent.put(name, healthDIMM);
                    } else {
                        healthDIMM = (HealthDIMM) nameToHealthComponent.get(sensorName);
                    }

                    healthDIMM.setName(name);
                    healthDIMM.addSdrRecord(sdrRecord);
                } else if (DIMM_XXXX_PATTERN.matcher(sensorName).matches()) {

                }
            }

            // A name with a lowercase "mem" becomes its own component, keyed by the full name,
            // unless a character after mem matches an existing DIMM component.
            if (MEM_PATTERN.matcher(sensorName).matches()) {
                added = false;
                int memIndex = sensorName.toUpperCase().indexOf("MEM");
                if (MEM_XXXX_PATTERN.matcher(sensorName).matches()) {
                    int end = 5;
                    // Clamps the scan to the characters after mem. For "memAB" (length 5), 0+3+5+1
                    // > 5 cuts end to 5-0-3 = 2, so only 'A' and 'B' are tried.
                    if (memIndex + 3 + end + 1 > sensorName.length()) {
                        end = sensorName.length() - memIndex - 3;
                    }
                    for (int i = 0; i < end; i++) {
                        String memLocation = sensorName.substring(memIndex + 3 + i, memIndex + 3 + i + 1);

                        // Blanks are skipped, and each other character c is tried as "DIMM"+c.
                        // "memAB Temp" is therefore dropped if a component such as "DIMMA1"
                        // exists.
                        if (!memLocation.trim().isEmpty()) {
                            String name = "DIMM" + memLocation;

                            for (HealthComponent healthComponent : nameToHealthComponent.values()) {
                                if (healthComponent instanceof HealthDIMM) {
                                    if (healthComponent.getName().contains(name)) {
                                        added = true;
                                    }
                                }
                            }
                        }
                    }
                }

                // added changes only when MEM_XXXX_PATTERN matches, so other mem names always get
                // a component.
                if (added) {
                    added = false;
                    continue;
                }

                HealthDIMM healthDIMM;

                if (nameToHealthComponent.get(sensorName) == null) {
                    healthDIMM = new HealthDIMM();
                    nameToHealthComponent.put(sensorName, healthDIMM);
                } else {
                    healthDIMM = (HealthDIMM) nameToHealthComponent.get(sensorName);
                }

                healthDIMM.setName(sensorName);
                healthDIMM.addSdrRecord(sdrRecord);
            }

        }
        progressThread.setSpeed(3);
        progressThread.setToProgress(95);
        setLeft(750);

        message("Parsing SEL records ...");

        // Attaches each SEL record to components by sensor name, and memory events also by DIMM
        // location. One record can land in several components.
        for (SELRecord selRecord : selList) {

            // The map is keyed by the sensor number as unsigned decimal text, so number 0xA1 is
            // looked up as "161". An unknown number gives null, and the record is dropped unless
            // it is a memory event.
            String sensorName
                    = (String) SDRRecord.sensorNumberToSensorName.get("" + (selRecord.getSensorNumber() & 0xFF));

            String eventType
                    = GlobalDefine.getEventType((byte) (selRecord.getEventDir() | selRecord.getEventType()),
                            selRecord.getSensorType(), selRecord.getEventData1(),
                            selRecord.getEventData2(), selRecord.getEventData3());

            if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) {
                System.out.println("    (" + selRecord.getRecordID() + ")("
                        + sensorName + ")("
                        + eventType + ")("
                        + ByteUtility.fourByteToDateFormat2(selRecord.getTimeStamp()) + ")");
            }

            String cpuLocation = "";
            String memLocation = "";

            // Memory events are matched by location instead. The name becomes "Memory", and CPU
            // and slot texts are derived from event data 2 and 3.
            if (eventType.startsWith("Assertion: Memory|")) {
                sensorName = "Memory";

                // The product ID selects the decoding scheme. A null result is replaced by a
                // two-byte zero array before being passed on.
                byte[] productID
                        = new IPMIOEMCommand(getIPMIInterface()).getProductID();
                if (productID == null) {
                    productID = new byte[2];
                }
                if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) {
                    System.out.println(GlobalDefine.memoryECCLocation(
                            selRecord.getEventData2(),
                            selRecord.getEventData3(),
                            productID));
                }

                // Both texts are compared against DIMM sensor names below. Scheme values without a
                // case leave them empty, and since every name contains the empty string, such an
                // event reaches every DIMM record.
                switch (GlobalDefine.checkChipSetType(productID)) {
                    case 0:
                        // "%2X" pads to width 2 with a space, so event data 2 of 0x05 gives " 5".
                        // cpuLocation is P plus the low two bits of event data 3 plus one, so 0x01
                        // gives "P2".
                        memLocation = String.format("%2X", selRecord.getEventData2());
                        cpuLocation = String.format("P%x", (selRecord.getEventData3() & 0x03) + 1);
                        break;

                    case 1:
                        // Worked example: event data 2 of 0x21 with data 3 of 0x00 gives bank_high
                        // 2+64+0 = 66 and bank_low 1+39 = 40. Each is printed with %c as the
                        // character of that code.
                        byte bank_high
                                = (byte) ((selRecord.getEventData2() >> 4) + 64
                                        + (selRecord.getEventData3() & 0x03) * 4);
                        byte bank_low
                                = (byte) ((selRecord.getEventData2() & 0xF) + 39);

                        memLocation = String.format("%c%c", bank_high, bank_low);
                        cpuLocation = String.format("P%x", (selRecord.getEventData3() & 0x03) + 1);
                        break;

                    case 2:

                        bank_high = (byte) ((selRecord.getEventData2() >> 4) + 64
                                + (selRecord.getEventData3() & 0x03) * 3);
                        bank_low = (byte) ((selRecord.getEventData2() & 0xF) + 39);

                        memLocation = String.format("%c%c", bank_high, bank_low);
                        cpuLocation = String.format("P%x", (selRecord.getEventData3() & 0x03) + 1);
                        break;

                    case 3:

                        byte bankNumber;
                        byte number;
                        // Worked example: event data 2 of 0x5A with data 3 of 0x01 gives module 2
                        // (since 5 > 4), channel 0xA-9 = 1, cpu 2 and bank code 0x3C+5 = 0x41.
                        // That yields memLocation "A1" and cpuLocation "P2M2".
                        int module = (((selRecord.getEventData2() & 0xFF) >> 4) > 4) ? 2 : 1;
                        int channel = ((selRecord.getEventData2() & 0xF) - 9);
                        int cpu = (selRecord.getEventData3() & 0xF) + 1;
                        bankNumber = (byte) ((selRecord.getEventData2() & 0xFF) >> 4);
                        number = (bankNumber > 4) ? (byte) (0x3C + bankNumber) : (byte) (0x40 + bankNumber);
                        memLocation = String.format("%c%d", number, channel);
                        cpuLocation = String.format("P%dM%d", cpu, module);
                        break;

                    case 4:
                        bank_high = (byte) ((selRecord.getEventData2() >> 4) + 64);
                        bank_low = (byte) ((selRecord.getEventData2() & 0xF) + 39);

                        memLocation = String.format("%c%c", bank_high, bank_low);

                        cpuLocation = String.format("P%x", (selRecord.getEventData3() & 0x03) + 1);
                        break;

                    default:
                        break;
                }
            }

            if (sensorName == null) {
                continue;
            }
            // Walks every component's SDR records. The memory test needs DIMM, the CPU text and
            // the slot text all in one sensor name.
            for (HealthComponent healthComponent : nameToHealthComponent.values()) {
                for (SDRRecord sdrRecord : healthComponent.getSdrRecordList()) {

                    if (eventType.startsWith("Assertion: Memory|")) {

                        if (sdrRecord.getSensorName().contains("DIMM")) {
                            if (sdrRecord.getSensorName().contains(cpuLocation)) {
                                if (sdrRecord.getSensorName().contains(memLocation)) {
                                    healthComponent.addSelRecord(selRecord);
                                }
                            }
                        }
                    }
                    // The plain name match also applies to memory events, against SDRs named
                    // "Memory".
                    if (sdrRecord.getSensorName().equals(sensorName)) {
                        healthComponent.addSelRecord(selRecord);

                    }
                }
            }
        }
        // Scores every component, the power state included, from its events after checkTime. The
        // power state is overwritten again after the list is rebuilt.
        for (HealthComponent healthComponent : nameToHealthComponent.values()) {
            healthComponent.setState(0);

            for (SELRecord selRecord : healthComponent.getSelRecordList()) {

                long timeStamp = ByteUtility.fourBytesToLongByLSBFirst(selRecord.getTimeStamp());
                // Same pre-initialisation rule as in the three-argument overload, using the stored
                // flag.
                if (timeStamp < 0x20000000 && !checkPreInitTime) {
                    continue;
                }

                String eventType
                        = GlobalDefine.getEventType((byte) (selRecord.getEventDir() | selRecord.getEventType()),
                                selRecord.getSensorType(), selRecord.getEventData1(),
                                selRecord.getEventData2(), selRecord.getEventData3());

                boolean checkHealthState = false;
                String selDate = ByteUtility.fourByteToDateFormat2(selRecord.getTimeStamp());

                if (timeStamp < 0x20000000) {
                    checkHealthState = true;
                } else {
                    Date eventTime = null;
                    try {
                        eventTime = selDateFormat.parse(selDate);
                        // Only a lower bound applies here: any event strictly after checkTime
                        // counts, however recent.
                        if (eventTime.after(checkTime)) {
                            checkHealthState = true;
                        }
                    } catch (ParseException e) {
                    }
                }

                // The last counted event wins. An assertion followed by a deassertion leaves 0,
                // with the deassertion text as the message.
                if (checkHealthState) {
                    int state = checkHealthState(eventType);
                    healthComponent.setState(state);
                    healthComponent.setMsg(eventType + " (" + selDate + ")");
                }
            }
        }

        progressThread.setSpeed(3);
        progressThread.setToProgress(100);
        setLeft(250);

        message("Saving health components ...");

        // Replaces the previous result wholesale, in HashMap order until the sort below.
        healthServer.getHealthComponentList().clear();
        for (HealthComponent healthComponent : nameToHealthComponent.values()) {
            healthServer.addHealthComponent(healthComponent);
        }

        // The live power state must be set before checkComponentExist, which reads state 5 to
        // decide whether unreadable sensors can set failNa.
        try {
            if (new IPMIChassisCommand(getIPMIInterface()).isPowerOn()) {
                healthPowerState.setState(5);
            } else {
                healthPowerState.setState(6);
            }
        } catch (IPMIException ex) {
            healthPowerState.setState(7);
        }

        checkComponentExist();

        // Sorts by name with String.compareTo, so upper-case initials come before lower-case ones,
        // e.g. "PS1 Status" before "memAB Temp".
        Collections.sort(healthServer.getHealthComponentList(), new Comparator<HealthComponent>() {

            @Override
            public int compare(HealthComponent o1, HealthComponent o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });

        setLeft(0);
        message("Done");

        // Debug dump. It repeats GUID checks to print a classification line. For each component it
        // then prints the SDR records with a fresh one-argument reading, the SEL events and the
        // state text.
        if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) {

            byte[] guid = new IPMIMessagingCommand(getIPMIInterface()).getSystemGUID();

            if (IPMIMessagingCommand.isATENGUID(guid)
                    || IPMIMessagingCommand.isATENAspeedGUID(guid)
                    || IPMIMessagingCommand.isATENSuperBladeGUID(guid)
                    || IPMIMessagingCommand.isSAS3_946E90GUID(guid)
                    || IPMIMessagingCommand.isAST2400GUID(guid)
                    || IPMIMessagingCommand.isAST2500GUID(guid)
                    || IPMIMessagingCommand.isP8DTUGUID(guid)
                    || IPMIMessagingCommand.isPOWER9GUID(guid)
                    || IPMIMessagingCommand.is8USuperBladeGUID(guid)
                    || IPMIMessagingCommand.isAST2500HW1GUID(guid)
                    || IPMIMessagingCommand.isH11GUID(guid)
                    || IPMIMessagingCommand.isH12GUID(guid)
                    || IPMIMessagingCommand.isNuvotonGUID(guid)
                    || IPMIMessagingCommand.isX11RotGUID(guid)) {
                System.out.println("This is Aten");
            } else {
                System.out.println("This is not Aten");
            }

            for (HealthComponent healthComponent : healthServer.getHealthComponentList()) {
                System.out.println(healthComponent.getName());

                System.out.println("  SDR:");

                for (SDRRecord sdrRecord : healthComponent.getSdrRecordList()) {
                    System.out.println("    " + sdrRecord.getSensorName() + " (valueAvailabe:" + sdrRecord.isIsValueAvailable() + ",reading:" + ipmiSDRCommand.getSensorReading(sdrRecord.getSensorNumber()) + ",highLimit:" + sdrRecord.getHiLimit() + ",lowLimit:" + sdrRecord.getLowLimit() + ")");
                }

                System.out.println("  SEL:");

                for (SELRecord selRecord : healthComponent.getSelRecordList()) {
                    System.out.println("    (" + selRecord.getRecordID() + ")("
                            + SDRRecord.sensorNumberToSensorName.get("" + (selRecord.getSensorNumber() & 0xFF)) + ")("
                            + GlobalDefine.getEventType((byte) (selRecord.getEventDir() | selRecord.getEventType()),
                                    selRecord.getSensorType(), selRecord.getEventData1(),
                                    selRecord.getEventData2(), selRecord.getEventData3()) + ")("
                            + ByteUtility.fourByteToDateFormat2(selRecord.getTimeStamp()) + ")");
                }
                System.out.println("  State:" + HealthState.getStateString(healthComponent.getState()));
            }
        }

        // Waits for the bar to pass 100, as the other overload does.
        while (!progressThread.isDone) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Console demonstration. It runs a full check with pre-initialisation events counted and
     * prints a table. It then re-scores the same components for two fixed windows, prints each,
     * and closes the session.
     */
    public static void main(String args[]) {
        GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL = 4;
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp("10.136.33.34");
        config.setUserName("ADMIN");
        config.setPassword("ADMIN");
        config.setPrivilege((byte) 4);

        // Built with a null interface; the session controller factory receives the command along
        // with the config.
        IPMIHealthCheckCommand ipmiHealthCheckCommand
                = new IPMIHealthCheckCommand(null);
        ipmiHealthCheckCommand.setProgress(new Progress() {

            @Override
            public void setValue(int value) {
                System.out.println("Value: " + value);
            }

            @Override
            public void message(String message) {
                System.out.println("Message: " + message);
            }

            @Override
            public void left(long value) {
                System.out.println("Left: " + value);
            }
        });

        ISessionController sessionController = SessionControllerFactory.createSessionController(config, 
                ipmiHealthCheckCommand);

        // Without a session controller nothing is run.
        if (sessionController == null) {
            return;
        }

        // A null check time selects the five-hour default.
        ipmiHealthCheckCommand.healthCheck(null, true);

        for (HealthComponent aHealthComponent : ipmiHealthCheckCommand.getHealthServer().getHealthComponentList()) {
            // Prints name, state text, and the last event message only for state 1.
            System.out.printf(" %-20s | %10s | %20s \n",
                    aHealthComponent.getName(),
                    HealthState.getStateString(aHealthComponent.getState()),
                    aHealthComponent.getState() == 1 ? aHealthComponent.getMsg() : "");
        }

        try {
            // A parse failure of a window date skips both re-scorings but still closes the
            // session.
            ipmiHealthCheckCommand.healthCheck(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse("2014/1/1 0:0:0"),
                    new Date(),
                    true);

            for (HealthComponent aHealthComponent : ipmiHealthCheckCommand.getHealthServer().getHealthComponentList()) {
                System.out.printf(" %-20s | %10s | %20s \n",
                        aHealthComponent.getName(),
                        HealthState.getStateString(aHealthComponent.getState()),
                        aHealthComponent.getState() == 1 ? aHealthComponent.getMsg() : "");
            }

            // This window ends at a fixed past time, earlier than a minute ago.
            // checkComponentExist is therefore skipped, and only events decide the states.
            ipmiHealthCheckCommand.healthCheck(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse("2014/1/1 0:0:0"),
                    new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse("2014/11/27 14:59:48"),
                    true);

            for (HealthComponent aHealthComponent : ipmiHealthCheckCommand.getHealthServer().getHealthComponentList()) {
                System.out.printf(" %-20s | %10s | %20s \n",
                        aHealthComponent.getName(),
                        HealthState.getStateString(aHealthComponent.getState()),
                        aHealthComponent.getState() == 1 ? aHealthComponent.getMsg() : "");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Closes the session opened by the factory.
        sessionController.closeSession();
    }

}
