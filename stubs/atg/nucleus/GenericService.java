// Stand-in for the component container's class of this name: the base of the container's services.
package atg.nucleus;

import atg.core.util.StringUtils;
import atg.naming.NameContext;

import javax.servlet.Servlet;

public class GenericService {
  Nucleus mNucleus;

  Servlet mAdminServlet;

  public void startService(ServiceEvent pEvent) throws ServiceException {
    mNucleus = pEvent.getNucleus();
  }

  public Nucleus getNucleus() {
    return mNucleus;
  }

  /**
   * A path starting with "/" is resolved from the global Nucleus, any other from this service.
   * Empty pieces are skipped; a missing step gives null.
   */
  public Object resolveName(String pName) {
    Object element = pName.startsWith("/") ? Nucleus.getGlobalNucleus() : this;
    for (String strName : StringUtils.splitStringAtCharacter(pName, '/')) {
      if (strName.isEmpty())
        continue;
      if (!(element instanceof NameContext))
        return null;
      element = ((NameContext) element).getElement(strName);
    }
    return element;
  }

  public void logError(Throwable pError) {
    System.err.println("**** Error\t" + this + "\t" + pError);
  }

  /**
   * Always false in this stub, unlike the container's service, whose loggingDebug property can be
   * set.
   */
  public boolean isLoggingDebug() {
    return false;
  }

  public void logDebug(String pMessage) {
    System.out.println("**** debug\t" + this + "\t" + pMessage);
  }

  protected Servlet createAdminServlet() {
    return new ServiceAdminServlet(this, getNucleus());
  }

  /** The page through which the container shows this service. */
  public synchronized Servlet getAdminServlet() {
    if (mAdminServlet == null)
      mAdminServlet = createAdminServlet();
    return mAdminServlet;
  }
}
