/*
 * Mutable request settings read by HttpClientConnection through package-private getters; priority
 * feeds the queue's comparator, so changing it after addRequest leaves that request's place in the
 * queue unreliable.
 */
package com.pelrilix.utils.network;

import com.pelrilix.utils.controller.BaseController;

/**
 * One request for HttpClientConnection's queue: the URL, the HTTP method (0 is GET, anything else
 * POST), the priority (a higher value is sent first) and the controller that gets the response.
 */
public class ServiceRequest
{
	/**
	 * A byte, so priorities range from -128 to 127, with 0 as the default.
	 */
	private byte priority;
	private BaseController responseController;
	private String url;
	private int httpMethod;

	public void setPriority(byte priority)
	{
		this.priority = priority;
	}

	byte getPriority()
	{
		return priority;
	}

	public void setResponseController(BaseController responseController)
	{
		this.responseController = responseController;
	}

	BaseController getResponseController()
	{
		return responseController;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	String getUrl()
	{
		return url;
	}

	public void setHttpMethod(int httpMethod)
	{
		this.httpMethod = httpMethod;
	}

	String getHttpMethodName()
	{
		// Any value other than 0, negatives included, selects POST; the default 0 is GET.
		return httpMethod == 0 ? "GET" : "POST";
	}
}
