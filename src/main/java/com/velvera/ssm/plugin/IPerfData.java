/*
 * Exposes the list of performance attributes parsed for one plug-in result.
 */
package com.velvera.ssm.plugin;

import java.util.List;

public interface IPerfData {

	List<IPerfAttribute> getAttributes();
}
