package com.velvera.ipmi.microblade;

/** A blade server of a MicroBlade enclosure; MicroBladeEntity keeps one a blade slot by its index. */
public class BladeServerInfo extends AbstractModuleInfo {
}
