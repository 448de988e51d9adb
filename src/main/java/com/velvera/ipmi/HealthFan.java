/*
 * Subclass of HealthComponent for fan health; adds no members.
 */
package com.velvera.ipmi;

public class HealthFan extends HealthComponent
{
	
}
