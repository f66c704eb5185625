// A working replacement for the StarDict reader library the app used, which is not served; it reads
// real StarDict files.
//
// Files of a dictionary <base>: <base>.ifo (text, first line "StarDict's dict ifo file", then
// key=value lines: version, bookname, wordcount, idxfilesize, sametypesequence, optional
// idxoffsetbits=64 and lang), <base>.idx (or <base>.idx.gz), <base>.dict (or <base>.dict.dz,
// read whole through GZIPInputStream: meant for small dictionaries).
//
// sourceLanguage and targetLanguage: from a "lang=xx-yy" line of the .ifo when there is
// one; else from the base file name when it starts with "xx-yy" or "xx_yy" (two or three letters
// each, e.g. "en-vi_basic.ifo" gives en and vi); else both are null.
package com.googlecode.toolkits.stardict;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class StarDict {

	static final Charset UTF8 = Charset.forName("UTF-8");
	/** The most words getWordsStartingWith(prefix) gives. */
	static final int MAX_PREFIX_WORDS = 50;
	/** The most words getRelatedWords(word) gives. */
	static final int MAX_RELATED_WORDS = 10;

	/** Source and target language codes, or null. */
	public String sourceLanguage;
	public String targetLanguage;

	final String id;
	final String bookName;
	final String sameTypeSequence;
	// Index entries in file order (g_ascii_strcasecmp, then strcmp).
	final String[] words;
	final long[] offsets;
	final int[] sizes;
	final byte[] dict;

	/**
	 * @param path the dictionary's files without their extension; throws an unchecked exception
	 *             when the .ifo, .idx or .dict cannot be read
	 */
	public StarDict(String path) {
		id = new File(path).getName();
		try {
			Map<String, String> ifo = new HashMap<String, String>();
			for (String line : new String(readAll(new File(path + ".ifo")), UTF8).split("\r?\n")) {
				int eq = line.indexOf('=');
				if (eq > 0) {
					ifo.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			}
			String name = ifo.get("bookname");
			bookName = name != null && name.length() > 0 ? name : id;
			sameTypeSequence = ifo.get("sametypesequence");
			Matcher m = Pattern.compile("^([A-Za-z]{2,3})[-_]([A-Za-z]{2,3})(?![A-Za-z])").matcher(
					ifo.containsKey("lang") ? ifo.get("lang") : id);
			if (m.find()) {
				sourceLanguage = m.group(1).toLowerCase();
				targetLanguage = m.group(2).toLowerCase();
			}

			File idxFile = new File(path + ".idx");
			byte[] idx = readAll(idxFile.exists() ? idxFile : new File(path + ".idx.gz"));
			boolean longOffsets = "64".equals(ifo.get("idxoffsetbits"));
			List<String> w = new ArrayList<String>();
			List<long[]> entries = new ArrayList<long[]>();
			ByteBuffer buf = ByteBuffer.wrap(idx); // big-endian
			while (buf.hasRemaining()) {
				int start = buf.position();
				while (idx[buf.position()] != 0) {
					buf.get();
				}
				w.add(new String(idx, start, buf.position() - start, UTF8));
				buf.get(); // the NUL
				long offset = longOffsets ? buf.getLong() : buf.getInt() & 0xffffffffL;
				entries.add(new long[] { offset, buf.getInt() & 0xffffffffL });
			}
			words = w.toArray(new String[w.size()]);
			offsets = new long[words.length];
			sizes = new int[words.length];
			for (int i = 0; i < words.length; i++) {
				offsets[i] = entries.get(i)[0];
				sizes[i] = (int) entries.get(i)[1];
			}

			File dictFile = new File(path + ".dict");
			dict = readAll(dictFile.exists() ? dictFile : new File(path + ".dict.dz"));
		} catch (IOException ex) {
			throw new IllegalStateException("Cannot read the StarDict dictionary " + path, ex);
		}
	}

	/** The base file name of the dictionary: usable as an HTML id. */
	public String getId() {
		return id;
	}

	/** The bookname of the .ifo (the base file name when it has none). */
	public String getName() {
		return bookName;
	}

	/**
	 * The definition of word as HTML, or null when the dictionary lacks it. The match ignores ASCII
	 * case; an entry spelt exactly as word wins over other spellings.
	 */
	public String getDefinition(String word) {
		int found = -1;
		for (int i = lowerBound(word); i < words.length && asciiCaseCmp(words[i], word) == 0; i++) {
			if (words[i].equals(word)) {
				found = i;
				break;
			}
			if (found < 0) {
				found = i;
			}
		}
		return found < 0 ? null : definition(found);
	}

	/**
	 * Related entries of word, to be shown under its definition: the other spellings of word that
	 * differ only in ASCII case, then the phrases and compounds that start with word and a space or
	 * hyphen ("look" gives "look after", "look-in"); never the entry getDefinition(word) shows,
	 * at most MAX_RELATED_WORDS.
	 */
	public List<String> getRelatedWords(String word) {
		List<String> related = new ArrayList<String>();
		String shown = null;
		for (int i = lowerBound(word); i < words.length && asciiCaseCmp(words[i], word) == 0; i++) {
			if (shown == null || words[i].equals(word)) {
				shown = words[i];
			}
		}
		int len = word.length();
		for (int i = lowerBound(word); i < words.length && related.size() < MAX_RELATED_WORDS
				&& startsWithIgnoreAsciiCase(words[i], word); i++) {
			if (words[i].length() == len) {
				if (!words[i].equals(shown)) {
					related.add(words[i]);
				}
			} else if (words[i].charAt(len) == ' ' || words[i].charAt(len) == '-') {
				related.add(words[i]);
			} else if (asciiLower(words[i].charAt(len)) > '-') {
				break; // the index order puts " " and "-" before letters and digits
			}
		}
		return related;
	}

	/** Headwords that start with prefix, ignoring ASCII case, in index order, at most MAX_PREFIX_WORDS. */
	public List<String> getWordsStartingWith(String prefix) {
		List<String> result = new ArrayList<String>();
		for (int i = lowerBound(prefix); i < words.length && result.size() < MAX_PREFIX_WORDS
				&& startsWithIgnoreAsciiCase(words[i], prefix); i++) {
			result.add(words[i]);
		}
		return result;
	}

	/** The first index entry not below word in the ASCII case-insensitive order. */
	int lowerBound(String word) {
		int lo = 0, hi = words.length;
		while (lo < hi) {
			int mid = (lo + hi) >>> 1;
			if (asciiCaseCmp(words[mid], word) < 0) {
				lo = mid + 1;
			} else {
				hi = mid;
			}
		}
		return lo;
	}

	/**
	 * The text of entry i. Fields come from sametypesequence, else each starts with its type
	 * character. Lower-case types are text (NUL-terminated, except the last field of a
	 * sametypesequence); upper-case types are binary (32-bit size first) and are skipped. Plain
	 * text is escaped into HTML; 'h', 'g' (Pango markup) and 'x' (XDXF) are kept as they are.
	 */
	String definition(int i) {
		int pos = (int) offsets[i];
		int end = pos + sizes[i];
		StringBuilder html = new StringBuilder();
		for (int f = 0; pos < end; f++) {
			boolean typed = sameTypeSequence != null && sameTypeSequence.length() > 0;
			if (typed && f >= sameTypeSequence.length()) {
				break;
			}
			char type = typed ? sameTypeSequence.charAt(f) : (char) dict[pos++];
			boolean last = typed && f == sameTypeSequence.length() - 1;
			if (Character.isUpperCase(type)) {
				pos = last ? end : pos + 4 + ByteBuffer.wrap(dict, pos, 4).getInt();
				continue;
			}
			int stop = pos;
			while (stop < end && (last || dict[stop] != 0)) {
				stop++;
			}
			String text = new String(dict, pos, stop - pos, UTF8);
			pos = stop + 1;
			if (html.length() > 0) {
				html.append("<br/>");
			}
			if (type == 'h' || type == 'g' || type == 'x') {
				html.append(text);
			} else {
				html.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
						.replace("\n", "<br/>"));
			}
		}
		return html.toString();
	}

	/** StarDict's g_ascii_strcasecmp: only ASCII letters are folded. */
	static int asciiCaseCmp(String a, String b) {
		int n = Math.min(a.length(), b.length());
		for (int i = 0; i < n; i++) {
			int d = asciiLower(a.charAt(i)) - asciiLower(b.charAt(i));
			if (d != 0) {
				return d;
			}
		}
		return a.length() - b.length();
	}

	static boolean startsWithIgnoreAsciiCase(String s, String prefix) {
		return s.length() >= prefix.length()
				&& asciiCaseCmp(s.substring(0, prefix.length()), prefix) == 0;
	}

	static char asciiLower(char c) {
		return c >= 'A' && c <= 'Z' ? (char) (c + 32) : c;
	}

	static byte[] readAll(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			if (file.getName().endsWith(".gz") || file.getName().endsWith(".dz")) {
				in = new GZIPInputStream(in);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			for (int n; (n = in.read(chunk)) != -1;) {
				out.write(chunk, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
