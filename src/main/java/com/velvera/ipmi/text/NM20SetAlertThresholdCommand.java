/*
 * Sets a policy's alert thresholds from the arguments: domain ID, policy ID, a count of 0 to 3,
 * then exactly that many threshold values. preValidate parses and range-checks these into fields.
 * runNM20Command relies on those fields, packs each threshold into two bytes and sends them with
 * SetNodeManagerPolicyAlertThreasholds.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.nm.SetNodeManagerPolicyAlertThreasholds;

public class NM20SetAlertThresholdCommand extends NM20AbstractCommand {

    private int domainId;
    private int policyId;
    private int count;
    /**
     * Parsed thresholds, each within 0..32767; the array length equals count.
     */
    private int[] thresholds;
    /**
     * Built in runNM20Command with two bytes per threshold, in the same order as thresholds.
     */
    private byte[] thresholdsInBytes;
    
    @Override
    public boolean preValidate() {
        
        // Three to six arguments means the three fixed ones plus up to three thresholds; the exact
        // number is checked against count below.
        if (parameters == null || parameters.length < 3 || parameters.length > 6) {
            help();
            return false;
        }

        try {
            domainId = Integer.parseInt(parameters[0]);
            policyId = Integer.parseInt(parameters[1]);
            count = Integer.parseInt(parameters[2]);

            if (count < 0 || count > 3 || domainId < 0 || policyId < 0 || policyId > 0xff) {
                help();
                return false;
            }

            // count must equal the number of extra arguments. For example "0 1 2 500 600" passes
            // with two values, while "0 1 2 500" is rejected.
            if (count != parameters.length - 3) {
                MOut.G(this).println("Please input correct count");
                return false;
            }

            thresholds = new int[count];

            if (count != 0) {
                for (int i = 3; i < 3 + count; i++) {
                    int th = Integer.parseInt(parameters[i]);
                    // Each threshold must lie within 0..32767, so it fits in two bytes without
                    // setting the top bit.
                    if (th < 0 || th > 32767) {
                        help();
                        return false;
                    }

                    thresholds[i - 3] = th;
                }
            }

        } catch (NumberFormatException ex) {
            MOut.G(this).println(ex.getMessage());
            return false;
        }
        return true;
    }

    @Override
    public void runNM20Command() throws Exception {
        try {
            if (count != 0) {
                // Threshold i goes at offset i*2, so two thresholds give a 4-byte array; the byte
                // order is whatever ByteUtility.intTo2Bytes writes.
                thresholdsInBytes = new byte[count * 2];
                for (int i = 0; i < count; i++) {
                    ByteUtility.intTo2Bytes(thresholdsInBytes, i * 2, thresholds[i]);
                }
            } else {
                // With count 0, an empty array is sent and no threshold bytes follow.
                thresholdsInBytes = new byte[0];
            }

            // Both IDs are narrowed to bytes. A policyId of 128..255 becomes a negative byte with
            // the same bit pattern.
            SetNodeManagerPolicyAlertThreasholds command = new SetNodeManagerPolicyAlertThreasholds(ipmiNM20Command, (byte) domainId, (byte) policyId, count, thresholdsInBytes);
            command.execute();
            MOut.G(this).println("Done");

            statusCode = 0;
        } catch (Exception ex) {
            MOut.G(this).print(ex.getMessage());
            statusCode = 0x94;
        }
    }

    /**
     * Prints the usage line and the accepted domain IDs and count values.
     */
    private void help() {
        MOut.G(this).println("setAlertThreshold <domainId> <policyId> <count> [<th0> <th1> <th2>]");
        MOut.G(this).println("domainId:");
        MOut.G(this).println("	0 ¡V Entire platform");
        MOut.G(this).println("	1 ¡V CPU subsystem");
        MOut.G(this).println("	2 ¡V Memory subsystem");
        MOut.G(this).println("	3 ¡V HW Proection (NM3.0)");                
        MOut.G(this).println("	4 ¡V High Power I/O subsystem");
        MOut.G(this).println("policyId: 0~255");
        MOut.G(this).println("count:");
        MOut.G(this).println("	0   - Clear all thresholds");
        MOut.G(this).println("	1~3 - Number of alert thresholds");
        MOut.G(this).println("th0~th1: threshold value");
    }
}
