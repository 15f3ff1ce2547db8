/*
 * Parses like AllDataAction but puts the groups in AllDataResult2.listall2, a separate result
 * type. A reply without a list array makes parseJson throw, and the listener then gets onError.
 */
package com.jaldevex.zgqcmrw.protocol.action;

import com.jaldevex.zgqcmrw.protocol.base.SoapAction;
import com.jaldevex.zgqcmrw.protocol.result.AllDataItem;
import com.jaldevex.zgqcmrw.protocol.result.AllDataResult2;

/** getAllDataByType for the news screen. */
public class AllDataAction2 extends SoapAction<AllDataResult2> {

	public AllDataAction2(ACTION_TYPE type, String method) {
		super(type, method);
	}

	@Override
	public AllDataResult2 parseJson(String jsonResult) throws Exception {
		AllDataResult2 result = new AllDataResult2();
		result.listall2 = AllDataItem.parseList(jsonResult);
		return result;
	}
}
