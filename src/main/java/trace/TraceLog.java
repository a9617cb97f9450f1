package trace;

import android.util.Log;

/**
 * Bit-level tracing of the bit writers: trace and traceBit add to the current line, traceLine
 * ends it and logs it.
 */
public class TraceLog {
    private static final StringBuilder line = new StringBuilder();

    public static synchronized void trace(String text) {
        line.append(text);
    }

    public static synchronized void traceBit(int bit) {
        line.append(bit);
    }

    public static synchronized void traceLine(String text) {
        line.append(text);
        Log.d("TraceLog", line.toString());
        line.setLength(0);
    }
}
