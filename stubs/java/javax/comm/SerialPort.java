/*
 * Replacement for javax.comm.SerialPort of the Java Communications API, which no registry serves;
 * only the members that Communication.Tds_Port calls. It hands the serial work to a jSerialComm port:
 * line settings, streams, and arriving bytes as a DATA_AVAILABLE event to the one listener.
 */
package javax.comm;

import com.fazecast.jSerialComm.SerialPortDataListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

public class SerialPort
{
    public static final int DATABITS_8 = 8;
    public static final int STOPBITS_1 = 1;
    public static final int PARITY_NONE = 0;

    private CommPortIdentifier mId;
    private com.fazecast.jSerialComm.SerialPort mPort;
    private SerialPortEventListener mListener = null;
    private boolean mNotifyData = false;

    SerialPort(CommPortIdentifier id, com.fazecast.jSerialComm.SerialPort port)
    {
        mId = id;
        mPort = port;
    }

    public InputStream getInputStream() throws IOException
    {
        return mPort.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException
    {
        return mPort.getOutputStream();
    }

    public void setSerialPortParams(int baudrate, int dataBits, int stopBits, int parity) throws UnsupportedCommOperationException
    {
        if (!mPort.setComPortParameters(baudrate, dataBits, stopBits, parity))
            throw new UnsupportedCommOperationException(baudrate + " " + dataBits + " " + stopBits + " " + parity);
    }

    public void addEventListener(SerialPortEventListener listener) throws TooManyListenersException
    {
        if (mListener != null)
            throw new TooManyListenersException();
        mListener = listener;
        // In this stub only DATA_AVAILABLE events reach the listener, and only while
        // notifyOnDataAvailable(true) holds; the Java Communications API can also deliver other
        // SerialPortEvent types, such as OUTPUT_BUFFER_EMPTY or break interrupts.
        mPort.addDataListener(new SerialPortDataListener()
        {
            public int getListeningEvents()
            {
                return com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_DATA_AVAILABLE;
            }

            public void serialEvent(com.fazecast.jSerialComm.SerialPortEvent event)
            {
                if (mNotifyData)
                    mListener.serialEvent(new SerialPortEvent(SerialPort.this, SerialPortEvent.DATA_AVAILABLE));
            }
        });
    }

    public void notifyOnDataAvailable(boolean enable)
    {
        mNotifyData = enable;
    }

    public void close()
    {
        mPort.removeDataListener();
        mPort.closePort();
        mListener = null;
        mId.mOwner = null;
    }
}
