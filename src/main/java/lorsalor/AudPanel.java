package lorsalor;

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
	int			mLd;

	TLabel		lblName;
	JPanel		pnlSource;
	JButton		btnUp, btnDown, btnNext, btnPrev;
	SensorButton btnFM, btnCD, btnVIDEO, btnTAPE, btnAUX, btnSRC6, btnSRC7, btnSRC8, btnOff;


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

		UpdateAudZone();
		setOpaque(false);
		validate();
	}


	public void UpdateAudZone()
	{
		btnFM.SetOn(false);
		btnCD.SetOn(false);
		btnTAPE.SetOn(false);
		btnVIDEO.SetOn(false);
		btnAUX.SetOn(false);
		btnSRC6.SetOn(false);
		btnSRC7.SetOn(false);
		btnSRC8.SetOn(false);

		switch (mAudio.mSource)
		{
		case 36: btnOff.SetOn(true); break;
		case 38: btnOff.SetOn(true); btnFM.SetOn(true); break;
		case 39: btnOff.SetOn(true); btnCD.SetOn(true); break;
		case 40: btnOff.SetOn(true); btnTAPE.SetOn(true); break;
		case 41: btnOff.SetOn(true); btnVIDEO.SetOn(true); break;
		case 42: btnOff.SetOn(true); btnAUX.SetOn(true); break;
		case 71: btnOff.SetOn(true); btnSRC6.SetOn(true); break;
		case 72: btnOff.SetOn(true); btnSRC7.SetOn(true); break;
		case 73: btnOff.SetOn(true); btnSRC8.SetOn(true); break;
		default: btnOff.SetOn(false); break;
		}
	}


	private void btnOff_Clicked()
	{
		mHome.pnlPop_Clicked();
		if (mReadOnly)
			return;

		if (mAudio.mSource == 37)
			mHome.SetAudio(mLd, 36);
		else
			mHome.SetAudio(mLd, 37);
	}


	private void btnFM_Clicked()
	{
		mHome.pnlPop_Clicked();
		if (mReadOnly)
			return;
		mHome.SetAudio(mLd, 38);
	}


	private void btnCD_Clicked()
	{
		mHome.pnlPop_Clicked();
		if (mReadOnly)
			return;
		mHome.SetAudio(mLd, 39);
	}


	private void btnTAPE_Clicked()
	{
		mHome.pnlPop_Clicked();
		if (mReadOnly)
			return;
		mHome.SetAudio(mLd, 40);
	}


	private void btnVIDEO_Clicked()
	{
		mHome.pnlPop_Clicked();
		if (mReadOnly)
			return;
		mHome.SetAudio(mLd, 41);
	}


	private void btnAUX_Clicked()
	{
		mHome.pnlPop_Clicked();
		if (mReadOnly)
			return;
		mHome.SetAudio(mLd, 42);
	}


	private void btnSRC6_Clicked()
	{
		mHome.pnlPop_Clicked();
		if (mReadOnly)
			return;
		mHome.SetAudio(mLd, 71);
	}


	private void btnSRC7_Clicked()
	{
		mHome.pnlPop_Clicked();
		if (mReadOnly)
			return;
		mHome.SetAudio(mLd, 72);
	}


	private void btnSRC8_Clicked()
	{
		mHome.pnlPop_Clicked();
		if (mReadOnly)
			return;
		mHome.SetAudio(mLd, 73);
	}


	private void btnPrev_Clicked()
	{
		mHome.pnlPop_Clicked();
		if (mReadOnly)
			return;

		switch (mAudio.mSource)
		{
		case 38: mHome.SetAudio(mLd, 47); break;
		case 39: mHome.SetAudio(mLd, 48); break;
		case 40: mHome.SetAudio(mLd, 49); break;
		case 41: mHome.SetAudio(mLd, 43); break;
		case 42: mHome.SetAudio(mLd, 35); break;
		case 71: mHome.SetAudio(mLd, 74); break;
		case 72: mHome.SetAudio(mLd, 75); break;
		case 73: mHome.SetAudio(mLd, 76); break;
		default: break;
		}
	}


	private void btnNext_Clicked()
	{
		mHome.pnlPop_Clicked();
		if (mReadOnly)
			return;
		mHome.SetAudio(mLd, mAudio.mSource);
	}


	private void btnUp_Clicked()
	{
		mHome.pnlPop_Clicked();
		if (mReadOnly)
			return;
		mHome.SetAudio(mLd, 32);
	}


	private void btnDown_Clicked()
	{
		mHome.pnlPop_Clicked();
		if (mReadOnly)
			return;
		mHome.SetAudio(mLd, 33);
	}


	public void SetFnc(int fnc, int ld, double value)
	{
		UpdateAudZone();
	}


	public void setVisible(boolean vis)
	{
		if (vis)
			UpdateAudZone();
		super.setVisible(vis);
	}


	public ArrayList<HashKey> getKeys()
	{
		ArrayList<HashKey> keys = new ArrayList<HashKey>();
		keys.add(new HashKey(31, mLd));
		return keys;
	}

}
