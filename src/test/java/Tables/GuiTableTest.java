/*
 * Checks the lookup tables GuiTable builds from the sample project: item references keyed by
 * function and number, RGB items filed under their dimmers, the set of dimmers, icon references,
 * and an evaluation count that falls with the project's age.
 */
package Tables;

import lorsalor.HashKey;

import java.util.ArrayList;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

public class GuiTableTest
{
    @Test
    public void referenceListsKeyItemsByFunctionAndRgbItemsUnderTheirDimmers() throws Exception
    {
        GuiTable t = XmlReaderTest.read(ProjectFile.SAMPLE);
        t.BuildReferenceList();
        Item sw = t.mPages.get(0).mItems.get(0);
        Item rgb = t.mPages.get(0).mItems.get(3);
        // HashKey(fnc, nr) keys a list of items. The RGB item, read with fnc 1004 and ld 3, is
        // filed under dimmer fnc 2 with ld 3, 4 and 5 in both mIRefs and mRGBRefs, not under its
        // own key.
        assertSame(sw, ((ArrayList) t.mIRefs.get(new HashKey(1, 1))).get(0));
        assertEquals(2, ((ArrayList) t.mIRefs.get(new HashKey(1002, 0))).size());
        assertFalse(t.mIRefs.containsKey(new HashKey(1004, 3)));
        for (int ld = 3; ld <= 5; ld++)
        {
            assertSame(rgb, ((ArrayList) t.mIRefs.get(new HashKey(2, ld))).get(0));
            assertSame(rgb, ((ArrayList) t.mRGBRefs.get(new HashKey(2, ld))).get(0));
        }
        assertFalse(t.mRGBRefs.containsKey(new HashKey(2, 2)));
        assertEquals("[2, 3, 4, 5]", new java.util.TreeSet<Integer>(t.mDimmers.keySet()).toString());

        t.BuildIconReferenceList();
        assertEquals(5, t.mIconRefs.get(1).size());
        assertSame(t.mPages.get(0).mItems.get(1), t.mIconRefs.get(3).get(0));
    }

    @Test
    public void evaluationByTheProjectsCreationDate() throws Exception
    {
        // A project written 0 to 4 days ago gives 3, 2, 1, 0 and then -1; a date in the future
        // also gives -1.
        int[] expected = { 3, 2, 1, 0, -1 };
        for (int days = 0; days < expected.length; days++)
        {
            String xml = ProjectFile.dated(ProjectFile.sampleXml(), days, 5000);
            assertEquals("written " + days + " days ago", expected[days], XmlReaderTest.read(ProjectFile.write(xml, false)).GetEvaluation());
        }
        String tomorrow = ProjectFile.dated(ProjectFile.sampleXml(), -1, 5000);
        assertEquals(-1, XmlReaderTest.read(ProjectFile.write(tomorrow, false)).GetEvaluation());
    }
}
