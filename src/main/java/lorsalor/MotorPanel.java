/*
 * Shows one motor as a popup, with its name in a top display and a row of down, start/stop and up
 * buttons. Each click calls pnlPop_Clicked on Home before the read-only check, then sends
 * Home.SetItem: FNC_MTRUPDOWN with 0 for down or 255 for up, or FNC_MTRSTARTSTOP with 3.
 * UpdateMotor lights the buttons from the shared Motor object's mOn and mUp fields, and SetFnc
 * just calls it, ignoring its arguments.
 */
package lorsalor;

import static lorsalor.NbtConstants.*;

import Tables.Motor;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;

public class MotorPanel extends PopUpPanel
{
  Home mHome;
  Motor mMotor;
  int mLd;
  TLabel mDisplay;
  SensorButton btnUp;
  SensorButton btnDown;
  SensorButton btnStartStop;

  /**
   * Builds no controls; only the full constructor lays out the display and buttons.
   */
  public MotorPanel()
  {
    super(HSConstants.LINKS,false);
  }
  
  public MotorPanel(Home home,Motor mot,int ld,boolean ro)
  {
    super(HSConstants.LINKS,ro);
    mHome=home;
    mMotor=mot;
    mLd=ld;
    setLayout(null);

    mDisplay=new TLabel(new ImageIcon(MotorPanel.class.getResource("/Images/SensorDisplay.gif")),mMotor.mName, new Font("Arial",Font.BOLD,13),29);
    mDisplay.setBounds(0,0,186,45);
    add(mDisplay);

    ImageIcon on_up=null;
    ImageIcon off_up=null;
    ImageIcon on_down=null;
    ImageIcon off_down=null;

    on_up=new ImageIcon(MotorPanel.class.getResource("/Images/MotorArrowUp-on.gif"));
    off_up=new ImageIcon(MotorPanel.class.getResource("/Images/MotorArrowUp-off.gif"));
    on_down=new ImageIcon(MotorPanel.class.getResource("/Images/MotorArrowDown-on.gif"));
    off_down=new ImageIcon(MotorPanel.class.getResource("/Images/MotorArrowDown-off.gif"));
    btnDown=new SensorButton(on_down,off_down,on_down,off_down);
    btnDown.setBounds(0,47,45,45);
    btnDown.addActionListener(
      new ActionListener()
          {
            public void actionPerformed(ActionEvent evt)
            {
	      btnDown_Clicked();
	    }
          });
    add(btnDown);

    ImageIcon iconon = new ImageIcon(MotorPanel.class.getResource("/Images/MotorStop.gif"));
    ImageIcon iconoff = new ImageIcon(MotorPanel.class.getResource("/Images/MotorStart.gif"));
    btnStartStop=new SensorButton(iconon,iconoff,iconon,iconoff);
    // The start/stop button is 92 wide, spanning two 45-pixel columns plus their gap, between down
    // at x 0 and up at x 141.
    btnStartStop.setBounds(47,47,92,45);
    btnStartStop.addActionListener(
      new ActionListener()
          {
            public void actionPerformed(ActionEvent evt)
            {
	      btnStartStop_Clicked();
	    }
          });
    add(btnStartStop);

    btnUp=new SensorButton(on_up,off_up,on_up,off_up);
    btnUp.setBounds(141,47,45,45);
    btnUp.addActionListener(
      new ActionListener()
          {
            public void actionPerformed(ActionEvent evt)
            {
	      btnUp_Clicked();
	    }
          });
    add(btnUp);
    // Called only after all three buttons exist, since it sets the state of each.
    UpdateMotor();
    
    setOpaque(false);
    validate();
  }
  
  private void btnDown_Clicked()
  {
    mHome.pnlPop_Clicked();
    if (mReadOnly) return;
    mHome.SetItem(FNC_MTRUPDOWN,mLd,0);
  }

  private void btnUp_Clicked()
  {
    mHome.pnlPop_Clicked();
    if (mReadOnly) return;
    mHome.SetItem(FNC_MTRUPDOWN,mLd,255);
  }

  private void btnStartStop_Clicked()
  {
    mHome.pnlPop_Clicked();
    if (mReadOnly) return;
    mHome.SetItem(FNC_MTRSTARTSTOP,mLd,3);
  }
  
  public void UpdateMotor()
  {
    if (mMotor.mOn) btnStartStop.SetOn(true);
    else btnStartStop.SetOn(false);
    // Exactly one arrow button is lit, matching the motor's direction, and start/stop is lit while
    // mOn is true.
    if (mMotor.mUp)
    {
      btnDown.SetOn(false);
      btnUp.SetOn(true);
    }
    else
    {
      btnUp.SetOn(false);
      btnDown.SetOn(true);
    }
  }
  
  public void SetFnc(int fnc,int nr,double val)
  {
    UpdateMotor();
  }
  
  public ArrayList<HashKey> getKeys()
  {
    ArrayList<HashKey> keys=new ArrayList<HashKey>();
    // Returns only the start/stop key for this device.
    keys.add(new HashKey(FNC_MTRSTARTSTOP,mLd));
    return keys;
  }
}
