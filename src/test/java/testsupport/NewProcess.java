package testsupport;

import org.junit.rules.ExternalResource;

import adserver.AdServer;

/**
 * Each test as a new process of the app, with the ad server's stand-in running for it.
 */
public class NewProcess extends ExternalResource {

	public AdServer server;

	@Override
	protected void before() throws Throwable {
		// State is cleared before the server starts and points the proxy at it.
		Host.newProcess();
		server = AdServer.start();
	}

	@Override
	protected void after() {
		server.stop();
	}
}
