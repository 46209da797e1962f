/*
 * Checks that Config registers the parser and the .iso import extension only once. It also checks
 * that the per-extension parser and player switches accept a leading dot and any case.
 */
package SelriTra;

import static org.junit.Assert.*;

import org.junit.Test;

import GarreLin.Util;

public class ConfigTest
{
    @Test
    public void CheckConfigAppliesDefaultsOnce()
    {
        // Debug is set to true first, so the test can see the first CheckConfig turn it off while
        // applying the defaults.
        Util.SetBoolProperty("SelriTra/debug", true);
        Config.CheckConfig();
        assertTrue(Util.IsInListProperty("mediafile_metadata_parser_plugins", ";", "SelriTra.Parser"));
        assertTrue(Util.IsInListProperty("seeker/video_library_import_filename_extensions", ",", ".iso"));
        assertTrue(Config.IsParserEnabled("iso"));
        assertFalse(Util.GetBoolProperty("SelriTra/debug", true));

        // once registered, the defaults are not applied again
        Util.SetBoolProperty("SelriTra/debug", true);
        Config.CheckConfig();
        assertTrue(Util.GetBoolProperty("SelriTra/debug", false));
        // DefaultConfig applies the defaults regardless, setting the parser list to exactly
        // SelriTra.Parser and debug back to false.
        Config.DefaultConfig();
        assertEquals("SelriTra.Parser", Util.GetStringProperty("mediafile_metadata_parser_plugins", ""));
        assertFalse(Util.GetBoolProperty("SelriTra/debug", true));
    }

    @Test
    public void EnableParserByExtension()
    {
        // .MKV, mkv and .Mkv are expected to name the same switch.
        Config.EnableParser(".MKV", true);
        assertTrue(Config.IsParserEnabled("mkv"));
        assertTrue(Config.IsParserEnabled(".Mkv"));
        Config.EnableParser("mkv", false);
        assertFalse(Config.IsParserEnabled(".MKV"));
    }

    @Test
    public void EnablePlayerByExtension()
    {
        assertFalse(Config.IsPlayerEnabled("iso"));
        Config.EnablePlayer(".ISO", true);
        // Enabling a player stores a player class under a key for that extension.
        assertEquals("SageWMP.Player", Util.GetStringProperty("media_player_plugin_class/iso", ""));
        assertTrue(Config.IsPlayerEnabled("iso"));
        Config.EnablePlayer("iso", false);
        assertFalse(Config.IsPlayerEnabled(".iso"));
    }
}
