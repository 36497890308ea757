/*
 * Holds the model loaded for the runtime GUI: its pages, device tables, licenses and display
 * settings, plus lookup tables built from the pages. Once all pages and their items are in mPages,
 * BuildReferenceList indexes items by function and address into mIRefs, mRGBRefs and mDimmers, and
 * BuildIconReferenceList indexes them by icon number into mIconRefs. Both methods only append, so
 * each should run once after loading. GetEvaluation compares the current time with the creation
 * date given to the constructor and grades how far into a four-day trial it is.
 */
package Tables;

import static lorsalor.NbtConstants.*;

import lorsalor.HashKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

public class GuiTable
{
    public ArrayList<Page> mPages;
    /**
     * Maps a HashKey of function and address to an ArrayList of the Items that use it; it is a raw
     * type and is filled by BuildReferenceList.
     */
    public Hashtable mIRefs;
    public Hashtable<Integer, ArrayList<Item>> mIconRefs;
    /**
     * Same shape as mIRefs but holds only RGB items, filed under FNC_DIM keys for each of their
     * three channel addresses.
     */
    public Hashtable mRGBRefs;
    /**
     * Maps a dimmer address to a level; BuildReferenceList seeds each dimmer address with 0 and
     * never overwrites an existing entry.
     */
    public Hashtable<Integer, Integer> mDimmers;
    public Hashtable<Integer, Sensor> mSensors;
    public Hashtable<Integer, Audio> mAudio;
    public Hashtable<Integer, Motor> mMotors;
    public ArrayList<License> mLicenses;
    public boolean mFullscreen;
    public boolean mAudioFB;
    public boolean mSerialPort;
    /**
     * Flag passed to the constructor and returned unchanged by GetValue.
     */
    private boolean mVal = false;
    /**
     * Reference point for GetEvaluation; a null date makes that method catch the exception and
     * return -1.
     */
    private Date mCreationDate;
    public int mBreedte=1024;
    public int mHoogte=768;
    public int mHeader=24;
    public int mLinks=57;
    public int mBoven=66;
    public long mTime = 0;
    public String mProsoftVersion="";
    public String mRuntimeVersion="Runtime V1.14";
    public String mServerName;
    public int mPortNr;
    
    public GuiTable(boolean d, Date date)
    {
        mVal = d;
        mCreationDate = date;
        mPages = new ArrayList();
        mIRefs = new Hashtable(100, 75);
        mIconRefs = new Hashtable(8, 100);
        mSensors = new Hashtable(10, 90);
        mAudio = new Hashtable(10, 90);
        mMotors = new Hashtable(10, 90);
        mRGBRefs = new Hashtable(10, 90);
        mLicenses = new ArrayList<License>();
        mDimmers = new Hashtable(10, 90);
    }
    
    public void BuildReferenceList()
    {
        // Call this routine to build the reference hashtable from all loaded pages and items.
        int p, i, fnc;
        
        for (p=0; p < mPages.size(); p++)
        {
            for (i=0; i < mPages.get(p).mItems.size(); i++)
            {
                fnc = mPages.get(p).mItems.get(i).mFnc;
                // An RGB item is filed three times, under FNC_DIM keys for mLd (red), mOpt (green)
                // and mLvl (blue), so feedback for any one channel address finds the item. If two
                // channels share an address, the item lands in that list twice.
                if (fnc == FNC_RGB)
                    {
                        // Is adres al bekend als iets dat geschakeld wordt?
                        // Red
                        CheckRGBRefs(new HashKey(FNC_DIM, mPages.get(p).mItems.get(i).mLd), p, i);
                            // Green
                        CheckRGBRefs(new HashKey(FNC_DIM, mPages.get(p).mItems.get(i).mOpt), p, i);
                        // Blue
                        CheckRGBRefs(new HashKey(FNC_DIM, mPages.get(p).mItems.get(i).mLvl), p, i);

                        // The same three keys are filed again in mIRefs, so the general lookup
                        // also finds RGB items by their dimmer addresses.
                        HashKey r, b, g;
                        r = new HashKey(FNC_DIM, mPages.get(p).mItems.get(i).mLd);
                        b = new HashKey(FNC_DIM, mPages.get(p).mItems.get(i).mLvl);
                        g = new HashKey(FNC_DIM, mPages.get(p).mItems.get(i).mOpt);
                        ArrayList refs;
                        if (mIRefs.containsKey(r))
                        {
                            refs = (ArrayList) mIRefs.get(r);
                            refs.add(mPages.get(p).mItems.get(i));
                        }
                        else
                        {
                            refs = new ArrayList();
                            refs.add(mPages.get(p).mItems.get(i));
                            mIRefs.put(r, refs);
                        }
                        if (mIRefs.containsKey(g))
                        {
                            refs = (ArrayList) mIRefs.get(g);
                            refs.add(mPages.get(p).mItems.get(i));
                        }
                        else
                        {
                            refs = new ArrayList();
                            refs.add(mPages.get(p).mItems.get(i));
                            mIRefs.put(g, refs);
                        }
                        if (mIRefs.containsKey(b))
                        {
                            refs = (ArrayList) mIRefs.get(b);
                            refs.add(mPages.get(p).mItems.get(i));
                        }
                        else
                        {
                            refs = new ArrayList();
                            refs.add(mPages.get(p).mItems.get(i));
                            mIRefs.put(b, refs);
                        }
                        // Each channel address is registered as a dimmer with level 0 only if it
                        // is absent, so an address shared with other items keeps a single entry.
                        if (!mDimmers.containsKey(new Integer(mPages.get(p).mItems.get(i).mLd)))
                            mDimmers.put(new Integer(mPages.get(p).mItems.get(i).mLd), new Integer(0));
                        if (!mDimmers.containsKey(new Integer(mPages.get(p).mItems.get(i).mOpt)))
                            mDimmers.put(new Integer(mPages.get(p).mItems.get(i).mOpt), new Integer(0));
                        if (!mDimmers.containsKey(new Integer(mPages.get(p).mItems.get(i).mLvl)))
                            mDimmers.put(new Integer(mPages.get(p).mItems.get(i).mLvl), new Integer(0));
                    }
                    else
                    {
                        // Any other item is filed once under its own function and mLd. For
                        // example, two items with the same function on address 5 share one list of
                        // two items.
                        HashKey hk = new HashKey(fnc, mPages.get(p).mItems.get(i).mLd);
                        if (mIRefs.containsKey(hk))
                        {
                            ArrayList refs = (ArrayList) mIRefs.get(hk);
                            refs.add(mPages.get(p).mItems.get(i));
                        }
                        else
                        {
                            ArrayList refs = new ArrayList();
                            refs.add(mPages.get(p).mItems.get(i));
                            mIRefs.put(hk, refs);
                        }
                        // Plain dimmers are seeded into mDimmers in the same way as RGB channels.
                        if (fnc == FNC_DIM)
                            if (!mDimmers.containsKey(new Integer(mPages.get(p).mItems.get(i).mLd)))
                                mDimmers.put(new Integer(mPages.get(p).mItems.get(i).mLd), new Integer(0));
                    }
            }
        }
    }
    public void BuildIconReferenceList()
    {
        // Call this routine to build reference hashtable for iconbased references. 
        int p, i;
        
        for (p=0; p < mPages.size(); p++)
        {
            for (i=0; i < mPages.get(p).mItems.size(); i++)
            {
                // Every item is indexed by its icon number whatever its function, which gives one
                // entry per item per call.
                Integer icn = new Integer(mPages.get(p).mItems.get(i).mIcon);
                if (mIconRefs.containsKey(icn))
                {
                    ArrayList<Item> refs = mIconRefs.get(icn);
                    refs.add(mPages.get(p).mItems.get(i));
                }
                else
                {
                    ArrayList<Item> refs = new ArrayList();
                    refs.add(mPages.get(p).mItems.get(i));
                    mIconRefs.put(icn, refs);
                }
            }
        }
    }
    /**
     * Appends the item at page p, index i to the list under hk in mRGBRefs, and creates that list
     * on first use.
     */
    private void CheckRGBRefs(HashKey hk, int p, int i)
    {
        if (this.mRGBRefs.containsKey(hk))
            {
                ArrayList refs = (ArrayList) this.mRGBRefs.get(hk);
                refs.add(mPages.get(p).mItems.get(i));
            }
            else
            {
                ArrayList refs = new ArrayList();
                refs.add(mPages.get(p).mItems.get(i));
                this.mRGBRefs.put(hk, refs);
            }        
    }
    public boolean GetValue()
    {
        return (mVal);
    }
    public int GetEvaluation()
    {
        // Returns:
        // -1: license expired
        // 0: Trial license expired
        // 1: Trimester of trial expired
        // 2: Second trimester of trial expired
        // 3: Within Trial
        try
        {
            GregorianCalendar cal = new GregorianCalendar();
            Date now = cal.getTime();
            // A creation date in the future counts as expired.
            if (now.before(mCreationDate))
                return (-1);
            // Elapsed milliseconds since creation. One day is 86,400,000 ms, and four days or more
            // returns -1.
            long verschil = now.getTime() - mCreationDate.getTime();
            if (verschil >= (long)(1000l * 60l * 60l * 24l * 4l)) // 4 dagen
                return (-1);
            if (verschil < 0l) // aangeknoeid met systeem datum
                return (3);
            // The remaining thresholds work upward: for example, 12 h gives 3, 36 h gives 2, 60 h
            // gives 1 and 80 h gives 0.
            if (verschil < (long)(1000l * 60l * 60l * 24l ))
                return (3);
            if (verschil < (long)(1000l * 60l * 60l * 24l * 2l))
                return (2);
            if (verschil >= (long)(1000l * 60l * 60l * 24l * 3l)) // 3 dagen verstreken (laatste trimester)
                return (0);
            return (1);
        }
        catch (Exception ex)
        {
            // Any exception, such as one from a null creation date, is treated as expired.
            return (-1);
        }
    }
}
