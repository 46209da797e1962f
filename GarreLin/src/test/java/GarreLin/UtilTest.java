/*
 * Checks the host property helpers: string and boolean values with defaults, and a property that
 * holds a list of items joined by a separator.
 */
package GarreLin;

import static org.junit.Assert.*;

import org.junit.Test;

public class UtilTest
{
    @Test
    public void StringAndBoolProperties()
    {
        // Expects test/string to be unset when the run begins, so the default comes back.
        assertEquals("dflt", Util.GetStringProperty("test/string", "dflt"));
        Util.SetStringProperty("test/string", "value");
        assertEquals("value", Util.GetStringProperty("test/string", "dflt"));

        assertTrue(Util.GetBoolProperty("test/bool", true));
        Util.SetBoolProperty("test/bool", true);
        assertTrue(Util.GetBoolProperty("test/bool", false));
        Util.SetBoolProperty("test/bool", false);
        assertFalse(Util.GetBoolProperty("test/bool", true));
        // A boolean is read from the stored text without regard to case.
        Util.SetStringProperty("test/bool", "TRUE");
        assertTrue(Util.GetBoolProperty("test/bool", false));
    }

    @Test
    public void ListProperties()
    {
        assertFalse(Util.IsInListProperty("test/list", ";", "a"));
        Util.AddToListProperty("test/list", ";", "a");
        assertEquals("a", Util.GetStringProperty("test/list", null));
        Util.AddToListProperty("test/list", ";", "b");
        // Adding an item that is already present changes nothing, so the list stays a;b.
        Util.AddToListProperty("test/list", ";", "a");
        assertEquals("a;b", Util.GetStringProperty("test/list", null));
        assertTrue(Util.IsInListProperty("test/list", ";", "b"));
        Util.RemoveFromListProperty("test/list", ";", "a");
        // Removing an absent item also leaves the list as it is.
        Util.RemoveFromListProperty("test/list", ";", "c");
        assertEquals("b", Util.GetStringProperty("test/list", null));
        assertFalse(Util.IsInListProperty("test/list", ";", "a"));
    }
}
