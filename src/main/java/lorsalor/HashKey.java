/*
 * Map key made of a function code and a device number. Equality and hash both use only those two
 * fields, so mTarget never affects lookups.
 */
package lorsalor;

public class HashKey
{
  int mFnc;
  int mLd;
  String mTarget;

  public HashKey(int fnc,int ld)
  {
    mFnc=fnc;
    mLd=ld;
  }

  public boolean equals(Object obj)
  {
    if (obj==null) return false;
    if (!this.getClass().equals(obj.getClass())) return false;
    HashKey hk=(HashKey) obj;
    if (this.mFnc == hk.mFnc && this.mLd == hk.mLd) return true;
    return false;
  }

  public int hashCode()
  {
    String temp=mFnc+"|"+mLd;
    return temp.hashCode();
  }
}
