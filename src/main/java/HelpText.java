import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Texts read from a resource in which each entry is a line [Key] followed by its text lines.
 */
final class HelpText {

	Hashtable texts = new Hashtable();	// the text of each key

	public HelpText(String path) {
		try {
			InputStreamReader reader = new InputStreamReader(getClass().getResourceAsStream(path), "UTF-8");
			StringBuffer buffer = new StringBuffer();
			int c;
			while ((c = reader.read()) != -1) {
				buffer.append((char) c);
			}
			reader.close();
			String all = buffer.toString();
			int start = all.indexOf('[');
			while (start >= 0) {
				int close = all.indexOf(']', start);
				int next = all.indexOf("\n[", close);
				texts.put(all.substring(start + 1, close), all.substring(close + 1, next < 0 ? all.length() : next).trim());
				start = next < 0 ? -1 : next + 1;
			}
		} catch (Exception e) {
			System.out.println("catch help" + e);
		}
	}

	public final String getText(String key) {
		return (String) texts.get(key);
	}
}
