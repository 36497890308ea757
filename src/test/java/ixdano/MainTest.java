/*
 * Starts the application through Main on the sample project and checks its first window. It
 * expects one licence message, a 1024 × 768 undecorated frame, the DEMO MODE and No central Unit
 * labels, and the page and icon buttons, and it checks that StopCom hides the frame.
 */
package ixdano;

import lorsalor.PageButton;
import lorsalor.PageIconButton;
import lorsalor.Screen;

import java.awt.Dimension;

import javax.swing.JLabel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MainTest
{
    @Test
    public void startsTheSampleProjectInDemoModeBehindTheLicenceMessage() throws Exception
    {
        // Reading Screen.messages loads Screen, whose static block starts the thread that answers
        // licence dialogs with OK; the count taken here isolates the one message Main adds.
        int before = Screen.messages.size();
        Main main = new Main();
        try
        {
            assertEquals(before + 1, Screen.messages.size());
            assertTrue(Screen.messages.get(before).matches(
                    "No license is included for this Device\\..* The PC - code for this device = \\d{4}-\\d{4}-\\d{4}"));
            assertEquals(new Dimension(1024, 768), main.frame.getSize());
            assertTrue(main.frame.isUndecorated());
            assertNotNull(Screen.find(main.frame, JLabel.class, l -> "DEMO MODE".equals(l.getText()) && l.isShowing()));
            assertNotNull(Screen.find(main.frame, JLabel.class, l -> "No central Unit".equals(l.getText()) && l.isShowing()));
            assertNotNull(Screen.find(main.frame, PageButton.class, b -> b.getParent().getComponentCount() == 2));
            assertNotNull(Screen.find(main.frame, PageIconButton.class, b -> b.getParent().getComponentCount() == 2));
            main.StopCom();
            assertFalse(main.frame.isVisible());
        }
        finally
        {
            // dispose runs on the event thread through Screen.run, even when an assertion fails.
            Screen.run(main.frame::dispose);
        }
    }
}
