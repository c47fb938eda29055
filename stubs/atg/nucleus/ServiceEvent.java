// Stand-in for the component container's class of this name: tells a service it is being started.
package atg.nucleus;

import java.util.EventObject;

public class ServiceEvent extends EventObject {
  Nucleus mNucleus;

  /**
   * Drops pService and pConfiguration, which the container's event keeps.
   */
  public ServiceEvent(Object pSource, Object pService, Nucleus pNucleus, Object pConfiguration) {
    super(pSource);
    mNucleus = pNucleus;
  }

  public Nucleus getNucleus() {
    return mNucleus;
  }
}
