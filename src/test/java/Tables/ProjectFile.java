package Tables;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** Reads and writes project files as the configuration tool does: every byte inverted, then three check bytes. */
public class ProjectFile
{
    /**
     * The path is relative, so the tests must run from the project folder.
     */
    public static final File SAMPLE = new File("GUI Data/output.gui");

    /** The XML of the shipped sample project. */
    public static String sampleXml() throws IOException
    {
        byte[] b = Files.readAllBytes(SAMPLE.toPath());
        for (int i = 0; i < b.length; i++)
            b[i] ^= 0xff;
        return new String(b, 0, b.length - 3, StandardCharsets.US_ASCII);
    }

    /** The XML with its HUIS dated daysAgo days before today and pointing at the central unit on 127.0.0.1:port. */
    public static String dated(String xml, int daysAgo, int port)
    {
        Calendar c = new GregorianCalendar();
        // Changes only the first date and the first portnr, both expected inside HUIS.
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return xml.replaceFirst("dag=\"\\d+\" maand=\"\\d+\" jaar=\"\\d+\"", "dag=\"" + c.get(Calendar.DAY_OF_MONTH)
                + "\" maand=\"" + (c.get(Calendar.MONTH) + 1) + "\" jaar=\"" + c.get(Calendar.YEAR) + "\"")
                .replaceFirst("portnr=\"\\d+\"", "portnr=\"" + port + "\"");
    }

    /** Writes the project; its check bytes are the ones XmlReader takes for a demo only when demo is set. */
    public static File write(String xml, boolean demo) throws IOException
    {
        byte[] x = xml.getBytes(StandardCharsets.US_ASCII);
        long ch = 0;
        for (int i = 0; i < x.length; i++)
        {
            // Bytes at 0, 7, 14, … are subtracted and the rest added. The sum never drops below 0,
            // and once above 10^10 it restarts at 1000000.
            ch += (i % 7 == 0) ? -x[i] : x[i];
            if (ch < 0)
                ch = 0;
            if (ch > 10000000000l)
                ch = 1000000;
        }
        // Multiplies by 27 until the sum is at least 1000000, e.g. 40000 becomes 1080000.
        while (ch < 1000000)
            ch = ch * 27;
        // Only the low byte is kept. With 1080000 and a length of 1000: c1 = 1080 → 56, c2 = 0, c3
        // = 560 / 2 = 280 → 24.
        byte c1 = (byte) (ch / x.length);
        byte c2 = (byte) (ch % x.length);
        byte c3 = (byte) ((10 * c1 + 7 * c2) / 2);
        // One more in c3 breaks the check, so the file is read as not a demo.
        if (!demo)
            c3++;
        byte[] out = new byte[x.length + 3];
        for (int i = 0; i < x.length; i++)
            out[i] = (byte) (x[i] ^ 0xff);
        // The check bytes are inverted like the rest of the file.
        out[x.length] = (byte) (c1 ^ 0xff);
        out[x.length + 1] = (byte) (c2 ^ 0xff);
        out[x.length + 2] = (byte) (c3 ^ 0xff);
        File f = File.createTempFile("project", ".gui");
        f.deleteOnExit();
        try (FileOutputStream fos = new FileOutputStream(f))
        {
            fos.write(out);
        }
        return f;
    }
}
