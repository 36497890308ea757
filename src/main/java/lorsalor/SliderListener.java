/*
 * Change listener holding a DimPanel reference; its stateChanged handler has an empty body and
 * performs no action.
 */
package lorsalor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SliderListener implements ChangeListener
{
   DimPanel mDP;

   public SliderListener(DimPanel dp)
   {
      this.mDP = dp;
   }

   public void stateChanged(ChangeEvent e)
   {
   }
}
