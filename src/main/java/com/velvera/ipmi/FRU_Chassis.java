package com.velvera.ipmi;

/**
 * FRU chassis info area: chassis type (SMBIOS), part number, serial number and custom fields.
 */
public class FRU_Chassis{

  private static final String[] CHASSIS_TYPES = {
    "Unspecified", "Other", "Unknown", "Desktop", "Low Profile Desktop", "Pizza Box", "Mini Tower", "Tower",
    "Portable", "LapTop", "Notebook", "Hand Held", "Docking Station", "All in One", "Sub Notebook", "Space-saving",
    "Lunch Box", "Main Server Chassis", "Expansion Chassis", "SubChassis", "Bus Expansion Chassis",
    "Peripheral Chassis", "RAID Chassis", "Rack Mount Chassis", "Sealed-case PC", "Multi-system chassis",
    "Compact PCI", "Advanced TCA", "Blade", "Blade Enclosure", "Tablet", "Convertible", "Detachable",
    "IoT Gateway", "Embedded PC", "Mini PC", "Stick PC"
  };

  public byte formatVersion = (byte)0x01;
  /** Area length in multiples of 8 bytes */
  public byte length;
  public byte chassisType = (byte)0x02;

  /** Type/length byte read with the part number */
  public byte partNumberLength;
  public byte[] partNumber = new byte[0];
  /** Type/length byte read with the serial number */
  public byte serialNumberLength;
  public byte[] serialNumber = new byte[0];
  /** Custom fields, type/length bytes included, up to the end-of-fields marker */
  public byte[] customChassisInfo = new byte[0];

  /**
   * Name of the chassis type
   * @return the SMBIOS chassis type name
   */
  public String getChassisTypeDesc(){
    int type = chassisType & 0xff;
    if(type < CHASSIS_TYPES.length){
      return CHASSIS_TYPES[type];
    }
    return "Unknown";
  }

  /**
   * Get raw data of the chassis info area
   * @return the area, a multiple of 8 bytes, checksum last
   */
  public byte[] toRaw(){
    byte[] partField = FRU_Common.toField(partNumber, partNumberLength);
    byte[] serialField = FRU_Common.toField(serialNumber, serialNumberLength);
    partNumberLength = partField[0];
    serialNumberLength = serialField[0];

    byte[] raw = FRU_Common.toInfoArea(formatVersion, new byte[]{chassisType},
        new byte[][]{partField, serialField}, customChassisInfo);
    length = raw[1];
    return raw;
  }
}
