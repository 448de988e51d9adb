/*
 * Subclass of HealthComponent for DIMM health; adds no members.
 */
package com.velvera.ipmi;

public class HealthDIMM extends HealthComponent 
{
	
}
