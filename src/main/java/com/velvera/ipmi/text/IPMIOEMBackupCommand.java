package com.velvera.ipmi.text;

/** backup (X7): the same transfer as backupcfg */
public class IPMIOEMBackupCommand extends IPMIOEMBackupCfgCommand {
}
