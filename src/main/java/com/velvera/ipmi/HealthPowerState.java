/*
 * Subclass of HealthComponent for power state; adds no members.
 */
package com.velvera.ipmi;

public class HealthPowerState  extends HealthComponent
{

	
	
}
