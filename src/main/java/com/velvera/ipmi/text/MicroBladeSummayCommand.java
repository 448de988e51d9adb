/*
 * Prints a chassis summary from one MicroBladeEntity built on the inherited config. Query-all is
 * turned off, then five query groups are switched on: blade entity, blade server, node sensor,
 * power supply and switch. getData fetches them. A failed login gives code 146, and otherwise the
 * summary text is printed with code 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.microblade.MicroBladeEntity;

public class MicroBladeSummayCommand extends MicroBladeCommand {

	@Override
	public void execute() throws Exception {
		if(!validateForCMM()) {
			statusCode = 153;
			return;
		}
		MicroBladeEntity microBladeEntity = new MicroBladeEntity(this.config) ;
		// With query-all off, only the five groups enabled below are fetched by getData.
		microBladeEntity.setEnableAllQuery(false);
		
		microBladeEntity.setIsQueryBladeEntity(true);
		microBladeEntity.setIsQueryBladeServerInfo(true);
		microBladeEntity.setIsQueryNodeSensorInfo(true);
		microBladeEntity.setIsQueryPowerSupplyInfo(true);
		microBladeEntity.setIsQuerySwitchInfo(true);
		
		microBladeEntity.getData();
		
		// isLoginSuccessful is read only after getData, which is where the login is tried.
		if(!microBladeEntity.isLoginSuccessful) {
			MOut.G(this).println("Login error!");
			statusCode = 146;
			return;
		}
		
		MOut.G(this).println(microBladeEntity.toSummaryFormatedString());
		statusCode = 0;
	}

}
