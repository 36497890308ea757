/*
 * Shows one audio zone as a grid of buttons and sends the zone's function codes to Home. The lamps
 * are set only from mAudio.mSource by UpdateAudZone, which runs after construction, on every
 * SetFnc call and whenever the panel is shown. Each click handler first calls
 * mHome.pnlPop_Clicked, even on a read-only panel. Then, only if mReadOnly is false, it calls
 * mHome.SetAudio with mLd and a function code. Lamps do not change at click time, only on the next
 * update. getKeys returns one key built from FNC_AUDZONE and mLd.
 */
package lorsalor;

import static lorsalor.NbtConstants.*;

import Tables.Audio;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class AudPanel extends PopUpPanel
{
	Home		mHome;
	Audio		mAudio;
	/**
	 * Zone number sent with every SetAudio call and used in the key from getKeys.
	 */
	int			mLd;

	TLabel		lblName;
	JPanel		pnlSource;
	JButton		btnUp, btnDown, btnNext, btnPrev;
	SensorButton btnFM, btnCD, btnVIDEO, btnTAPE, btnAUX, btnSRC6, btnSRC7, btnSRC8, btnOff;


	/**
	 * Leaves every button null, so UpdateAudZone, SetFnc and setVisible(true) cannot be used on a
	 * panel made this way.
	 */
	public AudPanel()
	{
		super(6, false);
	}


	public AudPanel(Home home, Audio aud, int ld, boolean ro, int ic)
	{
		super(ic, ro);
		mHome = home;
		mAudio = aud;
		mLd = ld;
		ImageIcon icon, iconoff, onclick;

		// Absolute positions: cells are 45 px with a 2 px gap, so columns start at 0, 47, 94, 141
		// and 188, and the name label spans 5 × 45 + 4 × 2 = 233 px.
		setLayout(null);

		icon = new ImageIcon(AudPanel.class.getResource("/Images/SensorDisplay.gif"));
		lblName = new TLabel(icon, mAudio.mName, new Font("Arial", Font.BOLD, 13), 29);
		lblName.setBounds(0, 0, 233, 45);
		add(lblName);

		icon = new ImageIcon(AudPanel.class.getResource("/Images/AudioFM-on.gif"));
		iconoff = new ImageIcon(AudPanel.class.getResource("/Images/AudioFM-off.gif"));
		btnFM = new SensorButton(icon, iconoff, icon, iconoff);
		btnFM.setBounds(0, 47, 45, 45);
		btnFM.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) { btnFM_Clicked(); }
		});
		add(btnFM);

		icon = new ImageIcon(AudPanel.class.getResource("/Images/AudioCD-on.gif"));
		iconoff = new ImageIcon(AudPanel.class.getResource("/Images/AudioCD-off.gif"));
		btnCD = new SensorButton(icon, iconoff, icon, iconoff);
		btnCD.setBounds(47, 47, 45, 45);
		btnCD.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) { btnCD_Clicked(); }
		});
		add(btnCD);

		icon = new ImageIcon(AudPanel.class.getResource("/Images/AudioTAPE-on.gif"));
		iconoff = new ImageIcon(AudPanel.class.getResource("/Images/AudioTAPE-off.gif"));
		btnTAPE = new SensorButton(icon, iconoff, icon, iconoff);
		btnTAPE.setBounds(94, 47, 45, 45);
		btnTAPE.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) { btnTAPE_Clicked(); }
		});
		add(btnTAPE);

		icon = new ImageIcon(AudPanel.class.getResource("/Images/AudioVIDEO-on.gif"));
		iconoff = new ImageIcon(AudPanel.class.getResource("/Images/AudioVIDEO-off.gif"));
		btnVIDEO = new SensorButton(icon, iconoff, icon, iconoff);
		btnVIDEO.setBounds(141, 47, 45, 45);
		btnVIDEO.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) { btnVIDEO_Clicked(); }
		});
		add(btnVIDEO);

		icon = new ImageIcon(AudPanel.class.getResource("/Images/SensorArrowUpOn.gif"));
		onclick = new ImageIcon(AudPanel.class.getResource("/Images/ArrowUp-OnClick.gif"));
		// The arrow buttons are plain JButtons with no on/off state; only the pressed icon changes
		// while held.
		btnUp = new JButton(icon);
		btnUp.setPressedIcon(onclick);
		btnUp.setBorder(null);
		btnUp.setBounds(188, 47, 45, 45);
		btnUp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) { btnUp_Clicked(); }
		});
		add(btnUp);

		icon = new ImageIcon(AudPanel.class.getResource("/Images/AudioAUX-on.gif"));
		iconoff = new ImageIcon(AudPanel.class.getResource("/Images/AudioAUX-off.gif"));
		btnAUX = new SensorButton(icon, iconoff, icon, iconoff);
		btnAUX.setBounds(0, 94, 45, 45);
		btnAUX.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) { btnAUX_Clicked(); }
		});
		add(btnAUX);

		icon = new ImageIcon(AudPanel.class.getResource("/Images/AudioS6-on.gif"));
		iconoff = new ImageIcon(AudPanel.class.getResource("/Images/AudioS6-off.gif"));
		btnSRC6 = new SensorButton(icon, iconoff, icon, iconoff);
		btnSRC6.setBounds(47, 94, 45, 45);
		btnSRC6.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) { btnSRC6_Clicked(); }
		});
		add(btnSRC6);

		icon = new ImageIcon(AudPanel.class.getResource("/Images/AudioS7-on.gif"));
		iconoff = new ImageIcon(AudPanel.class.getResource("/Images/AudioS7-off.gif"));
		btnSRC7 = new SensorButton(icon, iconoff, icon, iconoff);
		btnSRC7.setBounds(94, 94, 45, 45);
		btnSRC7.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) { btnSRC7_Clicked(); }
		});
		add(btnSRC7);

		icon = new ImageIcon(AudPanel.class.getResource("/Images/AudioS8-on.gif"));
		iconoff = new ImageIcon(AudPanel.class.getResource("/Images/AudioS8-off.gif"));
		btnSRC8 = new SensorButton(icon, iconoff, icon, iconoff);
		btnSRC8.setBounds(141, 94, 45, 45);
		btnSRC8.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) { btnSRC8_Clicked(); }
		});
		add(btnSRC8);

		icon = new ImageIcon(AudPanel.class.getResource("/Images/SensorArrowDownOn.gif"));
		onclick = new ImageIcon(AudPanel.class.getResource("/Images/ArrowDown-OnClick.gif"));
		btnDown = new JButton(icon);
		btnDown.setPressedIcon(onclick);
		btnDown.setBorder(null);
		btnDown.setBounds(188, 94, 45, 45);
		btnDown.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) { btnDown_Clicked(); }
		});
		add(btnDown);

		icon = new ImageIcon(AudPanel.class.getResource("/Images/AudioPrevious.gif"));
		onclick = new ImageIcon(AudPanel.class.getResource("/Images/AudioPrevious-OnClick.gif"));
		btnPrev = new JButton(icon);
		btnPrev.setPressedIcon(onclick);
		btnPrev.setBorder(null);
		// Previous and Next are 92 px wide: two cells plus the gap between them (45 + 2 + 45).
		btnPrev.setBounds(0, 141, 92, 45);
		btnPrev.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) { btnPrev_Clicked(); }
		});
		add(btnPrev);

		icon = new ImageIcon(AudPanel.class.getResource("/Images/AudioNext.gif"));
		onclick = new ImageIcon(AudPanel.class.getResource("/Images/AudioNext-OnClick.gif"));
		btnNext = new JButton(icon);
		btnNext.setPressedIcon(onclick);
		btnNext.setBorder(null);
		btnNext.setBounds(94, 141, 92, 45);
		btnNext.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) { btnNext_Clicked(); }
		});
		add(btnNext);

		icon = new ImageIcon(AudPanel.class.getResource("/Images/OnOffGY-on.gif"));
		iconoff = new ImageIcon(SensPanel.class.getResource("/Images/OnOffGY-off.gif"));
		btnOff = new SensorButton(icon, iconoff, icon, iconoff);
		btnOff.setBounds(188, 141, 45, 45);
		btnOff.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) { btnOff_Clicked(); }
		});
		add(btnOff);

		// Sets the lamps from the current source before the panel is first shown.
		UpdateAudZone();
		setOpaque(false);
		validate();
	}


	public void UpdateAudZone()
	{
		// Clears every source lamp first, so after the switch only the lamp matching the current
		// source is lit.
		btnFM.SetOn(false);
		btnCD.SetOn(false);
		btnTAPE.SetOn(false);
		btnVIDEO.SetOn(false);
		btnAUX.SetOn(false);
		btnSRC6.SetOn(false);
		btnSRC7.SetOn(false);
		btnSRC8.SetOn(false);

		// Any listed source, and FNC_AUDIOON itself, lights the power button; FNC_AUDIOOFF or any
		// other code falls to default and turns it off. Example: source FNC_AUDIOCD lights only
		// btnOff and btnCD.
		switch (mAudio.mSource)
		{
		case FNC_AUDIOON: btnOff.SetOn(true); break;
		case FNC_AUDIOFM: btnOff.SetOn(true); btnFM.SetOn(true); break;
		case FNC_AUDIOCD: btnOff.SetOn(true); btnCD.SetOn(true); break;
		case FNC_AUDIOTAPE: btnOff.SetOn(true); btnTAPE.SetOn(true); break;
		case FNC_AUDIOVIDEO: btnOff.SetOn(true); btnVIDEO.SetOn(true); break;
		case FNC_AUDIOAUX: btnOff.SetOn(true); btnAUX.SetOn(true); break;
		case FNC_AUDIOSRC6: btnOff.SetOn(true); btnSRC6.SetOn(true); break;
		case FNC_AUDIOSRC7: btnOff.SetOn(true); btnSRC7.SetOn(true); break;
		case FNC_AUDIOSRC8: btnOff.SetOn(true); btnSRC8.SetOn(true); break;
		default: btnOff.SetOn(false); break;
		}
	}


	private void btnOff_Clicked()
	{
		// Called before the read-only check, so even a read-only panel reports the click to Home.
		mHome.pnlPop_Clicked();
		if (mReadOnly)
			return;

		// Toggles on the stored source: exactly FNC_AUDIOOFF sends FNC_AUDIOON, and any other
		// value sends FNC_AUDIOOFF.
		if (mAudio.mSource == FNC_AUDIOOFF)
			mHome.SetAudio(mLd, FNC_AUDIOON);
		else
			mHome.SetAudio(mLd, FNC_AUDIOOFF);
	}


	private void btnFM_Clicked()
	{
		mHome.pnlPop_Clicked();
		if (mReadOnly)
			return;
		mHome.SetAudio(mLd, FNC_AUDIOFM);
	}


	private void btnCD_Clicked()
	{
		mHome.pnlPop_Clicked();
		if (mReadOnly)
			return;
		mHome.SetAudio(mLd, FNC_AUDIOCD);
	}


	private void btnTAPE_Clicked()
	{
		mHome.pnlPop_Clicked();
		if (mReadOnly)
			return;
		mHome.SetAudio(mLd, FNC_AUDIOTAPE);
	}


	private void btnVIDEO_Clicked()
	{
		mHome.pnlPop_Clicked();
		if (mReadOnly)
			return;
		mHome.SetAudio(mLd, FNC_AUDIOVIDEO);
	}


	private void btnAUX_Clicked()
	{
		mHome.pnlPop_Clicked();
		if (mReadOnly)
			return;
		mHome.SetAudio(mLd, FNC_AUDIOAUX);
	}


	private void btnSRC6_Clicked()
	{
		mHome.pnlPop_Clicked();
		if (mReadOnly)
			return;
		mHome.SetAudio(mLd, FNC_AUDIOSRC6);
	}


	private void btnSRC7_Clicked()
	{
		mHome.pnlPop_Clicked();
		if (mReadOnly)
			return;
		mHome.SetAudio(mLd, FNC_AUDIOSRC7);
	}


	private void btnSRC8_Clicked()
	{
		mHome.pnlPop_Clicked();
		if (mReadOnly)
			return;
		mHome.SetAudio(mLd, FNC_AUDIOSRC8);
	}


	private void btnPrev_Clicked()
	{
		mHome.pnlPop_Clicked();
		if (mReadOnly)
			return;

		// Maps the current source to its paired L code; for FNC_AUDIOON, FNC_AUDIOOFF or any
		// unlisted code nothing is sent.
		switch (mAudio.mSource)
		{
		case FNC_AUDIOFM: mHome.SetAudio(mLd, FNC_AUDIOLFM); break;
		case FNC_AUDIOCD: mHome.SetAudio(mLd, FNC_AUDIOLCD); break;
		case FNC_AUDIOTAPE: mHome.SetAudio(mLd, FNC_AUDIOLTAPE); break;
		case FNC_AUDIOVIDEO: mHome.SetAudio(mLd, FNC_AUDIOLVIDEO); break;
		case FNC_AUDIOAUX: mHome.SetAudio(mLd, FNC_AUDIOLAUX); break;
		case FNC_AUDIOSRC6: mHome.SetAudio(mLd, FNC_AUDIOLSRC6); break;
		case FNC_AUDIOSRC7: mHome.SetAudio(mLd, FNC_AUDIOLSRC7); break;
		case FNC_AUDIOSRC8: mHome.SetAudio(mLd, FNC_AUDIOLSRC8); break;
		default: break;
		}
	}


	private void btnNext_Clicked()
	{
		mHome.pnlPop_Clicked();
		if (mReadOnly)
			return;
		// Resends the current source code unchanged; unlike Prev there is no mapping, so
		// FNC_AUDIOON or FNC_AUDIOOFF is sent when that is the source.
		mHome.SetAudio(mLd, mAudio.mSource);
	}


	private void btnUp_Clicked()
	{
		mHome.pnlPop_Clicked();
		if (mReadOnly)
			return;
		mHome.SetAudio(mLd, FNC_AUDIOUP);
	}


	private void btnDown_Clicked()
	{
		mHome.pnlPop_Clicked();
		if (mReadOnly)
			return;
		mHome.SetAudio(mLd, FNC_AUDIODOWN);
	}


	/**
	 * Ignores all three arguments and redraws from mAudio, so mAudio must already hold the new
	 * source when this is called.
	 */
	public void SetFnc(int fnc, int ld, double value)
	{
		UpdateAudZone();
	}


	public void setVisible(boolean vis)
	{
		// Refreshes before showing, so the lamps match any source change made while the panel was
		// hidden.
		if (vis)
			UpdateAudZone();
		super.setVisible(vis);
	}


	public ArrayList<HashKey> getKeys()
	{
		// One key per panel: the audio zone function paired with mLd.
		ArrayList<HashKey> keys = new ArrayList<HashKey>();
		keys.add(new HashKey(FNC_AUDZONE, mLd));
		return keys;
	}

}
