/*
 * Abstract base for text-shell commands. A caller sets config, parameters, pre-parameters and the
 * originating Parser through setters, calls execute, then reads statusCode and statusMessage.
 * Subclasses report their outcome by assigning one of the STATUS_ constants to statusCode.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;

import java.util.ArrayList;

public abstract class Command {
  /**
   * Status codes: 0 means done, and values from 144 up mark distinct failure causes.
   */
  public static final int STATUS_UNDEFINED = 144;
  
  public static final int STATUS_DONE = 0;
  
  public static final int STATUS_CONNECT_FAILED = 145;
  
  public static final int STATUS_LOGIN_FAILED = 146;
  
  public static final int STATUS_EXECUTE_PARAMETER_VALIDATE_FAILED = 147;
  
  public static final int STATUS_EXECUTE_EXCEPTION_OCCURRED = 148;
  
  public static final int STATUS_EXECUTE_FAILED = 149;
  
  public static final int STATUS_EXECUTE_ON_SLAVE_CMM_OR_UNAVAILABLE = 150;
  
  public static final int STATUS_EXECUTE_MODULE_NOT_PRESENT = 151;
  
  public static final int STATUS_EXECUTE_ONLY_FOR_CMM_CONNECTED = 152;
  
  public static final int STATUS_EXECUTE_NOT_SUPPORTED_DEVICE = 153;
  
  public static final int STATUS_EXECUTE_NOT_SUPPORTED_IN_BACKGROUND = 154;
  
  public static final int STATUS_EXECUTE_KEY_EXPIRED = 155;
  
  public static final int STATUS_COMMAND_NOT_FOUND = 180;
  
  public static final int STATUS_COMMAND_IP_FORMAT_ERROR = 181;
  
  public static final int STATUS_COMMAND_PARAMETER_LENGTH_INVALID = 182;
  
  public static final int STATUS_RESULT_NOT_ENOUGH_POWER = 215;
  
  /**
   * Starts as STATUS_UNDEFINED, so a subclass that never assigns a code reports 144 rather than
   * success.
   */
  protected int statusCode = 144;
  
  protected String statusMessage = "";
  
  protected IPMIInterfaceConfig config;
  
  protected ArrayList preParameters;
  
  protected String[] parameters;
  
  protected Parser originalParser;
  
  /**
   * Public and mutable, with a default of true for every command.
   */
  public boolean isSupportBackgroundModeForTaskRunCommand = true;
  
  /**
   * Empties the pre-parameter list in place rather than replacing it, and drops the parameter
   * array so the next execute sees null parameters.
   */
  public void clearParameter() {
    if (this.preParameters != null)
      this.preParameters.clear(); 
    this.parameters = null;
  }
  
  public void setConfig(IPMIInterfaceConfig config) {
    this.config = config;
  }
  
  public void setParameters(String[] parameters) {
    this.parameters = parameters;
  }
  
  public void setPreParameters(ArrayList preParameters) {
    this.preParameters = preParameters;
  }
  
  public void setOriginalParser(Parser originalParser) {
    this.originalParser = originalParser;
  }
  
  public IPMIInterfaceConfig getConfig() {
    return this.config;
  }
  
  public String[] getParameters() {
    return this.parameters;
  }
  
  public ArrayList getPreParameters() {
    return this.preParameters;
  }
  
  public Parser getOriginalParser() {
    return this.originalParser;
  }
  
  public int getStatusCode() {
    return this.statusCode;
  }
  
  public String getStatusMessage() {
    return this.statusMessage;
  }
  
  public abstract void execute() throws Exception;
  
  /**
   * The default of null means the command offers no sub-commands for tab completion. Subclasses
   * override this to supply them.
   */
  public String[] getSubCommandsForTabCompletion() {
    return null;
  }
}
