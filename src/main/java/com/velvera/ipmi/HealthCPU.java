/*
 * Subclass of HealthComponent for CPU health; adds no members.
 */
package com.velvera.ipmi;

public class HealthCPU  extends HealthComponent
{
	
}
