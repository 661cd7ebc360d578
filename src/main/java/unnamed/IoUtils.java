/*
 * Reads text from streams as UTF-8 through a buffered reader, and can collect all of a reader's
 * lines into one string.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public final class IoUtils {

    public static BufferedReader openUtf8Reader(final InputStream in) {
        return new BufferedReader(new InputStreamReader(in, Charset.forName("UTF-8")));
    }

    public static String readAllLines(BufferedReader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // readLine strips line terminators and they are not added back, so "a\nb" becomes
            // "ab".
            sb.append(line);
        }
        return sb.toString();
    }
}
