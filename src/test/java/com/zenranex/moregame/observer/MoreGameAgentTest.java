/*
 * Registers two lambda observers on the agent from getWecashAgent, notifies, removes one and
 * notifies again, then checks that only the observers still registered heard each call, in
 * registration order.
 */
package com.zenranex.moregame.observer;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The agent notifies the observers that are added, and not those removed.
 */
public class MoreGameAgentTest {

	@Test
	public void addedObserversAreNotifiedAndRemovedOnesAreNot() {
		List<String> heard = new ArrayList<String>();
		MoreGameObserver.GetAdObserver first = result -> heard.add("first " + result);
		MoreGameObserver.GetAdObserver second = result -> heard.add("second " + result);
		MoreGameAgent agent = MoreGameAgent.getWecashAgent();
		agent.addGetAdObserver(first);
		agent.addGetAdObserver(second);
		agent.notifyGetAdObserver(true);
		// After the removal only the second observer remains, so the false notification yields one
		// entry.
		agent.removeGetAdObserver(first);
		agent.notifyGetAdObserver(false);
		assertEquals("[first true, second true, second false]", heard.toString());
	}
}
