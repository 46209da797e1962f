/*
 * Checks that the parser prints debug lines when SelriTra/debug is true at the time its class
 * loads.
 */
package SelriTra;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

import GarreLin.Util;
import sage.MediaFileMetadataParser;

// Runs in a JVM of its own, so the parser class loads here with SelriTra/debug set.
public class ParserDebugTest
{
    @Test
    public void DebugLinesWhenSetAsClassLoads() throws Exception
    {
        // CheckConfig turns debug off as it applies the defaults. Debug is therefore set after it
        // and before Class.forName loads the parser.
        Config.CheckConfig();
        Util.SetBoolProperty("SelriTra/debug", true);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        PrintStream psOld = System.out;
        System.setOut(new PrintStream(bos, true));
        try {
            MediaFileMetadataParser parser = (MediaFileMetadataParser)Class.forName("SelriTra.Parser").newInstance();
            parser.extractMetadata(new File("x.txt"), "");
        } finally {
            System.setOut(psOld);
        }
        // The expected lines are the creation, the call with its quoted arguments, and an indented
        // note that txt is not enabled.
        assertArrayEquals(new String[] {"SelriTra.Parser: SelriTra.Parser created.",
            "SelriTra.Parser: SelriTra.Parser.extractMetadata(\"x.txt\", \"\")",
            "SelriTra.Parser:   Media type txt is not enabled; pass."}, bos.toString().split("\\R"));
    }
}
