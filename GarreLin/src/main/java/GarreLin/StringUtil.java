package GarreLin;

import java.io.File;

public class StringUtil
{
    public static String SzAbbreviate(String sz)
    {
        // Abbreviate a multi-word string using its first letters, ignoring non-alphanumeric chars.
        // ex. "Show History" -> "SH", "Thermonuclear Blast" -> "TB".

        StringBuilder sbuf = new StringBuilder();
        // Leading separators make split return an empty first token, as " Show" gives "" and
        // "Show", hence the length check.
        for (String szT: sz.split("\\W+"))
        {
            if (szT.length() > 0)
                sbuf.append(szT.toUpperCase().charAt(0));
        }
        return sbuf.toString();
    }

    public static String SzExtFromFile(File file)
    {
        // Get the extension (without leading ".") for the given file.

        String szFile = file.getName();
        // With no dot, lastIndexOf gives -1, so the whole name comes back lowercased, as "README"
        // gives "readme".
        return szFile.substring(szFile.lastIndexOf('.') + 1).toLowerCase();
    }

    public static String SzInitialCap(String sz)
    {
        // Make the initial character of a string uppercase

        return sz.substring(0, 1).toUpperCase() + sz.substring(1);
    }

    public static String SzNItems(int n, String szSingular, String szPlural)
    {
        // Return text describing the given number of items of something,
        // example "2 items", "1 apple", "no pears".

        if (szPlural.length() == 0)
            szPlural = szSingular + "s";

        // Negative counts fall to the default case, as -2 gives "-2 items".
        switch (n)
        {
        // 0 items
        case 0:
            return "no " + szPlural;
        // 1 item
        case 1:
            return "1 " + szSingular;
        // n >1 items
        default:
            return Integer.toString(n) + " " + szPlural;
        }
    }

    public static String SzQuote(String sz)
    {
        // Surround a string in double quotes and escape any existing quotes.

        return "\"" + sz.replace("\"", "\\\"") + "\"";
    }

    /**
     * Requires n >= 0, since a negative capacity makes the StringBuilder constructor throw.
     */
    public static String SzSpace(int n)
    {
        // Return a string with the given number of spaces

        StringBuilder sbuf = new StringBuilder(n);
        for (int i = 0; i < n; ++i)
            sbuf.append(" ");
        return sbuf.toString();
    }

    public static String SzTrimTime(String sz)
    {
        // Trim a leading "0:" and then a leading "0" from the time string.  This tends to make
        // simple cases like "0:38" to "38" and "0:02:11" to "2:11".

        if (sz.startsWith("0:"))
            sz = sz.substring(2);
        // This runs after the "0:" strip, so "0:05" becomes "5". Only one leading zero is removed.
        if (sz.startsWith("0"))
            sz = sz.substring(1);
        return sz;
    }
}
