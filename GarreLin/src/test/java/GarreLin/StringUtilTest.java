/*
 * Checks StringUtil's string helpers by example, including a file name without a dot, a zero count
 * and leading zero fields in a time.
 */
package GarreLin;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

public class StringUtilTest
{
    @Test
    public void StringHelpers()
    {
        assertEquals("SH", StringUtil.SzAbbreviate(" Show-History!"));
        assertEquals("iso", StringUtil.SzExtFromFile(new File("dir/a.b.ISO")));
        // With no dot, the whole name comes back lowercased.
        assertEquals("readme", StringUtil.SzExtFromFile(new File("README")));
        assertEquals("Abc", StringUtil.SzInitialCap("abc"));
        assertEquals("no pears", StringUtil.SzNItems(0, "pear", ""));
        assertEquals("1 apple", StringUtil.SzNItems(1, "apple", "apples"));
        assertEquals("3 geese", StringUtil.SzNItems(3, "goose", "geese"));
        assertEquals("\"say \\\"hi\\\"\"", StringUtil.SzQuote("say \"hi\""));
        assertEquals("   ", StringUtil.SzSpace(3));
        // A zero hour field is dropped and a leading zero is trimmed: 0:02:11 gives 2:11 and 0:38
        // gives 38, while 1:00:00 keeps all its fields.
        assertEquals("2:11", StringUtil.SzTrimTime("0:02:11"));
        assertEquals("38", StringUtil.SzTrimTime("0:38"));
        assertEquals("1:00:00", StringUtil.SzTrimTime("1:00:00"));
    }
}
