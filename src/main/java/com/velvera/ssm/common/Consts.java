/*
 * Collects product names, paths and web settings as interface constants, most of them filled by
 * calls to SD5RebrandingUtil and SD5HomeUtil when the interface is first initialized. Because
 * those values come from method calls, other classes read them at run time instead of inlining
 * them.
 */
package com.velvera.ssm.common;

/**
 * All common static final constants are defined here
 * 
 * 
 */
public interface Consts {
	String SD5_NAME        = SD5RebrandingUtil.getProductName();
	String SD5_SHORTNAME   = SD5RebrandingUtil.getProductShortName();
	String SD5_FULLNAME    = SD5RebrandingUtil.getProductFullName();
	String SD5_COMMANDNAME = SD5RebrandingUtil.getProductCommandName();
	String SD5_SMI_MIB     = SD5RebrandingUtil.getSMIFileMIB();
	String SD5_SSM_MIB     = SD5RebrandingUtil.getSSMFileMIB();
	String SD5_START_SC_COMMANDNAME = SD5RebrandingUtil.getStartServiceCommandName();
	String SD5_STOP_SC_COMMANDNAME  = SD5RebrandingUtil.getStopServiceCommandName();
	
	String SD5_PATH        = SD5HomeUtil.getSD5RefinedHomePath();
	String SD5_HOME        = SD5HomeUtil.getSD5HomePath();

	String SD5_KEY				= SD5RebrandingUtil.getProductKey();
	
	String SD5_WEB	      = SD5_SHORTNAME+"Web";
	String SD5_WEB_FILE	  = SD5_KEY+"web";
	String SD5_WEB_PROP     = "agentweb.properties";
	String SD5_WEB_CONTEXT = "/"+SD5_NAME;

	/**
	 * The parts are joined with no separator, so a home of "/opt/app/" gives "/opt/app/config".
	 */
	String SD5_CONFIG_PATH = SD5_HOME + "config";
	String SD5_CACHE_PATH = SD5_HOME + "cache";
	
	String MANUFACTURE = SD5RebrandingUtil.getManufactureName();
}
