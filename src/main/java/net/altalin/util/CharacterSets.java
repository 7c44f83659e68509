package net.altalin.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Utility class for texts
 */
public final class CharacterSets {

	/** unmodifiable set of digits */
	public static final Set<Character> digits;
	/** unmodifiable set of digits, uppercase letters, and lowercase letters */
	public static final Set<Character> alphanumeric;
	/** unmodifiable set of digits, and uppercase letters */
	public static final Set<Character> upperAlphanumeric;
	static {
		Set<Character> digitsSet = new HashSet<Character>(10);
		for (char c = '0'; c <= '9'; c++)
			digitsSet.add(c);
		digits = Collections.unmodifiableSet(digitsSet);
		alphanumeric = createAlphanumericSet();
		upperAlphanumeric = createUpperAlphanumericSet();
	}

	/**
	 * Creates unmodifiable set of digits, uppercase letters, and lowercase
	 * letters.
	 * 
	 * @return unmodifiable alphanumeric set
	 */
	private static Set<Character> createAlphanumericSet() {
		Set<Character> hashset = new HashSet<Character>(36);
		for (char c = '0'; c <= '9'; c++)
			hashset.add(c);
		for (char c = 'A'; c <= 'Z'; c++)
			hashset.add(c);
		for (char c = 'a'; c <= 'z'; c++)
			hashset.add(c);
		return Collections.unmodifiableSet(hashset);
	}

	/**
	 * Creates unmodifiable set of digits, and uppercase letters.
	 * 
	 * @return unmodifiable uppercase alphanumeric set
	 */
	private static Set<Character> createUpperAlphanumericSet() {
		Set<Character> hashset = new HashSet<Character>(36);
		for (char c = '0'; c <= '9'; c++)
			hashset.add(c);
		for (char c = 'A'; c <= 'Z'; c++)
			hashset.add(c);
		return Collections.unmodifiableSet(hashset);
	}

	/**
	 * Computes the Levenshtein distance between two texts.
	 * 
	 * @param source
	 *            source text
	 * @param target
	 *            target text
	 * @return Levenshtein distance
	 */
	public static int levenshteinDistance(String source, String target) {
		final int m = source.length();
		final int n = target.length();
		if (m == 0 && n == 0) {
			return 0;
		} else if (m == 0 && n > 0) {
			return n;
		} else if (m > 0 && n == 0) {
			return m;
		} else if (m > 0 && n > 0) {
			final int[] levelCostPrev = new int[(m + 1) * (n + 1)];
			// level cost matrix array, source on Y axis, target on X axis

			for (int i = 0; i <= m; i++) {
				levelCostPrev[i] = i; // init first col, remove i chars (insert)
			}

			for (int j = 0; j <= n; j++) {
				levelCostPrev[j * (m + 1)] = j; // init first row, insert j
												// chars (remove)
			}

			for (int j = 1; j <= n; j++) { // fill remaining array
				for (int i = 1; i <= m; i++) {
					final int same = (source.charAt(i - 1) == target.charAt(j - 1)) ? 0
							: 1;
					final int insert = levelCostPrev[j * (m + 1) + (i - 1)] + 1;
					final int remove = levelCostPrev[(j - 1) * (m + 1) + i] + 1;
					final int replace = levelCostPrev[(j - 1) * (m + 1)
							+ (i - 1)]
							+ same;
					levelCostPrev[j * (m + 1) + i] = Math.min(insert,
							Math.min(remove, replace));
				}
			}
			return levelCostPrev[m + n * (m + 1)]; // get final cost of array
		} else {
			return 0;
		}
	}

	/**
	 * Filters out characters in text, and returns a new string with only
	 * allowed characters
	 * 
	 * @param input
	 *            text to filter
	 * @param allowedCharacters
	 *            set of characters allowed
	 * @return new string only with allowed characters
	 */
	public static String filterChars(String input,
			Set<Character> allowedCharacters) {
		StringBuilder builder = new StringBuilder(input.length());
		for (int i = 0; i < input.length(); i++) {
			if (allowedCharacters.contains(input.charAt(i))) {
				builder.append(input.charAt(i));
			}
		}
		return builder.toString();
	}
}
