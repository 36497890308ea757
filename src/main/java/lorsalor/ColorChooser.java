/*
 * Popup for a colour light driven by three dimmers, mDimR, mDimG and mDimB, keeping the current
 * colour as hue, saturation and brightness. A click on the hue/saturation image sets hue and
 * saturation. The DimPanel sets brightness through setBrightness. Each path sends the matching RGB
 * values to Home through SetColor. Incoming dimmer values arrive through SetFnc and setColor,
 * which replace one channel, recompute HSB, the preview and the DimPanel level, then redraw the
 * image at the current brightness.
 */
package lorsalor;

import static lorsalor.NbtConstants.*;

import Communication.Tds_Port;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

// *****************************************************************************
// *****************************************************************************
// *****************************************************************************
// The color chooser popup
// *****************************************************************************

public class ColorChooser extends PopUpPanel
{
	int mDimR, mDimG, mDimB;
	float mHue, mSat, mBright;
	BufferedImage colors;

	ImagePanel	mImgPanel, mBar;
	TLabel		lblName;
	TLabel		lblPrev;
	DimPanel 	pnlDim;
	JPanel 		pnlPrev;

	Home 		mHome;

	public ColorChooser()
	{
		super(1, false);
	}


	public ColorChooser(Home huis, int dimR, int dimG, int dimB, int level, boolean ro, int ic)
	{
		super(ic, ro);
		mHome = huis;
		mDimR = dimR;
		mDimG = dimG;
		mDimB = dimB;

		// Dimmer levels are percentages scaled to 0–255 with integer division; 50 gives 12750 /
		// 100 = 127. Each dimmer must be in mDimmers, because unboxing a missing entry throws
		// NullPointerException.
		int red = mHome.tabel.mDimmers.get(new Integer(mDimR)) * 255 / 100;
		int green = mHome.tabel.mDimmers.get(new Integer(mDimG)) * 255 / 100;
		int blue = mHome.tabel.mDimmers.get(new Integer(mDimB)) * 255 / 100;

		Color c = new Color(red, green, blue);

		float hsb[] = Color.RGBtoHSB(red, green, blue, null);
		mHue = hsb[0];
		mSat = hsb[1];
		mBright = hsb[2];

		setLayout(null);
		setSize(301, 289);


		ImageIcon icon = new ImageIcon(ColorChooser.class.getResource("/Images/ColorSelectorTextButton.gif"));
		lblName = new TLabel(icon, "Select a Color", new Font("Arial", Font.BOLD, 13), 29);
		lblName.setBounds(0, 0, 200, 45);
		add(lblName);

		// set image
		SetColors();

		icon = new ImageIcon(ColorChooser.class.getResource("/Images/ColorPreviewTextButton.gif"));
		lblPrev = new TLabel(icon, "Preview", new Font("Arial", Font.BOLD, 13), 25);
		lblPrev.setBounds(0, 244, 155, 45);
		add(lblPrev);

		pnlPrev = new JPanel();
		pnlPrev.setBackground(c);
		pnlPrev.setBounds(155, 244, 45, 39);
		add(pnlPrev);

		icon = new ImageIcon(ColorChooser.class.getResource("/Images/ColorPreviewUnderBar.gif"));
		mBar = new ImagePanel(icon.getImage());
		mBar.setBounds(155, 283, 45, 6);
		add(mBar);

		// The DimPanel starts at brightness as a whole percent, truncated.
		pnlDim = new DimPanel(this, 99, 289, (int) (mBright * 100), mReadOnly, ic);
		pnlDim.setBounds(202, 0, 99, 289);
		add(pnlDim);

		addMouseListener(new MouseAdapter() { public void mouseReleased(MouseEvent evt) { } });
		setOpaque(false);
	}


	public void setBrightness(int val)
	{
		mHome.pnlPop_Clicked();
		// val is a percentage, so 0–100 maps to brightness 0–1; the image is rebuilt because every
		// pixel uses mBright.
		mBright = val / 100f;

		Color c = Color.getHSBColor(mHue, mSat, mBright);
		mHome.SetColor(mDimR, mDimG, mDimB, c.getRed(), c.getGreen(), c.getBlue());
		SetColors();
	}


	public void pnlPop_Clicked()
	{
		mHome.pnlPop_Clicked();
	}


	private void mImgPanel_Clicked(Point loc)
	{
		if (mReadOnly)
			return;

		mHome.pnlPop_Clicked();

		// Inverts the image layout: x / 200 gives hue, and saturation falls as y grows. A release
		// at (100, 48) gives hue 0.5 and saturation 1 − 50/200 = 0.75.
		mHue = loc.x / 200f;
		mSat = 1f - (loc.y + 2) / 200f;

		Color c = Color.getHSBColor(mHue, mSat, mBright);
		mHome.SetColor(mDimR, mDimG, mDimB, c.getRed(), c.getGreen(), c.getBlue());
	}


	public void setColor(int ld, int lvl)
	{
		boolean ok = false;
		// Starts from the current HSB colour, so the two channels not matching ld keep their
		// values; the mask-and-divide steps equal shifts by 16 and 8.
		int level = Color.HSBtoRGB(mHue, mSat, mBright);
		int red = (level & 0x00ff0000) / 65536;
		int green = (level & 0x0000ff00) / 256;
		int blue = (level & 0x000000ff);

		// Only the first matching dimmer is replaced, in the order red, green, blue; an ld
		// matching none changes nothing but the redraw. lvl must be 0–255, or the Color
		// constructor throws.
		if (mDimR == ld)
		{
			ok = true;
			red = lvl;
		}
		else if (mDimG == ld)
		{
			ok = true;
			green = lvl;
		}
		else if (mDimB == ld)
		{
			ok = true;
			blue = lvl;
		}

		if (ok)
		{
			float hsb[] = Color.RGBtoHSB(red, green, blue, null);
			mHue = hsb[0];
			mSat = hsb[1];
			mBright = hsb[2];

			Color c = new Color(red, green, blue);
			pnlPrev.setBackground(c);
			pnlDim.setLevel((int) (mBright * 100));
		}

		SetColors();
	}


	private void SetColors()
	{
		int x = 0, y = 0;
		float i = 0.02f, j = 0;

		try
		{
			try { remove(mImgPanel); } catch(Exception ex) { }

			mImgPanel = null;
			colors = null;

			// Drawn in 2×2 blocks: hue rises by 0.01 per block across 100 blocks, and saturation
			// starts near 0.98 and falls by 0.01 per block row. With 195 rows, the last row (y =
			// 194) is only one pixel high, hence the check.
			colors = new BufferedImage(200, 195, BufferedImage.TYPE_INT_RGB);

			for (y = 0; y < 195; y += 2)
			{

				for (x = 0; x < 200; x += 2)
				{
					colors.setRGB(x, y, Color.HSBtoRGB(j, 1 - i, mBright));
					colors.setRGB(x + 1, y, Color.HSBtoRGB(j, 1 - i, mBright));
					if (y != 194)
					{
						colors.setRGB(x, y + 1, Color.HSBtoRGB(j, 1 - i, mBright));
						colors.setRGB(x + 1, y + 1, Color.HSBtoRGB(j, 1 - i, mBright));
					}
					j += 0.01;
				}

				j = 0;
				i += 0.01;
			}
		}
		catch (Exception ex)
		{
			System.out.println("img exception");
		}

		// A fresh panel is made each time, so the mouse listener must be attached again to the new
		// one.
		mImgPanel = new ImagePanel(colors);
		mImgPanel.setBounds(0, 47, 200, 195);
		mImgPanel.addMouseListener(new MouseAdapter()
		{
			public void mouseReleased(MouseEvent evt)
			{
				mImgPanel_Clicked(evt.getPoint());
			}
		});

		add(mImgPanel);
		mImgPanel.repaint(100);
	}


	public void SetFnc(int fnc, int ld, double value)
	{
		Tds_Port port = new Tds_Port("", 0);
		// value is taken as a percentage, truncated to int and converted to a dimmer value before
		// it replaces the channel for ld.
		int val = port.ConvertPercToDimVal((int) value);
		setColor(ld, val);
	}


	public void setVisible(boolean vis)
	{
		if (vis)
		{
			// Pulls each channel from the stored dimmer table before showing; each call also
			// rebuilds the image.
			setColor(mDimR, mHome.tabel.mDimmers.get(new Integer(mDimR)) * 255 / 100);
			setColor(mDimB, mHome.tabel.mDimmers.get(new Integer(mDimB)) * 255 / 100);
			setColor(mDimG, mHome.tabel.mDimmers.get(new Integer(mDimG)) * 255 / 100);
		}
		super.setVisible(vis);
	}


	public ArrayList<HashKey> getKeys()
	{
		ArrayList<HashKey> keys = new ArrayList<HashKey>();
		keys.add(new HashKey(FNC_DIM, mDimB));
		keys.add(new HashKey(FNC_DIM, mDimG));
		keys.add(new HashKey(FNC_DIM, mDimR));
		return keys;
	}
}
