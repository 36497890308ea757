/*
 * Describes one control placed on a GUI page: its function code, device addresses, icon and image,
 * position and size, plus its runtime level, label and button. The setLevel overloads store the
 * device state and, where a button is attached, show that state on the button. The RGB overload
 * instead packs three channel levels into one int.
 */
package Tables;

import static lorsalor.NbtConstants.*;

import lorsalor.CheckButton;

import java.awt.Rectangle;

import javax.swing.JLabel;

/* Items in dit model hebben altijd een positie en breedte waardoor ze een rechthoek in de dialoog beschrijven.
 */

public class Item
{
    public int mFnc;
    public int mLd;
    public int mLvl;
    public int mOpt;
    public int mIcon;
    public int Xpos;
    public int Ypos;
    public int mWidth;
    public int mHeight;
    public int mImgWidth;
    public int mImgHeight;
    public int mTextLoc;
    public int mLevel; // runtime
    public int mPageTarget;
    public String mTarget;
    public String mName;
    public String mImageName;
    public boolean mShowPopup = false;
    public boolean mReadOnly;
    public boolean mPwdProtect;
    public boolean mDefaultOpen;
    public boolean mScaleImage;
    public boolean mShowImage;
    public Rectangle mDisplayRect;
    public JLabel mLabel; // runtime
    private CheckButton mButton; // runtime
    
    public Item(int fnc, int ld, int lvl, int opt, int icon, String img, boolean showpic, boolean scalepic,  int imgWidth, int imgHeight, int xp, int yp, int width, int height, String name, int text, boolean defopen, Rectangle display, boolean readonly, boolean pwdprotect, String target, int pagetarget)
    {
        mFnc = fnc;
        mLd = ld;
        mLvl = lvl;
        mOpt = opt;
        mIcon = icon;
        mImageName = img;
        mShowImage = showpic;
        mScaleImage = scalepic;
        mImgWidth = imgWidth;
        mImgHeight = imgHeight;
        Xpos = xp;
        Ypos = yp;
        mWidth = width;
        mHeight = height;
        mName = name;
        mTextLoc = text;
        mDefaultOpen = defopen;
        mDisplayRect = display;
        mReadOnly = readonly;
        mPwdProtect = pwdprotect;
        mTarget = target;
        mPageTarget = pagetarget;
    }
    
    /**
     * Derives the off-state image by swapping every "-on." for "-off.", so "lamp-on.png" becomes
     * "lamp-off.png". A name without that text comes back unchanged.
     */
    public String getOffImageName()
    {
        return (mImageName.replace("-on.", "-off."));
    }

    public void setLevel(int level)
    {
        mLevel = level;
        if (mButton != null)
        {
            // A positive level shows the button on, zero shows it off, and a negative level puts
            // it in its waiting state.
            if (mLevel > 0)
                mButton.setState(true);
            else if (mLevel == 0)
                mButton.setState(false);
            else 
                mButton.setWait();
        }
    }
    public void setLevel(int param, int level)
    {
        // 3 niveaus (rgb) bij dezelfde knop in een waarde houden
        if (mLd == param)
            mLevel = level * 0x10000 + (mLevel & 0xFFFF);
        else if (mOpt == param)
            mLevel = level * 0x100 + (mLevel & 0xFF00FF);
        else if (mLvl == param)
            mLevel = level + (mLevel & 0xFFFF00);
    }
    public void setLevel(int level, boolean state)
    {
        mLevel = level;
        if (mButton != null)
            mButton.setState(state);
    }
    public int getLevel()
    {
        // Page jumps, cameras and URL links carry no level, so they always report 0.
        if (mFnc == FNC_GUIGOTOPAGE || mFnc == FNC_CAM || mFnc == FNC_URL)
            return (0);
        return (mLevel);
    }
    public void setButton(CheckButton cb)
    {
        mButton = cb;
    }
    public CheckButton getButton()
    {
        return(mButton);
    }
    public void setVisible(boolean val)
    {
        // Requires setButton to have been called first; the label is optional.
        mButton.setVisible(val);
        if (mLabel != null)
            mLabel.setVisible(val);
    }
}
