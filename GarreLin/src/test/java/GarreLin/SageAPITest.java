/*
 * Exercises the SageAPI wrapper over the host widget calls: lookup, child editing, properties,
 * menus and context, the reordering of a child's parents, and the tree walker. Each test starts
 * from an empty widget store, because the store is shared by the whole JVM.
 */
package GarreLin;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class SageAPITest
{
    private final SageAPI api = SageAPI.apiLocal;

    @Before
    public void ClearWidgets() throws Exception
    {
        for (SageAPI.Widget widget : api.cowidgetGetAll())
            api.RemoveWidget(widget);
    }

    @Test
    public void WidgetApi() throws Exception
    {
        SageAPI.Widget widgetMenu = WidgetNew("Menu", "M");
        SageAPI.Widget widgetA = WidgetNew("Action", "A");
        SageAPI.Widget widgetB = WidgetNew("Item", "B");
        SageAPI.Widget widgetC = WidgetNew("Item", "C");
        // A null type or name matches any widget. There are two Items, and the first one added, B,
        // is found.
        assertEquals(widgetB, api.WidgetFind("Item", null));
        assertEquals(widgetC, api.WidgetFind(null, "C"));
        assertNull(api.WidgetFind("Menu", "C"));

        widgetMenu.AddChild(widgetA);
        // Inserting B at slot 0 pushes A to slot 1.
        widgetMenu.InsertChild(widgetB, 0);
        assertEquals(1, widgetMenu.IwidgetFindChild(widgetA));
        assertEquals(-1, widgetMenu.IwidgetFindChild(widgetC));
        // C takes B's slot 0, and B is no longer a child.
        widgetMenu.ReplaceChild(widgetB, widgetC);
        assertEquals(Arrays.asList(widgetC, widgetA), Lwidget(widgetMenu.cowidgetChildren()));
        assertTrue(widgetMenu.IsParentOf(widgetC) && !widgetMenu.IsParentOf(widgetB));
        assertEquals(widgetMenu, widgetA.widgetParent("Menu", null));
        assertEquals(widgetA, widgetMenu.widgetChild(null, "A"));
        // An Action is expected to count as an expression widget and an Item not.
        assertTrue(widgetA.FExpressionWidget() && !widgetB.FExpressionWidget());
        widgetMenu.RemoveChild(widgetC);
        assertEquals(0, widgetC.cowidgetParents().size());

        widgetA.SetProperty("k", "v");
        assertEquals("v", widgetA.szProperty("k"));
        api.LaunchMenuWidget(widgetMenu);
        assertEquals(widgetMenu, api.widgetCurrentMenu());
        api.AddGlobalContext("A", 7);
        // The store used here evaluates an expression as the name of a context variable. It runs a
        // widget chain by looking up the widget's name, so both calls give 7.
        assertEquals(7, api.EvaluateExpression("A"));
        assertEquals(7, api.ExecuteWidgetChain(widgetA));
        // Removing the widget also unlinks it from the menu.
        api.RemoveWidget(widgetA);
        assertEquals(0, widgetMenu.cowidgetChildren().size());
        assertNull(api.WidgetFind(null, "A"));
    }

    @Test
    public void MakeReferencePrimaryReordersParents() throws Exception
    {
        SageAPI.Widget widgetChild = WidgetNew("Item", "child");
        SageAPI.Widget widgetP1 = WidgetNew("Action", "p1");
        SageAPI.Widget widgetP2 = WidgetNew("Action", "p2");
        SageAPI.Widget widgetP3 = WidgetNew("Action", "p3");
        widgetP1.AddChild(WidgetNew("Item", "first"));
        for (SageAPI.Widget widget : Arrays.asList(widgetP1, widgetP2, widgetP3))
            widget.AddChild(widgetChild);

        // p1 has another child first, so child sits at slot 1 under p1. Moving p3 to the front of
        // the parent list must not change that slot.
        SageAPI.MakeReferencePrimary(widgetP3, widgetChild);
        assertEquals(Arrays.asList(widgetP3, widgetP1, widgetP2), Lwidget(widgetChild.cowidgetParents()));
        assertTrue(SageAPI.FPrimaryReference(widgetP3, widgetChild));
        // the child keeps its slot under the parents that were moved back
        assertEquals(1, widgetP1.IwidgetFindChild(widgetChild));

        SageAPI.MakeReferenceNonPrimary(widgetP3, widgetChild);
        // Making the reference non-primary puts p3 back at the end, with p1 and p2 still in their
        // order.
        assertEquals(Arrays.asList(widgetP1, widgetP2, widgetP3), Lwidget(widgetChild.cowidgetParents()));
    }

    @Test
    public void WalkWidgetTreeVisitsOnceSkipsAndQuits() throws Exception
    {
        SageAPI.Widget widgetRoot = WidgetNew("Menu", "root");
        SageAPI.Widget widgetA = WidgetNew("Action", "a");
        SageAPI.Widget widgetSkip = WidgetNew("Action", "skip");
        SageAPI.Widget widgetShared = WidgetNew("Item", "shared");
        widgetRoot.AddChild(widgetA);
        widgetRoot.AddChild(widgetSkip);
        widgetRoot.AddChild(widgetShared);
        widgetA.AddChild(widgetShared);
        widgetSkip.AddChild(WidgetNew("Item", "hidden"));
        widgetShared.AddChild(widgetRoot);
        widgetRoot.AddChild(WidgetNew("Item", "quit"));
        widgetRoot.AddChild(WidgetNew("Item", "after"));

        final List<String> lsz = new ArrayList<String>();
        // The expected walk is root, then a, then shared through a. Shared's child root was
        // already seen and is not entered again. Skip is listed but its child hidden is not,
        // shared is not visited a second time as root's child, and quit stops the walk before
        // after.
        SageAPI.WalkWidgetTree(widgetRoot, new SageAPI.WidgetWalker() {
            public WWR WwrEnumWidget(SageAPI.Widget widget) throws java.lang.reflect.InvocationTargetException {
                lsz.add(widget.szName());
                if (widget.szName().equals("quit"))
                    return WWR.wwrQuit;
                return widget.szName().equals("skip") ? WWR.wwrSkip : WWR.wwrDescend;
            }
        });
        assertEquals(Arrays.asList("root", "a", "shared", "skip", "quit"), lsz);
    }

    private SageAPI.Widget WidgetNew(String szType, String szName) throws Exception
    {
        SageAPI.Widget widget = api.widgetNew(szType);
        widget.SetName(szName);
        return widget;
    }

    /**
     * Copies a collection into a list in iteration order so it can be compared with equals.
     */
    private static List<SageAPI.Widget> Lwidget(SageAPI.Cowidget cowidget)
    {
        List<SageAPI.Widget> lwidget = new ArrayList<SageAPI.Widget>();
        for (SageAPI.Widget widget : cowidget)
            lwidget.add(widget);
        return lwidget;
    }
}
