/*
 * Serializable callback interface with one no-argument setState method returning nothing.
 */
package com.valrovo.answer.callBack;

import java.io.Serializable;

public interface callBack extends Serializable {
	public void setState();
}
