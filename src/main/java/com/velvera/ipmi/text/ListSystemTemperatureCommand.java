/*
 * Builds a fixed-width temperature table for a blade chassis and prints it in one call. runCommand
 * stops with status 150 on a non-master module, or with 149 when there is no chassis data.
 * Otherwise it resets the shared buffer and writes a two-line header. It then walks blades, power
 * supplies, gigabit switches, 10G switches and InfiniBand slots in that order. Each add*Temp
 * helper decides whether its module gets a row and what status it gets, and appends that row
 * through addRaw; showCandF renders each reading and limit in Celsius and Fahrenheit.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.AbstractMBSensorEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.blade.GigabitSwitchEntity;
import com.velvera.ipmi.blade.IBFDREntity;
import com.velvera.ipmi.blade.IBQDREntity;
import com.velvera.ipmi.blade.InfiniBandEntity;
import com.velvera.ipmi.blade.PowerSupplyEntity;
import com.velvera.ipmi.blade.TemperatureData;
import com.velvera.ipmi.blade.TenGSwitchEntity;

import java.util.ArrayList;

public class ListSystemTemperatureCommand extends SuperBladeCommand
{
    /**
     * Row buffer shared by runCommand and every add*Temp helper. It is replaced at the start of
     * each master run, so addRaw needs runCommand to have created it first.
     */
    StringBuffer formatedString;

    @Override
    public void runCommand() throws Exception
    {
        if (!isMaster)
        {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }

        BladeSystemEntity bladeSystemEntity = getBladeSystemEntity();
        if (bladeSystemEntity == null)
        {
            statusCode = 149;
            return ;
        }

        formatedString = new StringBuffer();

        formatedString.append(String.format(formatTemplate,
            "Status", "Module", "Sensor", "Reading", "High Limit"
        ));
        formatedString.append(String.format(formatTemplate,
            "------", "------", "------", "-------", "----------"
        ));


        // Add Blade Sensors
        AbstractMBSensorEntity mbSensorEntity;
        // The loop is bounded by the blade array but indexes the motherboard sensor array, so
        // getMbSensors() must have at least as many entries as getBlades(). Labels are 1-based:
        // slot 0 prints as "Blade 1".
        for (int i = 0; i < bladeSystemEntity.getBlades().length; i++)
        {
            mbSensorEntity = bladeSystemEntity.getMbSensors()[i];

            addBladeTemp(mbSensorEntity, i + 1);
        }
        // Add Power supply Sensors
        PowerSupplyEntity powerSupplyEntity;
        for (int i = 0; i < bladeSystemEntity.getPowerSupplies().length; i++)
        {
            powerSupplyEntity =  bladeSystemEntity.getPowerSupplies()[i];

            addPowerTemp(powerSupplyEntity, i + 1);
        }
        // Add Gigabit switch sensors
        GigabitSwitchEntity gigabitSwitchEntity;
        for (int i = 0; i < bladeSystemEntity.getGigabitSwitchs().length; i++)
        {
            gigabitSwitchEntity =  bladeSystemEntity.getGigabitSwitchs()[i];

            addGBTemp(gigabitSwitchEntity, i + 1);
        }
        // Add 10GSwitch sensor
        TenGSwitchEntity tenG;
        for (int i = 0; i < bladeSystemEntity.getTenGSwitches().length; i++)
        {
            tenG =  bladeSystemEntity.getTenGSwitches()[i];

            addTenGTemp(tenG, i + 1);
        }
        // Add InfiniBand Sensor
        for (int i = 0; i < bladeSystemEntity.getInfiniBands().length; i++)
        {
            // Only the 1-based slot number is passed. addIBTemp re-derives the 0-based index and
            // reads the InfiniBand, 10G, QDR and FDR arrays itself, so all four must be at least
            // as long as getInfiniBands().
            addIBTemp(bladeSystemEntity, i + 1);
        }

        MOut.G(this).println(formatedString.toString());


        statusCode = 0;
    }

    private void addBladeTemp(AbstractMBSensorEntity mbSensorEntity, int index)
    {
        // A zero flag skips the blade entirely. Otherwise each TemperatureData entry becomes a row
        // with the status and limit it carries, and a null list adds nothing.
        if (mbSensorEntity.getFlag() == 0) return;

        ArrayList<TemperatureData> list;
        list = mbSensorEntity.getTemperatures();
        if (list != null)
        {
            for (int i = 0; i < list.size(); i++)
            {
                TemperatureData t = list.get(i);
                addRaw(t.getStatus(),
                        "Blade " + index,
                        t.getSensor(),
                        t.getReading(),
                        t.getHiLimit()
                );
            }
        }
    }

    private void addPowerTemp(PowerSupplyEntity powerSupplyEntity, int index)
    {
        String result = "";
        if (powerSupplyEntity.getPresent() == 0) return;

        // OK only when the reading is strictly below the supply's own high limit; a reading equal
        // to the limit counts as Fail.
        if (powerSupplyEntity.getTemperature() < powerSupplyEntity.getTemperatureHighLimit())
        {
            result = "OK";
        }
        else
        {
            result = "Fail";
        }

        addRaw(
            result,
            "Power " + index,
            "Temp.",
            showCandF(powerSupplyEntity.getTemperature()),
            showCandF(powerSupplyEntity.getTemperatureHighLimit()));
    }

    private void addGBTemp(GigabitSwitchEntity gigabitSwitchEntity, int index)
    {
        if ((gigabitSwitchEntity.getPresent() > 0) &&
            (gigabitSwitchEntity.getInitialized() == 1))
        {
            String result = "";
            // No limit is read from the switch, so a fixed 80 is used both for the test and for
            // the printed High Limit: 79 gives OK, 80 gives Fail. Only switches that are present
            // and report initialized as exactly 1 get a row.
            if (gigabitSwitchEntity.getSwitchTemperature() < 80)
            {
                result = "OK";
            }
            else
            {
                result = "Fail";
            }
            addRaw(
                result,
                "GBSW " + index,
                "Switch",
                "" + showCandF(gigabitSwitchEntity.getSwitchTemperature()),
                showCandF((byte)80));
        }
    }

    private void addTenGTemp(TenGSwitchEntity tenG, int index)
    {
        if ((tenG.getPresent() > 0) &&
            (tenG.is10GSwitch()))
        {
            String result = "";
            if (tenG.getSwitchTemperature() < 80)
            {
                result = "OK";
            }
            else
            {
                result = "Fail";
            }
            // The label number is shifted by two, so the switch at index 1 prints as "10G SW 3".
            index += 2;
            addRaw(
                result,
                "10G SW " + index,
                "Switch",
                "" + showCandF(tenG.getSwitchTemperature()),
                showCandF((byte)80));
        }
    }

    private void addIBTemp(BladeSystemEntity bladeSystem, int index)
    {
        int i = index - 1;
        InfiniBandEntity ib = bladeSystem.getInfiniBands()[i];
        TenGSwitchEntity tenG = bladeSystem.getTenGSwitches()[i];
        IBQDREntity ibQDR = bladeSystem.getIBQDRs()[i];
        IBFDREntity ibFDR = bladeSystem.getIBFDRs()[i];
        // An absent InfiniBand entry ends the method here. The QDR and FDR branches are therefore
        // reached only when the InfiniBand entry is present but fails one of the checks below.
        if (ib.getPresent() == 0)
        {
            return;
        }
        // The mask 0xfe lets only bit 0 of the flag be set. A 10G switch in the same slot also
        // sends control to the QDR and FDR branches.
        if ((ib.getPresent() > 0) &&
            (ib.getReserve3() == 0) &&
            ((ib.getFlag() & 0xfe) == 0) &&
            (!(tenG.is10GSwitch())) &&
            (ib.getInitialized()==1))
        {
            String result = "";
            if (ib.getTemperature() < 80)
            {
                result = "OK";
            }
            else
            {
                result = "Fail";
            }
            addRaw(
                result,
                "InfiniBand " + index,
                "Temp.",
                showCandF(ib.getTemperature()),
                showCandF((byte)80));
        }
        else if((ibQDR.getPresent() > 0) && (ibQDR.isIBQDR() || ibQDR.isIBQDRPassThru()))
        {
            String result = "";
            if (ibQDR.getSwitchTemp() < 80)
            {
                result = "OK";
            }
            else
            {
                result = "Fail";
            }
            addRaw(
                result,
                "IBQDR " + index,
                "Temp.",
                showCandF(ibQDR.getSwitchTemp()),
                showCandF((byte)80));
        }
        else if((ibFDR.getPresent() > 0) && ibFDR.isIBFDR())
        {
            String result = "";
            // The FDR value from getSwitchTempFormula is compared against 80 at full width but
            // narrowed to byte for display.
            if (ibFDR.getSwitchTempFormula() < 80)
            {
                result = "OK";
            }
            else
            {
                result = "Fail";
            }
            addRaw(
                result,
                "IBFDR " + index,
                "Temp.",
                showCandF((byte)ibFDR.getSwitchTempFormula()),
                showCandF((byte)80));
        }
    }


    // Show Funtion
    String formatTemplate = "  %-6s | %-12s | %-20s | %10s | %10s |\n";
    /**
     * Appends one row through formatTemplate: status left-aligned in 6 columns, module in 12 and
     * sensor in 20, with reading and limit right-aligned in 10.
     */
    protected void addRaw(
                        String checkedResult,
                        String module,
                        String name,
                        String value,
                        String high)
    {
        formatedString.append(String.format(formatTemplate,
                checkedResult,
                module,
                name,
                value,
                high
        ));
    }

    protected String showCandF(byte c)
    {
        // The byte 0x81 is treated as having no reading and printed as N/A.
        if (c == (byte)0x81)
        {
            return "N/A";
        }
        else
        {
            // Fahrenheit is 1.8·C + 32, rounded. Values below 100 get one leading space to keep
            // the column aligned, e.g. 25 gives "25C/ 77F" and 40 gives "40C/104F". The byte is
            // signed, so raw values above 127 show as negative.
            long f = Math.round(1.8 * c + 32);
            return c + "C/" + (f < 100 ? " " : "") + f + "F";
        }
    }


    public String getBar(byte c)
    {
        return null;
    }
}
