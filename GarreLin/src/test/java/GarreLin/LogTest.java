/*
 * Drives the static Log through one sequence with standard output captured and checks the lines in
 * order. The sequence covers a module line, a debug line that appears only while fDebug is true,
 * an exception with its stack trace, and the two notices around a redirect to a writer.
 */
package GarreLin;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;

import org.junit.Test;

public class LogTest
{
    @Test
    public void LinesReachStandardOutputInOrderThenRedirect()
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        PrintStream psOld = System.out;
        // An autoflushing stream over a byte buffer collects everything printed; the finally puts
        // the old stream back even when a call throws.
        System.setOut(new PrintStream(bos, true));
        StringWriter swtr = new StringWriter();
        try {
            Log.OutLine("Mod", "one");
            Log.fDebug = false;
            // This line is dropped because fDebug is false. fDebug is static, so it is set back to
            // true before the next line for the rest of the JVM.
            Log.DebugLine("Mod", "hidden");
            Log.fDebug = true;
            Log.DebugLine("shown");
            Log.ReportException("Mod", new IllegalStateException("bad"));
            Log.Redirect(swtr);
            Log.OutLine("two");
        } finally {
            System.setOut(psOld);
        }
        // \R matches any line break, so the split works whatever separator println writes.
        String[] rgsz = bos.toString().split("\\R");
        assertEquals("Mod: one", rgsz[0]);
        assertEquals("shown", rgsz[1]);
        assertEquals(">>> Mod error: java.lang.IllegalStateException: bad", rgsz[2]);
        assertEquals("java.lang.IllegalStateException: bad", rgsz[3]);
        assertTrue(rgsz[4].contains("LogTest.LinesReachStandardOutputInOrderThenRedirect"));
        assertEquals("Redirecting GarreLin.Log output...", rgsz[rgsz.length - 1]);
        assertArrayEquals(new String[] {"GarreLin.Log output redirected.", "two"}, swtr.toString().split("\\R"));
    }
}
