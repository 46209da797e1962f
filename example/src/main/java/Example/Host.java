package Example;

import GarreLin.STVI;
import GarreLin.SageAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sage.MediaFileMetadataParser;
import sage.SageTV;

// Does the host's part, on the stand-in host in stubs/: starts the plug-in's configuration, runs
// the registered metadata parsers on the files named, then exports and imports a small STV.
// Usage: Host prefix file...
public class Host
{

public static void main(String[] rgszArg) throws Exception
{
    // the plug-in's STV checks its configuration as the host starts
    SelriTra.Config.CheckConfig();

    // the host creates each registered parser by its class name
    String szParsers = (String)SageTV.api("GetProperty", new Object[] {"mediafile_metadata_parser_plugins", ""});
    for (String szClass : szParsers.split(";"))
    {
        MediaFileMetadataParser parser = (MediaFileMetadataParser)Class.forName(szClass).newInstance();
        for (int iarg = 1; iarg < rgszArg.length; ++iarg)
            System.out.println(rgszArg[iarg] + " -> " + parser.extractMetadata(new File(rgszArg[iarg]), rgszArg[0]));
    }

    // a small STV: Main > Go, with links out to the menu Other and to its items
    SageAPI api = SageAPI.apiLocal;
    SageAPI.Widget widgetMain = WidgetNew(api, "Menu", "Main");
    SageAPI.Widget widgetGo = WidgetNew(api, "Action", "Go");
    SageAPI.Widget widgetOther = WidgetNew(api, "Menu", "Other");
    SageAPI.Widget widgetShared = WidgetNew(api, "Item", "Shared");
    SageAPI.Widget widgetBack = WidgetNew(api, "Item", "Back");
    widgetMain.AddChild(widgetGo);
    widgetOther.AddChild(widgetShared);
    widgetGo.AddChild(widgetShared);
    widgetGo.AddChild(widgetBack);
    widgetOther.AddChild(widgetBack);
    widgetGo.AddChild(widgetOther);

    STVI.PrepForExport("Main", "exported by the example");
    PrintTree(widgetMain, "");
    PrintTree(widgetOther, "");

    // once an STV is imported, the host adds its STVImported hook and hands over the widgets
    Object[] rgoExisting = (Object[])SageTV.apiUI(null, "GetAllWidgets", null);
    Object oHook = SageTV.apiUI(null, "AddWidget", new Object[] {"Hook"});
    SageTV.apiUI(null, "SetWidgetName", new Object[] {oHook, "STVImported"});
    List<Object> loImported = new ArrayList<Object>();
    AddSubtree(loImported, rgoExisting[0]);     // Main was added first
    loImported.add(oHook);
    STVI.ProcessImport(rgoExisting, loImported.toArray());
    PrintTree(widgetMain, "");
    PrintTree(widgetOther, "");
    System.out.println("STVImported hook left: " + (api.WidgetFind("Hook", "STVImported") != null));
}

private static SageAPI.Widget WidgetNew(SageAPI api, String szType, String szName) throws Exception
{
    SageAPI.Widget widget = api.widgetNew(szType);
    widget.SetName(szName);
    return widget;
}

private static void PrintTree(SageAPI.Widget widget, String szIndent) throws Exception
{
    System.out.println(szIndent + widget);
    for (SageAPI.Widget widgetChild : widget.cowidgetChildren())
        PrintTree(widgetChild, szIndent + "  ");
}

private static void AddSubtree(List<Object> lo, Object oWidget) throws Exception
{
    lo.add(oWidget);
    for (Object oChild : (Object[])SageTV.apiUI(null, "GetWidgetChildren", new Object[] {oWidget}))
        AddSubtree(lo, oChild);
}

} // class Host
