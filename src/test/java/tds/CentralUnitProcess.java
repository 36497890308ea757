/*
 * Starts tds.CentralUnit as a child JVM from target/classes and reads its first line to learn the
 * port. A daemon thread then reads the rest of its output and appends each line to lines. Tests
 * call printed() to poll that list and stop() to kill the process. Because lines keeps everything,
 * printed() also finds lines printed before it was called.
 */
package tds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runs the central-unit stand-in as the README starts it, on a free port, and keeps the lines it prints. */
public class CentralUnitProcess
{
    public final int port;
    /**
     * Guarded by its own monitor, because both the reader thread and printed() use it.
     */
    public final List<String> lines = new ArrayList<String>();
    private final Process process;

    public CentralUnitProcess(String... states) throws IOException
    {
        this(0, states);
    }

    /** Runs it on this port (0: any free port). */
    public CentralUnitProcess(int port, String... states) throws IOException
    {
        List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
                "target/classes", "tds.CentralUnit", "" + port));
        cmd.addAll(Arrays.asList(states));
        // Standard error is merged into the same stream, so error output also lands in lines.
        process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String first = out.readLine();
        this.port = Integer.parseInt(first.substring(first.lastIndexOf(':') + 1));
        Thread reader = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    for (String l = out.readLine(); l != null; l = out.readLine())
                        synchronized (lines)
                        {
                            lines.add(l);
                        }
                }
                catch (IOException e)
                {
                }
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /** Waits up to ms milliseconds for the stand-in to print this line. */
    public boolean printed(String line, long ms) throws InterruptedException
    {
        // Polls every 50 ms and compares whole lines; with ms of 0 the loop never runs and false
        // is returned.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50))
            synchronized (lines)
            {
                if (lines.contains(line))
                    return true;
            }
        return false;
    }

    public void stop()
    {
        process.destroy();
    }
}
