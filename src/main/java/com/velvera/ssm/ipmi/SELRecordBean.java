/*
 * Serializable type that declares no state beyond its serial version number.
 */
package com.velvera.ssm.ipmi;

import java.io.Serializable;

public class SELRecordBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
