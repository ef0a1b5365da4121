// Stand-in for the B4X Regex keyword: the pattern comes first; Split follows java.util.regex.Pattern.split.
package anywheresoftware.b4a.keywords;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import anywheresoftware.b4a.AbsObjectWrapper;

public class Regex {
	/** True when the whole text matches. */
	public static boolean IsMatch(String pattern, String text) {
		return Pattern.matches(pattern, text);
	}

	public static MatcherWrapper Matcher(String pattern, String text) {
		MatcherWrapper m = new MatcherWrapper();
		m.setObject(Pattern.compile(pattern).matcher(text));
		return m;
	}

	public static String[] Split(String pattern, String text) {
		return Pattern.compile(pattern).split(text);
	}

	/** options are java.util.regex.Pattern flags, e.g. 2 = CASE_INSENSITIVE. */
	public static String[] Split2(String pattern, int options, String text) {
		return Pattern.compile(pattern, options).split(text);
	}

	public static class MatcherWrapper extends AbsObjectWrapper<Matcher> {
		/** Searches for the next match anywhere in the text. */
		public boolean Find() {
			return getObject().find();
		}

		public String getMatch() {
			return getObject().group();
		}

		/** The text of group n of the current match, or null when the group took no part. */
		public String Group(int n) {
			return getObject().group(n);
		}
	}
}
