package Communication;

import static lorsalor.NbtConstants.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.TooManyListenersException;

import javax.comm.CommPortIdentifier;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

public class Tds_Port implements SerialPortEventListener {
    /**
     * Command codes sent as the first payload byte, which becomes byte 2 of the telegram.
     */
    final byte CCTRLM = 0;
    final byte CCTSLL = 1;
    final byte CCTGLL = 2;
    final byte CCTLFN = 3;
    final byte CCTORP = 8;
    final byte CCTWRF = 4;
    String mServerName;
    int mServerPort;
    int mTag;
    boolean RecAckn = false;
    /**
     * Static, so it is shared by all ports: a notify from any port wakes every waiter. Each waiter
     * then checks its own RecAckn.
     */
    static Object Ack = new Object();
    boolean mSerialPort;
    // Voor de RS232 connectie
    boolean RecStarted = false;
    CommPortIdentifier mComPortID = null;
    SerialPort mComPort = null;
    OutputStream outputStream = null;
    InputStream inputStream = null;
    // Voor de Ethernet connectie
    Socket sock = null;
    DataOutputStream outp = null; // uitgang naar TDS
    public DataInputStream inp = null; // ingang van TDS
    ArrayList <Byte> RecBuff = new ArrayList <Byte>();
    Thread mainThread;
    ReportListener report;


    /**
     Maak een connectie met de TDS via ethernet.
     @param    SrvName    IP adres van de TDS.
     @param    SrvPort    Port nummer dat wordt gebruikt bij de connectie.
     @param    Tag        Geen betekenis.
     */
    public Tds_Port(String SrvName, int SrvPort, int Tag) {
        mServerName = SrvName;
        mServerPort = SrvPort;
        mTag = Tag;
        mainThread = Thread.currentThread();
        mSerialPort = false;
    }


    /**
     Maak een connectie met de TDS via ethernet.
     @param    SrvName    IP adres van de TDS
     @param    SrvPort    Port nummer dat wordt gebruikt bij de connectie.
     */
    public Tds_Port(String SrvName, int SrvPort) { // commando Ethernet
        mServerName = SrvName;
        mServerPort = SrvPort;
        mTag = 0;
        mainThread = Thread.currentThread();
        mSerialPort = false;
    }


    /**
     Maak een connectie met de TDS via een RS232 poort (SrvPort=COM poort).
     @param    portNr    Nummer van poort die gebruikt moet worden, -1 = geen projectlicentiesleutel (DEMO Modus).
     */
    public Tds_Port(int portNr) {
        mServerPort = portNr;
        mTag = 0;
        mainThread = Thread.currentThread();
        mSerialPort = true; // Als poortnummer is aangegeven, dan is het normale COM modus
        // Zoek op welke COM poort ik heb
        Enumeration ports = CommPortIdentifier.getPortIdentifiers();
        CommPortIdentifier port;
        String temp;
        while (ports.hasMoreElements()) {
            port = (CommPortIdentifier) ports.nextElement();
            temp = "COM" + portNr;
            if (port.getName().equals(temp)) {
                mComPortID = port;
                break;
            }
        }
    }


    /**
     Maak de verbinding met de TDS.
     @return    false = fout, true = sucesvolle verbinding.
     */
    public boolean Connect() {
        // Serieele poort
        if (mSerialPort) {
            // Demo mode never opens a port.
            if (mServerPort == -1) { // Demo Modus
                return true;
            }
            if (mComPortID == null) { // de poort bestaat niet
                return false;
            }
            // The port is already owned under this name, so it is treated as open without opening
            // it again.
            if ("IXDANO".equals(mComPortID.getCurrentOwner())) { // de poort is al open
                return true;
            }
            // Open de COM van de TDS
            try {
                // Waits at most 1000 ms for another owner to release the port.
                mComPort = (SerialPort) mComPortID.open("IXDANO", 1000);
            }
            catch (PortInUseException e) {
                return false;
            }
            // setup de stream
            try {
                inputStream = mComPort.getInputStream();
                outputStream = mComPort.getOutputStream();
            }
            catch (IOException e) {
                // Each failed setup step closes the port again, so a later Connect can retry the
                // open.
                mComPort.close();
                return false;
            }
            // Stel de parameters in
            try {
                mComPort.setSerialPortParams(19200, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
            }
            catch (UnsupportedCommOperationException e) {
                mComPort.close();
                return false;
            }
            // Activeer de "serial port event"
            try {
                mComPort.addEventListener(this);
            }
            catch (TooManyListenersException e) {
                mComPort.close();
                return false;
            }
            // Bytes then arrive through serialEvent on the comm library's event thread.
            mComPort.notifyOnDataAvailable(true);
            return true;
        }
        else
        // Ethernet
        {
            if (sock != null) { // socket is al actief
                // isConnected stays true even after the socket is closed. Close therefore sets
                // sock to null so a later Connect makes a new socket.
                if (sock.isConnected()) { // socket is al actief
                    return true;
                }
            }
            try {
                sock = new Socket(mServerName, mServerPort);
                outp = new DataOutputStream(sock.getOutputStream());
                inp = new DataInputStream(sock.getInputStream());
                new SocketListener(this).start();
                return true;
            }
            catch (UnknownHostException e) {
                System.out.println("Socket error: The host was not found");
            }
            catch (Exception ee) {
                System.out.println("Socket error: " + ee.getMessage());
            }
            return false;
        }
    }


    /**
     Controleer of de TDS verbonden is.
     @return    true = TDS verbonden of demomodus
     */
    public boolean Connected() {
        if (!mSerialPort) { // Ethernet
            if (sock != null) { // socket is al actief
                if (sock.isConnected()) { // socket is al actief
                    return true;
                }
            }
            return false;
        }
        else {
            // For a serial port this may open the port, and in demo mode it is always true.
            return Connect();
        }
    }


    /**
     Sluit de verbinding met de TDS.
     */
    public void Close() {
        if (mSerialPort) {
            if (mServerPort == -1) {
                return;
            }
            if (mComPort != null) {
                mComPort.close();
            }
        }
        else { // Ethernet
            try {
                // Shutting down input ends the SocketListener's blocking read.
                sock.shutdownInput();
                sock.shutdownOutput();
                sock.close();
                try {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e) {}
                sock = null;
                System.out.println("Socket closed!");
            }
            catch (Exception e) {
                System.out.println("Unable to close the connection");
            }
        }
    }


    /**
     Set een functie op de TDS. Roept <link>MessageToTDS</link> aan.
     @param    Fnc    Bronfunctie.
     @param    Opt    Optie, meestal 0.
     @param    Number Destinatie.
     @param    State  Nieuwe status van de Bron.
     @param    lic    true = er is een geldige projectlicentiesleutel.
     @return -1 betekent niet aangesloten, -2 module geeft aan geen respons te geven of verkeerd nummer, -3 verkeerde waarde.
     */
    public int FunctionSet(int Fnc, int Opt, int Number, int State, boolean lic) {
        // Without a licence nothing is sent and 0 (success) is returned.
        if (!lic) { // er is geen licentiesleutel van het project.
            return 0;
        }
        // Demo mode is checked before the range checks, so out-of-range values are still echoed to
        // the listener.
        if (mSerialPort && (mServerPort == -1)) {  // demo Modus
            CreateLog(Fnc, Opt, Number, State);
            return 0;
        }
        if (Number < 0 || Number > 255) {
            return -2;
        }
        if (State < 0 || State > 255) {
            return -3;
        }
        // Payload order: command, Fnc, Number, State, Opt. Fnc and Opt are cut to their low 8 bits
        // without a check.
        byte[] SndBuffer = new byte[5];
        SndBuffer[0] = CCTSLL; // set
        SndBuffer[1] = (byte) (Fnc);
        SndBuffer[2] = (byte) (Number);
        SndBuffer[3] = (byte) (State);
        SndBuffer[4] = (byte) (Opt);
        return (MessageToTDS(SndBuffer));
    }


    /**
     Een functiestatus opvragen bij de TDS.
     @param    Fnc    Functietype.
     @param    Number Nummer.
     @return    0 = verstuurd, <br>
     -1 betekent niet aangesloten, -2 module geeft aan geen respons te geven.
     */
    public int FunctionGet(int Fnc, int Number) {
        if (mSerialPort && (mServerPort == -1)) // demo Modus
        {
            return 0;
        }
        byte[] SndBuffer = new byte[3];
        SndBuffer[0] = CCTGLL; // methode
        SndBuffer[1] = (byte) (Fnc);
        SndBuffer[2] = (byte) (Number);
        return (MessageToTDS(SndBuffer));
    }


    /**
     Het melden van een statuswijziging naar de TDS.
     De TDS bewaard de meest recente statussen van de functies en kan deze ook weer naar de PC sturen.
     @param    Fnc    Bron van de statuswijziging.
     @param    State  Nieuwe status van de Bron.
     @return    -1 betekent niet aangesloten, -2 module geeft aan geen respons te geven.
     */
    public int FunctionLog(int Fnc, int State) {
        if (mSerialPort && (mServerPort == -1)) // demo Modus
        {
            return 0;
        }
        byte[] SndBuffer = new byte[3];
        SndBuffer[0] = CCTLFN; // log
        SndBuffer[1] = (byte) Fnc;
        SndBuffer[2] = (byte) State;
        return (MessageToTDS(SndBuffer));
    }


    /**
     Stuur een telegram naar de TDS en wacht op een antwoord.
     @param    bytes    Buffer met de bytes die opgestuurd moeten worden.
     @return    0 = ontvangen, -1=De TDS is niet verbonden, - 2=TDS geeft geen acknowledge.
     <br>Return: 0 = ontvangen, -1=De TDS is niet verbonden, - 2=TDS geeft geen acknowledge.
     */
    private int MessageToTDS(byte[] bytes) {
        // Locking on the socket lets only one thread at a time send and wait for the acknowledge.
        // The serial path has no such lock.
        if (sock != null) {
            synchronized (sock) {
                return (SendMessToTDS(bytes));
            }
        }
        else if (mComPort != null) {
            return (SendMessToTDS(bytes));
        }
        return (-1);
    }


    /**
     Stuur een telegram naar de TDS en wacht op een antwoord.
     @param    bytes    Buffer met de bytes die opgestuurd moeten worden.
     @return    0 = ontvangen, -1=De TDS is niet verbonden, - 2=TDS geeft geen acknowledge.
     */
    private int SendMessToTDS(byte[] bytes) {
        mainThread = Thread.currentThread();
        try {
            // lengte is a signed byte, so the payload may be at most 125 bytes. The payloads used
            // here are 3 or 5 bytes.
            byte lengte = (byte) (bytes.length + 2); // lengte = bufferlengte + STX + lengtebyte, de checksum komt daarna.
            RecAckn = false;
            // The frame is lengte + 1 bytes, because the checksum follows at index lengte. For
            // example, FunctionGet(1, 7) sends [2, 5, 2, 1, 7, 17], where 17 = 2+5+2+1+7.
            byte[] tosend = new byte[lengte + 1];
            // stuur telegram 3 keer, daarna genoeg geprobeerd.
            for (int i = 0; i < 3; i++) {
                // maak telegram op
                tosend[0] = 2; // STX
                tosend[1] = lengte;
                // The checksum is the sum of all preceding bytes, modulo 256. ChSum checks
                // incoming telegrams the same way.
                byte ChSum = (byte) (2 + lengte);
                for (int j = 0; j < lengte - 2; j++) {
                    tosend[2 + j] = bytes[j];
                    ChSum += bytes[j];
                }
                tosend[lengte] = ChSum;
                // stuur tosend bytes naar de TDS
                Send(tosend);
                // wacht op antwoord max 300 msec.
                try {
                    // RecAckn is tested and set under the same lock, so an acknowledge that
                    // arrives before the wait starts is not lost.
                    synchronized (Ack) {
                        if (!RecAckn) {
                            // Three tries of up to 300 ms each, so about 900 ms at most before -2
                            // is returned.
                            Ack.wait(300); // wacht 300 mSec
                        }
                    }
                }
                catch (InterruptedException e) {}
                if (RecAckn) {
                    break;
                }
            }
            if (!RecAckn) {
                return -2;
            } // geen antwoord ontvangen
            return 0;
        }
        catch (Exception e) {
            return -1;
        }
    }


    /**
     Stuur een aantal bytes naar de TDS.
     @param    tosend    Buffer met de bytes die opgestuurd moeten worden.
     */
    private void Send(byte[] tosend) {
        if (mSerialPort) {
            try {
                // Serial write errors are ignored. The call then ends as a missing acknowledge
                // (-2).
                outputStream.write(tosend);
            }
            catch (IOException e) {}
        }
        else {
            try {
                outp.write(tosend);
            }
            catch (Exception e) {
                System.out.println(e.getMessage());
                Close();
            }
        }
    }


    /**
     Een byte is via de poort ontvangen, verwerk byte in de ontvangst buffer en kijk of er een compleet telegram is ontvangen.
     <br>In dat geval, verwerk het telegram.
     Deze methode wordt aangeroepen vanuit de SocketListener Class of interne event.
     @param     RecByte    De ontvangen byte
     */
    public void CharRcv(byte RecByte) {
        try {
            // Outside a telegram, bytes other than STX, CR and LF are dropped. This lets the
            // receiver resynchronise on the next STX.
            if (!RecStarted) {
                if (RecByte == 2) { // STX
                    RecStarted = true;
                    RecBuff.add(new Byte(RecByte));
                    return;
                }
                // A CR or LF received between telegrams counts as the acknowledge for
                // SendMessToTDS.
                if (RecByte == 13 || RecByte == 10) { // CR of LF is een acknowledge
                    synchronized (Ack) {
                        RecAckn = true;
                        Ack.notifyAll();
                    }
                }
                return;
            }
            // Ontvangst is al gestart
            RecBuff.add(new Byte(RecByte));
            if (RecBuff.size() <= 2) {
                return;
            }
            // Byte 1 is the length byte. The telegram is complete at length + 1 bytes, that is,
            // with the checksum. For example, a length byte of 6 means 7 bytes.
            if (RecBuff.size() <= RecBuff.get(1)) {
                return;
            } // nog niet compleet
            if (!ChSum()) {
                System.out.println("Error: Communication problem, Checksum foutief");
                // A bad telegram is discarded whole, and reception waits for a new STX.
                RecStarted = false;
                RecBuff.clear();
                return;
            }
            RecStarted = false; // telegram is compleet
            // Byte 2 is the command. Only reports are handled; any other complete telegram is
            // dropped.
            switch (RecBuff.get(2)) {
                case CCTORP: {
                    byte[] bytes = new byte[RecBuff.size()];
                    for (int i = 0; i < RecBuff.size(); i++) {
                        bytes[i] = RecBuff.get(i);
                    }

                    try {
                        OnReport(new ReportEvent(this, bytes));
                    }
                    catch (Exception ee) {
                        System.out.println("ERROR in CharRcv, ON REPORT: RecByte=" + RecByte + " RecBuf=" + RecBuff.size() + " error=" +
                                           ee.getMessage());
                    }
                    break;
                } // Report van de TDS
                default: {}
            } // Switch
            RecBuff.clear();
        }
        catch (Exception e) {
            System.out.println("ERROR in CharRcv: RecByte=" + RecByte + " RecBuf=" + RecBuff.size() + " error=" + e.getMessage());
        }
    }


    /**
     Check the telegram checksum.
     @return    true=in orde.
     */
    private boolean ChSum() {
        try {
            byte sum = 0;
            for (int i = 0; i < RecBuff.size() - 1; i++) {
                sum += RecBuff.get(i);
            }
            if (sum != RecBuff.get(RecBuff.size() - 1)) {
                return false;
            }
            return true;
        }
        catch (Exception e) {
            System.out.println("ERROR in ChSum");
            return false;
        }
    }


    /**
     * Only DATA_AVAILABLE is enabled in Connect. The loop drains all buffered bytes for each
     * event.
     */
    public void serialEvent(SerialPortEvent event) {
        int answer;
        switch (event.getEventType()) {
            case SerialPortEvent.DATA_AVAILABLE:
                try {
                    while (inputStream.available() > 0) {
                        answer = inputStream.read();
                        if (answer != -1) {
                            CharRcv((byte) answer);
                        }
                    }
                }
                catch (IOException e) {}
                break;
        }
    }


    /**
     Een Report telegram is ontvangen, verwerk het.
     Deze methode wordt aangeroepen vanuit de CharRcv methode.
     @param    rep   Het ontvangen berichtje in de ReportEvent
     */
    public void OnReport(ReportEvent rep) {
        // Needs at least 6 bytes, and a listener must already be registered. When called from
        // CharRcv, any exception is caught and printed there.
        report.ReportOccurred(rep.mData[3] & 0xff, rep.mData[4] & 0xff, rep.mData[5] & 0xff);
    }


    /**
     is alleen voor de demomodus. Maak hier de logging van.
     */
    private void CreateLog(int Fnc, int Opt, int Number, int State) {
        // Only these function types are echoed to the listener in demo mode. Other types do
        // nothing.
        switch (Fnc) {
            case FNC_REL:
            case FNC_DIM:
            case FNC_LMD:
            case FNC_TLM:
            case FNC_GMD:
            case FNC_FLAG: {
                report.ReportOccurred(Fnc, Number, State);
                return;
            }
            default: {}
        }
    }


    /**
     * Holds a single listener: each call replaces the previous one.
     */
    public void addReportListener(ReportListener rep) {
        report = rep;
    }


    /**
     Converteer de waarde 0 tot 255 naar een 0 tot 100 percentage.
     @param    val Waarde 0 tot 255
     @return    waarde 0 tot 100
     */
    public int ConvertDimValToPerc(int val) {
        // The table index is the percentage and the entry is the device value. For example, 127
        // gives 50.
        int PrcTo256[] = {
            0, 2, 5, 7, 10, 12, 15, 17, 20, 22, 25, 28, 30, 33,
            35, 38, 40, 43, 45, 48, 51, 53, 56, 58, 61, 63,
            66, 68, 71, 73, 76, 79, 81, 84, 86, 89, 91, 94,
            96, 99, 102, 104, 107, 109, 112, 114, 117, 119, 122,
            124, 127, 130, 132, 135, 137, 140, 142, 145, 147, 150,
            153, 155, 158, 160, 163, 165, 168, 170, 173, 175, 178,
            181, 183, 186, 188, 191, 193, 196, 198, 201, 204, 206, 209,
            211, 214, 216, 219, 221, 224, 226, 229, 232, 234, 237, 239,
            242, 244, 247, 249, 252, 255
        };
        // Values that are not in the table are rounded. For example, 100 gives round(39.2) = 39.
        for (int i = 0; i < PrcTo256.length; i++) {
            if (val == PrcTo256[i]) {
                return (i);
            }
        }
        // Device value 3 maps back to 255. This is the inverse of ConvertPercToDimVal(255).
        if (val == 3) {
            return (255);
        }
        return Math.round(val * 100F / 255F);
    }


    /**
     Converteer de waarde 0 tot 100 percentage naar een 0 tot 255 waarde.
     @param    val Waarde 0 tot 100
     @return    Waarde 0 tot 255
     */
    public int ConvertPercToDimVal(int val) {
        int PrcTo256[] = {
            0, 2, 5, 7, 10, 12, 15, 17, 20, 22, 25, 28, 30, 33,
            35, 38, 40, 43, 45, 48, 51, 53, 56, 58, 61, 63,
            66, 68, 71, 73, 76, 79, 81, 84, 86, 89, 91, 94,
            96, 99, 102, 104, 107, 109, 112, 114, 117, 119, 122,
            124, 127, 130, 132, 135, 137, 140, 142, 145, 147, 150,
            153, 155, 158, 160, 163, 165, 168, 170, 173, 175, 178,
            181, 183, 186, 188, 191, 193, 196, 198, 201, 204, 206, 209,
            211, 214, 216, 219, 221, 224, 226, 229, 232, 234, 237, 239,
            242, 244, 247, 249, 252, 255, 3
        };
        if (val < 0) {
            return (0);
        }
        // 255 is the only value above 100 that does not map to 0.
        if (val > 100) {
            if (val == 255) {
                return (3);
            }
            else {
                return (0);
            }
        }
        else {
            return (PrcTo256[val]);
        }
    }


    /**
     Converteer de waarde 0 tot 240 naar een temperatuur op schaal - 40 tot 80 C.
     @param    val Waarde 0 tot 240
     @return    temperatuur schaal - 40 tot 80 *C
     */
    public double ConvertSensValToTemp(int val) {
        if (val <= 240) {
            // Half-degree steps: 0 gives -40, 100 gives 10, 240 gives 80. Negative inputs are not
            // rejected.
            return val / 2. - 40;
        }
        return -100;
    }


    /**
     Converteer de temperatuur op schaal - 40 tot 80 C. naar een waarde 0 tot 240.
     @param    val Temperatuur op schaal - 40 tot 80 *C
     @return    Waarde 0 tot 240
     */
    public int ConvertTempToSensVal(double val) {
        // Out-of-range temperatures return 0, the same value as -40 °C.
        if (val < -40) {
            return (0);
        }
        if (val > 80) {
            return (0);
        }
        // Truncates. For example, 21.3 gives (61.3 * 2) = 122.6, so 122.
        return (int) ((val + 40.) * 2);
    }


    /**
     Converteer de waarde 0 tot 100 naar een 0 tot 100% vochtigheid.
     @param    val Waarde 0 tot 100
     @return    vochtigheid 0 tot 100%, -100 bij een ongeldige waarde
     */
    public int ConvertSensValToHum(int val) {
        if (val <= 100) {
            return val;
        }
        return -100;
    }


    /**
     Converteer de 0 tot 100% vochtigheid naar een waarde 0 tot 100
     @param    val vochtigheidspercentage 0 tot 100% vochtigheid
     @return    Waarde 0 tot 100
     */
    public int ConvertHumToSensVal(double val) {
        if ((val < 0) || (val > 100)) {
            return (0);
        }
        return (Math.round((float) val));
    }


    /**
     Converteer een waarde 0 tot 240 naar een lx waarde.
     @param    val Waarde 0 tot 240
     @return    aantal lx licht 0 tot 999999
     */
    public double ConvertSensValToLux(int val) {
        double lux = 0;
        if (val <= 240) {
            // Logarithmic scale: 0 gives 0 lx, 40 gives 9 lx, 80 gives 99 lx, 240 gives 999999 lx.
            lux = Math.pow(10, (val / 40.0)) - 1;
            if (lux == 255) {
                return (254);
            }
            return lux;
        }
        else {
            return -100;
        }
    }


    /**
     Converteer een aantal lx licht 0 tot 999999 naar een waarde 0 tot 240.
     @param    val aantal lx licht 0 tot 999999
     @return    Waarde 0 tot 240
     */
    public int ConvertLuxToSensVal(double val) {
        if (val < 0) {
            return 0;
        }
        if (val > 999999) {
            return 240;
        }
        // Inverse of ConvertSensValToLux, truncated. For example, 99 lx gives log10(100) * 40 =
        // 80.
        return (int) (Math.log10(val + 1) * 40);
    }
}
