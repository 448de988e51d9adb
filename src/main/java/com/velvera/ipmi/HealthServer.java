/*
 * Collects the HealthComponent entries of one server in insertion order.
 */
package com.velvera.ipmi;

import java.util.ArrayList;
import java.util.List;

public class HealthServer 
{
	private List<HealthComponent> healthComponentList = new ArrayList<HealthComponent>();

	/**
	 * @return the healthComponentList
	 */
	public List<HealthComponent> getHealthComponentList() 
	{
		// Returns the live list, so any change the caller makes alters this object.
		return healthComponentList;
	}

	/**
	 * Add a HealthComponent to healthComponentList
	 */
	public void addHealthComponent(HealthComponent healthComponent) 
	{
		// Nothing is checked first, so duplicates and null are accepted.
		healthComponentList.add(healthComponent);
	}
	
	
	
}
