/*
 * Passes request field names and values to the base client and leaves all three hooks empty, so no
 * progress dialog is shown and no response data is kept.
 */
package com.evsazo.iplay.network;

import android.content.Context;

public class AlterNickHttpClient extends IplayBaseHttpClient {

    public AlterNickHttpClient(String[] fieldName, String[] value,
	    Context context, ActivityOperation activityOperation) {
	super(fieldName, value, context, activityOperation);
    }

    @Override
    protected void requestFail() {

    }

    @Override
    protected void prepareRequest() {
    }

    @Override
    protected void requestSuccess() {

    }

}
