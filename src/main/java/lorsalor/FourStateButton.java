/*
 * Icon button that mirrors a Motor. Each accepted setState shows opening or closing while the
 * motor runs and opened or closed when it is stopped, chosen by mUp, then clears mWaiting and
 * enables itself.
 */
package lorsalor;

import Tables.Motor;

import javax.swing.ImageIcon;

public class FourStateButton extends CheckButton
{
  ImageIcon mOpened;
  ImageIcon mOpening;
  ImageIcon mClosed;
  ImageIcon mClosing;
  Motor mMotor;
  boolean mDirection=false;

  public FourStateButton(ImageIcon open,ImageIcon opening,ImageIcon close,ImageIcon closing,Motor mot)
  {
    mOpened=open;
    mOpening=opening;
    mClosed=close;
    mClosing=closing;
    mMotor=mot;
  }

  public void setState(boolean state)
  {
    // Calls with true are ignored until a first call with false has been made.
    if (!mDirection && !state) mDirection=true;
    if (!mDirection && state) return;
    if (mMotor.mOn)
    {
      if (mMotor.mUp) setIcon(mOpening);
      else setIcon(mClosing);
    }
    else 
    {
      if (mMotor.mUp) setIcon(mOpened);
      else  setIcon(mClosed);
    }
    mWaiting=false;
    setEnabled(true);
  }
}
