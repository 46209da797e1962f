package SelriTra;

import GarreLin.Util;

// This class supports configuration of the IsoParser.
// Tasks include:
//   - enabling the IsoParser
//   - enabling/disabling specific Player file types
public class Config
{

// If the parser isn't registered as a metadata parser plugin yet,
// the default configuration is applied.
public static void CheckConfig()
{
    // Only the parser's registration is checked, so once it is registered the defaults are never
    // reapplied.
    if (!Util.IsInListProperty("mediafile_metadata_parser_plugins", ";", "SelriTra.Parser"))
        DefaultConfig();
}

public static void DefaultConfig()
{
    // Setup library import for our supported extensions.
    Util.AddToListProperty("seeker/video_library_import_filename_extensions", ",", ".iso");
    Util.AddToListProperty("mediafile_metadata_parser_plugins", ";", "SelriTra.Parser");
    Util.AddToListProperty("SelriTra/parser/file_types", ",", "iso");
    // These calls overwrite any existing values, so running DefaultConfig resets them to false.
    Util.SetBoolProperty("SelriTra/debug", false);
    Util.SetBoolProperty("SageWMP/parser/all_artists", false);
    Util.SetBoolProperty("SageWMP/parser/raw_tags", false);
}

public static boolean IsParserEnabled(String szExt)
{
    // Canonical form matches the stored "iso" entry, so ".ISO" and "iso" both count.
    szExt = SzExtCanon(szExt);
    return Util.IsInListProperty("SelriTra/parser/file_types", ",", szExt);
}

public static void EnableParser(String szExt, boolean fEnable)
{
    szExt = SzExtCanon(szExt);
    if (fEnable)
        Util.AddToListProperty("SelriTra/parser/file_types", ",", szExt);
    else
        Util.RemoveFromListProperty("SelriTra/parser/file_types", ",", szExt);
}

public static boolean IsPlayerEnabled(String szExt)
{
    szExt = SzExtCanon(szExt);
    // Enabled only on an exact class-name match; a missing property reads as "", which means
    // disabled.
    return Util.GetStringProperty("media_player_plugin_class/" + szExt, "").equals("SageWMP.Player");
}

public static void EnablePlayer(String szExt, boolean fEnable)
{
    szExt = SzExtCanon(szExt);
    // Disabling stores an empty string rather than removing the property.
    Util.SetStringProperty("media_player_plugin_class/" + szExt,
        fEnable ? "SageWMP.Player" : "");
}

/**
 * Example: ".ISO" becomes "iso". Only one leading dot is removed, and null input throws.
 */
static private String SzExtCanon(String szExt)
{
    // Lower case
    // Trim leading '.' if any.
    szExt = szExt.toLowerCase();
    if (szExt.startsWith("."))
        szExt = szExt.substring(1);
    return szExt;
}

} // class Config
