/*
 * Drives Home through Screen as a user would, with one window per test opened from the sample
 * project or a variant written by ProjectFile. Tests press buttons with doClick and send mouse
 * events straight to components; only the wipe-screen test uses a real Robot click. After each
 * test, close stops the program and disposes the frame held in home. The popup timeout is checked
 * with sleep followed by waitFor.
 */
package lorsalor;

import Tables.Item;
import Tables.ProjectFile;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

import static lorsalor.Screen.click;
import static lorsalor.Screen.find;
import static lorsalor.Screen.item;
import static lorsalor.Screen.mouse;
import static lorsalor.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The screen in DEMO MODE, from demo projects; the unit's reports come from the demo port. */
public class DemoModeTest
{
    /**
     * The window under test; Screen.close accepts null when open failed.
     */
    Home home;

    @After
    public void close()
    {
        Screen.close(home);
    }

    void assertPage(int page)
    {
        // Checks both the index Home records and that exactly that page panel is visible, the
        // overview panel included.
        assertEquals(page, home.mVisiblePage);
        for (int i = 0; i < home.Pages.length; i++)
            assertEquals(i == page, home.Pages[i].isVisible());
    }

    @Test
    public void arrowsWrapAroundAndScrollThePageButtons() throws Exception
    {
        String page = "<PAGE naam=\"More\" src=\"\" red=\"255\" green=\"255\" blue=\"255\"/>";
        // Four extra pages inserted before SENSORZONE give six project pages, indexes 0 to 5, with
        // the overview after them.
        home = Screen.open(ProjectFile.write(ProjectFile.sampleXml().replace("<SENSORZONE", page + page + page + page + "<SENSORZONE"), true));
        assertPage(0);
        // After four clicks to the right, the page buttons have scrolled so that button 0 is
        // hidden and button 4 is shown. Two more clicks reach page 5 and then wrap to 0, and a
        // left click from 0 wraps back to 5, not to the overview.
        for (int i = 1; i <= 4; i++)
            click(home.btnRight);
        assertPage(4);
        assertFalse(home.PageBtns[0].isVisible());
        assertTrue(home.PageBtns[4].isVisible());
        click(home.btnRight);
        click(home.btnRight);
        assertPage(0);
        assertTrue(home.PageBtns[0].isVisible());
        click(home.btnLeft);
        assertPage(5);
        click(home.PageBtns[3]);
        assertPage(3);
    }

    @Test
    public void overviewThumbnailOpensItsPage() throws Exception
    {
        // First floor gets an image file that doesn't exist; its thumbnail is still found by its
        // text and still works.
        home = Screen.open(ProjectFile.write(ProjectFile.sampleXml().replace("First floor\" src=\"", "First floor\" src=\"missing.bmp"), true));
        int overview = home.Pages.length - 1;
        Screen.clickCorner(home);
        assertPage(overview);
        // The arrows don't leave the overview.
        click(home.btnRight);
        assertPage(overview);
        click(find(home.Pages[overview], PageIconButton.class, b -> b.mText.equals("First floor")));
        assertPage(1);
    }

    @Test
    public void gotoItemsOpenTheirTargetPage() throws Exception
    {
        home = Screen.open(ProjectFile.SAMPLE);
        // Item 4 on page 0 jumps to page 1, and item 5 on page 1 jumps back to page 0.
        click(item(home, 0, 4));
        assertPage(1);
        click(item(home, 1, 5));
        assertPage(0);
    }

    @Test
    public void categoriesShowOnlyTheirItemsAndPopups() throws Exception
    {
        // defopen is switched on for the climate popup, yet it stays hidden until its category is
        // chosen.
        home = Screen.open(ProjectFile.write(ProjectFile.sampleXml().replace("climate\" text=\"3\" defopen=\"false\"", "climate\" text=\"3\" defopen=\"true\""), true));
        // At first, item 1 on page 0 is hidden and the rest are shown; icon button 2 shows only
        // item 1, and icon button 7 shows all five.
        boolean[] light = { true, false, true, true, true };
        for (int i = 0; i < 5; i++)
            assertEquals(light[i], item(home, 0, i).isVisible());
        click(home.IconBtns[2]);
        for (int i = 0; i < 5; i++)
            assertEquals(i == 1, item(home, 0, i).isVisible());
        click(home.IconBtns[7]);
        for (int i = 0; i < 5; i++)
            assertTrue(item(home, 0, i).isVisible());
        click(home.PageBtns[1]);
        PopUpPanel climate = home.tabel.mPages.get(1).pnlPopUps.get(new HashKey(21, 1));
        assertFalse(climate.isVisible());
        // Icon button 4 opens the climate popup stored under HashKey(21, 1) and hides the page's
        // first item; icon button 0 closes the popup again.
        click(home.IconBtns[4]);
        assertTrue(climate.isVisible());
        assertFalse(item(home, 1, 0).isVisible());
        click(home.IconBtns[0]);
        assertFalse(climate.isVisible());
    }

    @Test
    public void switchTurnsOnAndOff() throws Exception
    {
        home = Screen.open(ProjectFile.SAMPLE);
        Item it = home.tabel.mPages.get(0).mItems.get(0);
        // The button stays enabled after switching on, so the second click switches off.
        click(it.getButton());
        assertEquals(1, it.getLevel());
        assertTrue(it.getButton().isEnabled());
        click(it.getButton());
        assertEquals(0, it.getLevel());
    }

    @Test
    public void dimmerOnOffScaleAndSlider() throws Exception
    {
        home = Screen.open(ProjectFile.SAMPLE);
        Item it = home.tabel.mPages.get(0).mItems.get(2);
        click(it.getButton());
        DimPanel dim = home.pnlDim;
        // The dimmer popup is added to the page it was opened from.
        assertSame(home.Pages[0], dim.getParent());
        click(dim.btnOn);
        assertEquals("100%", dim.btnLevel.mText);
        assertEquals(100, it.getLevel());
        click(dim.btnOff);
        assertEquals("0%", dim.btnLevel.mText);
        // A release on the slider track at y = 22 + 76 sets 50 %. Dragging the level button 30
        // pixels up and releasing gives 84 %, which is also stored in mDimmers under ld 2.
        mouse(dim.btnLevel.getParent(), MouseEvent.MOUSE_RELEASED, 10, 22 + 76, MouseEvent.BUTTON1);
        assertEquals("50%", dim.btnLevel.mText);
        mouse(dim.btnLevel, MouseEvent.MOUSE_DRAGGED, 10, -30, MouseEvent.BUTTON1);
        mouse(dim.btnLevel, MouseEvent.MOUSE_RELEASED, 10, 0, MouseEvent.BUTTON1);
        assertEquals("84%", dim.btnLevel.mText);
        assertEquals(84, home.tabel.mDimmers.get(2).intValue());
    }

    @Test
    public void colourChooserSendsThreeDimmerLevels() throws Exception
    {
        home = Screen.open(ProjectFile.SAMPLE);
        click(item(home, 0, 3));
        ColorChooser cc = home.mColorChooser;
        // On sets all three dimmers of the RGB item, ld 3 to 5, to 100. A release at (0, 98) on
        // the colour image then sets them to 100, 50 and 50, with a preview colour of 255, 128,
        // 128.
        click(cc.pnlDim.btnOn);
        for (int ld = 3; ld <= 5; ld++)
            assertEquals(100, home.tabel.mDimmers.get(ld).intValue());
        mouse(cc.mImgPanel, MouseEvent.MOUSE_RELEASED, 0, 98, MouseEvent.BUTTON1);
        assertEquals(100, home.tabel.mDimmers.get(3).intValue());
        assertEquals(50, home.tabel.mDimmers.get(4).intValue());
        assertEquals(50, home.tabel.mDimmers.get(5).intValue());
        assertEquals(new Color(255, 128, 128), cc.pnlPrev.getBackground());
    }

    @Test
    public void wipeScreenSwallowsClicks() throws Exception
    {
        home = Screen.open(ProjectFile.SAMPLE);
        int overview = home.Pages.length - 1;
        Screen.clickCorner(home);
        click(find(home.Pages[overview], JButton.class, b -> "Wipe Screen".equals(b.getText())));
        assertTrue(home.wipe.isVisible());
        // Z-order 0 puts the wipe panel in front of everything else in mainpanel.
        assertEquals(0, home.mainpanel.getComponentZOrder(home.wipe));
        // A Robot click goes through the real event path, so the covering wipe panel receives it,
        // whereas doClick would press the button directly; the page must stay on the overview.
        Screen.robotClick(home.PageBtns[1]);
        Thread.sleep(300);
        assertPage(overview);
    }

    @Test
    public void popupsCloseOnAClickOnThePageAnotherChoiceOrAfterTenSeconds() throws Exception
    {
        home = Screen.open(ProjectFile.SAMPLE);
        click(item(home, 0, 2));
        // A release on the page background closes the dimmer popup.
        mouse(home.Pages[0], MouseEvent.MOUSE_RELEASED, 5, 5, MouseEvent.BUTTON1);
        assertNull(find(home.Pages[0], DimPanel.class, p -> true));
        click(item(home, 0, 2));
        // Opening the colour chooser takes the dimmer popup off the page.
        click(item(home, 0, 3));
        assertNull(find(home.Pages[0], DimPanel.class, p -> p.getParent() == home.Pages[0]));
        assertSame(home.Pages[0], home.mColorChooser.getParent());
        click(item(home, 0, 2));
        // Nine seconds in, the popup is still open; waitFor then allows up to 10 more seconds for
        // it to close.
        Thread.sleep(9000);
        assertSame(home.Pages[0], home.pnlDim.getParent());
        waitFor("the dimmer popup closes after 10 s", () -> find(home.Pages[0], DimPanel.class, p -> true) == null);
    }

    @Test
    public void clockShowsTheTimeAndARightClickMinimises() throws Exception
    {
        home = Screen.open(ProjectFile.SAMPLE);
        JLabel time = home.lblTime;
        // The time may begin with one space before a one-digit hour.
        waitFor("the clock shows the time", () -> time.getText().matches("\\s?\\d{1,2}:\\d\\d:\\d\\d"));
        mouse(time, MouseEvent.MOUSE_CLICKED, 5, 5, MouseEvent.BUTTON1);
        assertEquals(Frame.NORMAL, home.mParent.getState());
        // The left click leaves the frame normal; only the right button, BUTTON3, iconifies it.
        mouse(time, MouseEvent.MOUSE_CLICKED, 5, 5, MouseEvent.BUTTON3);
        assertEquals(Frame.ICONIFIED, home.mParent.getState());
    }
}
