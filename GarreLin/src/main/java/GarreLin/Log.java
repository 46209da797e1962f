/*
 * Sends log text through one shared static PrintWriter, which starts out writing to a
 * DebugLogWriter and can be swapped with Redirect. The two-argument variants prefix the module
 * name, DebugLine prints only while fDebug is set, and ReportException writes a marked message
 * followed by the stack trace.
 */
package GarreLin;

import java.io.PrintWriter;
import java.io.Writer;

// Logging class
public class Log {
    // create class logger
    private static final PrintWriter pdblog = new PrintWriter(new DebugLogWriter());

    // set initial logging
    private static PrintWriter pwtr = pdblog;
    
    // debugging enabled
    public static boolean fDebug = false;

    // module-based logging methods
    public static void OutLine(String sModule, String s)
        { OutLine(sModule + ": " + s); }
    public static void DebugLine(String sModule, String s)
        { if (fDebug) OutLine(sModule, s); }
    public static void ReportException(String sModule, Exception e) {
        pwtr.println(">>> " + sModule + " error: " + e.toString());
        e.printStackTrace(pwtr);
    }

    // core logging methods
    public static void OutLine(String s) {
        pwtr.println(s);
    }
    public static void DebugLine(String s)
        { if (fDebug) OutLine(s); }
    public static void ReportException(Exception e) {
        pwtr.println(">>> Error: " + e.toString());
        e.printStackTrace(pwtr);
    }

    // change logging destination
    public static void Redirect(Writer wtr) {
        // The first notice goes to the old destination and the second to the new one, so both logs
        // show the handover.
        pwtr.println("Redirecting GarreLin.Log output...");
        pwtr = new PrintWriter(wtr);
        pwtr.println("GarreLin.Log output redirected.");
    }
}
