/*
 * Background thread that reads the port's socket input byte by byte and hands each byte to the
 * port's receive handler, closing the port once the stream ends or reading fails.
 */
package Communication;

import java.io.EOFException;

public class SocketListener extends Thread {
    Tds_Port mPort;

    public SocketListener(Tds_Port port) {
        mPort = port;
    }

    public void run() {
        while (true) {
            try {
                int answer;
                while (true) {
                    answer = mPort.inp.read();
                    if (answer == -1) { // the central unit closed the connection
                        throw new EOFException();
                    }
                    mPort.CharRcv((byte) answer);
                    // Drains bytes already buffered before blocking on read again.
                    while (mPort.inp.available() > 0) {
                        answer = mPort.inp.read();
                        mPort.CharRcv((byte) answer);
                    }
                }
            }
            catch (Exception e) {
                // A successful close ends the thread; if Close throws, the outer loop resumes
                // reading.
                try {
                    mPort.Close();
                    return;
                }
                catch (Exception ee) {}
            }
        }
    }
}
