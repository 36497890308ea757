package lorsalor;

import Tables.Item;
import Tables.ProjectFile;

import java.awt.event.MouseEvent;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.swing.Icon;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Test;

import tds.CentralUnitProcess;

import static lorsalor.Screen.click;
import static lorsalor.Screen.item;
import static lorsalor.Screen.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The screen in TEST MODE, from projects written today, against the central-unit stand-in. */
public class TestModeTest
{
    Home home;
    CentralUnitProcess unit;

    @After
    public void close()
    {
        Screen.close(home);
        if (unit != null)
            unit.stop();
    }

    Home open(String xml, String... states) throws Exception
    {
        unit = new CentralUnitProcess(states);
        home = Screen.open(ProjectFile.write(ProjectFile.dated(xml, 0, unit.port), false));
        return home;
    }

    @Test
    public void startsInTestModeAndConnects() throws Exception
    {
        open(ProjectFile.sampleXml());
        // Without a LICENSE element the last message shown is the missing-license notice, yet the
        // screen still opens in TEST MODE.
        assertTrue(Screen.messages.get(Screen.messages.size() - 1).startsWith("No license is included for this Device."));
        assertTrue(Screen.shows(home, "TEST MODE"));
        assertTrue(Screen.shows(home, "3 Days remaining"));
        assertTrue(unit.printed("log fnc=1 state=255", 5000));
        assertTrue(unit.printed("get fnc=2 nr=2", 5000));
    }

    @Test
    public void switchSendsSetAndShowsTheReportedState() throws Exception
    {
        // Gives the first item with icon="1" a picture to show, so that its icon changes visibly
        // when its state changes.
        open(ProjectFile.sampleXml().replaceFirst("icon=\"1\" pic=\"\" showpic=\"false\"", "icon=\"1\" pic=\"lamp-on.gif\" showpic=\"true\""));
        CheckButton b = item(home, 0, 0);
        waitFor("the switch's state is reported", b::isEnabled);
        Icon off = b.getIcon();
        click(b);
        assertTrue(unit.printed("set fnc=1 nr=1 state=1 opt=0", 5000));
        waitFor("the switch shows on", () -> b.getIcon() != off && home.tabel.mPages.get(0).mItems.get(0).getLevel() == 1);
    }

    @Test
    public void climatePopupShowsReportsAndSendsSensorCommands() throws Exception
    {
        open(ProjectFile.sampleXml(), "20:1=120", "21:1=130", "104:0=1", "95:0=1", "26:0=1");
        click(home.PageBtns[1]);
        click(home.IconBtns[4]);
        waitFor("the climate item's state is reported", item(home, 1, 1)::isEnabled);
        click(item(home, 1, 1));
        SensPanel sens = home.pnlSens;
        waitFor("the popup shows the value", () -> sens.lblName.getText().equals("Bedroom: 20.0 \u00b0C"));
        waitFor("the popup shows the target", () -> sens.lblSensTarget.getText().equals("25.0 \u00b0C"));
        waitFor("the popup shows mode and preset", () -> sens.lblMode.getText().equals("HEAT") && sens.btnDay.getIcon() == sens.btnDay.enabledOn);
        click(sens.btnUp);
        assertTrue(unit.printed("set fnc=65 nr=0 state=255 opt=21", 5000));
        // The mode label is driven with a raw button-1 mouse release at (5, 5) on the label
        // itself.
        Screen.mouse(sens.lblMode, MouseEvent.MOUSE_RELEASED, 5, 5, MouseEvent.BUTTON1);
        assertTrue(unit.printed("set fnc=30 nr=5 state=255 opt=1", 5000));
    }

    @Test
    public void lightSensorWithAnUnknownValueShowsAQuestionMark() throws Exception
    {
        // replace() changes every type="1" in the sample, unlike the replaceFirst calls in the
        // other tests.
        open(ProjectFile.sampleXml().replace("type=\"1\"", "type=\"3\""), "20:1=241");
        click(home.PageBtns[1]);
        click(home.IconBtns[4]);
        waitFor("the sensor's state is reported", item(home, 1, 1)::isEnabled);
        click(item(home, 1, 1));
        waitFor("the popup shows the value is unknown", () -> home.pnlSens.lblName.getText().equals("Bedroom: ? Lux"));
    }

    @Test
    public void audioPopupShowsTheSourceAndSendsAudioCommands() throws Exception
    {
        open(ProjectFile.sampleXml(), "31:1=39");
        click(home.PageBtns[1]);
        click(home.IconBtns[5]);
        waitFor("the audio zone's source is reported", item(home, 1, 2)::isEnabled);
        click(item(home, 1, 2));
        AudPanel aud = home.pnlAud;
        waitFor("the popup shows CD", () -> aud.btnCD.getIcon() == aud.btnCD.enabledOn);
        assertTrue(aud.btnFM.getIcon() == aud.btnFM.enabledOff);
        click(aud.btnFM);
        assertTrue(unit.printed("set fnc=66 nr=0 state=255 opt=38", 5000));
    }

    @Test
    public void motorClickSendsStartStopAndReportsChangeItsPicture() throws Exception
    {
        // The lazy [^>]*? keeps the match inside the first element with fnc="6", and $1 puts back
        // its attributes before pic, so only that motor gets a picture.
        String xml = ProjectFile.sampleXml().replaceFirst("(fnc=\"6\" [^>]*?)pic=\"\" showpic=\"false\"", "$1pic=\"blind-opened.gif\" showpic=\"true\"");
        String[][] phases = { { "55:1=255" }, { "55:1=0" } };
        for (String[] states : phases)
        {
            open(xml, states);
            FourStateButton motor = (FourStateButton) item(home, 1, 0);
            boolean up = states[0].endsWith("255");
            waitFor("the motor shows it stands", () -> motor.getIcon() == (up ? motor.mOpened : motor.mClosed));
            click(home.PageBtns[1]);
            click(home.IconBtns[3]);
            click(motor);
            // Both phases expect the same telegram; only the running picture differs, following
            // the starting one.
            assertTrue(unit.printed("set fnc=6 nr=1 state=3 opt=3", 5000));
            waitFor("the motor shows it runs", () -> motor.getIcon() == (up ? motor.mOpening : motor.mClosing));
            close();
        }
        // The last phase was already closed inside the loop, so both fields are cleared and the
        // @After method has nothing left to close.
        home = null;
        unit = null;
    }

    @Test
    public void noUnitListeningGivesACommunicationError() throws Exception
    {
        // Binding to port 0 picks a free loopback port, and closing the socket at once leaves
        // nothing listening on it.
        ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        s.close();
        home = Screen.open(ProjectFile.write(ProjectFile.dated(ProjectFile.sampleXml(), 0, s.getLocalPort()), false));
        assertTrue(Screen.shows(home, "Communication Error"));
        assertTrue(Screen.shows(home, "Can not connect to the specified Socket"));
    }

    @Test
    public void reportsErrorsAndReconnectingWhileTheOverviewIsShown() throws Exception
    {
        open(ProjectFile.sampleXml());
        Item hall = home.tabel.mPages.get(0).mItems.get(0);
        waitFor("the switch's state is reported", hall.getButton()::isEnabled);
        Screen.clickCorner(home);
        // The overview is the last entry of Pages, and it must stay visible through the error and
        // the reconnect.
        JPanel overview = home.Pages[home.Pages.length - 1];
        home.port.FunctionSet(1, 0, 1, 1, true);
        waitFor("the report reaches the switch", () -> hall.getLevel() == 1);
        unit.stop();
        waitFor("the error shows", () -> Screen.shows(home, "Communication Error"));
        assertTrue(overview.isVisible());
        unit = new CentralUnitProcess(unit.port);
        assertTrue(unit.printed("log fnc=1 state=255", 15000));
        assertTrue(unit.printed("connection closed", 5000));
        assertTrue(overview.isVisible());
    }

    @Test
    public void stopEndsPollingAndClosesTheConnection() throws Exception
    {
        open(ProjectFile.sampleXml());
        assertTrue(unit.printed("get fnc=1 nr=1", 5000));
        home.Stop();
        assertTrue(unit.printed("connection closed", 5000));
        // This is checked without waiting, so the validator thread must already have ended when
        // Stop() returns.
        assertFalse(home.validator.isAlive());
    }

    @Test
    public void wrongActivationCodeIsToldAndTheTrialStillRuns() throws Exception
    {
        String code = Screen.pcCode();
        // Inserts a LICENSE element right after the opening HUIS tag, carrying the code from
        // Screen.pcCode() and an activation code the screen rejects.
        open(ProjectFile.sampleXml().replaceFirst("(<HUIS[^>]*>)", "$1<LICENSE lic=\"IXD-0001\" pc=\"" + code + "\" act=\"0000-0000-0000\"/>"));
        String message = Screen.messages.get(Screen.messages.size() - 1);
        assertTrue(message.startsWith("Wrong Activation code for this Device."));
        // The message must end with the pc code that the license names.
        assertTrue(message.endsWith(code));
        assertTrue(Screen.shows(home, "TEST MODE"));
    }
}
