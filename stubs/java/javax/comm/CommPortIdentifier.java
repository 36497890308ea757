/*
 * Replacement for javax.comm.CommPortIdentifier of the Java Communications API, which no registry serves;
 * only the members that Communication.Tds_Port calls. The ports are the entries named COM<n> in the folder
 * that the system property comm.dir names (default /dev), links to serial devices, opened by path through
 * jSerialComm.
 */
package javax.comm;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class CommPortIdentifier
{
    private String mName;
    private String mPath;
    String mOwner = null;

    private CommPortIdentifier(String name, String path)
    {
        mName = name;
        mPath = path;
    }

    public static Enumeration getPortIdentifiers()
    {
        Vector<CommPortIdentifier> ports = new Vector<CommPortIdentifier>();
        File[] entries = new File(System.getProperty("comm.dir", "/dev")).listFiles();
        if (entries != null)
        {
            for (File entry : entries)
            {
                if (entry.getName().matches("COM[0-9]+"))
                    ports.add(new CommPortIdentifier(entry.getName(), entry.getPath()));
            }
        }
        return ports.elements();
    }

    public String getName()
    {
        return mName;
    }

    public String getCurrentOwner()
    {
        return mOwner;
    }

    public SerialPort open(String appname, int timeout) throws PortInUseException
    {
        com.fazecast.jSerialComm.SerialPort port;
        try
        {
            port = com.fazecast.jSerialComm.SerialPort.getCommPort(mPath);
        }
        catch (RuntimeException e)
        {
            throw new PortInUseException(mName + ": " + e.getMessage());
        }
        if (!port.openPort())
            throw new PortInUseException(mName);
        mOwner = appname;
        return new SerialPort(this, port);
    }
}
