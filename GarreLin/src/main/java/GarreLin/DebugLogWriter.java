package GarreLin;

import java.io.Writer;

// Writer onto the host's debug log, which is the process's standard output. Nothing is buffered
// here, so each write reaches the log at once.
public class DebugLogWriter extends Writer {
    public void write(char[] rgch, int ich, int cch) {
        System.out.print(new String(rgch, ich, cch));
        System.out.flush();
    }
    public void flush() {
        System.out.flush();
    }
    // The process's standard output stays open.
    public void close() {
    }
}
