/*
 * Filled by AllDataAction2.parseJson; listall2 is null until then.
 */
package com.jaldevex.zgqcmrw.protocol.result;

import java.util.ArrayList;

/** A page of news groups. */
public class AllDataResult2 {

	public ArrayList<AllDataItem> listall2;
}
