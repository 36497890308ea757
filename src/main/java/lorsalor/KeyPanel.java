/*
 * Builds a fixed-size code keypad with a prompt display on top, a three-column grid of digit keys
 * ending in star, zero and hash, a fourth column of extra keys, and a bottom display. The bottom
 * display and mCode both start as five dashes and fill in step from the left: the display gets an
 * X for each digit and mCode gets the digit itself, so the code is never shown. Correction clears
 * the last filled position in both.
 */
package lorsalor;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class KeyPanel extends JPanel
{
  /**
   * Holds the entered digits, with each dash marking a free position. Its length must stay equal
   * to the bottom display text, because correction indexes both at the same position.
   */
  private String mCode="-----";
  TLabel lblTop=new TLabel(new ImageIcon(KeyPanel.class.getResource("/Images/KeyboardTopDisplay.gif")),"Voer uw geheime code in",new Font("Arial",Font.BOLD,13),29);
  TLabel lblBottom;
  
  JButton btn1;
  JButton btn2;
  JButton btn3;
  JButton btn4;
  JButton btn5;
  JButton btn6;
  JButton btn7;
  JButton btn8;
  JButton btn9;
  JButton btn0;
  JButton btnSter;
  JButton btnHekje;
  JButton btnBlank;
  JButton btnCorrection;
  JButton btnExit;
  JButton btnConfirm;

  public KeyPanel()
  {
    // Keys are 45 pixels square with a 2-pixel gap, so columns start at x 0, 47, 94 and 141 and
    // rows at y 47, 94, 141 and 188, between the displays at 0 and 235.
    setLayout(null);
    lblTop.setBounds(0,0,186,45);
    add(lblTop);

    btn1=new JButton(new ImageIcon(KeyPanel.class.getResource("/Images/KeyboardButtonOne.gif")));
    btn1.setBounds(0,47,45,45);
    btn1.addActionListener(
      new ActionListener()
          {
            public void actionPerformed(ActionEvent evt)
            {
              btnNumber_Clicked(1);
            }
          });
    add(btn1);

    btn2=new JButton(new ImageIcon(KeyPanel.class.getResource("/Images/KeyboardButtonTwo.gif")));
    btn2.setBounds(47,47,45,45);
    btn2.addActionListener(
      new ActionListener()
          {
            public void actionPerformed(ActionEvent evt)
            {
              btnNumber_Clicked(2);
            }
          });
    add(btn2);

    btn3=new JButton(new ImageIcon(KeyPanel.class.getResource("/Images/KeyboardButtonThree.gif")));
    btn3.setBounds(94,47,45,45);
    btn3.addActionListener(
      new ActionListener()
          {
            public void actionPerformed(ActionEvent evt)
            {
              btnNumber_Clicked(3);
            }
          });
    add(btn3);

    btn4=new JButton(new ImageIcon(KeyPanel.class.getResource("/Images/KeyboardButtonFour.gif")));
    btn4.setBounds(0,94,45,45);
    btn4.addActionListener(
      new ActionListener()
          {
            public void actionPerformed(ActionEvent evt)
            {
              btnNumber_Clicked(4);
            }
          });
    add(btn4);

    btn5=new JButton(new ImageIcon(KeyPanel.class.getResource("/Images/KeyboardButtonFive.gif")));
    btn5.setBounds(47,94,45,45);
    btn5.addActionListener(
      new ActionListener()
          {
            public void actionPerformed(ActionEvent evt)
            {
              btnNumber_Clicked(5);
            }
          });
    add(btn5);

    btn6=new JButton(new ImageIcon(KeyPanel.class.getResource("/Images/KeyboardButtonSix.gif")));
    btn6.setBounds(94,94,45,45);
    btn6.addActionListener(
      new ActionListener()
          {
            public void actionPerformed(ActionEvent evt)
            {
              btnNumber_Clicked(6);
            }
          });
    add(btn6);
    
    btn7=new JButton(new ImageIcon(KeyPanel.class.getResource("/Images/KeyboardButtonSeven.gif")));
    btn7.setBounds(0,141,45,45);
    btn7.addActionListener(
      new ActionListener()
          {
            public void actionPerformed(ActionEvent evt)
            {
              btnNumber_Clicked(7);
            }
          });
    add(btn7);
    btn8=new JButton(new ImageIcon(KeyPanel.class.getResource("/Images/KeyboardButtonEight.gif")));
    btn8.setBounds(47,141,45,45);
    btn8.addActionListener(
      new ActionListener()
          {
            public void actionPerformed(ActionEvent evt)
            {
              btnNumber_Clicked(8);
            }
          });
    add(btn8);
    btn9=new JButton(new ImageIcon(KeyPanel.class.getResource("/Images/KeyboardButtonNine.gif")));
    btn9.setBounds(94,141,45,45);
    btn9.addActionListener(
      new ActionListener()
          {
            public void actionPerformed(ActionEvent evt)
            {
              btnNumber_Clicked(9);
            }
          });
    add(btn9);

    btnSter=new JButton(new ImageIcon(KeyPanel.class.getResource("/Images/KeyboardButtonOne.gif")));
    btnSter.setBounds(0,188,45,45);
    add(btnSter);
    btn0=new JButton(new ImageIcon(KeyPanel.class.getResource("/Images/KeyboardButtonZero.gif")));
    btn0.setBounds(47,188,45,45);
    btn0.addActionListener(
      new ActionListener()
          {
            public void actionPerformed(ActionEvent evt)
            {
              btnNumber_Clicked(0);
            }
          });
    add(btn0);
    btnHekje=new JButton(new ImageIcon(KeyPanel.class.getResource("/Images/KeyboardButtonCross.gif")));
    btnHekje.setBounds(94,188,45,45);
    add(btnHekje);

    // The right column has four keys beside the grid, from blank at the top down to the last at y
    // 188.
    btnBlank=new JButton(new ImageIcon(KeyPanel.class.getResource("/Images/KeyboardButtonBlank.gif")));
    btnBlank.setBounds(141,47,45,45);
    add(btnBlank);
    btnCorrection=new JButton(new ImageIcon(KeyPanel.class.getResource("/Images/KeyboardButtonCorrection.gif")));
    btnCorrection.setBounds(141,94,45,45);
    btnCorrection.addActionListener(
      new ActionListener()
          {
            public void actionPerformed(ActionEvent evt)
            {
              btnCorrection_Clicked();
            }
          });
    add(btnCorrection);

    btnExit=new JButton(new ImageIcon(KeyPanel.class.getResource("/Images/KeyboardButtonCorrection.gif")));
    btnExit.setBounds(141,141,45,45);
    add(btnExit);

    btnConfirm=new JButton(new ImageIcon(KeyPanel.class.getResource("/Images/KeyboardButtonCorrection.gif")));
    btnConfirm.setBounds(141,188,45,45);
    add(btnConfirm);

    // Its text starts as five dashes to match mCode, and the handlers below read it back as the
    // record of which positions are filled.
    lblBottom=new TLabel(new ImageIcon(KeyPanel.class.getResource("/Images/KeyboardBottomDisplay.gif")),"-----",new Font("Arial",Font.BOLD,13),29);
    lblBottom.setBounds(0,235,186,45);
    add(lblBottom);
  }

  private void btnNumber_Clicked(int index)
  {
    // For example, display XX--- and code 12--- become XXX-- and 127-- when 7 is pressed. Once no
    // dash remains, both replaceFirst calls change nothing, so extra digits are ignored.
    String text=lblBottom.getText();
    text=text.replaceFirst("-","X");
    mCode=mCode.replaceFirst("-",index+"");
    lblBottom.setText(text);

  }

  private void btnCorrection_Clicked()
  {
    String text=lblBottom.getText();
    // The first dash marks the next free position. At 0 nothing has been entered and nothing
    // changes; at -1 all five are filled and index 4 is cleared; otherwise the position just
    // before it is cleared, so XX--- becomes X----.
    int loc=text.indexOf("-");
    if (loc==0) return;
    char[] temp=text.toCharArray();
    char[] code=mCode.toCharArray();
    if (loc==-1)
    {
      temp[4]='-';
      code[4]='-';
    }
    else
    {
      temp[loc-1]='-';
      code[loc-1]='-';
    }
    // Rebuilds both strings from the edited arrays. The loop runs over the display's length and
    // reads the code at the same indexes, which relies on both being five long.
    text="";
    mCode="";
    for (int i=0;i<temp.length;i++)
    {
      text+=temp[i];
      mCode+=code[i];
    }
    lblBottom.setText(text);
  }
  
}
