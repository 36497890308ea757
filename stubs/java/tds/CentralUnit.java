/*
 * Stand-in for the TELETASK central unit (TDS), the device that commands the house: a TCP server on 127.0.0.1
 * speaking the telegrams that Communication/Tds_Port writes and reads. It acknowledges (byte 13) every telegram
 * whose checksum is right; set stores the state of (fnc, nr) and reports it back, get reports the stored state
 * (0 where none), log only acknowledges. It prints one line per telegram it receives.
 *
 *   java -cp target/classes tds.CentralUnit PORT [fnc:nr=state ...]     (PORT 0: any free port)
 */
package tds;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

public class CentralUnit
{
    static Hashtable<String, Integer> mStates = new Hashtable<String, Integer>();

    public static void main(String[] args) throws IOException
    {
        for (int i = 1; i < args.length; i++)
        {
            String[] p = args[i].split("[:=]");
            mStates.put(p[0] + ":" + p[1], Integer.valueOf(p[2]));
        }
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 5, InetAddress.getLoopbackAddress());
        System.out.println("listening on 127.0.0.1:" + server.getLocalPort());
        while (true)
        {
            final Socket sock = server.accept();
            new Thread(new Runnable() { public void run() { Serve(sock); } }).start();
        }
    }

    static void Serve(Socket sock)
    {
        try
        {
            DataInputStream in = new DataInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            while (true)
            {
                if (in.readUnsignedByte() != 2) // STX
                    continue;
                byte[] t = new byte[in.readUnsignedByte() + 1];
                if (t.length < 6)
                    continue;
                t[0] = 2;
                t[1] = (byte) (t.length - 1);
                in.readFully(t, 2, t.length - 2);
                byte sum = 0;
                for (int i = 0; i < t.length - 1; i++)
                    sum += t[i];
                if (sum != t[t.length - 1])
                    continue;
                int fnc = t[3] & 0xff;
                int nr = t[4] & 0xff; // the state for log
                switch (t[2])
                {
                    case 1:
                        System.out.println("set fnc=" + fnc + " nr=" + nr + " state=" + (t[5] & 0xff) + " opt=" + (t[6] & 0xff));
                        mStates.put(fnc + ":" + nr, t[5] & 0xff);
                        Reply(out, fnc, nr);
                        break;
                    case 2:
                        System.out.println("get fnc=" + fnc + " nr=" + nr);
                        Reply(out, fnc, nr);
                        break;
                    case 3:
                        System.out.println("log fnc=" + fnc + " state=" + nr);
                        out.write(13);
                        break;
                }
            }
        }
        catch (IOException e)
        {
            System.out.println("connection closed");
        }
    }

    // acknowledge, then report the state of (fnc, nr): 2, 6, 8, fnc, nr, state, checksum
    static void Reply(OutputStream out, int fnc, int nr) throws IOException
    {
        Integer state = mStates.get(fnc + ":" + nr);
        byte[] rep = { 13, 2, 6, 8, (byte) fnc, (byte) nr, (byte) (state == null ? 0 : state), 0 };
        for (int i = 1; i < 7; i++)
            rep[7] += rep[i];
        out.write(rep);
        out.flush();
    }
}
