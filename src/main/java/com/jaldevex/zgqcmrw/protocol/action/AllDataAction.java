/*
 * A getAllDataByType call whose reply becomes an AllDataResult. The caller gives the type and
 * method, and the groups come from AllDataItem.parseList, which throws when the reply lacks a list
 * array.
 */
package com.jaldevex.zgqcmrw.protocol.action;

import com.jaldevex.zgqcmrw.protocol.base.SoapAction;
import com.jaldevex.zgqcmrw.protocol.result.AllDataItem;
import com.jaldevex.zgqcmrw.protocol.result.AllDataResult;

/** getAllDataByType for the shop screen. */
public class AllDataAction extends SoapAction<AllDataResult> {

	public AllDataAction(ACTION_TYPE type, String method) {
		super(type, method);
	}

	@Override
	public AllDataResult parseJson(String jsonResult) throws Exception {
		AllDataResult result = new AllDataResult();
		result.listall = AllDataItem.parseList(jsonResult);
		return result;
	}
}
