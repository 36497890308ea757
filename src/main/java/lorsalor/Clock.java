/*
 * Meant to run on its own thread. It loops forever, about once a second writing the current time
 * into mLabel, right-aligned in a header strip mWidth wide and mHeader high. When the time reads
 * exactly 00:00:00 it calls mHome.RecalEvaluation.
 */
package lorsalor;

import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JLabel;

// *****************************************************************************
// *****************************************************************************
// *****************************************************************************
// The clock (thread)
// *****************************************************************************

public class Clock implements Runnable
{
	JLabel 	mLabel;
	int 	mWidth;
	int 	mHeader;
	Home 	mHome;

	public Clock(JLabel lbl, int width, int header, Home h)
	{
		mLabel = lbl;
		mWidth = width;
		mHeader = header;
		mHome = h;
	}

	public void run()
	{
		new GregorianCalendar();

		while (true)
		{
			try
			{
				Thread.currentThread().sleep(1000);
			}
			catch (InterruptedException ex) { }

			Calendar date = GregorianCalendar.getInstance();

			// timing
			int hr = date.get(Calendar.HOUR_OF_DAY);
			int min = date.get(Calendar.MINUTE);
			int sec = date.get(Calendar.SECOND);

			if (mLabel != null)
			{
				// %tk gives the hour 0–23 without padding, so the label's width changes and is
				// re-measured on the next line.
				mLabel.setText(String.format("%1$tk:%1$tM:%1$tS", date));
				// The right edge sits 13 px inside mWidth: with mWidth 800 and text 60 px wide, x
				// = 800 − 60 − 13 = 727.
				mLabel.setBounds(mWidth - mLabel.getPreferredSize().width - 13, 0, mLabel.getPreferredSize().width, mHeader);
				mLabel.repaint();
			}

			// recalculate the evaluation every day at midnight
			if (hr == 0 && min == 0 && sec == 0)
			{
				mHome.RecalEvaluation();
			}
		}
	}
}
