/*
 * Builds a fixed-size control screen from a GUI table read from an XML file: a column of eight
 * category buttons on the left, a scrollable strip of page tabs along the top, one image panel per
 * page holding item buttons and labels, and a final overview panel of page thumbnails. Clicking an
 * item either sends a set command through the Tds_Port connection or opens a pop-up panel that a
 * Timer closes again after a delay. Reports from the port arrive in UpdateGUI, which updates the
 * table's sensor, motor and audio models, the items' levels and any pop-up, and removes the
 * reported key from mInvalid. A background GUIUpdater thread keeps the port connected and requests
 * every key still in mInvalid; when none are left it cycles through the function logs in mLogs.
 * Before any communication, a device code built from two native values is checked against the
 * table's licenses, and the program exits when neither a license nor an evaluation period nor the
 * table's GetValue check allows it to run.
 */
package lorsalor;

import static lorsalor.NbtConstants.*;

import Communication.ReportListener;
import Communication.Tds_Port;

import Tables.Camera;
import Tables.GuiTable;
import Tables.Item;
import Tables.License;
import Tables.Page;
import Tables.XmlReader;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class Home {

    /**
     * Implemented in the native library loaded by the static block below; getPcCode combines this
     * value with GetSer to build the device code.
     */
    public native long GetMac();

    /**
     * Second native input to getPcCode; it is OR-ed with GetMac before the square root is taken.
     */
    public native long GetSer();
    /**
     * When true, clicks play audioClip. It is copied from the table only at the very end of the
     * constructor, so the doClick calls made during construction stay silent.
     */
    boolean mAudio = false;
    static {
        // Runs once when the class is loaded, before any instance exists; without the library the
        // two native methods above cannot be called and getPcCode fails.
        System.loadLibrary("GuiWin32Lib");
    }
    /**
     * Layout and model data read by LoadGuiTable; nearly every size, page and item below comes
     * from it, so it has to be loaded first in the constructor.
     */
    GuiTable tabel;
    /**
     * Eight category buttons: button i selects category i + 1, except button 7, which selects
     * category 0, the view that shows the items of every category.
     */
    CheckButton[] IconBtns;
    /**
     * One tab per page in the table; only mNumberPages of them are shown in pnlPageBtns at a time.
     */
    PageButton[] PageBtns;
    JButton btnLeft;
    JButton btnRight;
    /**
     * One panel per page plus the overview panel in the last slot, so Pages.length is
     * PageBtns.length + 1 and the overview index equals PageBtns.length.
     */
    JPanel[] Pages;
    /**
     * Index into Pages of the panel on screen; it equals Pages.length - 1 while the overview is
     * shown, which several methods test for.
     */
    int mVisiblePage;
    /**
     * Active category: 1 to 7 for a single category, 0 for all of them. It is 0 while the
     * constructor builds the pages, until setActiveIcon(1) runs.
     */
    int mActiveIcon;
    /**
     * Page index of the leftmost tab in the strip; the strip wraps, so the tabs after it may
     * continue from page 0.
     */
    int mLeftPage;
    /**
     * Number of tabs shown at once in the strip, not the number of pages; it is at least 1 and at
     * most the page count.
     */
    int mNumberPages;
    /**
     * Width in pixels of each visible tab, computed once in the constructor and reused by
     * UpdateVisiblePages.
     */
    int mKnopBreedte;
    JFrame mParent;
    boolean mClokPressed = false;
    long mClockPressTime = 0;
    /**
     * Banner labels for the current error or mode message; ShowError replaces them, and while
     * mError is set several methods move both back to the top of the z-order so pages and pop-ups
     * cannot cover them.
     */
    JLabel lblMes1 = new JLabel();
    JLabel lblMes2 = new JLabel();
    /**
     * HSConstants.ERR_NO when no banner is shown, HSConstants.ERR_COM for communication errors,
     * and 2 for the demo, test and evaluation mode banners.
     */
    int mError = HSConstants.ERR_NO;
    /**
     * Set by StartCom once a license, an evaluation period or the table's GetValue check lets the
     * program run; every FunctionSet call passes it, and GUIUpdater returns at once when it is
     * still false.
     */
    private boolean mLicense = false;
    /**
     * Set in demo mode without a central unit; ShowError then leaves the items valid and HideError
     * keeps the banner.
     */
    private boolean mNoCentral = false;
    /**
     * When set, HideError shows the demo banner again right after clearing any other message.
     */
    private boolean mTestMode = false;
    /**
     * Each of these fields holds the pop-up of its kind that is currently open, or null;
     * pnlPop_FocusLost removes and nulls all of them, and UpdateGUI passes reports only to the
     * ones that are open.
     */
    DimPanel pnlDim = new DimPanel();
    SensPanel pnlSens = new SensPanel();
    AudPanel pnlAud = new AudPanel();
    MotorPanel pnlMot = new MotorPanel();
    ColorChooser mColorChooser = new ColorChooser();
    Camera pnlCam = new Camera();
    UrlPanel pnlUrl = new UrlPanel();
    /**
     * Connection to the central unit; StartCom replaces it, and ConnectPort creates it when it is
     * still null.
     */
    public Tds_Port port;
    JPanel mainpanel;
    /**
     * Timer that closes the open pop-up. Each pop-up gets a new Timer, and pnlPop_FocusLost
     * cancels the current one unless it is called from that timer's own task.
     */
    Timer mTimer;
    /**
     * Stays null unless the table asks for full screen, because the header, logo and clock label
     * are only created then.
     */
    JLabel lblTime = null;
    JLabel lblTeletask;
    JLabel lblHeader;
    /**
     * Runs GUIUpdater; StartCom and Stop wait for it through join.
     */
    Thread validator;
    /**
     * Runs a Counter, started only when StartCom enters evaluation mode; Stop interrupts it.
     */
    Thread counter;
    /**
     * Checked by GUIUpdater before each request and each sleep; once true the thread returns.
     */
    boolean mStop = false;
    /**
     * Rounds of GUIUpdater that still had keys in mInvalid since the last report; UpdateGUI resets
     * it to 0 and a count above 5 raises the communication error banner.
     */
    int mAnswerReceived = 0;
    /**
     * Holds the visible tabs, placed between the left arrow and the right arrow.
     */
    JPanel pnlPageBtns = new JPanel();
    /**
     * Full-screen overlay shown by btnWipe_Clicked; its empty mouse listener takes the clicks so
     * nothing under it reacts.
     */
    JPanel wipe;
    /**
     * Function codes for FunctionLog requests, each kept once through contains checks;
     * InvalidateAll(true) rebuilds it and InvalidateAll(false) leaves it empty.
     */
    ArrayList mLogs = new ArrayList();
    /**
     * Position in mLogs of the next log request GUIUpdater sends when no keys are invalid; it
     * wraps back to 0 at the end of the list.
     */
    int mTeller = 0;
    AudioClip audioClip;
    // Keys whose state still has to be requested from the central unit
    Hashtable mInvalid = new Hashtable(100, 75);

    /**
     * Hides the wipe overlay when the 30-second timer started by btnWipe_Clicked fires; it runs on
     * that Timer's own thread.
     */
    private class WipeWatcher extends TimerTask {

        @Override
        public void run() {

            wipe.setVisible(false);

        }
    }

    /**
     * Builds the whole screen synchronously: reads the table, sizes the frame, creates the
     * category buttons, page tabs, pages with their items and the overview, then starts the clock
     * thread, the first connection and the GUIUpdater thread. setUndecorated is only allowed while
     * the frame is not displayable, so the frame passed in must not have been shown yet.
     */
    public Home(String filename, JFrame parent) {

        mParent = parent;
        mTimer = new Timer();

        // Must run first: the table gives all sizes below, and LoadGuiTable also fills mInvalid
        // and mLogs that StartCom and GUIUpdater use later.
        LoadGuiTable(filename);

        parent.setUndecorated(tabel.mFullscreen);

        // The frame is shown before it is sized because getInsets only reports the border sizes of
        // a displayable frame; the size then adds the insets so the content area is exactly
        // mBreedte by mHoogte.
        parent.setVisible(true);

        Insets fi = parent.getInsets();

        parent.setSize(tabel.mBreedte + fi.left + fi.right, tabel.mHoogte + fi.top + fi.bottom);
        parent.setVisible(false);
        parent.setVisible(true);

        mainpanel = new JPanel();
        // mainpanel uses no layout manager (set below), so every child is placed with explicit
        // bounds.
        mainpanel.setBounds(0, 0, tabel.mBreedte, tabel.mHoogte);
        parent.add(mainpanel);
        audioClip = Applet.newAudioClip(Home.class.getResource("/Images/sound.wav"));
        mainpanel.setLayout(null);
        mainpanel.setBackground(Color.WHITE);

        ImageIcon arHead = new ImageIcon(Home.class.getResource("/Images/ArrowHeader.gif"));
        JButton hoek = new JButton(arHead);
        hoek.setBorder(null);
        hoek.setOpaque(false);
        hoek.setContentAreaFilled(false);
        // Corner button under the header, 70 by 58 pixels, that opens the overview page.
        hoek.setBounds(0, tabel.mHeader, 70, 58);
        hoek.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnHoek_Clicked();
            }
        });
        mainpanel.add(hoek);
        // Extra offset of one 57-pixel button plus a 2-pixel gap, used on screens at least 768
        // pixels high, where an inert filler button takes the first slot below the corner button.
        int cor = 0;
        if (tabel.mHoogte >= 768) {
            cor = 59;
            ImageIcon ii = new ImageIcon(Home.class.getResource("/Images/BlindButton.gif"));
            // Same image for both states and no listener, so this button only fills the space.
            CheckButton btn = new CheckButton(ii, ii, false, false);
            btn.setBounds(0, tabel.mHeader + 58 + 2, tabel.mLinks, 57);
            btn.setBorder(null);
            mainpanel.add(btn);
            mainpanel.setComponentZOrder(btn, 0);
        }
        IconBtns = new CheckButton[8];
        for (int i = 0; i < 8; i++) {
            boolean checked = false;
            // Category number passed to the click handler: button i selects category i + 1, so
            // Light is 1 and the camera button (i = 6, reached through the default branch) is 7;
            // the last button is set to 0 below.
            int tempindex = i + 1;
            String iconName = "";
            ImageIcon iconOn, iconOff;
            switch (i) {
                case 0:
                    iconOn = new ImageIcon(Home.class.getResource("/Images/Light-on.gif"));
                    iconOff = new ImageIcon(Home.class.getResource("/Images/Light-off.gif"));
                    iconName = "Light";
                    break;
                case 1:
                    iconOn = new ImageIcon(Home.class.getResource("/Images/Device-on.gif"));
                    iconOff = new ImageIcon(Home.class.getResource("/Images/Device-off.gif"));
                    iconName = "Device";
                    break;
                case 2:
                    iconOn = new ImageIcon(Home.class.getResource("/Images/Moods-on.gif"));
                    iconOff = new ImageIcon(Home.class.getResource("/Images/Moods-off.gif"));
                    iconName = "Moods";
                    break;
                case 3:
                    iconOn = new ImageIcon(Home.class.getResource("/Images/Motor-on.gif"));
                    iconOff = new ImageIcon(Home.class.getResource("/Images/Motor-off.gif"));
                    iconName = "Motors";
                    break;
                case 4:
                    iconOn = new ImageIcon(Home.class.getResource("/Images/Sensor-on.gif"));
                    iconOff = new ImageIcon(Home.class.getResource("/Images/Sensor-off.gif"));
                    iconName = "Heating cooling";
                    break;
                case 5:
                    iconOn = new ImageIcon(Home.class.getResource("/Images/Audio-on.gif"));
                    iconOff = new ImageIcon(Home.class.getResource("/Images/Audio-off.gif"));
                    iconName = "Audio";
                    break;
                case 7:
                    iconOn = new ImageIcon(Home.class.getResource("/Images/IconOverview-on.gif"));
                    iconOff = new ImageIcon(Home.class.getResource("/Images/IconOverview-off.gif"));
                    iconName = "All";
                    tempindex = 0;
                    break;
                // Only i = 6 reaches this branch, since cases 0 to 5 and 7 are listed.
                default:
                    iconOn = new ImageIcon(Home.class.getResource("/Images/Camera-on.gif"));
                    iconOff = new ImageIcon(Home.class.getResource("/Images/Camera-off.gif"));
                    iconName = "Camera";
                    break;
            }


            IconBtns[i] = new CheckButton(iconOn, iconOff, checked, false);

            // Buttons are 57 pixels high with 2-pixel gaps, below the 58-pixel corner button; with
            // a header of 60, i = 2 and cor = 0 the top is 60 + 58 + 4 + 2 + 114 = 238.
            IconBtns[i].setBounds(0, tabel.mHeader + 58 + 2 * i + 2 + 57 * i + cor, tabel.mLinks, 57);
            IconBtns[i].setBorder(null);
            // Copied into a final local so the anonymous listener can capture the category number
            // of this button.
            final int index = tempindex;

            IconBtns[i].addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    btnIcon_clicked(evt, index);
                }
            });
            mainpanel.add(IconBtns[i]);
            mainpanel.setComponentZOrder(IconBtns[i], i);
        }

        ImageIcon leftimg = new ImageIcon(Home.class.getResource("/Images/BlindButtonLong.gif"));
        // Stretches the long filler image from just below the last category button, its y plus 59,
        // down to the bottom of the screen.
        ImageIcon leftimg2 = new ImageIcon(leftimg.getImage().getScaledInstance(tabel.mLinks, tabel.mHoogte - (IconBtns[7].getLocation().y + 59), Image.SCALE_DEFAULT));
        JLabel lblIconBtns = new JLabel(leftimg2);
        lblIconBtns.setBounds(0, IconBtns[7].getLocation().y + 59, tabel.mLinks, tabel.mHoogte - (IconBtns[7].getLocation().y + 59));
        mainpanel.add(lblIconBtns);
        mainpanel.setComponentZOrder(lblIconBtns, 0);


        // The header image, logo and clock label exist only in full-screen mode; otherwise
        // lblHeader, lblTeletask and lblTime stay null, and the code further down checks
        // mFullscreen before it uses them.
        if (tabel.mFullscreen) {
            ImageIcon header = new ImageIcon(
                    Home.class.getResource("/Images/HeaderBack.gif"));
            ImageIcon Header = new ImageIcon(header.getImage().getScaledInstance(tabel.mBreedte, tabel.mHeader, Image.SCALE_DEFAULT));
            lblHeader = new JLabel(Header);
            lblHeader.setBounds(0, 0, tabel.mBreedte, tabel.mHeader);
            mainpanel.add(lblHeader);

            ImageIcon teletask = new ImageIcon(Home.class.getResource("/Images/TTLogo.gif"));
            lblTeletask = new JLabel(teletask);
            lblTeletask.setOpaque(false);
            lblTeletask.setBounds(0, 0, 170, tabel.mHeader);

            mainpanel.add(lblTeletask);

            lblTime = new JLabel("de tijd");
            lblTime.setOpaque(false);
            lblTime.addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    Clock_Pressed(evt);
                }
            });
            lblTime.setFont(new Font("Arial", Font.BOLD, 15));
            lblTime.setForeground(new Color(170, 170, 170));
            mainpanel.add(lblTime);
        }
        // The clock is created in both modes and receives lblTime, which is still null when the
        // screen is not full screen.
        klokje = new Clock(lblTime, mainpanel.getWidth(), tabel.mHeader, this);
        Thread klok = new Thread(klokje);
        // Priority 3 is below Thread.NORM_PRIORITY, which is 5.
        klok.setPriority(3);
        klok.start();

        ImageIcon lOff = new ImageIcon(Home.class.getResource("/Images/HeaderArrowLeft.gif"));
        btnLeft = new JButton(lOff);
        btnLeft.setBorder(null);
        btnLeft.setBounds(72, tabel.mHeader, 57, 45);
        btnLeft.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnLeft_Clicked();
            }
        });

        mainpanel.add(btnLeft);

        // Tabs that fit: the width left after the 72 pixels at the left and 114 at the right,
        // divided by 180 pixels per tab, clamped to at least 1 and at most the page count; with a
        // width of 1024 this gives 838 / 180 = 4.
        int nrVisibleknoppen = (tabel.mBreedte - 72 - 114) / 180;
        if (nrVisibleknoppen < 1) {
            nrVisibleknoppen = 1;
        }
        int aantal = tabel.mPages.size();
        if (nrVisibleknoppen > aantal) {
            nrVisibleknoppen = aantal;
        }
        mLeftPage = 0;
        mNumberPages = nrVisibleknoppen;
        // Splits the same width among the tabs after a 2-pixel gap for each of the
        // nrVisibleknoppen + 1 gaps; for a width of 1024 with 4 tabs this is (838 - 10) / 4 = 207.
        float knopbreedte = (float) (tabel.mBreedte - 72 - 114 - 2 * (nrVisibleknoppen + 1)) / nrVisibleknoppen;
        mKnopBreedte = (int) knopbreedte;



        pnlPageBtns.setOpaque(false);
        pnlPageBtns.setLayout(null);
        // Tab strip from x = 131, just right of the left arrow, up to 190 pixels before the right
        // edge.
        pnlPageBtns.setBounds(131, tabel.mHeader, tabel.mBreedte - 190, 45);
        mainpanel.add(pnlPageBtns);

        PageBtns = new PageButton[aantal];
        // One slot more than there are pages; the last slot is filled with the overview panel
        // after this loop.
        Pages = new JPanel[aantal + 1];
        ImageIcon ion = new ImageIcon(Home.class.getResource("/Images/PageButton-on.gif"));
        ImageIcon iOn = new ImageIcon(ion.getImage().getScaledInstance((int) knopbreedte, 45, Image.SCALE_DEFAULT));
        ImageIcon ioff = new ImageIcon(Home.class.getResource("/Images/PageButton-off.gif"));
        ImageIcon iOff = new ImageIcon(ioff.getImage().getScaledInstance((int) knopbreedte, 45, Image.SCALE_DEFAULT));

        for (int i = 0; i < aantal; i++) {
            boolean state = false;
            // Only the first tab starts in the pressed state.
            if (i == 0) {
                state = true;
            }
            PageBtns[i] = new PageButton(iOn, iOff, state, tabel.mPages.get(i).mName, 25);
            PageBtns[i].setRolloverEnabled(false);
            // Only the first nrVisibleknoppen tabs are placed in the strip now; the others exist
            // with listeners but stay outside it until UpdateVisiblePages adds them.
            if (i < nrVisibleknoppen) {
                // The last visible tab is stretched to the strip's right edge to absorb rounding;
                // with a strip 834 wide and tabs 207 wide, tab 3 starts at 627 and is 207 wide.
                if (i == nrVisibleknoppen - 1) {


                    PageBtns[i].setBounds(i * (int) knopbreedte + i * 2, 0, pnlPageBtns.getWidth() - (i * (int) knopbreedte + i * 2), 45);

                } else {


                    PageBtns[i].setBounds(i * (int) knopbreedte + 2 * i, 0, (int) knopbreedte, 45);

                }
                pnlPageBtns.add(PageBtns[i]);
            }

            final int index = i;

            PageBtns[i].addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    btnPage_clicked(index);
                }
            });

            Image img = null;
            try {
                String temp = tabel.mPages.get(i).mSrc;
                // Names that contain .bmp are read through ImageIO; other names go through
                // ImageIcon.
                if (temp.contains(".bmp")) {
                    BufferedImage bi = ImageIO.read(new File(temp));
                    ImageIcon ii = new ImageIcon(bi);
                    img = ii.getImage();
                } else {
                    img = new ImageIcon(tabel.mPages.get(i).mSrc).getImage();
                }

            } catch (Exception e) {
                // On failure img stays null and the page is still created with it.
                System.out.println("could not load image");
            }
            Pages[i] = new ImagePanel(img);
            Pages[i].setBackground(tabel.mPages.get(i).mBackColor);
            // Releasing the mouse anywhere on the page background closes the open pop-up.
            Pages[i].addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    Page_MouseClicked();
                }
            });
            Pages[i].setLayout(null);
            // Each page sits right of the category column and below the top area, with a 10-pixel
            // margin.
            Pages[i].setBounds(tabel.mLinks + 10, tabel.mBoven + 10, tabel.mBreedte - tabel.mLinks - 10, tabel.mHoogte - tabel.mBoven - 10);

            mainpanel.add(Pages[i]);


            int temp = tabel.mPages.get(i).mItems.size();
            for (int j = 0; j < temp; j++) {
                Item it = tabel.mPages.get(i).mItems.get(j);
                // Default-open items get a pop-up built into the page, stored in the page's
                // pnlPopUps under the keys whose reports update it, so UpdateGUI can find it by
                // key.
                if (it.mDefaultOpen) {
                    PopUpPanel pop = null;
                    // The colour chooser covers three dimmer channels, so it is stored under a
                    // dimmer key for each, and a report for any channel reaches it.
                    if (it.mFnc == FNC_RGB) {
                        pop = new ColorChooser(this, it.mLd, it.mOpt, it.mLvl, it.mLevel, it.mReadOnly, it.mIcon);
                        HashKey red = new HashKey(FNC_DIM, it.mLd);
                        HashKey green = new HashKey(FNC_DIM, it.mOpt);
                        HashKey blue = new HashKey(FNC_DIM, it.mLvl);
                        tabel.mPages.get(i).pnlPopUps.put(red, pop);
                        tabel.mPages.get(i).pnlPopUps.put(green, pop);
                        tabel.mPages.get(i).pnlPopUps.put(blue, pop);
                    } else if (it.mFnc == FNC_DIM) {
                        pop = new DimPanel(this, 99, 289, it.mLd, it.mLevel, it.mReadOnly, it.mIcon);
                        HashKey key = new HashKey(FNC_DIM, it.mLd);
                        tabel.mPages.get(i).pnlPopUps.put(key, pop);
                    } else if (it.mFnc == FNC_TEMPUP) {
                        pop = new SensPanel(this, tabel.mSensors.get(new Integer(it.mLd)), it.mLd, it.mReadOnly, it.mIcon);
                        HashKey key = new HashKey(FNC_TEMPUP, it.mLd);
                        tabel.mPages.get(i).pnlPopUps.put(key, pop);
                    } else if (it.mFnc == FNC_CAM) {
                        pop = new Camera(it.mTarget, it.mDisplayRect.x, it.mDisplayRect.y, it.mDisplayRect.width, it.mDisplayRect.height, it.mIcon);
                        // Camera and URL pop-ups are stored under the item's index on the page
                        // rather than a device number; the camera is also added to mCams so
                        // CamStartStop can start and stop it with the page.
                        HashKey key = new HashKey(FNC_CAM, j);
                        tabel.mPages.get(i).pnlPopUps.put(key, pop);
                        tabel.mPages.get(i).mCams.add((Camera) pop);
                    } else if (it.mFnc == FNC_AUDEXT) {
                        pop = new AudPanel(this, tabel.mAudio.get(new Integer(it.mLd)), it.mLd, it.mReadOnly, it.mIcon);
                        // Stored under FNC_AUDZONE because UpdateGUI looks up audio pop-ups with
                        // that function code.
                        HashKey key = new HashKey(FNC_AUDZONE, it.mLd);
                        tabel.mPages.get(i).pnlPopUps.put(key, pop);
                    } else if (it.mFnc == FNC_URL) {
                        //Start pop-up (Url)
                        pop = new UrlPanel(it.mTarget, it.mDisplayRect.x, it.mDisplayRect.y, it.mDisplayRect.width, it.mDisplayRect.height, it.mIcon);
                        HashKey key = new HashKey(FNC_URL, j);
                        tabel.mPages.get(i).pnlPopUps.put(key, pop);
                    }

                    // Default-open pop-ups start hidden; UpdatePopUps and UpdateGUI show them once
                    // their category is active and their keys are valid.
                    pop.setLocation(it.mDisplayRect.x, it.mDisplayRect.y);
                    pop.setVisible(false);
                    Pages[index].add(pop);
                    Pages[index].setComponentZOrder(pop, 0);
                }
                CheckButton knop;

                if (it.mShowImage) {
                    // Motor items need four images; the other three file names are made by
                    // replacing the "-opened." part of the first one, and replaceAll treats that
                    // pattern as a regular expression, so its dots match any character.
                    if (it.mFnc == FNC_MTRUPDOWN || it.mFnc == FNC_MTRSTARTSTOP) {

                        Image open = new ImageIcon(it.mImageName).getImage();
                        ImageIcon icopen = new ImageIcon(open.getScaledInstance(it.mImgWidth, it.mImgHeight, Image.SCALE_DEFAULT));
                        Image opening = new ImageIcon(it.mImageName.replaceAll("-opened.", "-opening.")).getImage();
                        ImageIcon icopening = new ImageIcon(opening.getScaledInstance(it.mImgWidth, it.mImgHeight, Image.SCALE_DEFAULT));
                        Image closed = new ImageIcon(it.mImageName.replaceAll("-opened.", "-closed.")).getImage();
                        ImageIcon icclosed = new ImageIcon(closed.getScaledInstance(it.mImgWidth, it.mImgHeight, Image.SCALE_DEFAULT));
                        Image closing = new ImageIcon(it.mImageName.replaceAll("-opened.", "-closing.")).getImage();
                        ImageIcon icclosing = new ImageIcon(closing.getScaledInstance(it.mImgWidth, it.mImgHeight, Image.SCALE_DEFAULT));
                        knop = new FourStateButton(icopen, icopening, icclosed, icclosing, tabel.mMotors.get(new Integer(it.mLd)));
                    } else {
                        Image image = new ImageIcon(it.mImageName).getImage();
                        ImageIcon iconOn = new ImageIcon(image.getScaledInstance(it.mImgWidth, it.mImgHeight, Image.SCALE_DEFAULT));
                        Image imageOff = new ImageIcon(it.getOffImageName()).getImage();
                        ImageIcon iconOff = new ImageIcon(imageOff.getScaledInstance(it.mImgWidth, it.mImgHeight, Image.SCALE_DEFAULT));

                        knop = new CheckButton(iconOn, iconOff, true, true);
                    }
                } else {
                    knop = new CheckButton(null, null, true, true);
                }

                // Items whose state comes from the central unit get setWait; page links, cameras
                // and URL items do not, the same three functions InvalidateAll leaves valid.
                if (it.mFnc != FNC_GUIGOTOPAGE && it.mFnc != FNC_CAM && it.mFnc != FNC_URL) {
                    knop.setWait();
                }

                knop.setBackground(null);
                knop.setContentAreaFilled(false);
                knop.setFocusPainted(false);
                knop.setRolloverEnabled(false);



                knop.setOpaque(false);
                knop.setBorder(null);

                knop.setLocation(it.Xpos, it.Ypos);
                // setBounds overrides the setLocation above; the button is placed 10 pixels up and
                // left of the item's stored position.
                knop.setBounds(it.Xpos - 10, it.Ypos - 10, it.mWidth, it.mHeight);
                Pages[i].add(knop);

                final int item = j;
                // The listener captures the page and item indexes so btnItem_clicked can find the
                // Item again in the table.
                knop.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        btnItem_clicked(evt, index, item);
                    }
                });


                // Links the item to its button so the item can reach it later, as getButton does
                // below.
                it.setButton(knop);

                // A text location of 0 means the item has no label.
                if (it.mTextLoc != 0) {


                    // Xc and Yc are the centre of the button, in the same shifted coordinates as
                    // its bounds.
                    int Xc = it.Xpos - 10 + it.mWidth / 2;
                    int Yc = it.Ypos - 10 + it.mHeight / 2;
                    JLabel lbl = new JLabel();
                    lbl.setFont(new Font("Arial", Font.BOLD, 13));

                    lbl.setText(it.mName);
                    lbl.setBackground(null);
                    lbl.setOpaque(false);
                    lbl.setBorder(null);
                    lbl.setSize(lbl.getPreferredSize());
                    int x;
                    int y;
                    int Ih = it.mImgHeight;
                    int Iw = it.mImgWidth;
                    int Lw = lbl.getWidth();
                    int Lh = lbl.getHeight();
                    // The label is placed beside the image with a 5-pixel gap; for BOVEN with Xc =
                    // 100, Yc = 100, Ih = 40, Lw = 60 and Lh = 16 it lands at x = 70, y = 100 - 20
                    // - 16 - 5 = 59.
                    switch (it.mTextLoc) {

                        case HSConstants.BOVEN: // bovenin
                            x = Xc - Lw / 2;
                            y = Yc - Ih / 2 - Lh - 5;

                            break;
                        case HSConstants.RECHTS: // rechts
                            x = Xc + Iw / 2 + 5;
                            y = Yc - Lh / 2;
                            break;
                        case HSConstants.ONDER: // onderin
                            x = Xc - Lw / 2;
                            y = Yc + Ih / 2 + 5;
                            break;
                        case HSConstants.LINKS: // links
                            x = Xc - Iw / 2 - Lw - 5;
                            y = Yc - Lh / 2;
                            break;
                        // Any other value centres the label on the button.
                        default:
                            x = Xc - Lw / 2;
                            y = Yc - Lh / 2;
                            break;
                    }
                    lbl.setLocation(x, y);

                    it.mLabel = lbl;

                    Pages[i].add(lbl);


                }

                // mActiveIcon is still 0 here, so items of every category other than 0 start
                // hidden; a default-open item of the active category keeps its current visibility.
                if (it.mIcon != mActiveIcon) {
                    it.getButton().setVisible(false);
                    if (it.mLabel != null) {
                        it.mLabel.setVisible(false);
                    }
                } else if (!it.mDefaultOpen) {
                    it.getButton().setVisible(true);

                    if (it.mLabel != null) {
                        it.mLabel.setVisible(true);
                    }
                }
            }
            Pages[i].paint(Pages[i].getGraphics());
        }


        // Overview panel in the last slot of Pages, white and the same size as the pages.
        Pages[Pages.length - 1] = new JPanel();
        Pages[Pages.length - 1].setBackground(Color.WHITE);
        Pages[Pages.length - 1].setBounds(tabel.mLinks + 10, tabel.mBoven + 10, tabel.mBreedte - tabel.mLinks - 10, tabel.mHoogte - tabel.mBoven - 10);
        Pages[Pages.length - 1].setLayout(null);
        mainpanel.add(Pages[Pages.length - 1]);

        //maak pagina
        JPanel temp = new JPanel();
        temp.setLayout(null);
        temp.setBackground(Color.WHITE);
        temp.setLocation(10, 10);
        int row = 0;
        int column = 0;
        // Thumbnails per row, 190 pixels each across the page area; with a width of 1024 and a
        // left column of 110 this is 914 / 190 = 4.
        int deler = (tabel.mBreedte - tabel.mLinks) / 190;
        for (int i = 0; i < tabel.mPages.size(); i++) {
            Image img = null;
            try {
                String tempstr = tabel.mPages.get(i).mSrc;
                if (tempstr.contains(".bmp")) {
                    BufferedImage bi = ImageIO.read(new File(tempstr));
                    ImageIcon ii = new ImageIcon(bi);
                    img = ii.getImage();
                } else {
                    img = new ImageIcon(tabel.mPages.get(i).mSrc).getImage();
                }
            } catch (Exception e) {
                // Any failure, including a page without a readable picture, gives a blank 140 by
                // 100 thumbnail so the page can still be chosen.
                img = new BufferedImage(140, 100, BufferedImage.TYPE_INT_ARGB); // a blank thumbnail for a missing picture
            }
            PageIconButton pib = new PageIconButton(tabel.mPages.get(i).mName, new ImageIcon(img.getScaledInstance(140, 100, Image.SCALE_DEFAULT)));
            final int index = i;
            pib.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    btnPageIcon_clicked(index);
                }
            });
            // Thumbnails fill rows left to right; with 4 per row, page 5 goes to row 1, column 1,
            // at (190, 160).
            row = i / deler;
            column = i % deler;
            pib.setBounds(column * 180 + column * 10, row * 150 + row * 10, 180, 150);
            temp.add(pib);
        }
        // row still holds the last thumbnail's row, so the height covers every row used.
        temp.setSize(tabel.mBreedte - tabel.mLinks - 10, (row + 1) * 180 + row * 10 - 10);
        temp.setVisible(true);
        Pages[Pages.length - 1].add(temp);

        JButton btnWipe = new JButton(new ImageIcon(Home.class.getResource("/Images/SensorDisplay.gif")));
        btnWipe.setHorizontalTextPosition(SwingConstants.CENTER);
        btnWipe.setText("Wipe Screen");
        btnWipe.setBorder(null);
        // Wipe button in the bottom right corner of the overview.
        btnWipe.setBounds(Pages[Pages.length - 1].getWidth() - 190, Pages[Pages.length - 1].getHeight() - 45, 180, 45);
        btnWipe.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnWipe_Clicked();
            }
        });
        Pages[Pages.length - 1].add(btnWipe);

        JLabel lblVersion = new JLabel();
        lblVersion.setBackground(Color.WHITE);
        lblVersion.setFont(new Font("Arial", Font.PLAIN, 12));
        // Version text from the table, in the bottom left corner of the overview.
        lblVersion.setText(tabel.mProsoftVersion + " " + tabel.mRuntimeVersion);
        lblVersion.setSize(lblVersion.getPreferredSize());
        lblVersion.setLocation(10, Pages[Pages.length - 1].getHeight() - (lblVersion.getSize().height + 5));
        Pages[Pages.length - 1].add(lblVersion);

        Pages[Pages.length - 1].paint(Pages[Pages.length - 1].getGraphics());


        ImageIcon ROff = new ImageIcon(Home.class.getResource("/Images/HeaderArrowRight.gif"));
        btnRight = new JButton(ROff);
        btnRight.setBorder(null);
        btnRight.setBounds(tabel.mBreedte - 57, tabel.mHeader, 57, 45);
        btnRight.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRight_Clicked();
            }
        });
        mainpanel.add(btnRight);

        // Overlay covering the whole main panel; it is hidden until btnWipe_Clicked shows it.
        wipe = new ImagePanel(new ImageIcon(Home.class.getResource("/Images/WipeScreenStatic.gif")).getImage());
        wipe.setBounds(0, 0, mainpanel.getWidth(), mainpanel.getHeight());
        mainpanel.add(wipe);
        wipe.paint(wipe.getGraphics());
        // Swallows clicks while the wipe screen is shown
        wipe.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
            }
        });
        wipe.setVisible(false);

        mainpanel.repaint();
        wipe.repaint();

        // In full-screen mode the logo and time are brought to the front and the header image is
        // sent to the back, so the arrows and buttons over it stay visible.
        if (tabel.mFullscreen) {
            mainpanel.setComponentZOrder(lblTeletask, 0);
            mainpanel.setComponentZOrder(lblTime, 0);
            mainpanel.setComponentZOrder(lblHeader, mainpanel.getComponentCount() - 1);
        }
        // Clicks every tab in order, running btnPage_clicked for each page so that each passes
        // through the show, hide and camera start/stop path once; the last click on tab 0 leaves
        // the first page shown.
        for (int i = 0; i < PageBtns.length; i++) {
            PageBtns[i].doClick();
        }
        PageBtns[0].doClick();
        // The category reference list must exist before setActiveIcon, which reads mIconRefs.
        tabel.BuildIconReferenceList();
        // Starts with category 1, the first button, active.
        setActiveIcon(1);

        // Runs on the constructor's thread and can show license dialogs or exit; with a failing
        // port it tries three times with 5-second pauses before returning.
        StartCom(true);


        // Started after StartCom so that mLicense is already decided; GUIUpdater returns at once
        // without it.
        validator = new Thread(new GUIUpdater());
        validator.setPriority(3);
        validator.start();
        // Set last, so none of the clicks made during construction play the sound.
        mAudio = tabel.mAudioFB;
    }

    /**
     * Button 3 of the mouse event minimizes the frame; other buttons do nothing.
     */
    private void Clock_Pressed(java.awt.event.MouseEvent evt) {

        if (evt.getButton() == 3) {
            if (mAudio) {
                audioClip.play();
            }
            mParent.setState(JFrame.ICONIFIED);
        }
    }

    /**
     * A negative index is ignored. A page whose tab is outside the strip is scrolled to the left
     * end first: with mLeftPage 2 and 4 visible tabs, pages 2 to 5 are shown, and index 7 makes
     * page 7 the leftmost.
     */
    private void btnPageIcon_clicked(int index) {
        if (index < 0) {
            return;
        }
        if (index < mLeftPage || index > (mLeftPage + (mNumberPages - 1))) {
            UpdateVisiblePages(index, true);
        }
        btnPage_clicked(index);
    }

    /**
     * Shows page index, or the overview when index is Pages.length - 1: closes any pop-up, hides
     * the overview and the other pages, moves cameras from the old page to the new one, updates
     * the built-in pop-ups and shows the page.
     */
    private void btnPage_clicked(int index) {
        if (mAudio) {
            audioClip.play();
        }
        // false makes it cancel the pop-up timer, which only the timer's own task skips.
        pnlPop_FocusLost(false);

        Pages[Pages.length - 1].setVisible(false);
        for (int i = 0; i < PageBtns.length; i++) {
            if (i != index) {
                Pages[i].setVisible(false);
                PageBtns[i].setState(false);
            }

        }
        // Cameras of the old page are stopped before mVisiblePage changes, because CamStartStop
        // and UpdatePopUps both work from a page index.
        CamStartStop(mVisiblePage, false);
        CamStartStop(index, true);
        mVisiblePage = index;
        UpdatePopUps();
        try {
            PageBtns[index].setState(true);
            Pages[index].setVisible(true);
            mainpanel.setBackground(tabel.mPages.get(index).mBackColor);
        } catch (ArrayIndexOutOfBoundsException e) {
            Pages[index].setVisible(true); // the overview stays shown
        }
        // Keeps the banner labels above the newly shown page.
        if (mError != HSConstants.ERR_NO) {
            try {
                mainpanel.setComponentZOrder(lblMes1, 0);
                mainpanel.setComponentZOrder(lblMes2, 0);
            } catch (Exception e) {
            }
        }
        mainpanel.repaint();
    }

    /**
     * Does nothing on the overview; from page 0 it wraps to the last page and scrolls the strip so
     * the target becomes the leftmost tab.
     */
    private void btnLeft_Clicked() {
        if (mVisiblePage == Pages.length - 1) {
            return;
        }
        int pagetodisp = mVisiblePage - 1;
        if (mVisiblePage == 0) {
            pagetodisp = PageBtns.length - 1;
        }
        if (pagetodisp < mLeftPage || pagetodisp > (mLeftPage + (mNumberPages - 1))) {
            UpdateVisiblePages(pagetodisp, true);
        }
        btnPage_clicked(pagetodisp);
    }

    /**
     * Shows the overview: pop-ups are closed and cameras stopped while mVisiblePage still names
     * the old page, because both work on Pages[mVisiblePage].
     */
    private void btnHoek_Clicked() {
        pnlPop_FocusLost(false);
        CamStartStop(mVisiblePage, false);
        for (int i = 0; i < PageBtns.length; i++) {
            PageBtns[i].setState(false);
        }
        for (int i = 0; i < Pages.length - 1; i++) {
            Pages[i].setVisible(false);
        }
        Pages[Pages.length - 1].setVisible(true);
        mVisiblePage = Pages.length - 1;
        mainpanel.setBackground(Color.WHITE);
        if (mError != HSConstants.ERR_NO) {
            mainpanel.setComponentZOrder(lblMes1, 0);
            mainpanel.setComponentZOrder(lblMes2, 0);
            mainpanel.repaint();
        }
    }

    /**
     * Does nothing on the overview; from the last page it wraps to page 0 and scrolls the strip so
     * the target becomes the rightmost tab.
     */
    private void btnRight_Clicked() {
        if (mVisiblePage == Pages.length - 1) {
            return;
        }
        int pagetodisp = mVisiblePage + 1;
        if (mVisiblePage == PageBtns.length - 1) {
            pagetodisp = 0;
        }
        if (pagetodisp < mLeftPage || pagetodisp > (mLeftPage + (mNumberPages - 1))) {
            UpdateVisiblePages(pagetodisp, false);
        }
        btnPage_clicked(pagetodisp);
    }

    /**
     * Handles a click on an item button: the item's function picks between a pop-up placed next to
     * the button, a page jump, and a direct set command. Any pop-up already open is closed first,
     * so at most one click-opened pop-up exists at a time.
     */
    public void btnItem_clicked(java.awt.event.ActionEvent evt, int page, int item) {
        if (mAudio) {
            audioClip.play();
        }
        pnlPop_FocusLost(false);
        Item it = tabel.mPages.get(page).mItems.get(item);

        int fnc = it.mFnc;
        int ld = it.mLd;
        int level = it.getLevel();



        int br;
        int ho;
        Point center;
        Point p;
        // Level -1 marks a state still unknown, set by InvalidateAll and SetItem, so the item
        // ignores clicks until a report arrives.
        if (level == -1) {
            return;
        }
        // Items with a built-in pop-up only react in the all-categories view, where their pop-ups
        // are hidden by UpdatePopUps.
        if (it.mDefaultOpen && mActiveIcon != 0) {
            return;
        }

        switch (fnc) {
            case FNC_DIM:
                br = 99;
                ho = 289;
                // The pop-up size br by ho and the button's centre decide where CalculateLocation
                // puts it.
                center = ((CheckButton) evt.getSource()).getCenter();
                p = CalculateLocation(center, br, ho);
                pnlDim = new DimPanel(this, br, ho, ld, level, it.mReadOnly, it.mIcon);
                pnlDim.setBounds(p.x, p.y, br, ho);
                Pages[mVisiblePage].add(pnlDim);
                Pages[mVisiblePage].setComponentZOrder(pnlDim, 0);
                Pages[mVisiblePage].invalidate();
                // The earlier timer was already cancelled by pnlPop_FocusLost above, so a new one
                // is needed; the pop-up closes after 10 seconds unless pnlPop_Clicked restarts the
                // countdown.
                mTimer = new Timer();
                mTimer.schedule(new PopWatcher(), 10000);
                break;
            case FNC_MTRSTARTSTOP:
            case FNC_MTRUPDOWN:
                // Read-only motors ignore clicks; otherwise they either open the motor pop-up or
                // send a start/stop command with level 3 straight away.
                if (!it.mReadOnly) {
                    if (it.mShowPopup) {
                        br = 186;
                        ho = 92;
                        center = ((CheckButton) evt.getSource()).getCenter();
                        p = CalculateLocation(center, br, ho);
                        pnlMot = new MotorPanel(this, tabel.mMotors.get(new Integer(ld)), ld, it.mReadOnly);
                        pnlMot.setBounds(p.x, p.y, br, ho);
                        Pages[mVisiblePage].add(pnlMot);
                        Pages[mVisiblePage].setComponentZOrder(pnlMot, 0);
                        Pages[mVisiblePage].invalidate();
                        mTimer = new Timer();
                        mTimer.schedule(new PopWatcher(), 10000);
                    } else {
                        SetItem(FNC_MTRSTARTSTOP, ld, 3);
                    }
                }
                break;
            case FNC_TEMPUP:
                br = 186;
                ho = 186;
                center = ((CheckButton) evt.getSource()).getCenter();
                p = CalculateLocation(center, br, ho);
                pnlSens = new SensPanel(this, tabel.mSensors.get(new Integer(ld)), ld, it.mReadOnly, it.mIcon);
                pnlSens.setLocation(p.x, p.y);

                Pages[mVisiblePage].add(pnlSens);
                Pages[mVisiblePage].setComponentZOrder(pnlSens, 0);

                Pages[mVisiblePage].invalidate();
                mTimer = new Timer();
                mTimer.schedule(new PopWatcher(), 10000);
                break;
            case FNC_AUDZONE:
            case FNC_AUDEXT:
                br = 233;
                ho = 186;
                center = ((CheckButton) evt.getSource()).getCenter();
                p = CalculateLocation(center, br, ho);
                pnlAud = new AudPanel(this, tabel.mAudio.get(new Integer(ld)), ld, it.mReadOnly, it.mIcon);
                pnlAud.setBounds(p.x, p.y, br, ho);
                Pages[mVisiblePage].add(pnlAud);
                Pages[mVisiblePage].setComponentZOrder(pnlAud, 0);
                Pages[mVisiblePage].invalidate();
                it.getButton().repaint();
                mTimer = new Timer();
                mTimer.schedule(new PopWatcher(), 10000);
                break;
            case FNC_GUIGOTOPAGE:
                // Jumps to the page the item points at; a negative target is ignored by
                // btnPageIcon_clicked.
                btnPageIcon_clicked(it.mPageTarget);
                break;
            case FNC_CAM:
                center = ((CheckButton) evt.getSource()).getCenter();
                p = CalculateLocation(center, it.mDisplayRect.width, it.mDisplayRect.height);
                pnlCam = new Camera(it.mTarget, p.x, p.y, it.mDisplayRect.width, it.mDisplayRect.height, it.mIcon);
                // The camera is started here and stopped again by pnlPop_FocusLost; its pop-up
                // stays for 30 seconds instead of 10.
                pnlCam.start();
                Pages[mVisiblePage].add(pnlCam);
                Pages[mVisiblePage].setComponentZOrder(pnlCam, 0);
                Pages[mVisiblePage].invalidate();
                mTimer = new Timer();
                mTimer.schedule(new PopWatcher(), 30000);
                break;
            case FNC_RGB:
                br = 301;
                ho = 289;
                mColorChooser = new ColorChooser(this, it.mLd, it.mOpt, it.mLvl, it.mLevel, it.mReadOnly, it.mIcon);
                center = ((CheckButton) evt.getSource()).getCenter();
                p = CalculateLocation(center, br, ho);
                mColorChooser.setBounds(p.x, p.y, br, ho);
                Pages[mVisiblePage].add(mColorChooser);
                Pages[mVisiblePage].setComponentZOrder(mColorChooser, 0);
                Pages[mVisiblePage].invalidate();
                mTimer = new Timer();
                mTimer.schedule(new PopWatcher(), 10000);
                break;
            case FNC_URL:
                center = ((CheckButton) evt.getSource()).getCenter();
                p = CalculateLocation(center, it.mDisplayRect.width, it.mDisplayRect.height);
                pnlUrl = new UrlPanel(it.mTarget, p.x, p.y, it.mDisplayRect.width, it.mDisplayRect.height, it.mIcon);
                Pages[mVisiblePage].add(pnlUrl);
                Pages[mVisiblePage].setComponentZOrder(pnlUrl, 0);
                Pages[mVisiblePage].invalidate();
                mTimer = new Timer();
                mTimer.schedule(new PopWatcher(), 10000);
                break;
            // Every other function toggles: a level above 0 sends 0 and a level of 0 sends 1,
            // unless the item is read-only.
            default:
                if (!it.mReadOnly) {
                    if (level > 0) {
                        SetItem(fnc, ld, 0);
                    } else {
                        SetItem(fnc, ld, 1);
                    }
                }
                break;
        }

    }

    /**
     * Plays the click sound and switches the active category; index is 0 for the all-categories
     * button.
     */
    private void btnIcon_clicked(java.awt.event.ActionEvent evt, int index) {
        if (mAudio) {
            audioClip.play();
        }

        setActiveIcon(index);
    }

    private void Page_MouseClicked() {
        pnlPop_FocusLost(false);
    }

    /**
     * Shows the overlay on top of everything for 30 seconds; each click starts its own timer and
     * none is cancelled, so each timer hides the overlay 30 seconds after its own click.
     */
    private void btnWipe_Clicked() {

        wipe.setVisible(true);
        mainpanel.setComponentZOrder(wipe, 0);
        wipe.paint(wipe.getGraphics());
        mainpanel.repaint();
        wipe.repaint();

        Timer wipetime = new Timer();
        wipetime.schedule(new WipeWatcher(), 30000);
    }

    /**
     * Returns null when the name is not a valid URL.
     */
    public Image getImage(String name) {
        try {
            URL url = new URL(name);
            return new ImageIcon(url).getImage();
        } catch (MalformedURLException e) {
        }
        return null;
    }

    /**
     * Switches the active category: highlights its button, hides the items of the previous
     * category, or of every category when there was none or it had no references, then shows the
     * items of the new one. Index 0 shows the items of every category instead, stops the cameras
     * on the visible page and hides all built-in pop-ups.
     */
    private void setActiveIcon(int index) {
        pnlPop_FocusLost(false);
        for (int i = 0; i < IconBtns.length; i++) {
            // Category 0 lights button 7; any other category lights the button one below it.
            if (i == index - 1 || (index == 0 && i == 7)) {
                IconBtns[i].setState(true);

            } else {
                IconBtns[i].setState(false);

            }
        }
        if (index != 0) {
            Integer key = new Integer(mActiveIcon);
            if (key != 0 && tabel.mIconRefs.containsKey(key)) {
                ArrayList<Item> refs = tabel.mIconRefs.get(key);

                for (int i = 0; i < refs.size(); i++) {
                    try {
                        refs.get(i).setVisible(false);
                    } catch (NullPointerException e) {
                    }
                }
            } else {
                for (int i = 1; i < 8; i++) {

                    key = new Integer(i);
                    if (tabel.mIconRefs.containsKey(key)) {
                        ArrayList<Item> refs = tabel.mIconRefs.get(key);

                        for (int j = 0; j < refs.size(); j++) {
                            try {
                                refs.get(j).setVisible(false);
                            } catch (NullPointerException e) {
                            }
                        }
                    }
                }
            }
            // Must be set before UpdatePopUps, which compares each pop-up's category with it.
            mActiveIcon = index;
            UpdatePopUps();
            key = new Integer(mActiveIcon);
            if (tabel.mIconRefs.containsKey(key)) {
                ArrayList<Item> refs = tabel.mIconRefs.get(key);

                for (int i = 0; i < refs.size(); i++) {
                    try {
                        refs.get(i).setVisible(true);
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            Integer key = new Integer(mActiveIcon);
            for (int i = 1; i < 8; i++) {
                key = new Integer(i);
                if (tabel.mIconRefs.containsKey(key)) {
                    ArrayList<Item> refs = tabel.mIconRefs.get(key);

                    for (int j = 0; j < refs.size(); j++) {
                        try {
                            refs.get(j).setVisible(true);
                        } catch (NullPointerException e) {
                        }
                    }
                }
            }
            mActiveIcon = 0;
            // In the all-categories view built-in pop-ups are hidden, so the cameras on the
            // visible page are stopped as well.
            CamStartStop(mVisiblePage, false);
            UpdatePopUps();
        }
        if (mError != HSConstants.ERR_NO) {

            mainpanel.setComponentZOrder(lblMes1, 0);
            mainpanel.setComponentZOrder(lblMes2, 0);

            mainpanel.repaint();
        }
    }

    /**
     * Places a pop-up of size br by ho above and to the left of the button centre. If the top
     * would fall below ho / 20 and the pop-up fits below the centre, it moves down; if the left
     * edge would fall below br / 10 and it fits to the right, it moves right. With centre (150,
     * 100), a 99 by 289 pop-up and a page area 600 high, y = -189 moves to 100 and x = 51 stays.
     * When it fits in neither direction the computed position is kept.
     */
    private Point CalculateLocation(Point center, int br, int ho) {
        //void popup beneden en boven scherm
        int breedte;
        int hoogte;
        breedte = tabel.mBreedte - tabel.mLinks;
        hoogte = tabel.mHoogte - tabel.mBoven;
        int ypos = center.y - ho;
        if (ypos < ho / 20) // als het niet boven het scherm kan, dan zet het wel onder
        {
            if (center.y + ho < hoogte) {
                ypos = center.y;
            }
        }
        int xpos = center.x - br;
        if (xpos < br / 10) {
            if (center.x + br < breedte) {
                xpos = center.x;
            }
        }
        return new Point(xpos, ypos);


    }

    /**
     * Closes every click-opened pop-up: removes each non-null field from the visible page, stops
     * the camera and sets all fields to null. It has to run while mVisiblePage still names the
     * page the pop-up was added to. thread is true only when called from PopWatcher.
     */
    private void pnlPop_FocusLost(boolean thread) {
        if (!thread) {
            mTimer.cancel();
        }
        try {
            if (pnlDim != null) {
                Pages[mVisiblePage].remove(pnlDim);
            }
            if (pnlSens != null) {
                Pages[mVisiblePage].remove(pnlSens);
            }
            if (pnlAud != null) {
                Pages[mVisiblePage].remove(pnlAud);
            }
            if (pnlMot != null) {
                Pages[mVisiblePage].remove(pnlMot);
            }
            if (mColorChooser != null) {
                Pages[mVisiblePage].remove(mColorChooser);
            }
            if (pnlCam != null) {
                pnlCam.stop();
                Pages[mVisiblePage].remove(pnlCam);
            }
            if (pnlUrl != null) {
                Pages[mVisiblePage].remove(pnlUrl);
            }
        } catch (NullPointerException e) {
        }



        mColorChooser = null;
        pnlDim = null;
        pnlSens = null;
        pnlAud = null;
        pnlMot = null;
        pnlCam = null;
        pnlUrl = null;
        // In full-screen mode the logo and time are repainted too, since a pop-up may have covered
        // them.
        Pages[mVisiblePage].repaint();
        if (tabel.mFullscreen) {
            lblTeletask.repaint();

            lblTime.repaint();
        }

        // The banner labels are raised again above whatever the pop-up covered.
        if (mError != HSConstants.ERR_NO) {
            try {

                mainpanel.setComponentZOrder(lblMes1, 0);
                mainpanel.setComponentZOrder(lblMes2, 0);
            } catch (Exception e) {
            }
            mainpanel.repaint();
        }

    }

    /**
     * Restarts the 10-second countdown of the open pop-up, also for a camera pop-up that started
     * with 30 seconds.
     */
    public void pnlPop_Clicked() {
        if (mAudio) {
            audioClip.play();
        }
        mTimer.cancel();
        mTimer = new Timer();
        mTimer.schedule(new PopWatcher(), 10000);
    }

    /**
     * Scrolls the tab strip so page becomes the leftmost tab when left is true, or the rightmost
     * when false. With 6 pages and 3 visible, page 1 on the right gives mLeftPage = -1, which
     * wraps to 5, so tabs 5, 0 and 1 are shown.
     */
    private void UpdateVisiblePages(int page, boolean left) {
        for (int i = 0; i < PageBtns.length; i++) {
            try {
                PageBtns[i].setVisible(false);
                mainpanel.remove(PageBtns[i]);
            } catch (Exception e) {
            }
        }
        if (left) {
            mLeftPage = page;
        } else {
            mLeftPage = page - (mNumberPages - 1);
        }
        if (mLeftPage < 0) {
            mLeftPage = PageBtns.length + mLeftPage;
        }
        // Lays out the mNumberPages tabs from mLeftPage, wrapping past the last page; the last one
        // is stretched to the strip's edge as in the constructor.
        for (int i = 0; i < mNumberPages; i++) {
            int j = mLeftPage + i;
            if (j >= PageBtns.length) {
                j -= PageBtns.length;
            }
            if (i == mNumberPages - 1) {
                PageBtns[j].setBounds(i * mKnopBreedte + i * 2, 0, pnlPageBtns.getWidth() - (i * mKnopBreedte + i * 2), 45);
            } else {
                PageBtns[j].setBounds(i * mKnopBreedte + 2 * i, 0, mKnopBreedte, 45);
            }
            PageBtns[j].setVisible(true);
            pnlPageBtns.add(PageBtns[j]);
        }
        pnlPageBtns.repaint();
    }

    /**
     * Starts or stops the cameras of a page and shows or hides them with it; when starting, each
     * URL pop-up of the page reloads its address first. The overview has no entry in the table's
     * page list, so it is skipped.
     */
    private void CamStartStop(int index, boolean start) {
        if (index == Pages.length - 1) {
            return;
        }

        Enumeration e = tabel.mPages.get(index).pnlPopUps.elements();

        while (e.hasMoreElements()) {
            Object p = e.nextElement();
            // Compares the exact class, so subclasses of UrlPanel are not reloaded.
            if (p.getClass() == UrlPanel.class && start) {
                UrlPanel up = (UrlPanel) p;
                up.UpdateUrl();
            }
        }

        for (int i = 0; i < tabel.mPages.get(index).mCams.size(); i++) {
            if (start) {
                tabel.mPages.get(index).mCams.get(i).start();
            } else {
                tabel.mPages.get(index).mCams.get(i).stop();
            }
            tabel.mPages.get(index).mCams.get(i).setVisible(start);
        }
    }

    /**
     * Shows a built-in pop-up of the visible page only when a single category is active, the
     * pop-up belongs to it or to category 0, and IsValidPopup accepts it; all others are hidden.
     * On the overview the page lookup throws and the catch leaves everything as it was.
     */
    private void UpdatePopUps() {
        try {
            Enumeration e = tabel.mPages.get(mVisiblePage).pnlPopUps.elements();
            while (e.hasMoreElements()) {
                PopUpPanel pup = (PopUpPanel) e.nextElement();
                if (mActiveIcon != 0 && (pup.mIcon == mActiveIcon || pup.mIcon == 0) && this.IsValidPopup(pup)) {
                    pup.setVisible(true);
                } else {
                    pup.setVisible(false);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * A pop-up that returns no keys is valid in every case; one with keys is invalid during a
     * communication error and while any of its keys is still waiting in mInvalid.
     */
    public boolean IsValidPopup(PopUpPanel pup) {
        ArrayList<HashKey> keys = pup.getKeys();
        boolean valid = true;
        if (keys != null) {
            if (mError == HSConstants.ERR_COM) {
                return false;
            }
            for (Iterator i = keys.iterator(); i.hasNext();) {
                if (mInvalid.containsKey(i.next())) {
                    valid = false;
                    break;
                }
            }
        }
        return valid;
    }

    /**
     * Creates the port on first use, serial or socket as the table says, and routes its reports to
     * UpdateGUI; returns whether Connect succeeded.
     */
    private boolean ConnectPort() {
        if (port == null) {
            if (tabel.mSerialPort) {
                port = new Tds_Port(tabel.mPortNr);
            } else {
                port = new Tds_Port(tabel.mServerName, tabel.mPortNr);
            }
            port.addReportListener(new ReportListener() {
                public void ReportOccurred(int fnc, int nr, int val) {
                    UpdateGUI(fnc, nr, val);
                }
            });
        }
        return port.Connect();
    }

    /**
     * When the table can't be read, shows the device code in a message and ends the program;
     * mainpanel is still null here, so the dialog has no parent.
     */
    private void LoadGuiTable(String filename) {
        XmlReader r = new XmlReader(filename);
        tabel = r.Read();
        if (tabel == null) {
            JOptionPane.showMessageDialog(mainpanel, "No license is included for this Device, The PC - code for this device = " + getPcCode(), "IXDANO License Error", JOptionPane.INFORMATION_MESSAGE);
            System.exit(0);
        }
        // The reference list must exist before InvalidateAll, which walks mIRefs.
        tabel.BuildReferenceList();
        InvalidateAll(true);

    }

    /**
     * Walks the table's item groups, where each list holds the items sharing one key and its first
     * item stands for the group. With invalid true, levels become -1 (except page links, cameras
     * and URLs), the needed log functions are collected in mLogs and the keys to request go into
     * mInvalid, together with every sensor, audio zone and motor in the table. With invalid false,
     * every level becomes 0, mInvalid is cleared and mLogs stays empty.
     */
    private void InvalidateAll(boolean invalid) {
        mLogs.clear();
        Enumeration e = tabel.mIRefs.elements();
        while (e.hasMoreElements()) {
            ArrayList temp = (ArrayList) e.nextElement();
            Item it = (Item) temp.get(0);
            if (invalid) {
                if (it.mFnc != FNC_GUIGOTOPAGE && it.mFnc != FNC_CAM && it.mFnc != FNC_URL) {
                    for (Iterator i = temp.iterator(); i.hasNext();) {
                        Item ite = (Item) i.next();
                        ite.setLevel(-1);
                    }
                }
                if (!mLogs.contains(new Integer(it.mFnc))) {
                    // Audio extension items are logged under FNC_AUDZONE, the function the audio
                    // reports use.
                    if (it.mFnc == FNC_AUDEXT && !mLogs.contains(new Integer(FNC_AUDZONE))) {
                        mLogs.add(new Integer(FNC_AUDZONE));
                    } else if (it.mFnc != FNC_RGB && it.mFnc != FNC_URL && it.mFnc != FNC_GUIGOTOPAGE && it.mFnc != FNC_CAM) {
                        mLogs.add(new Integer(it.mFnc));
                    }
                }
                switch (it.mFnc) {
                    case FNC_MTRSTARTSTOP:
                        mInvalid.put(new HashKey(FNC_MTRUPDOWN, it.mLd), it);
                        mInvalid.put(new HashKey(FNC_MTRSTARTSTOP, it.mLd), it);
                        break;
                    case FNC_SENSOR:
                        // Sensor items are stored one below their device number.
                        mInvalid.put(new HashKey(FNC_SENSOR, it.mLd - 1), it);
                        break;
                    case FNC_AUDEXT:
                        mInvalid.put(new HashKey(FNC_AUDZONE, it.mLd), it);
                        break;
                    case FNC_GUIGOTOPAGE:

                    case FNC_CAM:

                    case FNC_URL:
                        break;
                    // A colour item waits for all three of its dimmer channels.
                    case FNC_RGB:
                        mInvalid.put(new HashKey(FNC_DIM, it.mLd), it);
                        mInvalid.put(new HashKey(FNC_DIM, it.mLvl), it);
                        mInvalid.put(new HashKey(FNC_DIM, it.mOpt), it);
                        break;
                    default:
                        mInvalid.put(new HashKey(it.mFnc, it.mLd), it);
                        break;

                }
            } else {
                for (Iterator i = temp.iterator(); i.hasNext();) {
                    Item ite = (Item) i.next();
                    ite.setLevel(0);
                }
            }
        }

        if (!invalid) {
            mInvalid.clear();
            return;
        }
        // When the table has sensors, the sensor log and every temperature log are added once; the
        // presence of FNC_TEMPUP guards the whole block.
        if (tabel.mSensors.size() > 0) {
            if (!mLogs.contains(new Integer(FNC_SENSOR))) {
                mLogs.add(new Integer(FNC_SENSOR));
            }
            if (!mLogs.contains(new Integer(FNC_TEMPUP))) {
                mLogs.add(new Integer(FNC_TEMPUP));
                mLogs.add(new Integer(FNC_TEMPDAG));
                mLogs.add(new Integer(FNC_TEMPNACHT));
                mLogs.add(new Integer(FNC_TEMPSTANDBY));
                mLogs.add(new Integer(FNC_TEMPFROST));
                mLogs.add(new Integer(FNC_TEMPAUTO));
                mLogs.add(new Integer(FNC_TEMPHEAT));
                mLogs.add(new Integer(FNC_TEMPCOOL));
                mLogs.add(new Integer(FNC_TEMPHEATP));
                mLogs.add(new Integer(FNC_TEMPVENT));
                mLogs.add(new Integer(FNC_TEMPSTOP));
                mLogs.add(new Integer(FNC_TEMPONOFF));
            }
        }
        // For sensor 3, FNC_SENSOR and FNC_TEMPUP are stored under 3 and the other temperature
        // functions under 2; UpdateGUI builds its key before raising the number of those reports
        // by one, so a FNC_TEMPDAG report for 2 clears this entry and is then applied to sensor 3.
        for (Enumeration e1 = tabel.mSensors.keys(); e1.hasMoreElements();) {
            Integer key = (Integer) e1.nextElement();
            mInvalid.put(new HashKey(FNC_SENSOR, key), tabel.mSensors.get(key));
            mInvalid.put(new HashKey(FNC_TEMPUP, key), tabel.mSensors.get(key));
            mInvalid.put(new HashKey(FNC_TEMPDAG, (key.intValue() - 1)), tabel.mSensors.get(key));
            mInvalid.put(new HashKey(FNC_TEMPNACHT, (key.intValue() - 1)), tabel.mSensors.get(key));
            mInvalid.put(new HashKey(FNC_TEMPSTANDBY, (key.intValue() - 1)), tabel.mSensors.get(key));
            mInvalid.put(new HashKey(FNC_TEMPFROST, (key.intValue() - 1)), tabel.mSensors.get(key));
            mInvalid.put(new HashKey(FNC_TEMPAUTO, (key.intValue() - 1)), tabel.mSensors.get(key));
            mInvalid.put(new HashKey(FNC_TEMPHEAT, (key.intValue() - 1)), tabel.mSensors.get(key));
            mInvalid.put(new HashKey(FNC_TEMPCOOL, (key.intValue() - 1)), tabel.mSensors.get(key));
            mInvalid.put(new HashKey(FNC_TEMPHEATP, (key.intValue() - 1)), tabel.mSensors.get(key));
            mInvalid.put(new HashKey(FNC_TEMPVENT, (key.intValue() - 1)), tabel.mSensors.get(key));
            mInvalid.put(new HashKey(FNC_TEMPSTOP, (key.intValue() - 1)), tabel.mSensors.get(key));
            mInvalid.put(new HashKey(FNC_TEMPONOFF, (key.intValue() - 1)), tabel.mSensors.get(key));
        }

        if (tabel.mAudio.size() > 0 && !mLogs.contains(new Integer(FNC_AUDZONE))) {
            mLogs.add(new Integer(FNC_AUDZONE));
        }
        for (Enumeration e2 = tabel.mAudio.keys(); e2.hasMoreElements();) {
            Integer key = (Integer) e2.nextElement();
            mInvalid.put(new HashKey(FNC_AUDZONE, key), tabel.mAudio.get(key));
        }
        if (tabel.mMotors.size() > 0) {
            if (!mLogs.contains(new Integer(FNC_MTRUPDOWN))) {
                mLogs.add(new Integer(FNC_MTRUPDOWN));
            }
            if (!mLogs.contains(new Integer(FNC_MTRSTARTSTOP))) {
                mLogs.add(new Integer(FNC_MTRSTARTSTOP));
            }
        }
        for (Enumeration e3 = tabel.mMotors.keys(); e3.hasMoreElements();) {
            Integer key = (Integer) e3.nextElement();
            mInvalid.put(new HashKey(FNC_MTRSTARTSTOP, key), tabel.mMotors.get(key));
            mInvalid.put(new HashKey(FNC_MTRUPDOWN, key), tabel.mMotors.get(key));
        }
    }

    /**
     * Decides whether the program may run and then connects: a license, the table's GetValue check
     * or remaining evaluation days allow it, otherwise it exits. error controls whether license
     * dialogs are shown; the constructor passes true, GUIUpdater false.
     */
    private void StartCom(boolean error) {
        String pcCode = getPcCode();
        boolean lic = CheckLicense(pcCode, error);
        int eval = -1;
        if (!lic) {
            // -1 means no evaluation days are left.
            eval = tabel.GetEvaluation();
        }
        if (lic || tabel.GetValue() || (eval != -1)) {
            mLicense = true;
            // With GetValue true this runs as a demo without a central unit: the port number
            // becomes -1, mStop is set so GUIUpdater returns, every item is set to level 0 and the
            // demo banner is shown.
            if (tabel.GetValue()) {
                tabel.mSerialPort = true;
                boolean found = false;
                int prob = 0;
                if (!found) {
                    tabel.mPortNr = -1;
                    mStop = true;
                    try {
                        validator.join();
                    } catch (Exception e) {
                    }
                    InvalidateAll(false);
                    mNoCentral = true;
                    ShowError("DEMO MODE", "No central Unit", 2);
                } else {
                    ShowError("DEMO MODE", "Central unit on COM" + tabel.mPortNr, 2);
                    mTestMode = true;
                }
            } else if (!lic && (eval != -1)) {
                ShowError("TEST MODE", eval + " Days remaining", 2);
                counter = new Thread(new Counter());
                counter.start();
            }
            if (port != null) { // the port of an earlier start
                port.Close();
            }
            if (tabel.mSerialPort) {
                port = new Tds_Port(tabel.mPortNr);
            } else {
                port = new Tds_Port(tabel.mServerName, tabel.mPortNr);
            }
            port.addReportListener(new ReportListener() {
                public void ReportOccurred(int fnc, int nr, int val) {
                    UpdateGUI(fnc, nr, val);
                }
            });
            int result = 0;
            // Up to three attempts; an attempt succeeds when the port connects and every log
            // request in mLogs returns 0, and the loop stops at the first request that doesn't.
            for (int i = 0; i < 3; i++) {
                result = 0;
                if (ConnectPort()) {
                    for (Iterator it = mLogs.iterator(); it.hasNext() && result == 0;) {
                        result = port.FunctionLog((Integer) it.next(), 0xff);
                    }
                    if (result == 0) {
                        break;
                    }
                } else {
                    String temp = "Can not connect to the specified COM Port";
                    if (!tabel.mSerialPort) {
                        temp = "Can not connect to the specified Socket";
                    }
                    ShowError("Communication Error", temp, HSConstants.ERR_COM);
                }
                try {
                    // Waits 5 seconds only after a failed attempt.
                    if (result != 0) {
                        Thread.sleep(5000);
                    }
                } catch (InterruptedException e) {
                }
            }
            if (result != 0) {
                ShowError("Communication Error", "No central unit connected", HSConstants.ERR_COM);
            }

        } else {
            System.exit(0);

        }
    }

    /**
     * The first license whose PC code matches decides the result: true when its activation code
     * equals getActCode, false with an optional dialog otherwise. When no license matches, false
     * is returned after an optional dialog.
     */
    private boolean CheckLicense(String pcCode, boolean showErr) {
        for (Iterator i = tabel.mLicenses.iterator(); i.hasNext();) {
            License lic = (License) i.next();
            if (lic.mPcCode.equals(pcCode)) {
                if (lic.mActCode.equals(getActCode(lic))) {
                    return true;
                } else {
                    if (showErr) {
                        JOptionPane.showMessageDialog(mainpanel, "Wrong Activation code for this Device. The PC - code for this device = " + pcCode, "IXDANO License Error", JOptionPane.INFORMATION_MESSAGE);

                    }
                    return false;
                }
            }
        }
        if (showErr) {
            JOptionPane.showMessageDialog(mainpanel, "No license is included for this Device. Contact your local HOMEWARE distributor to obtain a license code. The PC - code for this device = " + pcCode, "IXDANO License Error", JOptionPane.INFORMATION_MESSAGE);

        }
        return false;
    }

    // Derives the device code from the network address and the serial number
    private String getPcCode() {

        long mac = GetMac();
        long ser = GetSer();

        byte[] result = new byte[6];



        // Takes the integer square root of the OR of both native values and multiplies it by 3
        // until it has at least 8 digits; the first 8 digits become "dddd-dddd", and the CheckSum
        // prefix makes the full code "cccc-dddd-dddd".
        long code = (long) Math.sqrt(Math.abs((double) (mac | ser)));
        while (code < 10000000) {
            code *= 3;
        }
        String codestring = code + "";
        String PC_CODE = codestring.substring(0, 4) + "-" + codestring.substring(4, 8);
        PC_CODE = CheckSum(codestring) + PC_CODE;
        System.out.println("code =" + PC_CODE);
        return PC_CODE;
    }

    /**
     * Mixes the first eight digits of codestring, with a squaring step at positions 2 and 5 that
     * is skipped once chSum reaches 46341, then repeats the multiplication below until the value
     * reaches 123456789. It keeps the last four digits, zero-padded and followed by a dash, so a
     * final value of 987650042 gives "0042-".
     */
    private String CheckSum(String codestring) {
        int chSum = 0;
        for (int i = 0; i < 8; i++) {
            int t = (Integer.parseInt(codestring.charAt(i) + ""));
            if ((i == 2 || i == 5) && chSum < 46341) {
                chSum = (Math.abs((int) Math.pow(chSum, 2) - t));
            }
            chSum = (chSum + i + 1) * (t + 1);
        }
        while (chSum < 123456789) {
            chSum *= (chSum + 5);
        }
        chSum = chSum % 10000;
        String chsum = chSum + "";
        String s = chsum;
        chsum = String.format("%04d", chSum) + "-";

        return chsum;
    }

    // Computes the activation code expected for the license's PC code and license code
    private String getActCode(License lic) {
        // Builds the activation code expected for a license: each code's characters are summed
        // with positions 0, 1 and 5 counted twice, after spaces are removed and the PC code is
        // lowercased and the license code uppercased.
        String PcCode = lic.mPcCode;
        PcCode = PcCode.replace(" ", "");
        PcCode = PcCode.toLowerCase();
        String LicCode = lic.mLicCode.toUpperCase();
        int x;
        int lengte;
        double codenummer = 0;
        lengte = PcCode.length();
        for (int i = 0; i < lengte; i++) {
            x = (int) PcCode.charAt(i);
            if (i < 2 || i == 5) {
                x = x * 2;
            }
            ;
            codenummer = codenummer + x;
        }
        // Squaring and then taking the root gives the sum back; it is then squared and 10 added
        // until it reaches 9999999, so a sum of 500 becomes 250010 and then 62505000110.
        codenummer = codenummer * codenummer;
        codenummer = Math.abs(codenummer);
        codenummer = Math.sqrt(codenummer);
        while (codenummer < 9999999.0) {
            codenummer = Math.abs(codenummer * codenummer) + 10;
        }

        lengte = LicCode.length();
        double stringnummer = 0;
        for (int i = 0; i < lengte; i++) {
            x = (int) LicCode.charAt(i);
            if (i < 2 || i == 5) {
                x = x * 2;
            }
            ;
            stringnummer = stringnummer + x;
        }
        // The doubled square of the license sum multiplies the PC part, and NbrString formats the
        // product as 14 characters.
        stringnummer = stringnummer * stringnummer;
        stringnummer = Math.abs(stringnummer * 2);
        codenummer = Math.abs(codenummer * stringnummer);
        return NbrString(codenummer, 14);
    }

    /**
     * Copies the digits of the number's text form, skipping every other character, and puts a dash
     * after the fourth and eighth digit until count characters are built, then pads the front with
     * zeros. Double.toString writes large values in scientific form, so 62505000110.0 appears as
     * "6.250500011E10" and gives "6250-5000-1110".
     */
    private String NbrString(double stringnummer, int count) {
        String Tekst = stringnummer + "";
        String NewTekst = "";
        int cntteller = 0;
        for (int i = 0; (i < Tekst.trim().length() && cntteller != count); i++) {

            if (cntteller == 4 || cntteller == 9) {
                NewTekst = NewTekst + "-";
                cntteller++;
            }
            if (Tekst.charAt(i) >= '0' && Tekst.charAt(i) <= '9') {
                NewTekst = NewTekst + Tekst.substring(i, i + 1);
                cntteller++;
            }
        }
        while (NewTekst.length() < count) {
            NewTekst = "0" + NewTekst;
        }
        return NewTekst;
    }

    /**
     * Runs on the pop-up Timer's thread when the delay ends and closes the pop-ups, passing true
     * so that timer is not cancelled.
     */
    private class PopWatcher extends TimerTask {

        @Override
        public void run() {
            pnlPop_FocusLost(true);
        }
    }

    /**
     * Checks the license again without dialogs; an unlicensed copy with no evaluation days left
     * ends the program, otherwise the remaining days are shown in the banner.
     */
    public void RecalEvaluation() {
        String pcCode = getPcCode();
        boolean lic = CheckLicense(pcCode, false);
        int eval = -1;
        if (!lic) {
            eval = tabel.GetEvaluation();
            if (eval == -1) {
                System.exit(eval);
            } else {
                ShowError("EVALUATION MODE", eval + " Days remaining", 2);
            }
        }

    }

    /**
     * Sends a set command and marks the target as waiting: every item of the key gets level -1, so
     * clicks are ignored and GUIUpdater requests the key until UpdateGUI clears it. Both motor
     * functions share the FNC_MTRSTARTSTOP key and option 3.
     */
    public void SetItem(int fnc, int ld, int lvl) {
        int opt = 0;
        int tempfnc = fnc;
        if (fnc == FNC_MTRUPDOWN || fnc == FNC_MTRSTARTSTOP) {
            tempfnc = FNC_MTRSTARTSTOP;
            opt = 3;
        }
        HashKey key = new HashKey(tempfnc, ld);
        ArrayList itemlist = (ArrayList) tabel.mIRefs.get(key);
        if (itemlist != null) {
            for (int i = 0; i < itemlist.size(); i++) {
                ((Item) itemlist.get(i)).setLevel(-1);
            }
        }
        switch (fnc) {
            case FNC_DIM:
                // Dimmer levels arrive as a percentage and are converted to the device value; the
                // option comes from the first item of the dimmer's group.
                lvl = port.ConvertPercToDimVal(lvl);
                opt = ((Item) ((ArrayList) tabel.mIRefs.get(new HashKey(fnc, ld))).get(0)).mOpt;
                break;
        }
        if (!mInvalid.containsKey(key)) {
            mInvalid.put(key, itemlist.get(0));
        }
        port.FunctionSet(fnc, opt, ld, lvl, mLicense);
    }

    /**
     * Marks the sensor's FNC_TEMPUP key as waiting when items use it, then sends the set command
     * with the device number one lower and the level truncated to an integer.
     */
    public void SetSensor(int ld, double lvl, int opt) {
        HashKey key = new HashKey(FNC_TEMPUP, ld);
        if (tabel.mIRefs.containsKey(key)) {
            ArrayList itemlist = (ArrayList) tabel.mIRefs.get(key);
            for (int i = 0; i < itemlist.size(); i++) {
                ((Item) itemlist.get(i)).setLevel(-1);
            }
            if (!mInvalid.containsKey(key)) {
                mInvalid.put(key, itemlist.get(0));
            }
        }
        port.FunctionSet(FNC_SENSEXT, opt, ld - 1, (int) lvl, mLicense);
    }

    /**
     * The LCD command sends Ld in the option position and Button as the number.
     */
    public void SetLCD(int Button, int Ld) {
        port.FunctionSet(FNC_LCD, Ld, Button, 0xff, mLicense);
    }

    /**
     * Marks the audio zone as waiting and sends the source choice opt with the zone number one
     * lower.
     */
    public void SetAudio(int ld, int opt) {
        HashKey key = new HashKey(FNC_AUDZONE, ld);
        if (tabel.mIRefs.containsKey(key)) {
            ArrayList itemlist = (ArrayList) tabel.mIRefs.get(key);
            for (int i = 0; i < itemlist.size(); i++) {
                ((Item) itemlist.get(i)).setLevel(-1);
            }
            if (!mInvalid.containsKey(key)) {
                mInvalid.put(key, itemlist.get(0));
            }
        }

        port.FunctionSet(FNC_AUDEXT, opt, ld - 1, 0xff, mLicense);

    }

    /**
     * Sets the three dimmer channels of a colour with option 0, one command each; a channel value
     * of 3 is sent as 4. The channels are not marked as waiting.
     */
    public void SetColor(int red, int green, int blue, int rv, int gv, int bv) {
        if (rv == 3) {
            rv = 4;
        }
        if (gv == 3) {
            gv = 4;
        }
        if (bv == 3) {
            bv = 4;
        }
        port.FunctionSet(FNC_DIM, 0, red, rv, mLicense);
        port.FunctionSet(FNC_DIM, 0, green, gv, mLicense);
        port.FunctionSet(FNC_DIM, 0, blue, bv, mLicense);
    }

    /**
     * Applies one report from the central unit, called through the port's report listener. Any
     * report clears a communication error banner and resets mAnswerReceived; the reported key
     * leaves mInvalid. The value is converted per function and stored in the table's models and
     * the open pop-up, then applied to every item of the key and to a built-in pop-up of the
     * visible page.
     */
    private void UpdateGUI(int fnc, int nr, int val) {
        HideError(HSConstants.ERR_COM);
        mAnswerReceived = 0;
        HashKey key = new HashKey(fnc, nr);
        // The key is built from the number as reported, before the increment below, which matches
        // the keys InvalidateAll stored one lower.
        if (mInvalid.containsKey(key))
        {
            mInvalid.remove(key);
        }
        Page pg = mVisiblePage < tabel.mPages.size() ? tabel.mPages.get(mVisiblePage) : null; // null while the overview is shown
        HashKey pop_key = new HashKey(fnc, nr);
        // Reports in these temperature ranges name the sensor one lower, so a FNC_TEMPDAG report
        // for 2 is applied to sensor 3.
        if ((fnc >= FNC_TEMPFROST && fnc <= FNC_TEMPSETDAG) || (fnc >= FNC_TEMPSTANDBY && fnc <= FNC_TEMPSPHIGH) || (fnc >= FNC_TEMPONOFF && fnc <= FNC_TEMPHEATP) || fnc == FNC_TEMPPRESET) {
            nr++;
        }

        double value = val;
        int Val255 = val;
        boolean TEMP_SET = false;
        switch (fnc) {
            case FNC_DIM:
                // The percentage goes to the table and the dimmer pop-up; the colour chooser
                // receives the raw value Val255.
                value = port.ConvertDimValToPerc(val);
                tabel.mDimmers.put(new Integer(nr), new Integer((int) value));
                if (pnlDim != null && pnlDim.mLd == nr) {
                    pnlDim.setLevel((int) value);
                }
                if (mColorChooser != null) {
                    mColorChooser.setColor(nr, Val255);
                }
                break;
            // Start/stop reports set the motor's running flag and give its items level 1; reports
            // for unknown motors are dropped.
            case FNC_MTRSTARTSTOP:
                if (tabel.mMotors.containsKey(new Integer(nr))) {
                    boolean start = true;
                    if (val == 0) {
                        start = false;
                    }
                    tabel.mMotors.get(new Integer(nr)).mOn = start;
                    value = 1;
                } else {
                    return;
                }
                break;
            // Converts the raw value by sensor type; TEMP_SET makes the item update below follow
            // the sensor's on/off level.
            case FNC_SENSOR:
                if (tabel.mSensors.containsKey(new Integer(nr))) {
                    switch (tabel.mSensors.get(new Integer(nr)).mType) {
                        case TEMP:
                        case AIRZ:
                            value = port.ConvertSensValToTemp(val);
                            break;
                        case VOCHT:
                            value = port.ConvertSensValToHum(val);
                            break;
                        default:
                            value = port.ConvertSensValToLux(val);
                            break;
                    }
                    if (pnlSens != null && pnlSens.mLd == nr) {
                        pnlSens.SetValue(value);
                    }
                    tabel.mSensors.get(new Integer(nr)).mValue = value;
                    pop_key = new HashKey(FNC_TEMPUP, nr);
                    TEMP_SET = true;
                } else {
                    return;
                }
                break;
            case FNC_TEMPUP:
            case FNC_TEMPDOWN:
                if (tabel.mSensors.containsKey(new Integer(nr))) {
                    switch (tabel.mSensors.get(new Integer(nr)).mType) {
                        case TEMP:
                        case AIRZ:
                            value = port.ConvertSensValToTemp(val);
                            break;
                        case VOCHT:
                            value = port.ConvertSensValToHum(val);
                            break;
                        default:
                            value = port.ConvertSensValToLux(val);
                            break;
                    }
                    if (pnlSens != null && pnlSens.mLd == nr) {
                        pnlSens.SetTarget(value);
                    }
                    tabel.mSensors.get(new Integer(nr)).mTarget = value;
                    pop_key = new HashKey(FNC_TEMPUP, nr);
                    TEMP_SET = true;
                } else {
                    return;
                }
                break;
            // A non-zero value selects this preset; a zero value clears it, and the stored preset
            // is reset only when it was this one.
            case FNC_TEMPFROST:
            case FNC_TEMPNACHT:
            case FNC_TEMPDAG:
            case FNC_TEMPSTANDBY:
                if (tabel.mSensors.containsKey(new Integer(nr))) {
                    if (val != 0) {
                        if (pnlSens != null && pnlSens.mLd == nr) {
                            pnlSens.SetPreset(fnc);
                        }
                        tabel.mSensors.get(new Integer(nr)).mPreset = fnc;
                    } else {
                        if (pnlSens != null && pnlSens.mLd == nr) {
                            pnlSens.ClearPreset(fnc);
                        }
                        if (tabel.mSensors.get(new Integer(nr)).mPreset == fnc) {
                            tabel.mSensors.get(new Integer(nr)).mPreset = 0;
                        }
                    }
                    pop_key = new HashKey(FNC_TEMPUP, nr);
                    TEMP_SET = true;
                } else {
                    return;
                }
                break;
            // Stores the selected source; the items are updated under the FNC_AUDEXT key, and an
            // "off" source gives them level 0 while any other source passes its value.
            case FNC_AUDZONE:
                if (tabel.mAudio.containsKey(new Integer(nr))) {
                    tabel.mAudio.get(new Integer(nr)).mSource = val;
                    if (pnlAud != null && pnlAud.mLd == nr) {
                        pnlAud.UpdateAudZone();
                    }
                    if (val == FNC_AUDIOOFF) {
                        value = 0;
                    }
                    key = new HashKey(FNC_AUDEXT, nr);
                    pop_key = new HashKey(FNC_AUDZONE, nr);
                } else {
                    return;
                }
                break;
            // Up/down reports store the direction and set the motor's items, under the
            // FNC_MTRSTARTSTOP key, to level 0.
            case FNC_MTRUPDOWN:
                if (tabel.mMotors.containsKey(new Integer(nr))) {
                    boolean up = true;
                    if (val == 0) {
                        up = false;
                    }

                    tabel.mMotors.get(new Integer(nr)).mUp = up;


                    value = 0;
                    key = new HashKey(FNC_MTRSTARTSTOP, nr);
                } else {
                    return;
                }
                break;
            // Only a non-zero value clears the preset, and no item level changes.
            case FNC_TEMPPRESET:
                if (tabel.mSensors.containsKey(new Integer(nr))) {
                    if (val != 0) {
                        if (pnlSens != null && pnlSens.mLd == nr) {
                            pnlSens.ClearPreset();
                        }
                        tabel.mSensors.get(new Integer(nr)).mPreset = 0;
                    }
                } else {
                    return;
                }
                break;
            case FNC_TEMPAUTO:
            case FNC_TEMPHEAT:
            case FNC_TEMPCOOL:
            case FNC_TEMPVENT:
            case FNC_TEMPSTOP:
            case FNC_TEMPHEATP:
                // A non-zero value stores the function as the sensor's mode; the items are updated
                // with the sensor's on/off state.
                if (tabel.mSensors.containsKey(new Integer(nr))) {
                    if (val != 0) {
                        tabel.mSensors.get(new Integer(nr)).mMode = fnc;
                        if (pnlSens != null && pnlSens.mLd == nr) {
                            pnlSens.SetMode();
                        }
                    }
                    pop_key = new HashKey(FNC_TEMPUP, nr);
                    TEMP_SET = true;

                } else {
                    return;
                }
                break;
            // The on/off value becomes the sensor's level, which the sensor branches above use to
            // pick the second argument of setLevel.
            case FNC_TEMPONOFF:
                if (tabel.mSensors.containsKey(new Integer(nr))) {
                    if (pnlSens != null && pnlSens.mLd == nr) {
                        pnlSens.SetOnOff(val);
                    }
                    tabel.mSensors.get(new Integer(nr)).mLevel = val;
                    key = new HashKey(FNC_TEMPUP, nr);
                    pop_key = new HashKey(FNC_TEMPUP, nr);
                } else {
                    return;
                }
                break;
            default:
                break;
        }

        if (key != null) {
            // Item levels change while the table's monitor is held.
            synchronized (tabel) {

                if (tabel.mIRefs.containsKey(key)) {
                    ArrayList itemlist = (ArrayList) tabel.mIRefs.get(key);
                    // Plain reports set the level; sensor reports also pass whether the sensor is
                    // switched on, taken from its mLevel.
                    if (!TEMP_SET) {
                        for (int i = 0; i < itemlist.size(); i++) {
                            ((Item) itemlist.get(i)).setLevel((int) value);
                        }
                    } else if (tabel.mSensors.get(new Integer(nr)).mLevel == 0) {
                        for (int i = 0; i < itemlist.size(); i++) {
                            ((Item) itemlist.get(i)).setLevel((int) value, false);
                        }
                    } else {
                        for (int i = 0; i < itemlist.size(); i++) {
                            ((Item) itemlist.get(i)).setLevel((int) value, true);
                        }
                    }
                }
                // Colour items receive the channel number and the raw value.
                if (tabel.mRGBRefs.containsKey(key)) {
                    ArrayList itemlist = (ArrayList) tabel.mRGBRefs.get(key);
                    for (int i = 0; i < itemlist.size(); i++) {
                        ((Item) itemlist.get(i)).setLevel(nr, Val255);
                    }
                }
            }


        }
        // On the overview pg is null and no built-in pop-up is touched.
        if (pg != null && pg.pnlPopUps.containsKey(pop_key)) {


            PopUpPanel pup = pg.pnlPopUps.get(pop_key);

            pup.SetFnc(fnc, nr, value);
            // Only a hidden pop-up of the active category is shown here, and only when it is
            // valid; a visible one is never hidden by a report.
            if (pup.mIcon == mActiveIcon && !pup.isVisible()) {
                if (IsValidPopup(pup)) {
                    pup.setVisible(true);
                } else {
                    pup.setVisible(false);
                }
            }
        }

    }

    /**
     * Stops the background work: sets mStop, waits up to 10 seconds for GUIUpdater and up to 2
     * seconds for an interrupted Counter, then closes the port; every exception is ignored.
     */
    public void Stop() {

        try {

            mStop = true;
            try {

                validator.join(10000);
                if (counter != null) {
                    counter.interrupt();
                    counter.join(2000);
                }
            } catch (InterruptedException e) {
            }
            port.Close();

        } catch (Exception e) {
        }
    }

    /**
     * Loop that runs every 5 seconds while the program is licensed: it reconnects when needed,
     * requests every waiting key, or sends one log request when none are waiting, and shows a
     * banner when the unit stops answering or the port can't be opened.
     */
    private class GUIUpdater implements Runnable {

        public void run() {

            if (!mLicense) {
                return;
            }
            while (true) {

                // Read before ConnectPort so that a fresh connection can be told apart;
                // StartCom(false) then sends the log requests again without showing license
                // dialogs.
                boolean wasConnected = port.Connected();

                if (ConnectPort()) {
                    if (mError == HSConstants.ERR_COM || !wasConnected) {
                        StartCom(false);
                    }
                    // Each round with waiting keys counts up until a report resets the counter;
                    // after six rounds in a row, about 30 seconds, the error banner is shown, and
                    // ShowError then marks every key as waiting again.
                    if (mInvalid.size() > 0) {
                        mAnswerReceived++;
                        for (Enumeration e = mInvalid.keys(); e.hasMoreElements();) {
                            if (mStop) {
                                return;
                            }
                            HashKey temp = (HashKey) e.nextElement();

                            port.FunctionGet(temp.mFnc, temp.mLd);
                        }
                    } else {
                        // With nothing waiting, one log request per round goes out, cycling
                        // through mLogs.
                        try {
                            port.FunctionLog((Integer) mLogs.get(mTeller), 0xff);
                        } catch (IndexOutOfBoundsException e) {
                        }
                        mTeller++;
                        if (mTeller >= mLogs.size()) {
                            mTeller = 0;
                        }
                    }
                    try {
                        if (mStop) {
                            return;
                        }
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                    }
                    if (mAnswerReceived > 5) {
                        ShowError("Communication Error", "No central unit connected", HSConstants.ERR_COM);
                    }
                } else {
                    // The port could not be opened: the banner names serial or socket, the port is
                    // closed and the next attempt follows after 5 seconds.
                    String temp = "Can not connect to the specified COM Port";
                    if (!tabel.mSerialPort) {
                        temp = "Can not connect to the specified Socket";
                    }
                    ShowError("Communication Error", temp, HSConstants.ERR_COM);
                    port.Close();
                    try {
                        if (mStop) {
                            return;
                        }
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    /**
     * Shows a two-line red banner at the bottom left and records error as the current one. A
     * communication error, except in demo mode without a central unit, marks every item as
     * waiting. The visible page is shown again through btnPage_clicked, which closes pop-ups and
     * re-checks the built-in ones. With mHoogte 768 the lines sit at y = 674 and y = 724.
     */
    private void ShowError(String mes1, String mes2, int error) {
        mError = error;
        if (error == HSConstants.ERR_COM && !mNoCentral) {
            InvalidateAll(true);
        }
        btnPage_clicked(mVisiblePage);

        mainpanel.remove(lblMes1);
        mainpanel.remove(lblMes2);

        lblMes1 = new JLabel(mes1);
        lblMes1.setFont(new Font("Arial", Font.BOLD,
                30));
        lblMes1.setForeground(Color.RED);
        lblMes1.setSize(400, 40);
        lblMes1.setVisible(true);
        lblMes2 = new JLabel(mes2);
        lblMes2.setFont(new Font("Arial", Font.PLAIN,
                16));
        lblMes2.setForeground(Color.RED);
        lblMes2.setSize(400, 24);
        lblMes2.setVisible(true);

        lblMes1.setLocation(70, tabel.mHoogte - lblMes1.getHeight() - lblMes2.getHeight() - 30);
        mainpanel.add(lblMes1);
        lblMes2.setLocation(70, tabel.mHoogte - lblMes2.getHeight() - 20);
        mainpanel.add(lblMes2);

        mainpanel.setComponentZOrder(lblMes1, 0);
        mainpanel.setComponentZOrder(lblMes2, 0);

        mainpanel.repaint(10);
    }

    /**
     * Clears the banner when its error matches or no error is set; it does nothing in demo mode
     * without a central unit or when GetValue is true. In test mode the demo banner is shown again
     * at once.
     */
    private void HideError(int error) {
        if (mNoCentral || tabel.GetValue()) {
            return;
        }
        if (mError == error || mError == HSConstants.ERR_NO) {
            mError = HSConstants.ERR_NO;
            mainpanel.remove(lblMes1);
            mainpanel.remove(lblMes2);
            lblMes1.setVisible(false);
            lblMes2.setVisible(false);
            mainpanel.repaint();
        }
        if (mTestMode) {
            ShowError("DEMO MODE", "Central unit on COM" + tabel.mPortNr, 2);
        }
    }//KLOK (Clock)
    /**
     * The clock runnable created in the constructor; this initializer runs before the constructor
     * body, so the assignment there is kept.
     */
    Clock klokje = null;
}
