/*
 * Holds one keyword and tests names and numbers against it for list filtering. alphaMatch compares
 * the keyword with the lower-cased name and with a string built by initial. initial keeps ASCII
 * characters lower-cased and maps each two-byte GB2312 character to a letter by looking up its
 * area-position code in STARTS. Characters outside that range stay as they are.
 */
package com.selritia.jxhd.client.yeb.activity.share;

import java.nio.charset.Charset;

/**
 * Search matching for contact and title lists: a name matches a lower-case keyword found in its
 * text or in the pinyin initials of its characters ("zs" finds 张三); numbers match by digits.
 */
public class LetterParser {
	private static final String INITIALS = "abcdefghjklmnopqrstwxyz";
	/** GB2312 area-position codes where each initial's characters start; the last ends them. */
	private static final int[] STARTS = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
			3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final Charset GB2312 = Charset.forName("GB2312");
	/**
	 * Never null: setKeyword turns null into "", and clear resets to "".
	 */
	private String keyword = "";

	public void setKeyword(String keyword) {
		this.keyword = keyword == null ? "" : keyword;
	}

	public boolean alphaMatch(String name) {
		// The keyword itself is not lower-cased here. An empty keyword matches every non-null
		// name, since every string contains "".
		return name != null && (name.toLowerCase().contains(keyword) || initials(name).contains(keyword));
	}

	public boolean isNumeric(String text) {
		// Java's \d matches ASCII 0-9 only, and + rejects the empty string.
		return text != null && text.matches("\\d+");
	}

	/** True when the number, without spaces and dashes, contains the digits. */
	public boolean numberMatch(String number, String digits) {
		return number != null && number.replaceAll("[\\s-]", "").contains(digits);
	}

	public void clear() {
		keyword = "";
	}

	private static String initials(String name) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++)
			sb.append(initial(name.charAt(i)));
		return sb.toString();
	}

	private static char initial(char c) {
		// ASCII letters and digits need no lookup and go into the initials string lower-cased, so
		// "Ann" contributes "ann".
		if (c < 0x80)
			return Character.toLowerCase(c);
		byte[] b = String.valueOf(c).getBytes(GB2312);
		if (b.length == 2) {
			// Area-position code from the two bytes: 0xC1 and 0xA5 give (0xC1 - 0xA0) * 100 +
			// (0xA5 - 0xA0) = 33 * 100 + 5 = 3305.
			int code = ((b[0] & 0xff) - 0xa0) * 100 + (b[1] & 0xff) - 0xa0;
			// Scans from the last initial down and takes the first start at or below the code.
			// Codes below STARTS[0] fall through the loop and keep c; codes at or past the closing
			// entry also keep c.
			for (int i = INITIALS.length() - 1; i >= 0; i--)
				if (code >= STARTS[i])
					return code < STARTS[STARTS.length - 1] ? INITIALS.charAt(i) : c;
		}
		return c;
	}
}
