/*
 * Runs WQL queries against the local root\CIMV2 WMI namespace through JACOB COM automation, either
 * counting the returned objects or collecting one property from each. Both methods connect with a
 * winmgmts moniker, call ExecQuery, walk the result with EnumVariant, then release the last item,
 * the collection and the connection and call ComThread.Release. A connection failure is logged and
 * yields 0 or an empty list.
 */
package com.velvera.ssm.common;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.EnumVariant;
import com.jacob.com.Variant;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The utility for get information through JACOB. <br>
 * JACOB specific. <br>
 */
public class WMIUtil {

    private static Logger logger = LoggerFactory.getLogger(WMIUtil.class);

    /**
     * Counts results by iterating through the whole enumeration.
     */
    public static int getInstanceNumbers(String aQueryString) {
        String host = "localhost";

        // Produces winmgmts:\\localhost\root\CIMV2, since each doubled backslash in the literal
        // becomes one.
        String connectStr = String.format("winmgmts:\\\\%s\\root\\CIMV2", host);

        ActiveXComponent axWMI = null;
        Variant vCollection = null;

        try {
            axWMI = new ActiveXComponent(connectStr);
        }
        catch (Throwable t) {
            logger.error("Fails to initialize WMI query", t);
            return 0;
        }

        vCollection = axWMI.invoke("ExecQuery", new Variant[] { new Variant(aQueryString) });
        EnumVariant enumVariant = new EnumVariant(vCollection.toDispatch());

        // count the results
        int i = 0;
        Dispatch item = null;
        while (enumVariant.hasMoreElements()) {
            item = enumVariant.nextElement().toDispatch();
            i++;
        }

        if (null != item) {
            item.safeRelease();
        }
        if (null != vCollection) {
            vCollection.safeRelease();
        }
        axWMI.safeRelease();
        ComThread.Release();
        return i;
    }

    /**
     * Returns one string per result in query order; a null property adds an empty string so
     * positions stay aligned with the results.
     */
    public static List<String> getInstanceFieldValues(String aQueryString, String aFieldName) {
        List<String> values = new LinkedList<String>();
        String host = "localhost";

        String connectStr = String.format("winmgmts:\\\\%s\\root\\CIMV2", host);

        ActiveXComponent axWMI = null;
        Variant vCollection = null;

        try {
            axWMI = new ActiveXComponent(connectStr);
        }
        catch (Throwable t) {
            logger.error("Fails to initialize WMI query", t);
            return values;
        }

        vCollection = axWMI.invoke("ExecQuery", new Variant[] { new Variant(aQueryString) });
        EnumVariant enumVariant = new EnumVariant(vCollection.toDispatch());

        // loop over results and collect the field value of each
        Dispatch item = null;
        Variant var = null;
        while (enumVariant.hasMoreElements()) {
            item = enumVariant.nextElement().toDispatch();
            // Reads the property by name via Dispatch.call after trimming surrounding whitespace
            // from aFieldName.
            var = Dispatch.call(item, aFieldName.trim());

            if (var.isNull()) {
                values.add("");
                continue;
            }

            // Int variants are passed through Converter.intToUnsignedInt before being turned into
            // text; other types use their trimmed toString.
            if (var.getvt() == Variant.VariantInt) {
                values.add(String.valueOf(Converter.intToUnsignedInt(var.getInt())));
                continue;
            }
            values.add(var.toString().trim());
        }

        if (null != item) {
            item.safeRelease();
        }
        if (null != vCollection) {
            vCollection.safeRelease();
        }
        axWMI.safeRelease();
        ComThread.Release();
        return values;
    }
}
