/*
 * Stand-in for the Cocos2d-x engine's script bridge: there is no script engine here, so each line
 * sent to the script is printed and kept in order in evaluated, where a test can read it.
 */
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {

	public static final List<String> evaluated = new CopyOnWriteArrayList<String>();

	public static int evalString(String value) {
		System.out.println("[script] " + value);
		evaluated.add(value);
		return 1;
	}
}
