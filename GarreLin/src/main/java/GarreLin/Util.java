package GarreLin;

import java.util.ArrayList;
import java.util.List;

import sage.SageTV;

/**
 * Miscellaneous utility routines to handle common SW tasks
 *
 */
public class Util
{    
    ///////////////////////////
    // Util::GetStringProperty
    ///////////////////////////

    public static String GetStringProperty(String szProperty, String szDefault)
    {
        // Retrieve the given option property as a string.

        String szValue = szDefault;
        try
        {
            // An exception is logged and szDefault is returned instead.
            szValue = (String)SageTV.api("GetProperty", new Object[] {szProperty, szDefault});
        }
        catch (Exception e)
        {
            Log.ReportException(e);
        }
        return szValue;
    }

    ///////////////////////////
    // Util::SetStringProperty
    ///////////////////////////

    public static void SetStringProperty(String szProperty, String szValue)
    {
        // Set the given option property with the given string value

        try
        {
            SageTV.api("SetProperty", new Object[] {szProperty, szValue});
        }
        catch (Exception e)
        {
            Log.ReportException(e);
        }
    }

    ///////////////////////////
    // Util::GetBoolProperty
    ///////////////////////////

    public static boolean GetBoolProperty(String szProperty, boolean fDefault)
    {
        // Retrieve the given option property as a bool.

        boolean fValue = fDefault;
        try
        {
            // Any returned text other than "true", ignoring case, parses as false. An exception
            // leaves fDefault.
            fValue = Boolean.parseBoolean((String)SageTV.api("GetProperty", new Object[] {szProperty, fDefault}));
        }
        catch (Exception e)
        {
            Log.ReportException(e);
        }
        return fValue;
    }

    ///////////////////////////
    // Util::SetBoolProperty
    ///////////////////////////

    public static void SetBoolProperty(String szProperty, boolean fValue)
    {
        // Set the given option property with the given boolean value

        try
        {
            // This writes exactly "true" or "false", which GetBoolProperty reads back as the same
            // value.
            SageTV.api("SetProperty", new Object[] {szProperty, fValue ? "true" : "false"});
        }
        catch (Exception e)
        {
            Log.ReportException(e);
        }
    }

    ///////////////////////////
    // Util::AddToListProperty
    ///////////////////////////

    public static void AddToListProperty(String szProperty, String szSep, String szItem)
    {
        // Add a string item to a list stored in a string property.
        // Do nothing if the item is already in the list.

        // Get the current item list.

        List<String> lsz = Util.LszGetListProperty(szProperty, szSep);

        // Items match by exact, case-sensitive equals.
        if (!lsz.contains(szItem))
        {
            // Add the new item to the list and save the updated property.

            lsz.add(szItem);
            Util.SetLszProperty(szProperty, szSep, lsz);
        }
    }

    ///////////////////////////
    // Util::RemoveFromListProperty
    ///////////////////////////

    public static void RemoveFromListProperty(String szProperty, String szSep, String szItem)
    {
        // Remove a string item from a list stored in a string property.
        // Do nothing if the item is not in the list.

        // Get the current item list.

        List<String> lsz = Util.LszGetListProperty(szProperty, szSep);

        // remove(Object) drops only the first match, and AddToListProperty keeps items unique.
        if (lsz.contains(szItem))
        {
            // Remove the item from the list and save the updated property.

            lsz.remove(szItem);
            Util.SetLszProperty(szProperty, szSep, lsz);
        }
    }

    ///////////////////////////
    // Util::IsInListProperty
    ///////////////////////////

    public static boolean IsInListProperty(String szProperty, String szSep, String szItem)
    {
        // Return true if the list stored in the given property contains the given item.

        List<String> lsz = Util.LszGetListProperty(szProperty, szSep);
        return lsz.contains(szItem);
    }

    ///////////////////////////
    // Util::LszGetListProperty
    ///////////////////////////

    private static List<String> LszGetListProperty(String szProperty, String szSep)
    {
        // Return the list stored in the given string property as a list.

        String[] rgsz = Util.GetStringProperty(szProperty, "").split(szSep);

        // An empty property splits into one empty string, not an empty list. Trailing empty items
        // are dropped, and szSep is read as a regular expression.
        List<String> lsz = new ArrayList<String>(rgsz.length);
        for (String sz: rgsz)
            lsz.add(sz);

        return lsz;
    }

    ///////////////////////////
    // Util::SetLszProperty
    ///////////////////////////

    private static void SetLszProperty(String szProperty, String szSep, List<String> lsz)
    {
        // Save the stringlist as a delimited item list in the given property.

        String szValue = "";
        for (String szItem: lsz)
        {
            // Skipping the separator while szValue is empty absorbs the empty item from an empty
            // property, so adding "a" stores "a" with no leading separator.
            if (szValue.length() != 0)
                szValue += szSep;
            szValue += szItem;
        }
        // szSep is joined literally here but split as a regex on reading, so "," round-trips while
        // "|" would not.
        Util.SetStringProperty(szProperty, szValue);
    }
}
