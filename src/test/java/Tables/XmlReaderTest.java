/*
 * Checks XmlReader, which decodes a project file into a GuiTable or returns null when it can't.
 * Tests build variants of the sample project by editing its XML text and writing it back with
 * ProjectFile.write. They then compare the fields read against the values in that text, including
 * the house settings, licences, pages, items, sensors, audio zones and motors.
 */
package Tables;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class XmlReaderTest
{
    /**
     * Shared by the other Tables tests; it passes on whatever Read returns, null included.
     */
    static GuiTable read(File f)
    {
        return new XmlReader(f.getPath()).Read();
    }

    @Test
    public void demoOnlyWhileTheCheckBytesHold() throws Exception
    {
        // The sample's check bytes mark it as a demo; rewritten with demo off, GetValue turns
        // false even though the XML is unchanged.
        assertTrue(read(ProjectFile.SAMPLE).GetValue());
        assertFalse(read(ProjectFile.write(ProjectFile.sampleXml(), false)).GetValue());
    }

    @Test
    public void readsEveryElementAndAttribute() throws Exception
    {
        // The LICENSE element is inserted right after the opening HUIS tag, with $1 standing for
        // that tag as matched.
        GuiTable t = read(ProjectFile.write(ProjectFile.sampleXml().replaceFirst("(<HUIS[^>]*>)",
                "$1<LICENSE lic=\"L-1\" pc=\"1234-5678-9012\" act=\"0000-1111-2222\"/>"), false));
        assertFalse(t.mSerialPort);
        assertEquals("127.0.0.1", t.mServerName);
        assertEquals(5000, t.mPortNr);
        assertTrue(t.mFullscreen);
        assertEquals(1024, t.mBreedte);
        assertEquals(768, t.mHoogte);
        assertEquals(24, t.mHeader);
        assertEquals(66, t.mBoven);
        assertTrue(t.mAudioFB);
        assertEquals("Demo project", t.mProsoftVersion);
        License lic = t.mLicenses.get(0);
        assertEquals("L-1 1234-5678-9012 0000-1111-2222", lic.mLicCode + " " + lic.mPcCode + " " + lic.mActCode);

        Page p = t.mPages.get(0);
        assertEquals("Ground floor", p.mName);
        assertEquals("", p.mSrc);
        assertEquals(Color.WHITE, p.mBackColor);
        Item rgb = p.mItems.get(3);
        assertEquals("1004 3 5 4 1", rgb.mFnc + " " + rgb.mLd + " " + rgb.mLvl + " " + rgb.mOpt + " " + rgb.mIcon);
        assertEquals(" false false 64 64", rgb.mImageName + " " + rgb.mShowImage + " " + rgb.mScaleImage + " " + rgb.mImgWidth + " " + rgb.mImgHeight);
        assertEquals("610 410 64 64 Kitchen colour 3", rgb.Xpos + " " + rgb.Ypos + " " + rgb.mWidth + " " + rgb.mHeight + " " + rgb.mName + " " + rgb.mTextLoc);
        // mPageTarget is -1 for an item that targets no page; the goto item below has fnc 1002 and
        // page target 1.
        assertEquals("false false false  -1", rgb.mDefaultOpen + " " + rgb.mReadOnly + " " + rgb.mPwdProtect + " " + rgb.mTarget + " " + rgb.mPageTarget);
        Item cam = t.mPages.get(1).mItems.get(3);
        assertEquals(1003, cam.mFnc);
        assertEquals("http://127.0.0.1:8080/camera.jpg", cam.mTarget);
        assertEquals(new Rectangle(0, 0, 320, 240), cam.mDisplayRect);
        assertTrue(cam.mReadOnly);
        Item go = p.mItems.get(4);
        assertEquals(1002, go.mFnc);
        assertEquals(1, go.mPageTarget);

        Sensor s = t.mSensors.get(1);
        assertEquals("Bedroom", s.mName);
        assertEquals(1, s.mType);
        assertArrayEquals(new int[] { 21, 22 }, s.mFnc);
        assertArrayEquals(new int[] { 0, 0 }, s.mLd1);
        assertEquals("Bathroom", t.mAudio.get(1).mName);
        assertEquals("Blinds", t.mMotors.get(1).mName);
    }

    @Test
    public void houseAndItemVariants() throws Exception
    {
        // Each replace changes one setting. A serial port drops the IP address, so mServerName is
        // null. Without fullscreen, mHeader and mBoven are 0 and 42 instead of 24 and 66. A
        // missing audiofb still reads as true, a zero image size becomes 32, and the items with
        // fnc 0 or without ld are left out.
        String xml = ProjectFile.sampleXml()
                .replace("serialport=\"false\" ipaddress=\"127.0.0.1\"", "serialport=\"true\"")
                .replace("fullscreen=\"true\"", "fullscreen=\"false\"")
                .replace("audiofb=\"true\" ", "")
                .replace("imgwidth=\"64\" imgheight=\"64\" xpos=\"110\" ypos=\"110\"", "imgwidth=\"0\" imgheight=\"0\" xpos=\"110\" ypos=\"110\"")
                .replace("<ITEM fnc=\"8\"", "<ITEM fnc=\"0\"")
                .replace("<ITEM fnc=\"2\" ld=\"2\"", "<ITEM fnc=\"2\"");
        GuiTable t = read(ProjectFile.write(xml, false));
        assertTrue(t.mSerialPort);
        assertNull(t.mServerName);
        assertEquals(0, t.mHeader);
        assertEquals(42, t.mBoven);
        assertTrue(t.mAudioFB);
        // Two of the five items on page 0 are dropped, so the RGB item moves from index 3 to index
        // 1.
        assertEquals(3, t.mPages.get(0).mItems.size());
        assertEquals(32, t.mPages.get(0).mItems.get(0).mImgWidth);
        assertEquals(32, t.mPages.get(0).mItems.get(0).mImgHeight);
        assertEquals(1004, t.mPages.get(0).mItems.get(1).mFnc);
    }

    @Test
    public void missingOrUnreadableFileGivesNoTable() throws Exception
    {
        // A missing file, bytes that are not a project, and a correctly checked project without
        // HUIS all give null.
        assertNull(new XmlReader("no such folder/output.gui").Read());
        File f = File.createTempFile("broken", ".gui");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f))
        {
            out.write("this is no project file at all".getBytes());
        }
        assertNull(read(f));
        assertNull(read(ProjectFile.write("<GUI><PAGE naam=\"x\"/></GUI>", false)));
    }
}
