/*
 * Lists POST error flags, each a display name with a single-bit mask apart from NULL. It converts
 * a mask back to one constant, a display name back to a constant, or a bitmask to every flag it
 * contains.
 */
package com.velvera.ssm.common.bioslog;

import java.util.ArrayList;
import java.util.List;

public enum PostErrorEnum {
	Channel_2_Timer_error("Channel 2 Timer error", 0x01),
	Master_PIC_error("Master PIC error", 0x02),
	Slave_PIC_error("Slave PIC error", 0x04),
	CMOS_Battery_Failure("CMOS Battery Failure", 0x08),
	CMOS_System_Options_Not_Set("CMOS System Options Not Set", 0x10),
	CMOS_Checksum_Error("CMOS Checksum Error", 0x20),
	CMOS_Configuration_Error("CMOS Configuration Error", 0x40),
	Mouse_and_Keyboard_Swapped_PCI_Memory_Conflict("Mouse and Keyboard Swapped PCI Memory Conflict", 0x80),
	Keyboard_Locked("Keyboard Locked", 0x100),
	Keyboard_Not_Functional("Keyboard Not Functional", 0x200),
	Keyboard_Controller_Not_Functional("Keyboard Controller Not Functional", 0x400),
	CMOS_Memory_Size_Different("CMOS Memory Size Different", 0x800),
	Memory_Decreased_in_Size("Memory Decreased in Size", 0x1000),
	Cache_Memory_Error("Cache Memory Error", 0x2000),
	Floppy_Drive_0_Error("Floppy Drive 0 Error", 0x4000),
	Floppy_Drive_1_Error_Bad("Floppy Drive 1 Error Bad", 0x8000),
	Floppy_Controller_Failure_Bad("Floppy Controller Failure Bad", 0x10000),
	Number_of_ATA_Drives_Reduced_Error("Drives Reduced Error", 0x20000),
	RTC_Time_Not_Set_NVRAM_Checksum_Error("RTC Time Not Set NVRAM Checksum Error", 0x40000),
	DDC_Monitor_Configuration_Change("DDC Monitor Configuration Change", 0x80000),
	Reserved("Reserved", 0x100000),
	Second_DWORD_has_valid_data_NVRAM_Data_Invalid("Second DWORD has valid data NVRAM Data Invalid", 0x1000000),
	Normally("Normally", 0x10000000),
	/**
	 * 0xFFFFFFFF is -1 as an int, so NULL's mask has every bit set.
	 */
	NULL("NULL", 0xFFFFFFFF);

    private final String mFullname;

    private final int mValue;

    PostErrorEnum(String aFullname, int aValue)
    {
        mFullname = aFullname;
        mValue = aValue;
    }

    /**
     * Returns enum item values.
     */
    public long getValue()
    {
        // Widens the int mask to long, so NULL reports -1 rather than 0xFFFFFFFF.
        return mValue;
    }

    /**
     * Returns enum item full string names.
     */
    public String getFullName()
    {
        return mFullname;
    }

    /**
     * Returns an enum from value
     */
    public static PostErrorEnum valueOf(int aValue)
    {
        // Compares the widened mask with the int argument. An exact single mask such as 0x20 finds
        // CMOS_Checksum_Error, and an unmatched value returns NULL.
        PostErrorEnum[] values = values();
        PostErrorEnum result = NULL;

        for (PostErrorEnum e : values)
        {
            if (e.getValue() == aValue)
            {
                result = e;
                break;
            }
        }

        return result;
    }

    /**
     * Returns an enum from name
     */
    public static PostErrorEnum parseString(String aValue)
    {
        if (null == aValue)
        {
            return NULL;
        }

        PostErrorEnum[] values = values();
        PostErrorEnum result = NULL;

        for (PostErrorEnum e : values)
        {
            // Matches the display name, not the constant name, so
            // Number_of_ATA_Drives_Reduced_Error is found by "Drives Reduced Error".
            if (e.getFullName().equals(aValue) )
            {
                result = e;
                break;
            }
        }

        return result;
    }

    public static PostErrorEnum[] valuesOf(int aValue)
    {
        PostErrorEnum[] values = values();
        List<PostErrorEnum> errorList = new ArrayList<PostErrorEnum>();
        for (PostErrorEnum e : values)
        {
            // A constant is kept when all of its mask bits are set in aValue. So 0x05 yields
            // Channel_2_Timer_error and Slave_PIC_error, 0 yields an empty array, and NULL is
            // included only when aValue is -1.
            if ((e.mValue & aValue) == e.mValue)
            {
                errorList.add(e);
                System.out.println();
            }
        }

        return errorList.toArray(new PostErrorEnum[errorList.size()]);
    }
}
