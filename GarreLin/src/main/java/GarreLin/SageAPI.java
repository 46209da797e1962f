/*
 * Gives typed access to the reflective SageTV.apiUI call, with every call made under one UI
 * context string fixed at construction. Widget wraps an opaque widget object and Cowidget an array
 * of them; both are inner classes, so each wrapper issues its calls through the context of the
 * SageAPI that created it. On top of the raw calls it adds child search and replacement, primary
 * parent handling, lookup by type and name, and a depth-first tree walk with a visited set.
 */
package GarreLin;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

import sage.SageTV;

public class SageAPI {
    /**
     * Shared instance using the default local UI context, for callers that do not need their own
     * context.
     */
    public static SageAPI apiLocal = new SageAPI();

    private final String szUIContext;

    public SageAPI() {
        szUIContext = "SAGETV_PROCESS_LOCAL_UI";
    }
    public SageAPI(String szUIContext) {
        this.szUIContext = szUIContext;
    }

    // collection methods
    public Cowidget cowidgetGetAll() throws InvocationTargetException {
        // The GetAllWidgets result is cast to Object[] and kept by the wrapper, so it reflects the
        // widgets as of this call.
        return CowidgetWrap((Object [])SageTV.apiUI(szUIContext, "GetAllWidgets", null));
    }

    // top-level widget methods
    public Widget widgetCurrentMenu() throws InvocationTargetException {
        return WidgetWrap(SageTV.apiUI(szUIContext, "GetCurrentMenuWidget", null));
    }
    public Widget widgetNew(String szType) throws InvocationTargetException {
        // Creates a widget of the given type; callers such as STVI then name it and link it in
        // with InsertChild or ReplaceChild.
        return WidgetWrap(SageTV.apiUI(szUIContext, "AddWidget", new Object[] {szType}));
    }
    public void RemoveWidget(Widget widget) throws InvocationTargetException {
        SageTV.apiUI(szUIContext, "RemoveWidget", new Object[] {widget.oWidget});
    }

    public void AddGlobalContext(String szVar, Object oVal) throws InvocationTargetException {
        SageTV.apiUI(szUIContext, "AddGlobalContext", new Object[] {szVar, oVal});
    }
    public void AddStaticContext(String szVar, Object oVal) throws InvocationTargetException {
        SageTV.apiUI(szUIContext, "AddStaticContext", new Object[] {szVar, oVal});
    }
    public Object EvaluateExpression(String szExpr) throws InvocationTargetException {
        return SageTV.apiUI(szUIContext, "EvaluateExpression", new Object[] {szExpr});
    }
    public Object ExecuteWidgetChain(Widget widget) throws InvocationTargetException {
        return SageTV.apiUI(szUIContext, "ExecuteWidgetChain", new Object[] {widget.oWidget});
    }
    public void LaunchMenuWidget(Widget widget) throws InvocationTargetException {
        SageTV.apiUI(szUIContext, "LaunchMenuWidget", new Object[] {widget.oWidget});
    }

    // Widget collection class
    public Cowidget CowidgetWrap(Object[] rgoWidget) { return new Cowidget(rgoWidget); }
    /**
     * Read-only view over one array of raw widget objects; each access wraps the element anew, so
     * two wrappers for the same element are distinct objects that still compare equal through
     * Widget.equals.
     */
    public class Cowidget implements Iterable<Widget> {
        private class CowidgetIterator implements Iterator<Widget> {
            int iwidgetNext = 0;
            public boolean hasNext() {
                return iwidgetNext < rgoWidget.length;
            }
            public Widget next() {
                // Past the end next throws NoSuchElementException as Iterator requires, and remove
                // below is unsupported because the view is read-only.
                if (iwidgetNext < rgoWidget.length)
                    return WidgetWrap(rgoWidget[iwidgetNext++]);
                else
                    throw new NoSuchElementException();
            }
            public void remove() {
                throw new UnsupportedOperationException();
            }
        }
        private final Object[] rgoWidget;
        public Cowidget(Object[] rgo) { rgoWidget = rgo; }

        public int size() { return rgoWidget.length; }
        /**
         * No bounds check: an index outside 0 to size()-1 throws ArrayIndexOutOfBoundsException,
         * e.g. Item(0) on an empty collection.
         */
        public Widget Item(int iwidget) { return WidgetWrap(rgoWidget[iwidget]); }
        public Iterator<Widget> iterator() { return new CowidgetIterator(); }
    }

    // general widget class
    public Widget WidgetWrap(Object oWidget) { return (oWidget != null) ? new Widget(oWidget) : null; }
    /**
     * Holds only the raw SageTV widget object; every getter and setter forwards it to apiUI under
     * the outer context, so nothing is cached and each call sees the live value.
     */
    public class Widget {
        private final Object oWidget;

        public Widget(Object o) { oWidget = o; }

        public String szType() throws InvocationTargetException {
            return (String)SageTV.apiUI(szUIContext, "GetWidgetType", new Object[] {oWidget});
        }
        public String szName() throws InvocationTargetException {
            return (String)SageTV.apiUI(szUIContext, "GetWidgetName", new Object[] {oWidget});
        }
        public void SetName(String szNew) throws InvocationTargetException {
            SageTV.apiUI(szUIContext, "SetWidgetName", new Object[] {oWidget, szNew});
        }
        public String szProperty(String szKey) throws InvocationTargetException {
            return (String)SageTV.apiUI(szUIContext, "GetWidgetProperty", new Object[] {oWidget, szKey});
        }
        public void SetProperty(String szKey, String szVal) throws InvocationTargetException {
            SageTV.apiUI(szUIContext, "SetWidgetProperty", new Object[] {oWidget, szKey, szVal});
        }
        /**
         * WidgetWrap turns a null result into a null Widget, so callers of the single-widget
         * lookups must check for null.
         */
        public Widget widgetChild(String szType, String szName) throws InvocationTargetException {
            return WidgetWrap(SageTV.apiUI(szUIContext, "GetWidgetChild", new Object[] {oWidget, szType, szName}));
        }
        public Cowidget cowidgetChildren() throws InvocationTargetException {
            return CowidgetWrap((Object[])SageTV.apiUI(szUIContext, "GetWidgetChildren", new Object[] {oWidget}));
        }
        public Widget widgetParent(String szType, String szName) throws InvocationTargetException {
            return WidgetWrap(SageTV.apiUI(szUIContext, "GetWidgetParent", new Object[] {oWidget, szType, szName}));
        }
        public Cowidget cowidgetParents() throws InvocationTargetException {
            return CowidgetWrap((Object[])SageTV.apiUI(szUIContext, "GetWidgetParents", new Object[] {oWidget}));
        }
        public boolean IsParentOf(Widget widgetChild) throws InvocationTargetException {
            return (Boolean)SageTV.apiUI(szUIContext, "IsWidgetParentOf", new Object[] {oWidget, widgetChild.oWidget});
        }
        public void AddChild(Widget widgetChild) throws InvocationTargetException {
            SageTV.apiUI(szUIContext, "AddWidgetChild", new Object[] {oWidget, widgetChild.oWidget});
        }
        public void InsertChild(Widget widgetChild, int ichild) throws InvocationTargetException {
            // The int index is boxed to Integer inside the argument array.
            SageTV.apiUI(szUIContext, "InsertWidgetChild", new Object[] {oWidget, widgetChild.oWidget, ichild});
        }
        public void RemoveChild(Widget widgetChild) throws InvocationTargetException {
            SageTV.apiUI(szUIContext, "RemoveWidgetChild", new Object[] {oWidget, widgetChild.oWidget});
        }
        public boolean FExpressionWidget() throws InvocationTargetException {
            String szType = szType();
            // True only for the three types Action, Conditional and Branch.
            return (szType.equals("Action") || szType.equals("Conditional") || szType.equals("Branch"));
        }

        // non-SageTV methods
        public void ReplaceChild(Widget widgetChildOld, Widget widgetChildNew) throws InvocationTargetException {
            // The index is found before removal so the new child lands in the old one's slot; e.g.
            // replacing c in [a, b, c, d] puts the new widget at index 2. If the old widget is not
            // a child, -1 is passed on to InsertChild.
            int iwidget = IwidgetFindChild(widgetChildOld);
            RemoveChild(widgetChildOld);
            InsertChild(widgetChildNew, iwidget);
        }
        /**
         * Linear scan of a freshly fetched child list, comparing with equals; returns the first
         * matching index, or -1 when there is none.
         */
        public int IwidgetFindChild(Widget widgetChild) throws InvocationTargetException {
            int iwidget = 0;
            for (Widget widgetChildT : cowidgetChildren())
                if (widgetChildT.equals(widgetChild))
                    return iwidget;
                else
                    ++iwidget;
            return -1;
        }

        // standard methods
        public boolean equals(Object o) { return (o != null) && (this.oWidget == ((Widget)o).oWidget); }
        public int hashCode() { return oWidget.hashCode(); }
        public String toString() {
            // toString cannot throw checked exceptions, so any failure is returned as the
            // exception's text.
            try { return szType() + ": " + szName(); }
            catch (Exception e) { return e.toString(); }
        }
    }

    // non-SageTV methods
    public static boolean FPrimaryReference(Widget widgetParent, Widget widgetChild) throws InvocationTargetException {
        // The primary reference is the first entry in the child's parents list.
        return (widgetChild.cowidgetParents().Item(0).equals(widgetParent));
    }
    public static void MakeReferencePrimary(Widget widgetParent, Widget widgetChild) throws InvocationTargetException {
        // promote by erasing current primary and successive references
        Cowidget cowidgetParents = widgetChild.cowidgetParents();
        // Every parent listed before widgetParent is passed to MakeReferenceNonPrimary, and the
        // loop stops on reaching it; if widgetParent is not a parent at all, every listed parent
        // is processed.
        for (Widget widgetParentT : cowidgetParents) {
            if (widgetParentT.equals(widgetParent))
                break;
            MakeReferenceNonPrimary(widgetParentT, widgetChild);
        }        
    }
    /**
     * Replacing the child with itself removes it and inserts it again at the same index within
     * this parent, so this parent's child order does not change.
     */
    public static void MakeReferenceNonPrimary(Widget widgetParent, Widget widgetChild) throws InvocationTargetException {
        // remove and readd without changing actual containment
        widgetParent.ReplaceChild(widgetChild, widgetChild);
    }
    /**
     * Linear scan over GetAllWidgets where a null type or name matches anything and the first
     * match in that list's order wins; e.g. a null name returns the first widget of the given
     * type.
     */
    public Widget WidgetFind(String szType, String szName) throws InvocationTargetException {
        for (Widget widget : cowidgetGetAll()) {
            if ((szType == null || widget.szType().equals(szType)) &&
                (szName == null || widget.szName().equals(szName)))
                return widget;
        }
        return null;
    }
    /**
     * Callback for WalkWidgetTree: wwrDescend visits the widget's children, wwrSkip marks it
     * without visiting them, and wwrQuit ends the whole walk.
     */
    public interface WidgetWalker {
        public enum WWR { wwrDescend, wwrSkip, wwrQuit };
        public WidgetWalker.WWR WwrEnumWidget(Widget widget) throws InvocationTargetException;
    }
    public static void WalkWidgetTree(Widget widget, WidgetWalker ww) throws InvocationTargetException {
        // The visited set makes a widget reachable through several parents, or through a cycle, be
        // reported to the callback only once.
        HashSet<Widget> setVisited = new HashSet<Widget>(1000);
        FWalkWidgetSubtree(widget, ww, setVisited);
    }
    /**
     * Returns true only when the callback answered wwrQuit somewhere below, which unwinds every
     * level at once. A widget is marked after the callback and before its children, so a cycle
     * back to it stops at the contains check; a widget that answered wwrQuit is not marked.
     */
    private static boolean FWalkWidgetSubtree(Widget widget, WidgetWalker ww, HashSet<Widget> setVisited) throws InvocationTargetException {
        if (setVisited.contains(widget))
            return false;
        switch (ww.WwrEnumWidget(widget)) {
            case wwrDescend:
                setVisited.add(widget);
                for (Widget widgetChild : widget.cowidgetChildren())
                    if (FWalkWidgetSubtree(widgetChild, ww, setVisited))
                        return true;
                break;
            case wwrSkip:
                setVisited.add(widget);
                break;
            case wwrQuit:
                return true;
        }
        return false;
    }
    public static String SzTraceWidget(Widget widget) throws InvocationTargetException {
        // Null-tolerant label for trace lines, e.g. Menu: Main.
        return (widget != null) ? widget.szType() + ": " + widget.szName() : "(null widget)";
    }
}
