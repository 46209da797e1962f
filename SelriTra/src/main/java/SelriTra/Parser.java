package SelriTra;

import GarreLin.Log;
import GarreLin.StringUtil;
import GarreLin.Util;

import java.io.File;

import sage.MediaFileMetadataParser;
import sage.SageTV;

public class Parser implements MediaFileMetadataParser
{

public Parser()
{
    DebugLine("SelriTra.Parser created.");
}

@Override
public void finalize()
{
  DebugLine("SelriTra.Parser destroyed.");
}

static {
    // Runs once at class load, so later changes to the property are not seen. fDebug is static on
    // Log.
    Log.fDebug = Util.GetBoolProperty("SelriTra/debug", false);
}

public Object extractMetadata(File file, String szPrefix)
{
    DebugLine("SelriTra.Parser.extractMetadata(\"" + file.toString() + "\", \"" + szPrefix + "\")");

    String szFile = file.getName();
    String szExt = StringUtil.SzExtFromFile(file);

    if (!Config.IsParserEnabled(szExt))
    {
      DebugLine("  Media type " + szExt + " is not enabled; pass.");
      // Returning null means no metadata is produced for this file.
      return null;
    }
   
    OutLine("Parsing metadata for " + szFile + "...");

    try
    {
        DebugLine("Reading metadata...");
        //now check if it is an ISO?
         boolean isiso = (szExt.equals("iso"));

         //Declare the varaibles
         // Title is the name without its last extension, plus the prefix: "Movies/" and "Film.iso"
         // give "Movies/Film". A name with no '.' makes substring throw, which the catch turns
         // into null.
         String strTitle=szFile.substring(0, szFile.lastIndexOf('.'));
         strTitle=szPrefix+strTitle;
         String strEpisode=strTitle;
         String strSummary="";
         String strGenre="";
         String strYear="";
         String strRate="";
         String strLang="";
         // The same ID is passed to AddAiring to link the airing to this show.
         String strShowID = "SelriTra." + strTitle;
         long lDuration = 1000;
         // Airing start is the modification time minus 1000 ms, so an mtime of 5000 gives 4000.
         long lStart = file.lastModified() - lDuration;



         if(isiso){

          DebugLine("Creating show...");

            // Arguments are positional, so their order must match AddShow's parameters.
            Object oShow = SageTV.api("AddShow",
                new Object[]{
                    strTitle,     // title
                    null,
                    strEpisode,   // episode name
                    strSummary,  // description
                    lDuration,  // airing duration
                    strGenre,  // genre
                    "",
                    null,
                    null,
                    null,
                    null,
                    strYear,  // year
                    strRate,  // rating
                    null,
                    strShowID,  // some unique show identifier
                    strLang,  // language
                    0,
                }
            );
            DebugLine("  show = " + (oShow != null ? oShow.toString() : "null"));

            DebugLine("Creating airing...");

            Object oAiring = SageTV.api("AddAiring",
                new Object[]{
                    strShowID,  // unique show identifier for the show on the airing
                    0,  // channel number. keep zero
                    lStart,  // airing start time
                    lDuration  // airing duration
                }
            );
            DebugLine("  airing = " + (oAiring != null ? oAiring.toString() : "null"));
            return oAiring;
        }
        else{
          DebugLine("Not an ISO.. Returing Null");
          return null;
        }

    }
    catch (Exception e) // Unlikely
    {
        // Any failure is logged and the file yields no metadata.
        ReportException(e);
        return null;
    }
}

private static void OutLine(String s)
{
    Log.OutLine("SelriTra.Parser", s);
}

private static void DebugLine(String s)
{
    Log.DebugLine("SelriTra.Parser", s);
}

private static void ReportException(Exception e)
{
    Log.ReportException("SelriTra.Parser", e);
}

} // class Parser
