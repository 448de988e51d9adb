/*
 * Subclass of HealthComponent for PS health; adds no members.
 */
package com.velvera.ipmi;

public class HealthPS extends HealthComponent
{
	
}
