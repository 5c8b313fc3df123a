package com.pelrilix.utils.controller;

import android.app.Activity;

import com.pelrilix.utils.network.Response;

/**
 * Receives the response of each ServiceRequest it is set on. HttpClientConnection calls
 * handleResponse on the activity's UI thread when getActivity() returns one, otherwise on its own
 * background thread.
 */
public abstract class BaseController
{
	/** Called once per request with the finished response. */
	public abstract void handleResponse(Response response);

	/** Reads the response body. */
	public abstract void parseResponse(Response response);

	/** The activity to answer on, or null to answer on the request thread. */
	public abstract Activity getActivity();
}
