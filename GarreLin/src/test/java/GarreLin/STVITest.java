/*
 * Builds a small widget tree in the shared widget store before each test and checks STVI's
 * operations on it. PrepForExport is expected to replace links into and out of the exported menu
 * with named placeholder widgets and to put comment lines first. ProcessImport is given the
 * widgets that existed and those imported; it is expected to turn placeholders back into links and
 * then remove them along with the import hook. RenameWidget and RemoveWidget find a widget by a
 * Type:Name path, and PxWidgetPath prints that path.
 */
package GarreLin;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import sage.SageTV;

public class STVITest
{
    private final SageAPI api = SageAPI.apiLocal;
    private SageAPI.Widget widgetMain, widgetGo, widgetOther, widgetShared, widgetBack;

    // Main > Go > (Shared, Back, Other) and Other > (Shared, Back); Shared is linked from Other
    // first, Back from Go first.
    @Before
    public void BuildStv() throws Exception
    {
        // The store lives for the whole JVM, so widgets from earlier tests are removed first.
        // After that, Main is the first widget in add order, and ProcessImportResolvesPlaceholders
        // relies on this.
        for (SageAPI.Widget widget : api.cowidgetGetAll())
            api.RemoveWidget(widget);
        widgetMain = WidgetNew("Menu", "Main");
        widgetGo = WidgetNew("Action", "Go");
        widgetOther = WidgetNew("Menu", "Other");
        widgetShared = WidgetNew("Item", "Shared");
        widgetBack = WidgetNew("Item", "Back");
        widgetMain.AddChild(widgetGo);
        widgetOther.AddChild(widgetShared);
        widgetGo.AddChild(widgetShared);
        widgetGo.AddChild(widgetBack);
        widgetOther.AddChild(widgetBack);
        widgetGo.AddChild(widgetOther);
    }

    @Test
    public void PrepForExportMakesPlaceholders() throws Exception
    {
        STVI.PrepForExport("Main", "note");
        List<String> lszMain = LszChildren(widgetMain);
        // Main's first three children are expected to be the note, a stamped Exported line and an
        // Imported line that is still empty; Go follows them.
        assertEquals("\"REM note\"", lszMain.get(0));
        assertTrue(lszMain.get(1).startsWith("\"REM Exported "));
        assertEquals(Arrays.asList("\"REM Imported \"", "Go"), lszMain.subList(2, 4));
        // Shared's first parent is Other, so Go's link to Shared becomes a path placeholder.
        // Back's first parent is Go, so Go keeps Back. The link to the menu Other becomes a
        // placeholder too.
        assertEquals(Arrays.asList("ref>>Menu:Other/Item:Shared", "Back", "ref>>Menu:Other"), LszChildren(widgetGo));
        assertEquals("OptionsMenu", widgetGo.cowidgetChildren().Item(2).szType());
        // Other's link to Back moves onto Back as a backref that holds its slot under Other, 1, so
        // Other keeps only Shared.
        assertEquals(Arrays.asList("backref>>1@Menu:Other"), LszChildren(widgetBack));
        assertEquals(Arrays.asList("Shared"), LszChildren(widgetOther));
    }

    @Test
    public void ProcessImportResolvesPlaceholders() throws Exception
    {
        STVI.PrepForExport("Main", "note");
        // The snapshot is taken after the export, as the host has it before it adds the import
        // hook.
        Object[] rgoExisting = (Object[])SageTV.apiUI(null, "GetAllWidgets", null);
        Object oHook = SageTV.apiUI(null, "AddWidget", new Object[] {"Hook"});
        SageTV.apiUI(null, "SetWidgetName", new Object[] {oHook, "STVImported"});
        Object oHookChild = SageTV.apiUI(null, "AddWidget", new Object[] {"Action"});
        SageTV.apiUI(null, "AddWidgetChild", new Object[] {oHook, oHookChild});
        List<Object> loImported = new ArrayList<Object>();
        // Main's subtree plus the hook stands for the imported widgets; here they are the same
        // objects that already exist.
        AddSubtree(loImported, rgoExisting[0]);
        loImported.add(oHook);

        STVI.ProcessImport(rgoExisting, loImported.toArray());

        // Each placeholder is expected to become a link in its own slot, and the backref to relink
        // Back at slot 1 under Other.
        assertEquals(Arrays.asList("Shared", "Back", "Other"), LszChildren(widgetGo));
        assertEquals(Arrays.asList("Shared", "Back"), LszChildren(widgetOther));
        assertEquals(0, widgetBack.cowidgetChildren().size());
        String szImported = widgetMain.cowidgetChildren().Item(2).szName();
        assertTrue(szImported.startsWith("\"REM Imported ") && !szImported.equals("\"REM Imported \""));
        assertNull(api.WidgetFind(null, "ref>>Menu:Other"));
        assertNull(api.WidgetFind("Hook", "STVImported"));
        // the five widgets and the three REM lines stay; placeholders, hook and its subtree are gone
        assertEquals(8, api.cowidgetGetAll().size());
    }

    @Test
    public void ExportKeepsLinksBetweenExportedMenus() throws Exception
    {
        // With both menus exported, links between them stay real links and no backref is made.
        STVI.PrepForExport(Arrays.asList("Main", "Other"), "note");
        assertEquals(Arrays.asList("Shared", "Back", "Other"), LszChildren(widgetGo));
        assertEquals(0, widgetBack.cowidgetChildren().size());
        // Other gets its own three comment lines first, so its original children sit at slots 3
        // and 4.
        assertEquals(Arrays.asList("Shared", "Back"), LszChildren(widgetOther).subList(3, 5));
    }

    @Test
    public void UnresolvedReferencesStay() throws Exception
    {
        // These placeholders point at a menu that does not exist. Every widget is passed as both
        // existing and imported, and the placeholders are still left untouched.
        widgetGo.AddChild(WidgetNew("Item", "ref>>Menu:Gone/Item:X"));
        widgetBack.AddChild(WidgetNew("Action", "backref>>0@Menu:Gone"));
        Object[] rgoAll = (Object[])SageTV.apiUI(null, "GetAllWidgets", null);
        STVI.ProcessImport(rgoAll, rgoAll);
        // Slot 3 comes after Shared, Back and Other.
        assertEquals("ref>>Menu:Gone/Item:X", widgetGo.cowidgetChildren().Item(3).szName());
        assertEquals(Arrays.asList("backref>>0@Menu:Gone"), LszChildren(widgetBack));
    }

    @Test
    public void RenameWidgetByPath() throws Exception
    {
        widgetGo.AddChild(WidgetNew("Action", "a/b"));
        // A path is made of Type:Name segments joined by /, and a / inside a name is written as
        // &slash;.
        STVI.RenameWidget("Menu:Main/Action:Go/Action:a&slash;b", "c");
        assertEquals("c", widgetGo.cowidgetChildren().Item(3).szName());
        // A path that matches nothing renames nothing.
        STVI.RenameWidget("Menu:Main/Action:Nope", "d");
        assertNull(api.WidgetFind(null, "d"));
    }

    @Test
    public void RemoveWidgetByPath() throws Exception
    {
        // Only the link from Go, the last parent on the path, is removed; Other still lists Back.
        STVI.RemoveWidget("Menu:Main/Action:Go/Item:Back");
        assertEquals(Arrays.asList("Shared", "Other"), LszChildren(widgetGo));
        assertEquals(Arrays.asList("Shared", "Back"), LszChildren(widgetOther));
        // a top-level menu has no parent to detach from
        STVI.RemoveWidget("Menu:Main");
        assertEquals(Arrays.asList("Go"), LszChildren(widgetMain));
    }

    @Test
    public void PxWidgetPathPrintsPath() throws Exception
    {
        // Back's first parent is Go, so the printed path is expected to run through Go and not
        // through Other.
        widgetBack.AddChild(WidgetNew("Action", "x/y"));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        PrintStream psOld = System.out;
        System.setOut(new PrintStream(bos, true));
        try {
            STVI.PxWidgetPath("Action", "x/y");
            STVI.PxWidgetPath("Item", "Nope");
        } finally {
            System.setOut(psOld);
        }
        assertArrayEquals(new String[] {"\"Menu:Main/Action:Go/Item:Back/Action:x&slash;y\"", "Could not find widget Nope"},
            bos.toString().split("\\R"));
    }

    private SageAPI.Widget WidgetNew(String szType, String szName) throws Exception
    {
        SageAPI.Widget widget = api.widgetNew(szType);
        widget.SetName(szName);
        return widget;
    }

    private static List<String> LszChildren(SageAPI.Widget widget) throws Exception
    {
        List<String> lsz = new ArrayList<String>();
        for (SageAPI.Widget widgetChild : widget.cowidgetChildren())
            lsz.add(widgetChild.szName());
        return lsz;
    }

    /**
     * Lists a widget and everything below it in preorder, through the raw API calls. No visited
     * set is kept, so a widget reached twice is listed twice and the tree must have no cycle.
     */
    private static void AddSubtree(List<Object> lo, Object oWidget) throws Exception
    {
        lo.add(oWidget);
        for (Object oChild : (Object[])SageTV.apiUI(null, "GetWidgetChildren", new Object[] {oWidget}))
            AddSubtree(lo, oChild);
    }
}
