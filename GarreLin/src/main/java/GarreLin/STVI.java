/*
 * Prepares SageTV menu trees for export and reconnects them after import. Export stamps each menu
 * with REM actions, then walks its subtree and turns links that cross the exported set into
 * placeholder widgets whose names carry a path: ref>> placeholders stand in for outside widgets,
 * and backref>> actions record an outside parent and its slot. Import scans the imported widgets,
 * resolves those paths against the live tree, substitutes or re-links the real widgets, stamps the
 * import time and deletes the STVImported hook subtree. Paths are Type:Name segments joined by
 * slashes, built by SzPathToWidget and read back by WidgetFromPath.
 */
package GarreLin;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// SageTV import/export methods
public class STVI {
    /**
     * Shared by the traced methods; each pairs an Enter call at its start with an Exit call at its
     * end.
     */
    private static Tracer tracer = new Tracer("GarreLin.STVI", true);

    /**
     * Name prefixes that mark placeholder widgets written by PrepSubtreeForExport; ProcessImport
     * recognizes them with startsWith and strips them to get the encoded path.
     */
    private static final String szRefPrefix = "ref>>";
    private static final String szBackrefPrefix = "backref>>";
    /**
     * Separator between the Type:Name segments of a widget path; a slash inside a name is written
     * as the escape string so that splitting on the separator stays unambiguous, e.g. the name a/b
     * becomes a&slash;b.
     */
    private static final String szPathSep = "/";
    private static final String szPathSepEsc = "&slash;";

    // widget export methods
    public static void PrepForExport(String szMenu, String szComment) throws InvocationTargetException {
        // Wraps a single menu name so both overloads share one implementation.
        List<String> lszMenu = new ArrayList<String>(1);
        lszMenu.add(szMenu);
        PrepForExport(lszMenu, szComment);
    }
    public static void PrepForExport(List<String> lszMenu, String szComment) throws InvocationTargetException {
        // The trace shows only the first name, and get(0) makes a non-empty list a precondition.
        tracer.Enter("PrepForExport(" + StringUtil.SzQuote(lszMenu.get(0)) + ")");
        SageAPI api = new SageAPI();
        // One timestamp is taken up front so every menu in this export gets the same date text.
        Date tExported = new Date();
        List<SageAPI.Widget> lwidgetMenu = new ArrayList<SageAPI.Widget>(lszMenu.size());
        // find menu widgets to export
        for (String szMenu : lszMenu) {
            // WidgetFind returns the first Menu with exactly this name, or null, in which case the
            // menu is skipped and left out of lwidgetMenu.
            SageAPI.Widget widgetMenu = api.WidgetFind("Menu", szMenu);
            if (widgetMenu != null) {
                lwidgetMenu.add(widgetMenu);
                // insert comment at top of menu
                SageAPI.Widget widgetComment = api.widgetNew("Action");
                widgetComment.SetName(StringUtil.SzQuote("REM " + szComment));
                // Slots 0, 1 and 2 push the existing children down, leaving the three REM lines in
                // order at the top of the menu.
                widgetMenu.InsertChild(widgetComment, 0);
                // insert export date
                widgetComment = api.widgetNew("Action");
                widgetComment.SetName(StringUtil.SzQuote("REM Exported " + DateFormat.getInstance().format(tExported)));
                widgetMenu.InsertChild(widgetComment, 1);
                // place holder for import date
                widgetComment = api.widgetNew("Action");
                // ProcessImport matches this exact quoted text with equals to fill in the import
                // time, so the two strings must stay identical, trailing space included.
                widgetComment.SetName(StringUtil.SzQuote("REM Imported "));
                widgetMenu.InsertChild(widgetComment, 2);
            } else
                tracer.TraceLine(">>> Could not find menu " + szMenu + ".");
        }
        // prepare for import by transforming external links into named references
        for (SageAPI.Widget widgetMenu : lwidgetMenu) {
            // All menus are collected before this pass because PrepSubtreeForExport needs the full
            // root list to tell inside links from outside ones; the null parent marks each menu as
            // a root.
            PrepSubtreeForExport(api, lwidgetMenu, null, widgetMenu);
        }
        tracer.Exit("PrepForExport");
    }
    
    // import processing method
    public static void ProcessImport(Object[] rgoWidgetExisting, Object[] rgoWidgetImported) throws InvocationTargetException {
        tracer.Enter("ProcessImport()");
        SageAPI api = new SageAPI();
        Date tImported = new Date();
        SageAPI.Widget widgetHook = null;
        // Each imported widget is classified by its name: ref>> placeholders are swapped for their
        // target, backref>> actions splice their owner back into an outside parent, the REM
        // Imported placeholder gets a timestamp, and the STVImported hook is remembered for
        // deletion after the loop.
        for (SageAPI.Widget widget : api.CowidgetWrap(rgoWidgetImported)) {
            String szName = widget.szName();
            if (szName.startsWith(szRefPrefix)) {
                // patch up all references
                tracer.TraceLine("Found ref: " + SageAPI.SzTraceWidget(widget));
                // Example: a placeholder named ref>>Menu:Main/Item:Go yields the path
                // Menu:Main/Item:Go, resolved starting from the Menu named Main.
                String szPath = szName.substring(szRefPrefix.length());
                SageAPI.Widget widgetTarget = WidgetFromPath(api, szPath);
                SageAPI.Widget widgetParent = widget.widgetParent(null, null);
                if ((widgetTarget != null) && (widgetParent != null)) {
                    tracer.TraceLine("Replacing with " + SageAPI.SzTraceWidget(widgetTarget));
                    // The real target takes the placeholder's slot in its parent, then the
                    // placeholder itself is deleted; if either lookup fails the placeholder stays
                    // in the tree.
                    widgetParent.ReplaceChild(widget, widgetTarget);
                    api.RemoveWidget(widget);
                } else
                    tracer.TraceLine(">>> Could not resolve reference.");
            } else if (szName.startsWith(szBackrefPrefix)) {
                // insert referencers at proper positions
                tracer.TraceLine("Found backref: " + SageAPI.SzTraceWidget(widget));
                // Limit 2 splits at the first @ only, so the path may itself contain @. Example:
                // backref>>3@Menu:Main/Item:Go gives slot 3 and path Menu:Main/Item:Go; a
                // non-numeric slot makes parseInt throw NumberFormatException.
                String[] rgszT = szName.substring(szBackrefPrefix.length()).split("@", 2);
                int iwidget = Integer.parseInt(rgszT[0]);
                String szPath = rgszT[1];
                SageAPI.Widget widgetTarget = WidgetFromPath(api, szPath);
                SageAPI.Widget widgetParent = widget.widgetParent(null, null);
                if ((widgetTarget != null) && (widgetParent != null)) {
                    // cheat: should be only (non-backref) parent
                    tracer.TraceLine("Inserting at slot " + Integer.toString(iwidget) + " in " + SageAPI.SzTraceWidget(widgetTarget));
                    // widgetParent is the widget holding the backref action, that is the exported
                    // child; it is linked under the outside parent at the index it had at export,
                    // then the backref action is detached and deleted.
                    widgetTarget.InsertChild(widgetParent, iwidget);
                    widgetParent.RemoveChild(widget);
                    api.RemoveWidget(widget);
                } else
                    tracer.TraceLine(">>> Could not resolve reference.");
            } else if (szName.equals(StringUtil.SzQuote("REM Imported "))) {
                // Only the exact placeholder name written by PrepForExport matches, and it is
                // rewritten with the time taken at the start of this import.
                widget.SetName(StringUtil.SzQuote("REM Imported " + DateFormat.getInstance().format(tImported)));
            } else if (szName.equals("STVImported") && widget.szType().equals("Hook")) {
                // find "STVImported" global hook
                widgetHook = widget;
            }
        }
        // remove global hook (and subtree)
        if (widgetHook != null) {
            tracer.TraceLine("Deleting " + SageAPI.SzTraceWidget(widgetHook));
            // DeleteSubtree removes the hook and everything under it; when several widgets
            // matched, only the last one seen in the loop is deleted, because each match overwrote
            // widgetHook.
            DeleteSubtree(api, widgetHook);
        } else
            tracer.TraceLine(">>> Could not find STVImported hook.");
        tracer.Exit("ProcessImport");
    }

    // STV utility functions
    public static void RenameWidget(String szPath, String szNew) throws InvocationTargetException {
        tracer.Enter("RenameWidget(" + StringUtil.SzQuote(szPath) + ", " + StringUtil.SzQuote(szNew) + ")");
        SageAPI api = new SageAPI();
        SageAPI.Widget widget = WidgetFromPath(api, szPath);
        if (widget != null)
            widget.SetName(szNew);
        else
            tracer.TraceLine(">>> Could not find widget.");
        tracer.Exit("RenameWidget");
    }
    public static void RemoveWidget(String szPath) throws InvocationTargetException {
        tracer.Enter("RemoveWidget(" + StringUtil.SzQuote(szPath) + ")");
        SageAPI api = new SageAPI();
        SageAPI.Widget widget = WidgetFromPath(api, szPath);
        if (widget != null) {
            // Only the link from the parent returned for null type and name is cut; the widget is
            // not passed to api.RemoveWidget, and links from any other parents remain.
            SageAPI.Widget widgetParent = widget.widgetParent(null, null);
            if (widgetParent != null)
                widgetParent.RemoveChild(widget);
            else
                tracer.TraceLine(">>> Widget has no parent.");
        } else
            tracer.TraceLine(">>> Could not find widget.");
        tracer.Exit("RemoveWidget");
    }
    public static void PxWidgetPath(String szType, String szName) throws InvocationTargetException {
        // Uses the shared apiLocal instance instead of a new SageAPI and prints the quoted path,
        // for example "Menu:Main/Item:Go", to the log.
        SageAPI.Widget widget = SageAPI.apiLocal.WidgetFind(szType, szName);
        if (widget != null)
            Log.OutLine(StringUtil.SzQuote(SzPathToWidget(widget)));
        else
            Log.OutLine("Could not find widget " + szName);
    }

    // export internals
    private static void PrepSubtreeForExport(SageAPI api, List<SageAPI.Widget> lwidgetRoot, SageAPI.Widget widgetParent, SageAPI.Widget widgetChild) throws InvocationTargetException {
        tracer.Enter("PrepSubtreeForExport(" + SageAPI.SzTraceWidget(widgetChild) + ")");
        // The child counts as owned when it is a root (null parent) or when this parent is its
        // first listed parent and it is not a Menu; owned widgets are kept and descended into,
        // while any other child is a link that may become a reference. A Menu reached from a
        // parent is therefore never descended into from there.
        if ((widgetParent == null) || (SageAPI.FPrimaryReference(widgetParent, widgetChild) && !widgetChild.szType().equals("Menu"))) {
            // enumerate on ALL parents in order to obtain possible backrefs
            for (SageAPI.Widget widgetParentT : widgetChild.cowidgetParents()) {
                // is parent NOT in the subtree being exported
                if (!FDescendentWidget(lwidgetRoot, widgetParentT)) {
                    tracer.TraceLine("Found reference to " + SageAPI.SzTraceWidget(widgetChild) + " from " + SageAPI.SzTraceWidget(widgetParentT));
                    // get child index
                    int iwidget = widgetParentT.IwidgetFindChild(widgetChild);
                    // remove this child - only reference now will be backref
                    widgetParentT.RemoveChild(widgetChild);
                    // create backref action as first subwidget
                    SageAPI.Widget widgetBackref = api.widgetNew("Action");
                    widgetBackref.SetName(szBackrefPrefix + Integer.toString(iwidget) + "@" + SzPathToWidget(widgetParentT));
                    tracer.TraceLine("Inserting backref " + SageAPI.SzTraceWidget(widgetBackref));
                    // Slot 0 places the backref ahead of the child's own children; the children
                    // are fetched after this insert, so the recursion below also visits the new
                    // backref actions.
                    widgetChild.InsertChild(widgetBackref, 0);
                }
            }
            // enumerate all subwidgets
            for (SageAPI.Widget widgetGrandchild : widgetChild.cowidgetChildren())
                PrepSubtreeForExport(api, lwidgetRoot, widgetChild, widgetGrandchild);
        } else {
            // edit this external reference
            if (!FDescendentWidget(lwidgetRoot, widgetChild)) {
                tracer.TraceLine("Found reference to " + SageAPI.SzTraceWidget(widgetChild));
                String szType = widgetChild.szType();
                // if _shared_ menu or theme, fully encode it
                String szName;
                // Menus and themes are encoded by type and name alone, e.g. Theme:Dark, and found
                // by a global WidgetFind on import; other widgets get their full path from the
                // root menu, e.g. Menu:Main/Item:Go.
                if (szType.equals("Menu") || szType.equals("Theme"))
                    szName = SzEncodeWidget(widgetChild);
                else    // if not shared element, reference by path from root
                    szName = SzPathToWidget(widgetChild);
                // create named reference in place
                SageAPI.Widget widgetNew = api.widgetNew(szType.equals("Menu") ? "OptionsMenu" : szType);
                widgetNew.SetName(szRefPrefix + szName);
                tracer.TraceLine("Replacing with " + SageAPI.SzTraceWidget(widgetNew));
                widgetParent.ReplaceChild(widgetChild, widgetNew);
            }
        }
        tracer.Exit("PrepSubtreeForExport");
    }
    /**
     * Climbs through each widget's first listed parent until it meets one of the roots. It returns
     * false at a widget with no parents or at any Menu not in the root list; the contains test
     * runs first, so a root menu itself yields true.
     */
    private static boolean FDescendentWidget(List<SageAPI.Widget> lwidgetRoot, SageAPI.Widget widget) throws InvocationTargetException {
        // traverse up to root
        while (!lwidgetRoot.contains(widget)) {
            SageAPI.Cowidget cowidgetParents = widget.cowidgetParents();
            // root widget must be the root of the existing menu tree
            if (cowidgetParents.size() == 0 || widget.szType().equals("Menu")) {
                return false;
            } else
                widget = cowidgetParents.Item(0);
        }
        return true;
    }
    /**
     * Builds the path recursively from the first listed parent upward, stopping at a Menu or a
     * parentless widget. Example: an Item named Go whose first parent is the Menu Main yields
     * Menu:Main/Item:Go.
     */
    private static String SzPathToWidget(SageAPI.Widget widget) throws InvocationTargetException {
        String szWidget = SzEncodeWidget(widget);
        // use primary reference
        SageAPI.Cowidget cowidgetParents = widget.cowidgetParents();
        // watch for globals menu
        if (cowidgetParents.size() > 0 && !widget.szType().equals("Menu")) {
            // cap out path at root menu - menus are top-level elements
            return SzPathToWidget(cowidgetParents.Item(0)) + szPathSep + szWidget;
        } else
            return szWidget;
    }
    private static String SzEncodeWidget(SageAPI.Widget widget) throws InvocationTargetException{
        // replaceAll treats the separator as a regular expression, and a plain slash matches
        // literally.
        return widget.szType() + ":" + widget.szName().replaceAll(szPathSep, szPathSepEsc);
    }
    private static SageAPI.Widget WidgetFromPath(SageAPI api, String szPath) throws InvocationTargetException {
        SageAPI.Widget widget = null;
        // Segments resolve left to right: the first by a global search over all widgets, each
        // later one as a named child of the previous widget; any miss returns null at once.
        String[] rgszPath = szPath.split(szPathSep);
        for (String szWidget : rgszPath) {
            // Limit 2 keeps further colons inside the name, so Action:a:b gives type Action and
            // name a:b; the escape is then turned back, so a&slash;b becomes a/b.
            String[] rgszWidget = szWidget.split(":", 2);
            String szType = rgszWidget[0];
            String szName = rgszWidget[1].replaceAll(szPathSepEsc, szPathSep);
            if (widget == null)
                widget = api.WidgetFind(szType, szName);
            else
                widget = widget.widgetChild(szType, szName);
            if (widget == null)
                return null;
        }
        return widget;
    }
    private static void DeleteSubtree(SageAPI api, SageAPI.Widget widget) throws InvocationTargetException {
        // The child list is fetched once, so detaching inside the loop does not skip entries; each
        // child is detached and deleted depth first before the widget itself is removed.
        for (SageAPI.Widget widgetChild : widget.cowidgetChildren()) {
            widget.RemoveChild(widgetChild);
            DeleteSubtree(api, widgetChild);
        }
        api.RemoveWidget(widget);
    }
}
