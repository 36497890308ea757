/*
 * Tests Tds_Port against three kinds of peer: a CentralUnitProcess over TCP, the same unit reached
 * through a socat pseudo-terminal linked to the unit's port, and a loopback socket owned by the
 * test that records raw bytes. Each test registers a listener through listen, so every report
 * lands in the reports queue as "fnc nr state" and the port is remembered for close. close runs
 * after each test and shuts the port, socat and the unit in that order. The demo port (number -1)
 * and the value conversions are checked without any peer.
 */
package Communication;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import tds.CentralUnitProcess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TdsPortTest
{
    /**
     * A blocking queue lets tests wait for reports that arrive asynchronously, using poll with a
     * timeout; a null poll means no report came in time.
     */
    final BlockingQueue<String> reports = new LinkedBlockingQueue<String>();
    /**
     * Holds every byte the test unit's reader thread has read; both the writes and received()
     * synchronize on this stream.
     */
    final ByteArrayOutputStream received = new ByteArrayOutputStream();
    CentralUnitProcess unit;
    Process socat;
    Tds_Port port;
    Socket peer;

    /**
     * Registers a listener that turns each report into "fnc nr state" and stores p in port so
     * close() can shut it; returns p for chaining.
     */
    Tds_Port listen(Tds_Port p)
    {
        p.addReportListener((fnc, nr, state) -> reports.add(fnc + " " + nr + " " + state));
        return port = p;
    }

    @After
    public void close()
    {
        // Close is only called on a connected port, so ports that failed to connect or were closed
        // by the peer are skipped.
        if (port != null && port.Connected())
            port.Close();
        if (socat != null)
            socat.destroy();
        if (unit != null)
            unit.stop();
    }

    /** Connects a port to a unit of this test's own that keeps every byte it gets and acknowledges each telegram if asked. */
    Tds_Port connectToTestUnit(final boolean ack) throws IOException
    {
        // Port 0 picks a free port, and a backlog of 1 is enough for the single connection the
        // test makes.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        listen(new Tds_Port("127.0.0.1", server.getLocalPort()));
        assertTrue(port.Connect());
        // Connect can return before accept because the connection waits in the backlog; once the
        // one peer is taken the server socket is closed.
        peer = server.accept();
        server.close();
        // The reader thread splits the stream into telegrams: after the first two bytes it reads
        // t[1] - 1 more, so a telegram with t[1] = 7 is 2 + 6 = 8 bytes long. It ends quietly when
        // the socket closes.
        new Thread(() -> {
            try
            {
                DataInputStream in = new DataInputStream(peer.getInputStream());
                while (true)
                {
                    byte[] t = new byte[2];
                    in.readFully(t);
                    byte[] rest = new byte[t[1] - 1];
                    in.readFully(rest);
                    synchronized (received)
                    {
                        received.write(t);
                        received.write(rest);
                    }
                    // Writing 13 after each telegram acknowledges it; without this, FunctionGet
                    // returns -2, as triesThreeTimesThenGivesUp shows.
                    if (ack)
                        peer.getOutputStream().write(13);
                }
            }
            catch (IOException e)
            {
            }
        }).start();
        return port;
    }

    byte[] received()
    {
        synchronized (received)
        {
            return received.toByteArray();
        }
    }

    @Test
    public void ethernetRoundTripWithTheCentralUnit() throws Exception
    {
        // The unit starts with "20:1=120", and the FunctionGet below reads that back as state 120
        // for fnc 20, nr 1.
        unit = new CentralUnitProcess("20:1=120");
        listen(new Tds_Port("127.0.0.1", unit.port));
        assertTrue(port.Connect());
        // A return of 0 means the call was accepted; the set comes back as the report "1 5 1", and
        // the log shows up only in the unit's printed output.
        assertEquals(0, port.FunctionSet(1, 0, 5, 1, true));
        assertEquals("1 5 1", reports.poll(5, TimeUnit.SECONDS));
        assertEquals(0, port.FunctionGet(20, 1));
        assertEquals("20 1 120", reports.poll(5, TimeUnit.SECONDS));
        assertEquals(0, port.FunctionLog(31, 255));
        assertTrue(unit.printed("log fnc=31 state=255", 5000));
        assertTrue(unit.printed("set fnc=1 nr=5 state=1 opt=0", 5000));
    }

    @Test
    public void serialRoundTripThroughACommPort() throws Exception
    {
        unit = new CentralUnitProcess();
        File dir = Files.createTempDirectory("comm").toFile();
        dir.deleteOnExit();
        File com3 = new File(dir, "COM3");
        // socat creates a pseudo-terminal linked at dir/COM3 and relays its raw traffic to the
        // unit's TCP port; the loop waits up to 100 × 50 ms = 5 s for the link to appear.
        socat = new ProcessBuilder("socat", "pty,link=" + com3 + ",raw,echo=0", "tcp:127.0.0.1:" + unit.port).start();
        for (int i = 0; i < 100 && !com3.exists(); i++)
            Thread.sleep(50);
        // Tds_Port(3) finds COM3 in the folder named by comm.dir, and Tds_Port(4) fails because
        // there is no COM4 there; the property is cleared in finally so later tests run without
        // it.
        System.setProperty("comm.dir", dir.getPath());
        try
        {
            Tds_Port missing = new Tds_Port(4);
            assertFalse(missing.Connect());
            missing.Close();
            listen(new Tds_Port(3));
            assertTrue(port.Connect());
            assertEquals(0, port.FunctionSet(1, 0, 7, 1, true));
            assertEquals("1 7 1", reports.poll(5, TimeUnit.SECONDS));
            assertTrue(unit.printed("set fnc=1 nr=7 state=1 opt=0", 5000));
        }
        finally
        {
            System.clearProperty("comm.dir");
        }
    }

    @Test
    public void telegramsCarryLengthAndChecksum() throws Exception
    {
        connectToTestUnit(true);
        assertEquals(0, port.FunctionSet(2, 7, 4, 200, true));
        assertEquals(0, port.FunctionGet(20, 1));
        assertEquals(0, port.FunctionLog(31, 255));
        // The second byte of each telegram is its length minus one, and the last byte is the sum
        // of all bytes before it modulo 256: 2+7+1+2+4+200+7 = 223, and 2+5+3+31+255 = 296, which
        // wraps to 40.
        assertArrayEquals(new byte[] { 2, 7, 1, 2, 4, (byte) 200, 7, (byte) 223, 2, 5, 2, 20, 1, 30, 2, 5, 3, 31, (byte) 255, 40 }, received());
    }

    @Test
    public void triesThreeTimesThenGivesUp() throws Exception
    {
        connectToTestUnit(false);
        // With no acknowledgement the same six-byte telegram is sent three times before -2 is
        // returned; thrice holds the three copies back to back at offsets 0, 6 and 12.
        assertEquals(-2, port.FunctionGet(20, 1));
        byte[] once = { 2, 5, 2, 20, 1, 30 };
        byte[] thrice = new byte[18];
        for (int i = 0; i < 3; i++)
            System.arraycopy(once, 0, thrice, 6 * i, 6);
        assertArrayEquals(thrice, received());
    }

    @Test
    public void refusesWhatItCannotSend() throws Exception
    {
        Tds_Port idle = new Tds_Port("127.0.0.1", 1);
        // A port that never connected refuses both calls with -1.
        assertEquals(-1, idle.FunctionGet(1, 1));
        assertEquals(-1, idle.FunctionSet(1, 0, 1, 1, true));
        connectToTestUnit(true);
        // Out-of-range arguments are refused: nr 256 gives -2 and state -1 gives -3. With the last
        // argument false the call returns 0 yet sends nothing. The empty received() after 300 ms
        // confirms that none of the three calls wrote a byte.
        assertEquals(-2, port.FunctionSet(1, 0, 256, 1, true));
        assertEquals(-3, port.FunctionSet(1, 0, 1, -1, true));
        assertEquals(0, port.FunctionSet(1, 0, 1, 1, false));
        Thread.sleep(300);
        assertEquals(0, received().length);
    }

    @Test
    public void demoPortReportsBackOnlySwitchesDimmersMoodsAndFlags() throws Exception
    {
        // Port number -1 connects without any peer and produces reports by itself.
        listen(new Tds_Port(-1));
        assertTrue(port.Connect());
        for (int fnc : new int[] { 1, 2, 6, 8, 9, 10, 15, 21, 55, 66 })
            assertEquals(0, port.FunctionSet(fnc, 0, 3, 1, true));
        assertEquals(0, port.FunctionGet(1, 3));
        assertEquals(0, port.FunctionLog(1, 255));
        // Of the ten functions, only 1, 2, 8, 9, 10 and 15 produce a report, and neither the get
        // nor the log adds one; the queue keeps arrival order.
        assertEquals("[1 3 1, 2 3 1, 8 3 1, 9 3 1, 10 3 1, 15 3 1]", Arrays.toString(reports.toArray()));
    }

    @Test
    public void reportWithAWrongChecksumIsDroppedAndNumbersAreUnsigned() throws Exception
    {
        connectToTestUnit(true);
        OutputStream out = peer.getOutputStream();
        // Three 7-byte reports are sent. The first ends in 99, but its bytes sum to 23, so it is
        // dropped. The other two check (24 and 218), and the third shows that the byte 200 is
        // reported as 200, not -56.
        out.write(new byte[] { 2, 6, 8, 1, 5, 1, 99, 2, 6, 8, 1, 6, 1, 24, 2, 6, 8, 1, (byte) 200, 1, (byte) 218 });
        assertEquals("1 6 1", reports.poll(5, TimeUnit.SECONDS));
        assertEquals("1 200 1", reports.poll(5, TimeUnit.SECONDS));
        assertNull(reports.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void theUnitClosingTheConnectionClosesThePort() throws Exception
    {
        connectToTestUnit(true);
        peer.close();
        // Waits up to 100 × 50 ms = 5 s for the port to notice the peer's close on its own.
        for (int i = 0; i < 100 && port.Connected(); i++)
            Thread.sleep(50);
        assertFalse(port.Connected());
    }

    @Test
    public void conversions()
    {
        Tds_Port p = new Tds_Port(-1);
        // Both 127 and 128 give 50 %, while 50 % maps back to 127, so a round trip need not return
        // the starting value. Out-of-range sensor values (241, 101) give -100; out-of-range
        // temperature, humidity and negative lux give 0, and a very large lux value is capped at
        // 240.
        assertEquals(100, p.ConvertDimValToPerc(255));
        assertEquals(50, p.ConvertDimValToPerc(127));
        assertEquals(50, p.ConvertDimValToPerc(128));
        assertEquals(255, p.ConvertDimValToPerc(3));
        assertEquals(127, p.ConvertPercToDimVal(50));
        assertEquals(255, p.ConvertPercToDimVal(100));
        assertEquals(3, p.ConvertPercToDimVal(255));
        assertEquals(0, p.ConvertPercToDimVal(101));
        assertEquals(0, p.ConvertPercToDimVal(-1));
        assertEquals(20.0, p.ConvertSensValToTemp(120), 0);
        assertEquals(-100, p.ConvertSensValToTemp(241), 0);
        assertEquals(120, p.ConvertTempToSensVal(20.0));
        assertEquals(0, p.ConvertTempToSensVal(-40.5));
        assertEquals(0, p.ConvertTempToSensVal(80.5));
        assertEquals(55, p.ConvertSensValToHum(55));
        assertEquals(-100, p.ConvertSensValToHum(101));
        assertEquals(55, p.ConvertHumToSensVal(55.4));
        assertEquals(0, p.ConvertHumToSensVal(100.5));
        assertEquals(99, p.ConvertSensValToLux(80), 1e-9);
        assertEquals(-100, p.ConvertSensValToLux(241), 0);
        assertEquals(80, p.ConvertLuxToSensVal(99));
        assertEquals(0, p.ConvertLuxToSensVal(-1));
        assertEquals(240, p.ConvertLuxToSensVal(1000000));
    }
}
