/*
 * Shared integer constants: push-button positions 0 to 5 and error codes 0 to 2.
 */
package lorsalor;

public class HSConstants
{
// Aanduiding posities pushbtn
  public static final int GEEN=0;
  public static final int BOVEN=1;
  public static final int RECHTS=2;
  public static final int ONDER=3;
  public static final int LINKS=4;
  public static final int MIDDEN=5;

  public static final int ERR_NO=0;
  public static final int ERR_COM=1;
  public static final int ERR_DEMO=2;
}
