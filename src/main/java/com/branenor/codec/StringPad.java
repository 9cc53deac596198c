/*
 * Left- and right-pads strings to a target length, using either a pad string or a single
 * character. The string overloads send one-character pads of up to PAD_LIMIT to the char
 * overloads, which cut the padding from a per-character cache that repeatChar grows by doubling.
 * Longer runs, and longer pad strings, are filled by cycling the pad's characters.
 */
package com.branenor.codec;

public class StringPad {

	/**
	 * Holds one slot per char value and is filled lazily by repeatChar; only the space slot is
	 * seeded at load time, with a run of spaces.
	 */
	private static final String[] paddingCache = new String[(int) Character.MAX_VALUE];
	static {
		paddingCache['\u0020'] = "                                             ";
	}

	public static String rightPad(String str, int size,
			String padStr) {
		if (str == null) {
			return null;
		}
		// A null or empty pad falls back to a single space.
		if (isEmpty(padStr)) {
			padStr = " ";
		}
		int padLen = padStr.length();
		int strLen = str.length();
		int pads = size - strLen;
		// A string already at or beyond size is returned unchanged and is never truncated.
		if (pads <= 0) {
			return str;
		}
		if (padLen == 1 && pads <= PAD_LIMIT) {
			return rightPad(str, size, padStr.charAt(0));
		}

		if (pads == padLen) {
			return str.concat(padStr);
		} else if (pads < padLen) {
			return str.concat(padStr.substring(0, pads));
		} else {
			char[] padding = new char[pads];
			char[] padChars = padStr.toCharArray();
			for (int i = 0; i < pads; i++) {
				// Cycles through the pad; for example, pad "ab" with 5 pads gives "ababa".
				padding[i] = padChars[i % padLen];
			}
			return str.concat(new String(padding));
		}
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static String rightPad(String str, int size,
			char padChar) {
		if (str == null) {
			return null;
		}
		int pads = size - str.length();
		if (pads <= 0) {
			return str;
		}
		// Runs beyond PAD_LIMIT skip the cache and are filled by the cycling loop in the string
		// overload; that overload does not call back here because pads exceeds the limit.
		if (pads > PAD_LIMIT) {
			return rightPad(str, size, String.valueOf(padChar));
		}
		return str.concat(repeatChar(pads, padChar));
	}

	private static final int PAD_LIMIT = 8192;

	private static String repeatChar(int count, char ch) {
		String pad;
		if ((pad = paddingCache[ch]) == null) {
			pad = String.valueOf(ch);
		}

		// Doubles the run until it is long enough: for a count of 5 starting from "x", the lengths
		// are 1, 2, 4 and 8, and substring then trims the result to 5. The longer run is stored
		// for reuse.
		while (pad.length() < count) {
			pad = pad.concat(pad);
		}
		paddingCache[ch] = pad;
		return pad.substring(0, count);
	}

	public static String leftPad(String str, int size,
			String padStr) {
		if (str == null) {
			return null;
		}
		if (isEmpty(padStr)) {
			padStr = " ";
		}
		int padLen = padStr.length();
		int strLen = str.length();
		int pads = size - strLen;
		if (pads <= 0) {
			return str;
		}
		if (padLen == 1 && pads <= PAD_LIMIT) {
			return leftPad(str, size, padStr.charAt(0));
		}

		if (pads == padLen) {
			return padStr.concat(str);
		} else if (pads < padLen) {
			return padStr.substring(0, pads).concat(str);
		} else {
			char[] padding = new char[pads];
			char[] padChars = padStr.toCharArray();
			for (int i = 0; i < pads; i++) {
				padding[i] = padChars[i % padLen];
			}
			return new String(padding).concat(str);
		}
	}

	public static String leftPad(String str, int size,
			char padChar) {
		if (str == null) {
			return null;
		}
		int pads = size - str.length();
		if (pads <= 0) {
			return str;
		}
		if (pads > PAD_LIMIT) {
			return leftPad(str, size, String.valueOf(padChar));
		}
		return repeatChar(pads, padChar).concat(str);
	}
}
