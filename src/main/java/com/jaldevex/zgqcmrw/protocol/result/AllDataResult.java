/*
 * Filled by AllDataAction.parseJson; listall is null until then.
 */
package com.jaldevex.zgqcmrw.protocol.result;

import java.util.ArrayList;

/** A page of shop groups. */
public class AllDataResult {

	public ArrayList<AllDataItem> listall;
}
