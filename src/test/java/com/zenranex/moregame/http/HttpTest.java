/*
 * Exercises the HTTP layer end to end against the server that the NewProcess rule runs for each
 * test. Requests start on one shared HttpEngine, and a Recorder subclass of ResponseHandler
 * appends a label for each callback to the events list, so a test asserts the order of delivery as
 * one string. Other tests call processResponse directly on a hand-built BasicHttpResponse to drive
 * a handler with no network. Callbacks can arrive off the test thread, so tests wait with
 * Host.await or Host.settle before reading what was recorded. Static failure interceptors, the
 * error code table and RequestParams encoding are checked here too.
 */
package com.zenranex.moregame.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenranex.moregame.http.exception.ApiErrorException;
import com.zenranex.moregame.http.exception.ConnectionException;
import com.zenranex.moregame.http.exception.RequestException;
import com.zenranex.moregame.http.handler.ApiResponseHandler;
import com.zenranex.moregame.http.handler.JsonResponseHandler;
import com.zenranex.moregame.http.util.ApiErrorCodeTable;
import com.zenranex.moregame.http.util.ResponseExceptionInterceptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpVersion;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServer;
import testsupport.Host;
import testsupport.NewProcess;

/**
 * The HTTP layer, against the ad server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {

	/**
	 * An image the test server serves; the same bytes are read from AdServer's resources to get
	 * the expected stream length.
	 */
	private static final String IMAGE = "http://asia-adsdk.example/img/ad1.png";

	@Rule
	public final NewProcess process = new NewProcess();
	private final HttpEngine engine = new HttpEngine();
	/**
	 * Recorder callbacks append from delivery threads while the test reads, so a copy-on-write
	 * list keeps appends and toString from racing.
	 */
	private final List<String> events = new CopyOnWriteArrayList<String>();

	@Before
	public void setUp() throws Exception {
		// Set before any test starts a request, so every request in a test runs with this timeout.
		engine.setTimeout(5000);
	}

	@Test
	public void aRequestDeliversStartThenTheBodyAsStringAndStream() throws Exception {
		// A successful GET is expected to give exactly three events: start, then the body as a
		// String, then the same body as a stream.
		new HttpRequest(IMAGE, "GET", new RequestParams(), new Recorder()).start(engine);
		Host.await("the image", () -> events.size() == 3);
		// The expected "stream N" count is the byte length of the resource the server returns for
		// this URL.
		byte[] png = AdServer.class.getResourceAsStream("img/ad1.png").readAllBytes();
		assertEquals("[start, string, stream " + png.length + "]", events.toString());
	}

	@Test
	public void aStatusOf300OrMoreFailsThroughTheInterceptors() {
		// Collects every exception that an accepting interceptor is handed.
		List<RequestException> seen = new CopyOnWriteArrayList<RequestException>();
		// Interceptors are registered statically on ResponseHandler, not on one handler or
		// request.
		ResponseHandler.addFailureInterceptor(interceptor(true, seen));
		new HttpRequest("http://asia-adsdk.example/img/missing.png", "GET", null, new Recorder()).start(engine);
		Host.await("the failure", () -> events.size() == 2);
		// A 404 reaches onFailure as a ConnectionException whose message joins status code and
		// reason with a comma.
		assertEquals("[start, failure ConnectionException 404,Not Found]", events.toString());
		assertEquals(1, seen.size());

		// A declining interceptor is added on top of the accepting one; with it the test expects
		// delivery to stop after start.
		ResponseHandler.addFailureInterceptor(interceptor(false, seen));
		events.clear();
		new HttpRequest("http://asia-adsdk.example/img/missing.png", "GET", null, new Recorder()).start(engine);
		Host.await("the start", () -> events.size() == 1);
		// Settling after start gives a late failure time to arrive, so the single-event assertion
		// is meaningful.
		Host.settle();
		assertEquals("a declining interceptor ends the delivery", "[start]", events.toString());
	}

	@Test
	public void aBodyThatCannotBeReadIsOnlyAFailure() throws Exception {
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		// The entity throws on its first read, as a dropped connection would while the body is
		// being read.
		response.setEntity(new InputStreamEntity(new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("connection reset");
			}
		}));
		// processResponse is called directly, with no start, so the only event expected is the
		// failure.
		new Recorder().processResponse(response);
		Host.settle();
		// The IOException is expected to come back wrapped as a ConnectionException that carries
		// its message.
		assertEquals("[failure ConnectionException connection reset]", events.toString());
	}

	@Test
	public void aGetEncodesItsParameters() {
		RequestParams params = new RequestParams();
		// Worked example: in "a b&c=é" the space becomes %20, & becomes %26, = becomes %3D and é
		// becomes its UTF-8 bytes %C3%A9, appended to the URL after "?".
		params.put("q", "a b&c=é");
		assertEquals("http://asia-adsdk.example/img/ad1.png?q=a%20b%26c%3D%C3%A9",
				new HttpRequest(IMAGE, "GET", params, null).makeUriRequest().getURI().toString());
	}

	@Test
	public void anUnreachableHostIsBadConnectedAndACanceledRequestDeliversNothing() {
		HttpRequest canceled = new HttpRequest(IMAGE, "GET", null, new Recorder());
		canceled.start(engine);
		// Cancelling right after start is expected to suppress every callback, start included;
		// settling lets any stray one surface.
		canceled.cancel();
		Host.settle();
		assertTrue(events.isEmpty());

		// With the server stopped, the request is expected to end in onBadConnected rather than
		// onFailure.
		process.server.stop();
		new HttpRequest(IMAGE, "GET", null, new Recorder()).start(engine);
		Host.await("the bad connection", () -> events.size() == 2);
		assertEquals("[start, bad connection]", events.toString());
	}

	@Test
	public void jsonHandlersParseTheBodyAndTurnAnErrorObjectIntoApiErrorException() throws Exception {
		List<Object> results = new CopyOnWriteArrayList<Object>();
		// The body here is PNG data, not JSON, so the JSON handler fails while parsing it.
		new HttpRequest(IMAGE, "GET", null, new JsonResponseHandler() {
			@Override
			public void onFailure(Exception error) {
				results.add(error.getMessage());
			}
		}).start(engine);
		Host.await("the invalid body", () -> results.size() == 1);
		assertEquals("Return data error, server exception", results.get(0));

		// Results index 0 holds the JSON failure above, so this handler's success lands at index 1
		// and its failure at index 2.
		ResponseHandler api = new ApiResponseHandler() {
			@Override
			public void onSuccess(Object content) {
				results.add(String.valueOf(content));
			}

			@Override
			public void onFailure(Exception error) {
				results.add(error);
			}
		};
		// The body's single key is the empty string; onSuccess is expected to receive the object
		// stored under it.
		api.processResponse(response("{\"\":{\"gold\":5}}"));
		// An "error" object becomes an ApiErrorException with errorCode as its code and message as
		// its localized message.
		api.processResponse(response("{\"error\":{\"errorCode\":3001,\"message\":\"no order\"}}"));
		Host.settle();
		assertEquals("{\"gold\":5}", results.get(1));
		ApiErrorException error = (ApiErrorException) results.get(2);
		assertEquals(3001, error.getErrorCode());
		assertEquals("no order", error.getLocalizedMessage());
		// getResult is expected to pair the code with the table's text for 3001, not with the
		// server's message; both sides go through JSONObject so they share its formatting.
		assertEquals(new JSONObject("{\"errorCode\":3001,\"errorMessage\":\"中间件请求订单错误\"}").toString(), error.getResult());
	}

	@Test
	public void apiErrorResultsAndTheCodeTable() throws Exception {
		// With an explicit message, that message becomes errorMessage; the one-argument form on
		// the next line yields a different, fixed text.
		assertEquals("{\"errorCode\":42,\"errorMessage\":\"out of stock\"}", new ApiErrorException(42, "out of stock").getResult());
		assertEquals("{\"errorCode\":42,\"errorMessage\":\"haha\"}", new ApiErrorException(42).getResult());
		// The ApiErrorType form puts the given text under "data" and the type's own message under
		// errorMessage.
		JSONObject result = new JSONObject(new ApiErrorException(ApiErrorException.ApiErrorType.ServerError, "busy").getResult());
		assertEquals("busy", result.getString("data"));
		assertEquals("服务器拥堵,请稍候再试", result.getString("errorMessage"));

		// An unregistered code reads "unknown error"; registering the same code twice keeps the
		// later message.
		assertEquals("unknown error", ApiErrorCodeTable.getErrorMessage(77));
		ApiErrorCodeTable.register(77, "first");
		ApiErrorCodeTable.register(77, "second");
		assertEquals("second", ApiErrorCodeTable.getErrorMessage(77));
	}

	@Test
	public void requestParamsMakeAUtf8FormBodyAndRefuseAMissingFile() throws Exception {
		RequestParams params = new RequestParams();
		params.put("data", "{\"a\":\"b c\"}");
		params.put("sign", "é");
		// Worked example: { is %7B, " is %22, : is %3A, a space is + (form style, unlike the %20
		// in a GET query), é is %C3%A9, and pairs are joined by & in insertion order.
		assertEquals("data=%7B%22a%22%3A%22b+c%22%7D&sign=%C3%A9", EntityUtils.toString(params.getEntity()));
		try {
			// Putting a path that does not exist must throw FileNotFoundException; reaching the
			// next line means it was accepted.
			params.put("file", new File("no such file"));
			throw new AssertionError("a missing file was taken");
		} catch (FileNotFoundException expected) {
		}
		File file = File.createTempFile("upload", ".txt");
		java.nio.file.Files.write(file.toPath(), "hello".getBytes("UTF-8"));
		// Adding a real file turns the entity multipart, with the earlier string fields and the
		// file each as a named part.
		params.put("file", file);
		String body = EntityUtils.toString(params.getEntity());
		assertTrue(body.contains("name=\"data\"") && body.contains("name=\"file\"") && body.contains("hello"));
	}

	/**
	 * Builds a 200 OK response with a UTF-8 string body, to feed straight into processResponse.
	 */
	private static BasicHttpResponse response(String body) throws IOException {
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		response.setEntity(new StringEntity(body, "UTF-8"));
		return response;
	}

	/**
	 * Builds an interceptor whose acceptance is fixed by the handles flag and which records each
	 * exception it is given in seen.
	 */
	private static ResponseExceptionInterceptor interceptor(boolean handles, List<RequestException> seen) {
		return new ResponseExceptionInterceptor() {
			@Override
			public boolean shouldHandleException(RequestException exception) {
				return handles;
			}

			@Override
			public void handleException(RequestException exception) {
				seen.add(exception);
			}
		};
	}

	/** Records what the handler delivers, in order. */
	private class Recorder extends ResponseHandler {
		@Override
		public void onStart() {
			events.add("start");
		}

		@Override
		public void onSuccess(Object content) {
			events.add("string");
		}

		@Override
		public void onSuccess(InputStream stream) {
			try {
				// The stream is read to the end inside the callback, so the recorded length is the
				// full body size; a read error is recorded in its place.
				events.add("stream " + stream.readAllBytes().length);
			} catch (IOException e) {
				events.add("stream " + e);
			}
		}

		@Override
		public void onFailure(Exception error) {
			// Only ConnectionException gets a class prefix, so tests can tell it apart from other
			// failures by text alone.
			events.add("failure " + (error instanceof ConnectionException ? "ConnectionException " : "") + error.getMessage());
		}

		@Override
		public void onBadConnected() {
			events.add("bad connection");
		}
	}
}
