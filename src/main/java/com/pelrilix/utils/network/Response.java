/*
 * Plain holder filled by HttpClientConnection; only the network package can set the body, and
 * getResponseData returns the stored array itself, null when the request failed.
 */
package com.pelrilix.utils.network;

/**
 * The outcome of one ServiceRequest. The body is set only when the request succeeded; a failed
 * request (network error, or a status code its StatusCodeChecker rejects) has no body.
 */
public class Response
{
	private byte[] responseData;
	private boolean success;

	public byte[] getResponseData()
	{
		return responseData;
	}

	void setResponseData(byte[] responseData)
	{
		this.responseData = responseData;
	}

	public void setSuccess(boolean success)
	{
		this.success = success;
	}
}
