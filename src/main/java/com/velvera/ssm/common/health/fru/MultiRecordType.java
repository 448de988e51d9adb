/*
 * The seven multirecord kinds that FRU_Record.getType can return.
 */
package com.velvera.ssm.common.health.fru;

public enum MultiRecordType {
    PS_INFO, DC_OUTPUT, DC_LOAD, MA, BASE_CAMP, EXT_CAMP, OEM;
}
