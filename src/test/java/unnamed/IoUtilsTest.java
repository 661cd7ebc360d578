/*
 * Checks that IoUtils decodes UTF-8, including multi-byte characters, and joins lines with their
 * terminators removed, so both \n and \r\n vanish and the lines run together.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class IoUtilsTest {

    @Test
    public void readsUtf8LinesJoinedWithoutSeparators() throws Exception {
        byte[] bytes = "caf\u00e9\n\u20ac 5\r\nend".getBytes(StandardCharsets.UTF_8);
        assertEquals("caf\u00e9\u20ac 5end",
                IoUtils.readAllLines(IoUtils.openUtf8Reader(new ByteArrayInputStream(bytes))));
    }
}
