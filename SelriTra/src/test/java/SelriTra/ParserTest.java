/*
 * Creates the parser as the host would and checks that an enabled .iso file becomes an airing.
 * Files whose extension is another one, is disabled or is missing give null.
 */
package SelriTra;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import GarreLin.Util;
import sage.MediaFileMetadataParser;

public class ParserTest
{
    /**
     * Files are made in a folder that JUnit deletes after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MediaFileMetadataParser parser;

    // as the host does: configuration first, then the parser created by its registered class name
    @Before
    public void CreateParser() throws Exception
    {
        Config.CheckConfig();
        Config.EnableParser("iso", true);
        // After the defaults this property holds just one class name, so it is loaded as it
        // stands.
        String szClass = Util.GetStringProperty("mediafile_metadata_parser_plugins", "");
        parser = (MediaFileMetadataParser)Class.forName(szClass).newInstance();
    }

    @Test
    public void IsoBecomesShowAndAiring() throws Exception
    {
        File file = folder.newFile("Film.iso");
        // The file was last modified at 5000000 ms. The expected airing starts 1000 ms earlier, at
        // 4999000, and lasts 1000 ms.
        file.setLastModified(5000000L);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        PrintStream psOld = System.out;
        System.setOut(new PrintStream(bos, true));
        Object oAiring;
        try {
            oAiring = parser.extractMetadata(file, "Movies/");
        } finally {
            System.setOut(psOld);
        }
        // The title joins the prefix with the file name minus its extension, so Movies/ and
        // Film.iso give Movies/Film.
        assertEquals("Airing[Movies/Film, channel 0, start 4999000, 1000 ms]", oAiring.toString());
        // SelriTra/debug is false after the defaults, so no debug lines
        assertEquals("SelriTra.Parser: Parsing metadata for Film.iso...", bos.toString().trim());
    }

    @Test
    public void NullForDisabledOtherOrDotlessFiles() throws Exception
    {
        Config.EnableParser("mp4", true);
        // mp4 is enabled yet still gives null, a file named iso with no dot gives null, and txt is
        // not enabled.
        assertNull(parser.extractMetadata(folder.newFile("clip.mp4"), ""));
        assertNull(parser.extractMetadata(folder.newFile("iso"), ""));
        assertNull(parser.extractMetadata(folder.newFile("notes.txt"), ""));
        Config.EnableParser("iso", false);
        assertNull(parser.extractMetadata(folder.newFile("Film.iso"), ""));
    }
}
