package GarreLin;

import java.util.Stack;

/**
 * Indent and blank-line state is kept whether or not logging is enabled, so Enter/Exit pairs stay
 * balanced across Enable calls.
 */
public class Tracer
{
    // Name of the tracer module.

    private String                      szModule = null;

    // True if we'll actually generate trace logs (vs. a NOP).

    private boolean                     fEnabled = false;

    // True if a blank line is needed before the next log message.

    private boolean                     fNeedBlankLine = false;

    // Current indent level for log messages

    private int                         cchIndent = 0;

    // Stack of saved indent levels

    private Stack<Integer>              stackIndent = new Stack<Integer>();

    ///////////////////////////
    // Tracer::Tracer
    ///////////////////////////

    public Tracer(String szModule, boolean fEnabled)
    {
        this.szModule = szModule;
        this.fEnabled = fEnabled;
    }

    ///////////////////////////
    // Tracer::Enable
    ///////////////////////////

    public void Enable(boolean fEnabled)
    {
        this.fEnabled = fEnabled;
    }

    ///////////////////////////
    // Tracer::BlankLine
    ///////////////////////////

    public void BlankLine()
    {
        fNeedBlankLine = true;
    }

    ///////////////////////////
    // Tracer::Indent
    ///////////////////////////

    public void Indent()
    {
        // Increase the indent level by 2 spaces

        cchIndent += 2;
        // After clamping, the same number of Unindent calls ends below the starting level, as 100
        // stays 100 and then drops to 98.
        if (cchIndent > 100)
        {
            // Avoid too much indent

            cchIndent = 100;
        }
    }

    ///////////////////////////
    // Tracer::Unindent
    ///////////////////////////

    public void Unindent()
    {
        // Decrease the indent level by 2 spaces

        cchIndent -= 2;
        if (cchIndent < 0)
        {
            // Avoid negative indent

            cchIndent = 0;
        }
    }

    ///////////////////////////
    // Tracer::SaveIndent
    ///////////////////////////

    public void SaveIndent()
    {
        // Push the current indent level onto the stack

        stackIndent.push(cchIndent);
    }

    ///////////////////////////
    // Tracer::RestoreIndent
    ///////////////////////////

    public void RestoreIndent()
    {
        // Pop the saved indent level off the stack

        cchIndent = stackIndent.pop();
    }

    ///////////////////////////
    // Tracer::Enter
    ///////////////////////////

    public void Enter(String szName)
    {
        BlankLine();

        // Begin is written before Indent so it sits at the caller's level, matching the End line
        // written by Exit.
        TraceLine((szModule != null ? szModule + "." : "") + szName + ": Begin");
        Indent();
    }

    ///////////////////////////
    // Tracer::Exit
    ///////////////////////////

    public void Exit(String szName)
    {
        // Unindenting first puts End at the same level as the Begin written by Enter.
        Unindent();

        TraceLine((szModule != null ? szModule + "." : "") + szName + ": End");
        BlankLine();
    }

    ///////////////////////////
    // Tracer::TraceLine
    ///////////////////////////

    public void TraceLine(String szLine)
    {
        // Add the line(s) to the log

        String szIndent = StringUtil.SzSpace(cchIndent);

        if (fNeedBlankLine)
        {
            if (fEnabled)
                Log.OutLine(szIndent);
            // The flag is cleared even while disabled, so enabling later does not emit a stale
            // blank line.
            fNeedBlankLine = false;
        }

        if (fEnabled)
            Log.OutLine(szIndent + szLine);
    }

    ///////////////////////////
    /// Tracer::ReportException
    ///////////////////////////

    public void ReportException(Exception e)
    {
        ReportException(e, null);
    }

    ///////////////////////////
    // Tracer::ReportException
    ///////////////////////////

    public void ReportException(Exception e, String szLastClass)
    {
        TraceLine("Exception chain:");
        Indent();
        // This walks the cause chain outermost first. Only the outer exception's stack is dumped
        // below.
        for (Throwable t = e; t != null; t = t.getCause())
            TraceLine(t.toString());
        Unindent();

        // Dump the stack trace as class.method [file line n] entries.

        TraceLine("Stack trace:");

        Indent();
        boolean fSeenLastClass = false;
        for (StackTraceElement ste: e.getStackTrace())
        {
            // Truncate the stack trace once we've gone past our desired last class.

            String szClass = ste.getClassName();
            // Frames are printed up to and including the first run of szLastClass frames. The
            // first other frame after that run stops output, and with null the whole trace is
            // printed.
            if (szLastClass != null && szClass.equals(szLastClass))
                fSeenLastClass = true;
            else
            {
                if (fSeenLastClass)
                    break;
            }

            // Write the stack entry.

            TraceLine(szClass + "." + ste.getMethodName() + " " +
                      "[" + ste.getFileName() + " line " + ste.getLineNumber() + "]");
        }
        Unindent();

        BlankLine();
    }

    ///////////////////////////
    // Tracer::SzTraceObject
    ///////////////////////////

    public static String SzTraceObject(Object o)
    {
        // Return a string for the given object's value suitable for trace messages.

        // Don't barf on null

        if (o == null)
            return "null";

        // For primitive/basic types, just return the trivial value.  For strings add quotes.

        Class cls = o.getClass();
        // Only Integer and Boolean print bare. Other boxed types such as Long or Double fall
        // through to the type description.
        if (cls.isPrimitive() || cls.equals(Integer.class) || cls.equals(Boolean.class))
            return o.toString();
        if (cls.equals(String.class))
            return StringUtil.SzQuote((String)o);

        // For everything else, describe its type.

        return "(" + cls.toString() + ")";
    }
}
