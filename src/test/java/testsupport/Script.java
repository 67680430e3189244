package testsupport;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads what the app sent to the script, as the script would.
 */
public final class Script {

	private Script() {
	}

	/** Every call of that script function, in order. */
	public static List<String> calls(String function) {
		List<String> found = new ArrayList<String>();
		for (String line : Cocos2dxJavascriptJavaBridge.evaluated) {
			// Matches the name followed by "(", so "cb" does not match "cbx(...)".
			if (line.startsWith(function + "(")) {
				found.add(line);
			}
		}
		return found;
	}

	/** The JSON that the only call of that function passed as its string argument. */
	public static JSONObject json(String function) throws JSONException {
		List<String> found = calls(function);
		if (found.size() != 1) {
			throw new AssertionError(function + " was called " + found.size() + " times: " + Cocos2dxJavascriptJavaBridge.evaluated);
		}
		// Drops the name with ( and the opening quote, and the closing quote with ). For example,
		// cb("{\"a\":1}") gives {\"a\":1}, which is then unescaped.
		String literal = found.get(0).substring(function.length() + 2, found.get(0).length() - 2);
		return new JSONObject(literal.replace("\\\"", "\"").replace("\\\\", "\\"));
	}
}
