/*
 * addRequest wraps each ServiceRequest with a sequence number and queues it; one daemon thread,
 * started on the first add, takes requests in priority order, sends each with the shared timeout
 * and status checker, and hands the Response to the request's controller. A failed send still
 * delivers a Response marked unsuccessful, and a runtime exception from a controller is logged
 * without stopping the thread.
 */
package com.pelrilix.utils.network;

import android.app.Activity;
import android.util.Log;

import com.pelrilix.utils.controller.BaseController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Process-wide request queue. Requests are sent one at a time, highest priority first (in the
 * order they were added within a priority), with HttpURLConnection on one background thread that
 * starts with the first request. Each response goes to the request's controller.
 */
public class HttpClientConnection
{
	private static final String LOG_TAG = "HttpClientConnection";

	/** Decides whether an HTTP status code counts as success. */
	public interface StatusCodeChecker
	{
		boolean isSuccess(int statusCode);
	}

	private static final HttpClientConnection INSTANCE = new HttpClientConnection();

	private final PriorityBlockingQueue<Queued> queue = new PriorityBlockingQueue<Queued>();
	/**
	 * Grows by one per add; its value breaks ties between equal priorities so they go out in the
	 * order they arrived.
	 */
	private final AtomicLong sequence = new AtomicLong();
	/**
	 * Read and set only under addRequest's lock, so two first adds start only one thread.
	 */
	private Thread worker;

	/**
	 * volatile fields: a checker or timeout set from another thread is seen by the worker on its
	 * next request; the timeout starts at 30000 ms for both connect and read.
	 */
	private volatile StatusCodeChecker defaultStatusCodeChecker = new StatusCodeChecker()
	{
		@Override
		public boolean isSuccess(int statusCode)
		{
			return statusCode == HttpURLConnection.HTTP_OK;
		}
	};
	private volatile int defaultRequestTimeOut = 30000;

	private HttpClientConnection()
	{
	}

	public static HttpClientConnection getInstance()
	{
		return INSTANCE;
	}

	public void setDefaultStatusCodeChecker(StatusCodeChecker statusCodeChecker)
	{
		defaultStatusCodeChecker = statusCodeChecker;
	}

	/** Connect and read timeout, in milliseconds. */
	public void setDefaultRequestTimeOut(int timeOut)
	{
		defaultRequestTimeOut = timeOut;
	}

	public synchronized void addRequest(ServiceRequest request)
	{
		queue.add(new Queued(request, sequence.getAndIncrement()));
		if (worker == null)
		{
			worker = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					runQueue();
				}
			}, "pelrilix-http");
			// As a daemon, the thread waiting on the queue does not keep the process from exiting.
			worker.setDaemon(true);
			worker.start();
		}
	}

	private void runQueue()
	{
		while (true)
		{
			ServiceRequest request;
			try
			{
				// take blocks until a request is queued; an interrupt ends the loop and the
				// thread.
				request = queue.take().request;
			}
			catch (InterruptedException e)
			{
				return;
			}
			// send handles IOException itself, so this catch covers controller and other runtime
			// failures, and the loop goes on with the next request.
			try
			{
				deliver(request.getResponseController(), send(request));
			}
			catch (RuntimeException e)
			{
				Log.e(LOG_TAG, "response handling failed for " + request.getUrl(), e);
			}
		}
	}

	private Response send(ServiceRequest request)
	{
		Response response = new Response();
		HttpURLConnection connection = null;
		try
		{
			// A malformed URL throws MalformedURLException, an IOException, so it too ends as an
			// unsuccessful response.
			connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			connection.setConnectTimeout(defaultRequestTimeOut);
			connection.setReadTimeout(defaultRequestTimeOut);
			connection.setRequestMethod(request.getHttpMethodName());
			int statusCode = connection.getResponseCode();
			if (defaultStatusCodeChecker.isSuccess(statusCode))
			{
				response.setResponseData(readAll(connection.getInputStream()));
				response.setSuccess(true);
			}
			else
			{
				Log.i(LOG_TAG, "status " + statusCode + " for " + request.getUrl());
				response.setSuccess(false);
			}
		}
		catch (IOException e)
		{
			Log.i(LOG_TAG, "request failed: " + request.getUrl(), e);
			response.setSuccess(false);
		}
		finally
		{
			if (connection != null)
				connection.disconnect();
		}
		return response;
	}

	/**
	 * Reads in 4096-byte chunks until read returns -1, so the result is the whole body; the stream
	 * is closed even if a read throws.
	 */
	private static byte[] readAll(InputStream in) throws IOException
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			return out.toByteArray();
		}
		finally
		{
			in.close();
		}
	}

	private static void deliver(final BaseController controller, final Response response)
	{
		// A request with no controller is still sent, and its response dropped.
		if (controller == null)
			return;
		// getActivity is asked on the worker thread; with an activity the handler is posted and
		// runs later on the UI thread, otherwise it runs here before the next request is taken.
		Activity activity = controller.getActivity();
		if (activity != null)
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					controller.handleResponse(response);
				}
			});
		}
		else
		{
			controller.handleResponse(response);
		}
	}

	private static final class Queued implements Comparable<Queued>
	{
		final ServiceRequest request;
		final long order;

		Queued(ServiceRequest request, long order)
		{
			this.request = request;
			this.order = order;
		}

		@Override
		public int compareTo(Queued other)
		{
			// Higher priority sorts first: comparing priority 5 with priority 1 gives 1 - 5 = -4,
			// so the 5 goes ahead; byte values keep the difference well inside int.
			if (request.getPriority() != other.request.getPriority())
				return other.request.getPriority() - request.getPriority();
			return Long.compare(order, other.order);
		}
	}
}
