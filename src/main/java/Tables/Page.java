/*
 * Holds one GUI page: its name, source string and background color, the Items and Cameras placed
 * on it, and its popup panels keyed by HashKey.
 */
package Tables;

import lorsalor.HashKey;
import lorsalor.PopUpPanel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Hashtable;

public class Page
{
    public ArrayList<Item> mItems;
    public ArrayList<Camera> mCams;
    public String mName;
    public String mSrc;
    public Color mBackColor;
    public Hashtable<HashKey, PopUpPanel> pnlPopUps;
    
    public Page(String n, String s, Color c)
    {
        mItems = new ArrayList();
        mCams = new ArrayList();
        pnlPopUps = new Hashtable(10, 75);
        mName = n;
        mSrc = s;
        mBackColor = c;
    }
}
