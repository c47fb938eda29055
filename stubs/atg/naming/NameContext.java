// Stand-in for the component container's interface of this name: a context of named elements.
package atg.naming;

import java.util.Enumeration;

public interface NameContext {
  Object getElement(String pName);

  void putElement(String pName, Object pElement);

  void removeElement(String pName);

  boolean isElementBound(String pName);

  Enumeration listElementNames();

  Enumeration listElements();
}
