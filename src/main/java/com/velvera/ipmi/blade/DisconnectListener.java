package com.velvera.ipmi.blade;

import com.velvera.ipmi.microblade.MicroBladeEntity;

/** Told when a MicroBladeEntity cannot log in to its CMM or out of it. */
public interface DisconnectListener {
	void disconnect(MicroBladeEntity entity);
}
