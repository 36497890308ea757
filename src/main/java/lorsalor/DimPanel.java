/*
 * Shows a dimmer popup with an ON button at the top, an OFF button at the bottom and, between
 * them, a scale label holding a draggable slider that displays the level as a percentage. A chosen
 * level goes either to Home.SetItem with FNC_DIM and this panel's device number, or to a
 * ColorChooser's setBrightness, depending on which constructor built the panel. Clicks on ON, OFF
 * or the scale send a level at once, while dragging only moves the slider and the level is sent on
 * release. setLevel only redraws and sends nothing.
 */
package lorsalor;

import static lorsalor.NbtConstants.*;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class DimPanel extends PopUpPanel
{
  /**
   * Each of the two full constructors sets exactly one of mHome and mColorChooser, and every
   * handler branches on whether mHome is null.
   */
  Home mHome=null;
  ColorChooser mColorChooser=null;
  int mLd;
  private int mLevel;
  PageButton btnOff;
  PageButton btnOn;
  PageButton btnLevel;
  boolean mValueAdjusting=false;
  boolean mMoving=false;
  
  /**
   * Never calls Init, so no buttons or scale exist on an instance made this way.
   */
  public DimPanel()
  {
    super(1,false);
  }  
  
  public DimPanel(Home huis,int br,int ho,int ld,int level,boolean ro,int ic)
  {
    super(ic,ro);
    mHome=huis;
    Init(br,ho,ld,level);
  }

  public DimPanel(ColorChooser cc,int br,int ho,int level,boolean ro,int ic)
  {
    super(ic,ro);
    mColorChooser=cc;
    Init(br,ho,0,level);
  }
  
  private void Init(int br,int ho,int ld,int level)
  {
    ImageIcon on=null;
    ImageIcon off=null;
    
    // Absolute layout: ON takes y 0 to 45, the scale starts at 47 with height ho-94, and OFF sits
    // at 244.
    setLayout(null);
    mLd=ld;
    mLevel=level;
    setSize(br,ho);
    
    on=new ImageIcon(DimPanel.class.getResource("/Images/DimmerOn-on.gif"));
    off=new ImageIcon(DimPanel.class.getResource("/Images/DimmerOn-off.gif"));
    if (mLevel==100) btnOn=new PageButton(on,off,true,"ON",29);
    else btnOn=new PageButton(on,off,false,"ON",29);
    btnOn.addActionListener(
      new ActionListener()
          {
            public void actionPerformed(ActionEvent evt)
            {
              BtnOn_MouseClicked();
            }
          });
    add(btnOn);
    btnOn.setBounds(0,0,br,45);

    on=new ImageIcon(DimPanel.class.getResource("/Images/DimmerOff-on.gif"));
    off=new ImageIcon(DimPanel.class.getResource("/Images/DimmerOff-off.gif"));
    if (mLevel==0) btnOff=new PageButton(on,off,true,"OFF",25);
    else btnOff=new PageButton(on,off,false,"OFF",25);
    btnOff.addActionListener(
      new ActionListener()
          {
            public void actionPerformed(ActionEvent evt)
            {
              BtnOff_MouseClicked();
            }
          });
    add(btnOff);
    btnOff.setBounds(0,244,br,45);

    on=new ImageIcon(DimPanel.class.getResource("/Images/DimmerScale.gif"));
    JLabel lblScale=new JLabel(on);
    lblScale.setBounds(0,47,br,ho-94);
    add(lblScale);
    lblScale.addMouseListener(
      new MouseAdapter()
          {
            public void mouseReleased(MouseEvent evt)
            {
              lblScale_MouseClicked(evt.getPoint().y);
            }
          });

    on=new ImageIcon(DimPanel.class.getResource("/Images/DimmerSlider-on.gif"));
    btnLevel=new PageButton(on,on,true,"Val",28,new Font("Arial",Font.BOLD,18));
    // The slider is a child of the scale label, so its bounds and the y values in the handlers
    // below are in the label's coordinates.
    lblScale.add(btnLevel);
    btnLevel.addMouseListener(
      new MouseAdapter()
          {
            public void mouseReleased(MouseEvent evt)
            {
              btnLevel_MouseReleased(evt.getPoint().y);
            }
          });
    btnLevel.addMouseMotionListener(
      new MouseMotionAdapter()
          {
            public void mouseDragged(MouseEvent evt)
            {
              btnLevel_MouseMoved(evt.getPoint().y);
            }
          });
    
    // Runs last because it positions btnLevel and sets the states of btnOn and btnOff, which must
    // all exist by then.
    setLevel(mLevel);
    setOpaque(false);
  }
  
  private void BtnOn_MouseClicked()
  {
    if (mHome!=null)
    {
      mHome.pnlPop_Clicked();
      // With a Home, pnlPop_Clicked is still called in read-only mode, and only the level change
      // is skipped.
      if (mReadOnly) return;
      mHome.SetItem(FNC_DIM,mLd,100);
    }
    else
    {
      if (mReadOnly) return;
      mColorChooser.setBrightness(100); 
    }
  }

  private void BtnOff_MouseClicked()
  {
    if (mHome!=null)
    {
      mHome.pnlPop_Clicked();
      if (mReadOnly) return;
      mHome.SetItem(FNC_DIM,mLd,0);
    }
    else
    {
      if (mReadOnly) return;
      mColorChooser.setBrightness(0); 
    }
  }
    
  private void lblScale_MouseClicked(int y)
  {
    int level;
    
    // Uses the same 22-pixel offset as the drag code, then clamps to the 0 to 152 travel, and the
    // integer division truncates. For example, a click at y 98 gives y 76 and level
    // (152-76)*100/152 = 50, and any click at y 22 or above gives 100.
    y-=22;
    if (y<0) y=0;
    if (y>152) y=152;
    level=(152-y)*100/152;
    
    if (mHome!=null)
    {
      mHome.pnlPop_Clicked();
      if (mReadOnly) return;
      mHome.SetItem(FNC_DIM,mLd,level);
    }
    else
    {
      if (mReadOnly) return;
      mColorChooser.setBrightness(level); 
    }
  }  
  
  private void btnLevel_MouseReleased(int y)
  {
    int level;

    // The pointer's y is replaced by the slider's current top, which the drag handler has already
    // clamped. The level is rounded, so a top of 38 gives round(114*100/152) = 75.
    y=btnLevel.getLocation().y;
    if (y<0) y=0;    
    level=Math.round((152-y)*100/(float)152);
    if (mHome!=null)
    {
      mHome.pnlPop_Clicked();
      if (mReadOnly) return;
      mHome.SetItem(FNC_DIM,mLd,level);
    }
    else
    {
      if (mReadOnly) return;
      mColorChooser.setBrightness(level); 
    }
  }
  
  private void btnLevel_MouseMoved(int y)
  {
    // Read-only panels still report the interaction through pnlPop_Clicked but leave the slider
    // where it is.
    if (mHome!=null) 
    {
      mHome.pnlPop_Clicked();
      if (mReadOnly) return;
    }
    else 
    {
      mColorChooser.pnlPop_Clicked();
      if (mReadOnly) return;
    }
    // The event y is relative to the slider, so adding its top converts it to scale coordinates.
    // Subtracting 22 keeps the pointer near the slider's middle, and the clamp keeps the top
    // within 0 to 152.
    y=y+btnLevel.getLocation().y-22; 
    if (y<0) y=0;
    if (y>152) y=152;    
    btnLevel.setBounds(0,y,99,43);
  }
  
  public void setLevel(int level)
  {
    mLevel=level;
    btnLevel.mText=level+"%";
    // This is the inverse of the release mapping: level 50 gives y 152-76 = 76, level 100 gives 0
    // and level 0 gives 152.
    int y=152-(int)(152f*level/100f);
    btnLevel.setBounds(0,y,99,43);

    // ON is lit only at exactly 100 and OFF only at exactly 0; any level in between clears both.
    if (level==100) 
    {
      btnOn.setState(true);
      btnOff.setState(false);
    }
    else if (level==0) 
    {
      btnOn.setState(false);
      btnOff.setState(true);
    }
    else 
    {
      btnOn.setState(false);
      btnOff.setState(false);
    }
    repaint();
  }  
  
  public void SetFnc(int fnc,int ld,double lvl)
  {
    // Truncates the value to int and ignores fnc and ld.
    setLevel((int)lvl);
  }
  
  public ArrayList<HashKey> getKeys()
  {
    ArrayList<HashKey> keys=new ArrayList<HashKey>();
    keys.add(new HashKey(FNC_DIM,mLd));
    return keys;
  }
  
  public void setVisible(boolean vis)
  {
    // On showing, a Home-backed panel rereads its level from mHome.tabel.mDimmers by device
    // number, while a ColorChooser-backed panel keeps its last level.
    if (vis && mHome!=null) setLevel(mHome.tabel.mDimmers.get(new Integer(mLd)).intValue());
    super.setVisible(vis);
  }
}
