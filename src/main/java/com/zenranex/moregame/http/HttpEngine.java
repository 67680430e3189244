package com.zenranex.moregame.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.BasicHttpContext;

/**
 * Runs each request on a worker thread with one shared HttpClient; the client honours the JVM's
 * proxy settings (http.proxyHost, http.proxyPort).
 */
public class HttpEngine {

	/**
	 * A cached pool starts a new thread whenever all are busy, so submitted requests never queue
	 * behind one another.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private int timeout = 30 * 1000;
	private HttpClient httpClient;

	/**
	 * Connect and read timeout in milliseconds, for the requests submitted after it.
	 */
	public synchronized void setTimeout(int timeout) {
		this.timeout = timeout;
		// Dropping the client makes the next getHttpClient build a new one with this timeout.
		// Requests already submitted keep the old client.
		httpClient = null;
	}

	/**
	 * Keeps the task's Future in the request, so that HttpRequest.cancel can interrupt it.
	 */
	public void submitRequest(HttpRequest request) {
		RequestSubmitor submitor = new RequestSubmitor(getHttpClient(), request.makeUriRequest(),
				new BasicHttpContext(), request.getResponseHandler());
		request.future = executor.submit(submitor);
	}

	private synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			// Only the http scheme is registered, so an https url finds no socket factory.
			Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
			// The one value bounds the connect, each socket read and the wait for a pooled
			// connection. The default is 30 000 ms.
			RequestConfig config = RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout)
					.setConnectionRequestTimeout(timeout).build();
			httpClient = HttpClients.custom().setConnectionManager(new PoolingHttpClientConnectionManager(registry))
					.setDefaultRequestConfig(config).useSystemProperties().build();
		}
		return httpClient;
	}
}
