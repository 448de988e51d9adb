/*
 * Runs an endless power-cycle loop against one host. Each round powers the host off, either
 * gracefully or by chassis power-down as args[0] selects, then sleeps powerOnDelay seconds, powers
 * it on and logs a running counter, and sleeps powerOffDelay seconds. Every power action opens its
 * own session through SessionControllerFactory and closes it again, so no session lasts beyond one
 * call.
 */
package com.velvera.ipmi;

public class PowerSwitchTest {

  public static void main(String[] args) {
    final int GRACEFUL_OFF = 0;
    final int CHASSIS_OFF = 1;
    String id = "ADMIN";
    String pw = "ADMIN";
    int testType = 0;
    String ip;
    int powerOnDelay = 0;
    int powerOffDelay = 0;
    int testCount = 0;

    // Exactly four arguments are required; a non-numeric type or delay makes Integer.parseInt
    // throw NumberFormatException.
    if (args.length != 4) {
      System.out.println("Usage:");
      System.out.println("      PowerSwitchTest <type> <IP> <powerOnDelay> <powerOffDelay>");
      System.out.println("      <type> 0:graceful shutdown");
      System.out.println("      <type> 1:power down");
      return;
    }
    testType = Integer.parseInt(args[0]);
    ip = args[1];
    powerOnDelay = Integer.parseInt(args[2]);
    powerOffDelay = Integer.parseInt(args[3]);

    // remove all existing observers
    MessageCenter.getInstance().deleteObservers();
    IPMIInterfaceConfig config = new IPMIInterfaceConfig();
    config.setIp(ip);

    config.setUserName(id);
    config.setPassword(pw);
    config.setPrivilege((byte) 0x04);
    while (true) {
      boolean b = false;
      // A type other than 0 or 1 matches no case, so that round skips the power-off and only
      // powers on.
      switch (testType) {
        case GRACEFUL_OFF:
          b = gracefulPowerDown(config);
          LogUtil.printLog("Graceful shutdown : " + (b ? "ok" : "fail"));
          break;
        case CHASSIS_OFF:
          b = powerDown(config);
          LogUtil.printLog("Power down        : " + (b ? "ok" : "fail"));
          break;
      }
      try {
        // Seconds are converted to milliseconds; an interrupt only shortens the wait.
        Thread.sleep(powerOnDelay * 1000);
      } catch (InterruptedException e) {
      }
      b = powerUp(config);
      LogUtil.printLog("Power on          : " + (b ? "ok" : "fail") + "  (Test Counter : " + (++testCount) + ")");
      try {
        Thread.sleep(powerOffDelay * 1000);
      } catch (InterruptedException e) {
      }
    }
  }

  public static boolean gracefulPowerDown(IPMIInterfaceConfig config) {
    boolean b = false;
    try {
      // The command is created with no interface and passed to the factory together with the
      // config; closeSession runs only if softShutdown returns without throwing, and any exception
      // makes the result false.
      IPMIChassisCommand ipmiChassisCommand = new IPMIChassisCommand(null);
      ISessionController sessionController
          = SessionControllerFactory.createSessionController(config, ipmiChassisCommand);
      b = ipmiChassisCommand.softShutdown();
      sessionController.closeSession();
    } catch (Exception e) {
    }
    return b;
  }

  public static boolean powerDown(IPMIInterfaceConfig config) {
    boolean b = false;
    try {
      IPMIChassisCommand ipmiChassisCommand = new IPMIChassisCommand(null);
      ISessionController sessionController
          = SessionControllerFactory.createSessionController(config, ipmiChassisCommand);
      b = ipmiChassisCommand.powerDown();
      sessionController.closeSession();
    } catch (Exception e) {
    }
    return b;
  }

  public static boolean powerUp(IPMIInterfaceConfig config) {
    boolean b = false;
    try {
      IPMIChassisCommand ipmiChassisCommand = new IPMIChassisCommand(null);
      ISessionController sessionController
          = SessionControllerFactory.createSessionController(config, ipmiChassisCommand);
      b = ipmiChassisCommand.powerUp();
      sessionController.closeSession();
    } catch (Exception e) {
    }
    return b;
  }

}
