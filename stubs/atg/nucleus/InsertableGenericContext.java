// Stand-in for the component container's class of this name: a service that holds named elements.
package atg.nucleus;

import atg.naming.NameContext;

import java.util.Enumeration;
import java.util.Hashtable;

public class InsertableGenericContext extends GenericService implements NameContext {
  Hashtable mElements = new Hashtable();

  public Object getElement(String pName) {
    return mElements.get(pName);
  }

  public void putElement(String pName, Object pElement) {
    mElements.put(pName, pElement);
  }

  public void removeElement(String pName) {
    mElements.remove(pName);
  }

  public boolean isElementBound(String pName) {
    return mElements.containsKey(pName);
  }

  public Enumeration listElementNames() {
    return mElements.keys();
  }

  public Enumeration listElements() {
    return mElements.elements();
  }
}
