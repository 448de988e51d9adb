/*
 * Parses performance data text into attribute objects. The constructor splits the text into tokens
 * and keeps those with exactly five semicolon-separated fields. It hands each kept token to
 * MakeAttribute, and a null result drops that token.
 */
package com.velvera.ssm.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerfDataImpl implements IPerfData {

	private static Logger logger = LoggerFactory.getLogger(PerfDataImpl.class);

	private List<IPerfAttribute> mAttributes = new ArrayList<>();

	public PerfDataImpl(final String aPerfData) {

		// Each space or newline ends a token. Empty tokens from repeated separators have one
		// field, so they are skipped below.
		String[] attributes = aPerfData.split(" |\n");

		for (String attribute : attributes) {
			String[] val = attribute.split(";");
			// The fields are, in order, name=value, warn, crit, min and max.
			if (5 == val.length) {
				IPerfAttribute perfAttribute = MakeAttribute(val);
				if (null != perfAttribute) {
					mAttributes.add(perfAttribute);
				}
			}
		}
	}

	private IPerfAttribute MakeAttribute( final String[] val ) {

		IPerfAttribute perfAttribute = null;

		try {
			perfAttribute = new PerfAttributeImpl();

            if( -1 == val[0].indexOf( "=" ) ) {
            	
            	return null;
            }
			String name = val[0].substring(0, val[0].indexOf("="));
			// The value keeps its leading "=", which the number pattern below skips; for
			// "disk=-2100b;10;20;0;5000" the name is "disk" and the value is "=-2100b".
			String value = val[0].substring(val[0].indexOf("="));

			/*
			 * find current value, and then apply.
			 * 
			 * if "-2100b" , then curentVal = -2100, unit = b if "2100b" , then
			 * curentVal = 2100, unit = b
			 * 
			 * current value allows at most one leading negative symbol.
			 * 
			 * attribute format will be like this: name=[-]\d+[.\d+][unit]
			 */
			String currentVal = null;
			String unit = null;
			Pattern p = Pattern.compile("(-{0,1}\\d+(\\.\\d+)?)");
			Matcher m = p.matcher(value);
			if (m.find()) {
				currentVal = m.group(0);

				// The unit is whatever follows the last occurrence of the matched number, so
				// "-2100b" gives the unit "b".
				unit = val[0].substring(val[0].lastIndexOf(currentVal) + currentVal.length());
				perfAttribute.setName(name);
				perfAttribute.setCurrentValue(Double.parseDouble(currentVal));
				perfAttribute.setWarnValue(Double.parseDouble(val[1]));
				perfAttribute.setCritValue(Double.parseDouble(val[2]));
				perfAttribute.setMinValue(Double.parseDouble(val[3]));
				perfAttribute.setMaxValue(Double.parseDouble(val[4]));
				perfAttribute.setUnit(unit);
			} else {
				logger.error("Fails to find current value of performance data ({}).", value);
				return null;
			}
		} catch (Exception e) {
			// An empty or non-numeric warn, crit, min or max field throws while parsing, and the
			// whole token is dropped.
			logger.error("Invalid format of performance data.", e);
			return null;
		}

		return perfAttribute;
	}

	@Override
	public List<IPerfAttribute> getAttributes() {

		return mAttributes;
	}
}
