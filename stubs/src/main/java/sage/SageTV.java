// Stand-in for the host's API: the media-center host is a whole program and is not rebuilt here.
// These two static calls do their work on in-memory state (properties, shows and airings, one
// widget store for all UI contexts), with only the methods that the plug-ins call.
package sage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SageTV {
    // host properties, text only; loaded from Sage.properties in the working directory if present
    private static final Properties props = new Properties();
    static {
        File file = new File("Sage.properties");
        if (file.exists()) {
            try (InputStream is = new FileInputStream(file)) { props.load(is); }
            catch (IOException e) { throw new ExceptionInInitializerError(e); }
        }
    }

    // shows by external ID
    private static final Map<String, Show> mapShow = new HashMap<String, Show>();

    // widgets in the order they were added, the current menu and the context variables
    private static final List<Widget> lwidget = new ArrayList<Widget>();
    private static Widget widgetMenu = null;
    private static final Map<String, Object> mapContext = new HashMap<String, Object>();

    public static Object api(String szMethod, Object[] rgo) throws InvocationTargetException {
        switch (szMethod) {
        case "GetProperty":
            return props.getProperty((String)rgo[0], rgo[1] != null ? rgo[1].toString() : null);
        case "SetProperty":
            props.setProperty((String)rgo[0], String.valueOf(rgo[1]));
            return null;
        case "AddShow": {
            // AddShow keeps only the title, episode, duration and external ID and ignores every
            // other argument, which the host stores as show metadata.
            Show show = new Show((String)rgo[0], (String)rgo[2], (Long)rgo[4], (String)rgo[14]);
            mapShow.put(show.szExternalID, show);
            return show;
        }
        case "AddAiring": {
            Show show = mapShow.get(rgo[0]);
            return (show != null) ? new Airing(show, (Integer)rgo[1], (Long)rgo[2], (Long)rgo[3]) : null;
        }
        default:
            throw new InvocationTargetException(new NoSuchMethodException("api " + szMethod));
        }
    }

    public static Object apiUI(String szUIContext, String szMethod, Object[] rgo) throws InvocationTargetException {
        Widget widget = (rgo != null && rgo.length > 0 && rgo[0] instanceof Widget) ? (Widget)rgo[0] : null;
        switch (szMethod) {
        case "GetAllWidgets":
            return lwidget.toArray();
        case "AddWidget": {
            Widget widgetNew = new Widget((String)rgo[0]);
            lwidget.add(widgetNew);
            return widgetNew;
        }
        case "RemoveWidget":
            for (Widget widgetT : widget.lwidgetParents.toArray(new Widget[0]))
                Unlink(widgetT, widget);
            for (Widget widgetT : widget.lwidgetChildren.toArray(new Widget[0]))
                Unlink(widget, widgetT);
            lwidget.remove(widget);
            return null;
        case "GetWidgetType":
            return widget.szType;
        case "GetWidgetName":
            return widget.szName;
        case "SetWidgetName":
            widget.szName = (String)rgo[1];
            return null;
        case "GetWidgetProperty":
            return widget.mapProperty.get(rgo[1]);
        case "SetWidgetProperty":
            widget.mapProperty.put((String)rgo[1], (String)rgo[2]);
            return null;
        case "GetWidgetChildren":
            return widget.lwidgetChildren.toArray();
        case "GetWidgetParents":
            return widget.lwidgetParents.toArray();
        case "GetWidgetChild":
            return WidgetMatch(widget.lwidgetChildren, (String)rgo[1], (String)rgo[2]);
        case "GetWidgetParent":
            return WidgetMatch(widget.lwidgetParents, (String)rgo[1], (String)rgo[2]);
        case "IsWidgetParentOf":
            return widget.lwidgetChildren.contains(rgo[1]);
        case "AddWidgetChild":
            Link(widget, (Widget)rgo[1], widget.lwidgetChildren.size());
            return null;
        case "InsertWidgetChild": {
            // an index outside the list appends
            int ichild = (Integer)rgo[2];
            int cchild = widget.lwidgetChildren.size();
            Link(widget, (Widget)rgo[1], (ichild >= 0 && ichild <= cchild) ? ichild : cchild);
            return null;
        }
        case "RemoveWidgetChild":
            Unlink(widget, (Widget)rgo[1]);
            return null;
        case "LaunchMenuWidget":
            // LaunchMenuWidget only records the widget as the current menu in this stub, where the
            // host would also display that menu.
            widgetMenu = widget;
            return null;
        case "GetCurrentMenuWidget":
            return widgetMenu;
        case "AddGlobalContext":
        case "AddStaticContext":
            mapContext.put((String)rgo[0], rgo[1]);
            return null;
        case "EvaluateExpression":
            // an expression here is the name of a context variable
            return mapContext.get(rgo[0]);
        case "ExecuteWidgetChain":
            // ExecuteWidgetChain runs nothing in this stub and returns the context variable named
            // by the widget's name, where the host would execute the widget's chain.
            return mapContext.get(widget.szName);
        default:
            throw new InvocationTargetException(new NoSuchMethodException("apiUI " + szMethod));
        }
    }

    // A parent lists its children in slot order; a child lists its parents in the order they
    // linked it, so relinking puts that parent last and the first parent is the primary one.
    private static void Link(Widget widgetParent, Widget widgetChild, int ichild) {
        widgetParent.lwidgetChildren.add(ichild, widgetChild);
        widgetChild.lwidgetParents.add(widgetParent);
    }
    private static void Unlink(Widget widgetParent, Widget widgetChild) {
        if (widgetParent.lwidgetChildren.remove(widgetChild))
            widgetChild.lwidgetParents.remove(widgetParent);
    }
    private static Widget WidgetMatch(List<Widget> lwidgetT, String szType, String szName) {
        // a null type or name matches any
        for (Widget widget : lwidgetT)
            if ((szType == null || szType.equals(widget.szType)) && (szName == null || szName.equals(widget.szName)))
                return widget;
        return null;
    }

    private static class Widget {
        final String szType;
        String szName = "";
        final Map<String, String> mapProperty = new HashMap<String, String>();
        final List<Widget> lwidgetChildren = new ArrayList<Widget>();
        final List<Widget> lwidgetParents = new ArrayList<Widget>();
        Widget(String szType) { this.szType = szType; }
    }

    private static class Show {
        final String szTitle, szEpisode, szExternalID;
        final long lDuration;
        Show(String szTitle, String szEpisode, long lDuration, String szExternalID) {
            this.szTitle = szTitle;
            this.szEpisode = szEpisode;
            this.lDuration = lDuration;
            this.szExternalID = szExternalID;
        }
        public String toString() { return "Show[" + szTitle + ", episode " + szEpisode + ", " + lDuration + " ms, ID " + szExternalID + "]"; }
    }

    private static class Airing {
        final Show show;
        final int nChannel;
        final long lStart, lDuration;
        Airing(Show show, int nChannel, long lStart, long lDuration) {
            this.show = show;
            this.nChannel = nChannel;
            this.lStart = lStart;
            this.lDuration = lDuration;
        }
        public String toString() { return "Airing[" + show.szTitle + ", channel " + nChannel + ", start " + lStart + ", " + lDuration + " ms]"; }
    }
}
