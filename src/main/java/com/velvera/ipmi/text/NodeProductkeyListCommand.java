/*
 * Prints each node product key with its activation state, then separately reports the out-of-band
 * BIOS key. When SW FRU is supported, software keys are read over a fresh connection built from
 * the config's address and credentials, with the session closed first. The session is then
 * reopened for the out-of-band check. A fallback line is printed only if neither source showed a
 * key.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.lic.SWLicenseAdapter;
import com.velvera.swproductkey.ProductKey;
import com.velvera.swproductkey.ProductKeyActivation;

import java.util.List;

public class NodeProductkeyListCommand extends BIOSAbstractCommand
{
    public void runCommand()
            throws Exception
    {
        boolean x10Key = false;
        boolean x9Key = false;
        closeSessionIfExist();
        // Any exception from the software-key query is discarded, so the out-of-band check below
        // still runs.
        try
        {
            if (SWLicenseAdapter.isSWFRUSupported(this.config))
            {
                ProductKeyActivation pkActivation = new ProductKeyActivation(this.config.getIp(), this.config.getUserName(), this.config.getPassword());
                List<ProductKey> keys = SWLicenseAdapter.getSWProductKeyList(this.config);
                for (int i = 0; i < keys.size(); i++)
                {
                    ProductKey pk = (ProductKey)keys.get(i);
                    if (pkActivation.isProductKeyExpired(pk))
                    {
                        MOut.G(this).println(getKeyDisplayName(pk.getSWID()) + "\t\t Expired");
                    }
                    else {
                        MOut.G(this).println(getKeyDisplayName(pk.getSWID()) + "\t\t Activated");
                    }
                    // This is set for every listed key, expired or not, so an expired key alone
                    // suppresses the "No Node product key activated" line.
                    x10Key = true;
                }
            }
        }
        catch (Exception e)
        {
        }
        createSession();
        // The out-of-band key only counts when BIOS update is supported and that key is activated.
        if ((checkIfSupportBIOSUpdate()) && (checkIfOOBProductKeyActivated())) {
            MOut.G(this).println("SFT-OOB-LIC\t\t Activated");
            x9Key = true;
        }

        if ((x9Key == false) && (x10Key == false))
            MOut.G(this).println("No Node product key activated");
        this.statusCode = 0;
    }


    /**
     * Maps a software ID to its printable key name. IDs 0 through 8 have fixed names, and any
     * other value is shown with its number, e.g. 12 prints "Unsupported SWID:12".
     */
    public String getKeyDisplayName(int aID)
    {
        String mDisplayName;
        switch (aID)
        {
            case 0:
                mDisplayName = "Reserved";
                break;
            case 1:
                mDisplayName = "SFT-SSM-LIC";
                break;
            case 2:
                mDisplayName = "SFT-SD5-LIC";
                break;
            case 3:
                mDisplayName = "SFT-SUM-LIC";
                break;
            case 4:
                mDisplayName = "SFT-SPM-LIC";
                break;
            case 5:
                mDisplayName = "SFT-SCM-LIC";
                break;
            case 6:
                mDisplayName = "SFT-DCMS-Single";
                break;
            case 7:
                mDisplayName = "SFT-SITE-LIC";
                break;
            case 8:
                mDisplayName = "DCMS-CALL-HOME";
                break;
            default:
                mDisplayName = "Unsupported SWID:" + aID;
        }

        return mDisplayName;
    }
}
