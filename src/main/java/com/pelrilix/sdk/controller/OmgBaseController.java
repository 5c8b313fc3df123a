/*
 * Configures the shared HttpClientConnection once, when the class loads, with a default success
 * rule and timeout. It also gives every subclass a fixed response entry point that passes
 * byte-array responses to the subclass's parseResponse.
 */
package com.pelrilix.sdk.controller;

import android.util.Log;

import com.pelrilix.utils.controller.BaseController;
import com.pelrilix.utils.network.HttpClientConnection;
import com.pelrilix.utils.network.Response;

/**
 * The Class OmgBaseController.
 */
public abstract class OmgBaseController extends BaseController
{
	private final String LOG_TAG = "OmgBaseController";
    static
    {
        HttpClientConnection.StatusCodeChecker statusCodeChecker = new HttpClientConnection.StatusCodeChecker()
        {
            @Override
            public boolean isSuccess(int statusCode)
            {
                // Integer division keeps the hundreds digit, so 200 to 299 count as success: 204 /
                // 100 = 2 passes, 304 / 100 = 3 fails.
                return ((statusCode / 100) == 2);
            }

        };
        HttpClientConnection.getInstance().setDefaultStatusCodeChecker(statusCodeChecker);
        HttpClientConnection.getInstance().setDefaultRequestTimeOut(60000);
    }

    @Override
	public final void handleResponse(Response response)
    {
  	 // Responses whose data is not a byte array are ignored here and are never parsed.
  	 if(response.getResponseData() instanceof byte[])
       {
  		try
	         {
           	 	parseResponse(response);
             } 
  		catch (Exception e)
               {
            	   // Any exception thrown while parsing is swallowed and the response is marked as
            	   // failed.
            	   Log.i(LOG_TAG, "parseResponse()");
            	   response.setSuccess(false);
               }
       }
    }

}
