/*
 * Builds the encrypted language assets ahead of time. main gets the password from readAppString
 * and a first list of codes from readLanguageCodes, then adds every code that has a plain
 * lang_<code>.xml file. It then writes one encrypted output per code. The code list alone decides
 * which outputs exist. Both helpers only read files and throw when what they look for is missing,
 * so a failed lookup stops the run before anything is written.
 */
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Makes the app's encrypted language files, as DataParser.getLangStream reads them.
 * Run from the project root (or give the root as the only argument):
 *   java -cp ~/.m2/repository/org/cryptonode/jncryptor/jncryptor/1.2.0/jncryptor-1.2.0.jar src/build/EncryptLang.java
 * Each src/main/lang/lang_<code>.xml is encrypted with JNCryptor (AES256JNCryptor) under the string
 * app_string of src/main/res/values/strings.xml into src/main/assets/lang/lang_<code>_enc.xml.
 * Every code of LanguageListAdapter.languageCodes without a plain file gets lang_en.xml.
 */
public class EncryptLang {

	public static void main(String[] args) throws Exception {
		// Every path below is relative to the working directory unless args[0] names the root.
		File root = new File(args.length > 0 ? args[0] : ".");
		// readAppString throws when no string element is named app_string, so nothing is encrypted
		// without a password.
		char[] password = readAppString(new File(root, "src/main/res/values/strings.xml")).toCharArray();
		File langDir = new File(root, "src/main/lang");
		File outDir = new File(root, "src/main/assets/lang");
		outDir.mkdirs();

		List<String> codes = readLanguageCodes(new File(root,
				"src/main/java/com/norlavan/ui/LanguageListAdapter.java"));
		// listFiles returns null when the directory is missing or cannot be read; only the
		// adapter's codes are then encrypted.
		File[] plain = langDir.listFiles();
		if (plain != null) {
			for (File f : plain) {
				// \w+ matches letters, digits and underscore, so lang_pt_BR.xml gives code pt_BR,
				// while lang_zh-TW.xml does not match and is skipped.
				Matcher m = Pattern.compile("lang_(\\w+)\\.xml").matcher(f.getName());
				// The contains check keeps codes unique, so a code found both in the adapter and
				// on disk is encrypted once, and the adapter's order comes first.
				if (m.matches() && !codes.contains(m.group(1))) {
					codes.add(m.group(1));
				}
			}
		}

		AES256JNCryptor cryptor = new AES256JNCryptor();
		for (String code : codes) {
			File source = new File(langDir, "lang_" + code + ".xml");
			if (!source.exists()) {
				// Example: an adapter code ja with no lang_ja.xml encrypts lang_en.xml into
				// lang_ja_enc.xml.
				source = new File(langDir, "lang_en.xml");
			}
			// The whole file is read into memory and encrypted in one call; Files.write then
			// replaces any existing target.
			byte[] encrypted = cryptor.encryptData(Files.readAllBytes(source.toPath()), password);
			File target = new File(outDir, "lang_" + code + "_enc.xml");
			Files.write(target.toPath(), encrypted);
			System.out.println(source.getName() + " -> " + target.getPath());
		}
	}

	static String readAppString(File stringsXml) throws Exception {
		NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(stringsXml).getElementsByTagName("string");
		for (int i = 0; i < strings.getLength(); i++) {
			Element e = (Element) strings.item(i);
			if ("app_string".equals(e.getAttribute("name"))) {
				return e.getTextContent();
			}
		}
		throw new IllegalStateException("no string app_string in " + stringsXml);
	}

	/** The quoted codes of the array initialiser "languageCodes[]={...};". */
	static List<String> readLanguageCodes(File adapterSource) throws Exception {
		String src = new String(Files.readAllBytes(adapterSource.toPath()), "UTF-8");
		// The captured body stops at the first closing brace, and find takes the first such
		// initialiser in the file.
		Matcher block = Pattern.compile("languageCodes\\s*\\[\\]\\s*=\\s*\\{([^}]*)\\}").matcher(src);
		if (!block.find()) {
			throw new IllegalStateException("no languageCodes in " + adapterSource);
		}
		List<String> codes = new ArrayList<String>();
		// Only double-quoted word-character literals count: a body of "en", "vi" gives [en, vi].
		Matcher code = Pattern.compile("\"(\\w+)\"").matcher(block.group(1));
		while (code.find()) {
			codes.add(code.group(1));
		}
		return codes;
	}
}
