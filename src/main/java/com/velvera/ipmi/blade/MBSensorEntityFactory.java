/*
 * Maps a one-byte board model code to a motherboard sensor entity, either by creating a new
 * instance or by checking whether an existing entity's concrete class fits the code. Both methods
 * encode the same code-to-class table as parallel switches, so a new model code must be added to
 * both to stay consistent. Codes outside the table are handled differently by the two methods:
 * creation falls back to MB_B7DBE_SensorEntity, while the check accepts any entity.
 */
package com.velvera.ipmi.blade;

public class MBSensorEntityFactory {

  /**
   * Every branch, including default, assigns a fresh instance, so the result is never null; for
   * example 0x09 shares a group with 0x08, 0x0A and 0x0D and yields an MB_B8DT6E_SensorEntity.
   */
  public static AbstractMBSensorEntity createAbstractMBSensorEntity(byte mbModel) {

    AbstractMBSensorEntity entity = null;

    // Java bytes are signed, so a code of 0x80 or above arrives as a negative value and, like any
    // code above 0x25, lands in the default branch.
    switch (mbModel) {
    case 0x00:
    case 0x02:
    case 0x03:
    case 0x04:
    case 0x06:
      entity = new MB_B7DBE_SensorEntity();
      break;
    case 0x01:
      entity = new MB_BHQME_SensorEntity();
      break;
    case 0x05:
      entity = new MB_BHDME_SensorEntity();
      break;
    case 0x07:
      entity = new MB_B7DCL_SensorEntity();
      break;
    case 0x08:
    case 0x09:
    case 0x0A:
    case 0x0D:
      entity = new MB_B8DT6E_SensorEntity();
      break;
    case 0x0B:
      entity = new MB_BHQIE_SensorEntity();
      break;
    case 0x0C:
      entity = new MB_B8DTT_SensorEntity();
      break;
    case 0x0E:
      entity = new MB_B8DT6_ACER_SensorEntity();
      break;
    case 0x0F:
      entity = new MB_B8DTT_ACER_SensorEntity();
      break;
    case 0x10:
      entity = new MB_BHDGT_SensorEntity();
      break;
    case 0x11:
      entity = new MB_BHQG6_SensorEntity();
      break;
    case 0x12:
      entity = new MB_B8DTG_SensorEntity();
      break;
    case 0x13:
      entity = new MB_B9DR6_SensorEntity();
      break;
    case 0x14:
      entity = new MB_B9DRT_SensorEntity();
      break;
    case 0x15:
      entity = new MB_B9DRG_SensorEntity();
      break;
    case 0x16:
      entity = new MB_B9DRGX_SensorEntity();
      break;
    case 0x17:
      entity = new MB_B9DR6_SensorEntity();
      break;
    case 0x18:
      entity = new MB_B9DR6_SensorEntity();
      break;
    case 0x19:
      entity = new MB_B9DRG_SensorEntity();
      break;
    case 0x1A:
      entity = new MB_B9DRG_SensorEntity();
      break;
    case 0x1B:
    case 0x1D:
    case 0x21:
    case 0x22:
      entity = new MB_B10DRI_SensorEntity();
      break;
    case 0x1C:
      entity = new MB_B9QR7_SensorEntity();
      break;
    case 0x1E:
      // Only 0x1E passes 1 to the constructor; 0x1F and 0x20 pass 0, yet checkMBSensorType treats
      // all three codes alike, since it compares classes and never sees this argument.
      entity = new MB_B10DRT_SensorEntity(1);
      break;
    case 0x1F:
    case 0x20:
      entity = new MB_B10DRT_SensorEntity(0);
      break;
    case 0x23:
      // Same pattern as the MB_B10DRT case: 0x23 passes 1, while 0x24 and 0x25 pass 0.
      entity = new MB_B10DRG_SensorEntity(1);
      break;
    case 0x24:
    case 0x25:
      entity = new MB_B10DRG_SensorEntity(0);
      break;
    default:
      // Unknown codes get the same class as code 0x00, so the caller always receives a usable
      // entity.
      entity = new MB_B7DBE_SensorEntity();
      break;
    }

    return entity;
  }

  /**
   * Check AbstractMBSensorEntity type is supported for the mbModel. 
   * 
   * @param mbModel board model code
   * @param mbSensorEntity sensor entity to check
   * @return true if the entity type fits the model, or the model is unknown
   */
  public static boolean checkMBSensorType(byte mbModel ,AbstractMBSensorEntity mbSensorEntity) {

    // Stays false unless the matching case finds the expected class; only the default branch sets
    // it without looking at the entity.
    boolean isSupport = false;

    switch (mbModel) {
    case 0x00:
    case 0x02:
    case 0x03:
    case 0x04:
    case 0x06:  
      // Comparing fully qualified class names demands the exact class, so an instance of a
      // subclass of the expected type gives false. In every listed case the entity is
      // dereferenced, so a null entity throws NullPointerException here, while a null entity with
      // an unknown code reaches the default branch and returns true.
      if(mbSensorEntity.getClass().getName().equals(MB_B7DBE_SensorEntity.class.getName())){
        isSupport = true;
      }
      break;
    case 0x01:
      if(mbSensorEntity.getClass().getName().equals(MB_BHQME_SensorEntity.class.getName())){
        isSupport = true;
      }
      break;
    case 0x05:
      if(mbSensorEntity.getClass().getName().equals(MB_BHDME_SensorEntity.class.getName())){
        isSupport = true;
      }
      break;
    case 0x07:
      if(mbSensorEntity.getClass().getName().equals(MB_B7DCL_SensorEntity.class.getName())){
        isSupport = true;
      }
      break;
    case 0x08:
    case 0x09:
    case 0x0A:
    case 0x0D:
      if(mbSensorEntity.getClass().getName().equals(MB_B8DT6E_SensorEntity.class.getName())){
        isSupport = true;
      }
      break;
    case 0x0B:
      if(mbSensorEntity.getClass().getName().equals(MB_BHQIE_SensorEntity.class.getName())){
        isSupport = true;
      }
      break;
    case 0x0C:
      if(mbSensorEntity.getClass().getName().equals(MB_B8DTT_SensorEntity.class.getName())){
        isSupport = true;
      }
      break;
    case 0x0E:
      if(mbSensorEntity.getClass().getName().equals(MB_B8DT6_ACER_SensorEntity.class.getName())){
        isSupport = true;
      }
      break;
    case 0x0F:
      if(mbSensorEntity.getClass().getName().equals(MB_B8DTT_ACER_SensorEntity.class.getName())){
        isSupport = true;
      }
      break;
    case 0x10:
      if(mbSensorEntity.getClass().getName().equals(MB_BHDGT_SensorEntity.class.getName())){
        isSupport = true;
      }
      break;
    case 0x11:
      if(mbSensorEntity.getClass().getName().equals(MB_BHQG6_SensorEntity.class.getName())){
        isSupport = true;
      }
      break;
    case 0x12:
      if(mbSensorEntity.getClass().getName().equals(MB_B8DTG_SensorEntity.class.getName())){
        isSupport = true;
      }
      break;
    case 0x13:
      if(mbSensorEntity.getClass().getName().equals(MB_B9DR6_SensorEntity.class.getName())){
        isSupport = true;
      }
      break;
    case 0x14:
      if(mbSensorEntity.getClass().getName().equals(MB_B9DRT_SensorEntity.class.getName())){
        isSupport = true;
      }
      break;
    case 0x15:
      if(mbSensorEntity.getClass().getName().equals(MB_B9DRG_SensorEntity.class.getName())){
        isSupport = true;
      }
      break;
    case 0x16:
      if(mbSensorEntity.getClass().getName().equals(MB_B9DRGX_SensorEntity.class.getName())){
        isSupport = true;
      }
      break;
    case 0x17:
      if(mbSensorEntity.getClass().getName().equals(MB_B9DR6_SensorEntity.class.getName())){
        isSupport = true;
      }
      break;
    case 0x18:
      if(mbSensorEntity.getClass().getName().equals(MB_B9DR6_SensorEntity.class.getName())){
        isSupport = true;
      }
      break;
    case 0x19:
    // Two separate creation cases are merged here because both create the same class, so the
    // result is unchanged.
    case 0x1A:
      if(mbSensorEntity.getClass().getName().equals(MB_B9DRG_SensorEntity.class.getName())){
        isSupport = true;
      }
      break;
    case 0x1B:
    case 0x1D:
    case 0x21:
    case 0x22:
      if(mbSensorEntity.getClass().getName().equals(MB_B10DRI_SensorEntity.class.getName())){
        isSupport = true;
      }
      break;
    case 0x1C:
      if(mbSensorEntity.getClass().getName().equals(MB_B9QR7_SensorEntity.class.getName())){
        isSupport = true;
      }
      break;
    // One class check covers all three codes, so an MB_B10DRT entity built with either constructor
    // argument is accepted for 0x1E, 0x1F or 0x20.
    case 0x1E:
    case 0x1F:
    case 0x20:
      if(mbSensorEntity.getClass().getName().equals(MB_B10DRT_SensorEntity.class.getName())){
        isSupport = true;
      }
      break;
    case 0x23:
    case 0x24:
    case 0x25:
      // Likewise, 0x23 to 0x25 accept any MB_B10DRG entity regardless of the argument it was built
      // with.
      if(mbSensorEntity.getClass().getName().equals(MB_B10DRG_SensorEntity.class.getName())){
        isSupport = true;
      }
      break;
    default:
      // Unlike creation, which substitutes a default class, an unrecognised code is reported as
      // supported for any entity, so callers never reject an entity because the code is unknown.
      isSupport = true;
      break;
    }
    return isSupport;
  }

}
