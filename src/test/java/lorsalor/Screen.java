package lorsalor;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import static org.junit.Assert.assertTrue;

/** Drives the screen as a user does; every licence message is answered with its OK button. */
public class Screen
{
    /** The licence messages shown so far, in order. */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    static
    {
        // This thread polls every 100 ms. It is a daemon, so it never keeps the JVM running.
        Thread answer = new Thread(new Runnable()
        {
            public void run()
            {
                while (true)
                {
                    for (Window w : Window.getWindows())
                    {
                        final JButton ok = find(w, JButton.class, b -> "OK".equals(b.getText()));
                        JOptionPane pane = find(w, JOptionPane.class, p -> true);
                        // Only a showing dialog that holds both an option pane and an OK button is
                        // answered.
                        if (w instanceof JDialog && w.isShowing() && ok != null && pane != null)
                        {
                            // The text is recorded before the click, so messages keeps the order
                            // in which they appeared.
                            messages.add(pane.getMessage().toString());
                            Screen.run(ok::doClick);
                        }
                    }
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
            }
        });
        answer.setDaemon(true);
        answer.start();
    }

    /** Opens the project in a frame made as ixdano.Main makes it. */
    public static Home open(File project)
    {
        JFrame frame = new JFrame();
        frame.setLayout(null);
        frame.setTitle("TELETASK IXDANO");
        return new Home(project.getPath(), frame);
    }

    /** Stops the program and closes its window. */
    public static void close(Home home)
    {
        if (home == null)
            return;
        // mStop is set before the validator is interrupted, so its loop can see that it should
        // end.
        home.mStop = true;
        if (home.validator != null)
            home.validator.interrupt();
        home.Stop();
        run(home.mParent::dispose);
    }

    /** This PC's code, as the licence message shows it. */
    public static String pcCode() throws Exception
    {
        // If no message was recorded yet, opening the sample once produces one.
        if (messages.isEmpty())
            close(open(Tables.ProjectFile.SAMPLE));
        // The last message is used, and its code must be three groups of four digits.
        Matcher m = Pattern.compile("= (\\d{4}-\\d{4}-\\d{4})").matcher(messages.get(messages.size() - 1));
        assertTrue(m.find());
        return m.group(1);
    }

    public static void run(Runnable r)
    {
        try
        {
            // Runs on the event thread and waits for it to finish. Calling this from the event
            // thread throws an Error, which is not caught here.
            SwingUtilities.invokeAndWait(r);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public static void click(AbstractButton b)
    {
        run(b::doClick);
    }

    /** A mouse event of this kind at (x, y) on the component, with this mouse button. */
    public static void mouse(Component c, int id, int x, int y, int button)
    {
        // The event goes straight to the component with click count 1 and no modifiers. It does
        // not pass through whatever covers the component.
        run(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false, button)));
    }

    /** A real click of the left mouse button on the middle of the component. */
    public static void robotClick(Component c) throws AWTException
    {
        Robot robot = new Robot();
        Point p = c.getLocationOnScreen();
        robot.mouseMove(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // Waits until the event queue has handled the click.
        robot.waitForIdle();
    }

    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException
    {
        // Polls every 50 ms and fails after 10 s, with the text in what as its message.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(50))
            assertTrue(what, System.currentTimeMillis() < end);
    }

    /** The first component of this type under the container that passes the test. */
    public static <T> T find(Container c, Class<T> type, Predicate<T> test)
    {
        for (Component child : c.getComponents())
        {
            // Depth first in child order. A match is returned before its own children are
            // searched.
            if (type.isInstance(child) && test.test(type.cast(child)))
                return type.cast(child);
            if (child instanceof Container)
            {
                T found = find((Container) child, type, test);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Whether the window shows a label with this text. */
    public static boolean shows(Home home, String text)
    {
        return find(home.mainpanel, JLabel.class, l -> text.equals(l.getText()) && l.isShowing()) != null;
    }

    /** The corner button that opens the overview. */
    public static void clickCorner(Home home)
    {
        // The corner button lies at x 0, just below the header, and is 70 px wide.
        click(find(home.mainpanel, JButton.class, b -> b.getX() == 0 && b.getY() == home.tabel.mHeader && b.getWidth() == 70));
    }

    public static CheckButton item(Home home, int page, int index)
    {
        return home.tabel.mPages.get(page).mItems.get(index).getButton();
    }
}
