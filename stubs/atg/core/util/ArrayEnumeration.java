// Stand-in for the component container's class of this name: an Enumeration over an Object[].
package atg.core.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class ArrayEnumeration implements Enumeration {
  Object[] mElements;
  int mIndex;

  public ArrayEnumeration(Object[] pElements) {
    mElements = pElements;
  }

  public boolean hasMoreElements() {
    return mIndex < mElements.length;
  }

  public Object nextElement() {
    if (!hasMoreElements())
      throw new NoSuchElementException();
    return mElements[mIndex++];
  }
}
