/*
 * Captures standard output around Tracer calls and checks the exact lines. Enter and Exit frame a
 * call with blank lines and indent whatever is traced inside it, and Enable(false) silences all
 * output. ReportException prints the cause chain and a stack trace cut short, and SzTraceObject
 * formats single values.
 */
package GarreLin;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TracerTest
{
    @Test
    public void EnterExitIndentAndBlankLines()
    {
        Tracer tracer = new Tracer("Mod", true);
        String[] rgsz = Capture(() -> {
            tracer.Enter("F");
            tracer.TraceLine("inside");
            tracer.Enable(false);
            tracer.Enter("G");
            tracer.TraceLine("hidden");
            tracer.Exit("G");
            tracer.Enable(true);
            tracer.Exit("F");
            tracer.TraceLine("after");
        });
        // Nothing between Enable(false) and Enable(true) appears, not even G's Begin and End.
        // Lines inside F get two spaces, and after Exit the indent is back to none.
        assertArrayEquals(new String[] {"", "Mod.F: Begin", "  inside", "", "Mod.F: End", "", "after"}, rgsz);
    }

    @Test
    public void ReportExceptionChainAndCutStack()
    {
        Tracer tracer = new Tracer(null, true);
        Exception e = Thrower.Make();
        // The expected stack stops at the first frame of the class named by the second argument,
        // the test method, so the test runner's frames below it are left out. The tracer has no
        // module name, so its lines carry no prefix.
        String[] rgsz = Capture(() -> tracer.ReportException(e, "GarreLin.TracerTest"));
        assertEquals("Exception chain:", rgsz[0]);
        assertEquals("  java.lang.Exception: outer", rgsz[1]);
        assertEquals("  java.lang.IllegalStateException: inner", rgsz[2]);
        assertEquals("Stack trace:", rgsz[3]);
        assertTrue(rgsz[4].startsWith("  GarreLin.TracerTest$Thrower.Make [TracerTest.java line "));
        assertTrue(rgsz[5].startsWith("  GarreLin.TracerTest.ReportExceptionChainAndCutStack "));
        assertEquals(6, rgsz.length);
    }

    @Test
    public void SzTraceObject()
    {
        assertEquals("null", Tracer.SzTraceObject(null));
        assertEquals("5", Tracer.SzTraceObject(5));
        assertEquals("true", Tracer.SzTraceObject(true));
        assertEquals("\"a\\\"b\"", Tracer.SzTraceObject("a\"b"));
        // Integers and booleans print as values and strings are quoted with escapes, but a Long
        // shows only its class.
        assertEquals("(class java.lang.Long)", Tracer.SzTraceObject(5L));
    }

    private static class Thrower
    {
        /**
         * The exception is made in a nested class, so its top frame is not in the class that the
         * trace is cut at.
         */
        static Exception Make() { return new Exception("outer", new IllegalStateException("inner")); }
    }

    private static String[] Capture(Runnable run)
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        PrintStream psOld = System.out;
        System.setOut(new PrintStream(bos, true));
        try {
            run.run();
        } finally {
            System.setOut(psOld);
        }
        return bos.toString().split("\\R");
    }
}
