/*
 * Sends a red-packet request with no progress dialog. Failure shows the base client's msg as a
 * short toast, and success does nothing here.
 */
package com.evsazo.iplay.network;

import android.content.Context;
import android.widget.Toast;

public class GainRedPacketHttpClient extends IplayBaseHttpClient {

    public GainRedPacketHttpClient(String[] fieldName, String[] value,
	    Context context, ActivityOperation activityOperation) {
	super(fieldName, value, context, activityOperation);
    }

    @Override
    protected void requestFail() {
	Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void prepareRequest() {
    }

    @Override
    protected void requestSuccess() {

    }

}
