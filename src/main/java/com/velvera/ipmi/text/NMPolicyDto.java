/*
 * Unpacks a Node Manager policy reply into plain fields and turns them into display text. The
 * constructor splits the packed bytes once. The static parse methods map codes to labels and
 * units, and the instance getters apply them to the stored fields, so callers never read the raw
 * reply again.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.nm.Common;

public class NMPolicyDto {
	
    public final int domainId;
    public final int state;
    public final int triggerTypeId;
    public final int aggMode;
    public final int expAction;
    public final byte[] targetLimit;
    public final int corrTime;
    public final int triggerLimit;
	public final int statPeriod;

    public NMPolicyDto(IPMINM20Command.NodeManagerPolicy policy){
        // The low nibble gives the domain and the high nibble the state: a byte of 0x52 yields
        // domainId 2 and state 5, which means policy and global control are enabled and domain
        // control is not.
        domainId = policy.domainIDAndPolicyState & 0x0F;
        state = (policy.domainIDAndPolicyState & 0xF0) >> 4;
        triggerTypeId = policy.policyAndTriggerType & 0x0F;
        // Only bits 5 and 6 are kept, giving 0 to 3; the value 3 has no label and shows as
        // "Undefined".
        aggMode = (policy.policyAndTriggerType & 0x60) >> 5;
        // With both bits set the value is 3, which exceptionActionParse reports as "Undefined"
        // rather than naming both actions.
        expAction = policy.policyException & 0x03;
        // The array is shared with the policy object, not copied, so a later write to either shows
        // in both.
        targetLimit = policy.powerLimit;
        corrTime = ByteUtility.fourBytesToIntByLSBFirst(policy.correctionTimeLimit);
        triggerLimit = ByteUtility.twoBytesToIntLSB(policy.policyTriggerLimit);
        statPeriod = ByteUtility.twoBytesToIntLSB(policy.statisticsReportingPeriod);
    }

    public static String domainParse(int id){
        return Common.Domain.getDesc(id);
    }

    public static String triggerTypeParse(int id){
        switch (id){
            case 0          : return "No Policy Trigger";
            case 1          : return "Inlet Temperature Limit";
            case 2          : return "Missing Power Reading Timeout";
            case 3          : return "Time After Host Reset";
            case 4          : return "Boot Time Policy";
            case 6          : return "MGPIO Policy Trigger";
            default         : return "Undefined";
        }
    }

    public static String aggressiveCPUModeParse(int mode){
        switch (mode){
            case 0          : return "Backward compatible with NMV1.5";
            case 1          : return "NM is not allowed to use T-states";
            case 2          : return "NM is allowed to use T-states";
            default         : return "Undefined";

        }
    }

    public static String exceptionActionParse( int actCode){
        switch (actCode){
            case 1          : return "Send alert";
            case 2          : return "Shutdown system";
            default         : return "Undefined";
        }
    }

    /**
     * The unit follows the trigger type: types 0, 1, 3 and 6 read the two bytes as watts and type
     * 2 as a percent. Type 4 tests only bit 0 of the first byte, giving "perf" when it is set and
     * "pw" otherwise. Type 5 and unknown types give "N/A".
     */
    public static String targetLimitParse( int triggerTypeId, byte[] limitInBytes){
        switch (triggerTypeId){
            case 0:
            case 1:
            case 3:
            case 6:
                return ByteUtility.twoBytesToIntLSB(limitInBytes) + " W";
            case 2:
                return ByteUtility.twoBytesToIntLSB(limitInBytes) + " %";
            case 4 :
                return ((limitInBytes[0] & 0x01) == 0x01) ? "perf" : "pw";
            default:
                return "N/A";
        }
    }

    public static String triggerLimitParse(int triggerTypeId, int limit){
        switch (triggerTypeId){
            case 1          : return limit + " C";
            case 2          :
            // Types 2 and 3 count tenths of a second, so 25 prints as "2.5 s", using the default
            // locale's decimal mark.
            case 3          : return String.format("%.1f s", (float) limit / 10);
            default         : return "N/A";
        }
    }


    public String getDomain(){
        return domainParse(domainId);
    }

    /**
     * State bits 0x04, 0x02 and 0x01 are the raw byte's bits 0x40, 0x20 and 0x10, the same bits
     * the getPolicy command prints.
     */
    public boolean isGlobalEnable(){
        return (state & 0x04) == 0x04;
    }

    public boolean isDomainEnable(){
        return (state & 0x02) == 0x02;
    }

    public boolean isPolicyEnable(){
        return (state & 0x01) == 0x01;
    }

    public String getTriggerType(){
        return triggerTypeParse(triggerTypeId);
    }

    public String getAggressiveCPUMode(){
        return aggressiveCPUModeParse(aggMode);
    }

    public String getExceptionAction(){
        return exceptionActionParse(expAction);
    }

    public int getTargetLimit(){
    	return ByteUtility.twoBytesToIntLSB(targetLimit);
    }
    
    public String targetLimitWithUnit(){
        return targetLimitParse(triggerTypeId, targetLimit);
    }

    public String triggerLimitWithUnit(){
        return triggerLimitParse(triggerTypeId, triggerLimit);
    }
}
