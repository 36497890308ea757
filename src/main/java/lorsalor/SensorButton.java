/*
 * Renders a border-less button whose icon shows two independent flags, on/off and
 * enabled/disabled, by choosing one of four icons. Callers change state only through SetOn and
 * SetEnabled, and each call picks the matching icon and repaints. No icon is set at construction,
 * so the button shows none until one of these is first called.
 */
package lorsalor;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class SensorButton extends JButton
{
   ImageIcon disabledOn;
   ImageIcon disabledOff;
   ImageIcon enabledOn;
   ImageIcon enabledOff;

   private boolean mEnabled;
   private boolean mOn;
   
   public SensorButton(ImageIcon dOn, ImageIcon dOff, ImageIcon eOn, ImageIcon eOff )
   {
      setBorder( null );
      disabledOn = dOn;
      disabledOff = dOff;
      enabledOn = eOn;
      enabledOff = eOff;
   }
   /**
    * With two icons, on and off share one image, so only the enabled flag changes the look; mOn
    * starts true to match.
    */
   public SensorButton(ImageIcon dOn, ImageIcon eOn )
   {
      setBorder( null );
      disabledOn = dOn;
      disabledOff = dOn;
      enabledOn = eOn;
      enabledOff = eOn;   
      mOn=true;
   }

   /**
    * This sets only the icon-choosing flag, not JButton's own enabled state, so clicks still fire
    * while the disabled icon shows.
    */
   public void SetEnabled(boolean enabled)
   {
      mEnabled = enabled;
      UpdateImg();
      repaint();
   }

   public void SetOn(boolean on)
   {
      mOn = on;
      UpdateImg();
      repaint();
   }

   /**
    * Example: mOn true and mEnabled false shows disabledOn.
    */
   private void UpdateImg()
   {
      if (mOn)
      {
         if (mEnabled)
            this.setIcon(enabledOn);
         else
            this.setIcon(disabledOn);
      }
      else
      {
         if (mEnabled)
            this.setIcon(enabledOff);
         else
            this.setIcon(disabledOff);
      }
  }
}
