/*
 * Publishes the beans of a Spring application context into the Nucleus name space. When Spring has
 * set this bean's properties, afterPropertiesSet builds a SpringNameContext, mounts it at the
 * configured Nucleus path and starts it, which maps every Spring bean name to a Nucleus name.
 * Nucleus lookups on that context translate names back through the two shared Hashtables and fetch
 * beans from the stored application context. When Spring later publishes a ContextRefreshedEvent,
 * the configured initial service paths are resolved through the context once.
 */
package atg.nucleus.spring;

import atg.core.util.ArrayEnumeration;
import atg.core.util.StringUtils;
import atg.naming.NameContext;
import atg.nucleus.GenericService;
import atg.nucleus.InsertableGenericContext;
import atg.nucleus.Nucleus;
import atg.nucleus.ServiceEvent;
import atg.nucleus.ServiceException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.Servlet;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.web.context.support.AbstractRefreshableWebApplicationContext;

public class NucleusPublisher implements InitializingBean,
                                         ApplicationContextAware,
                                         ApplicationListener {
    public static String CLASS_VERSION =
        "$Id: //product/DAF/version/10.0.3/spring/src/springtonucleus/atg/nucleus/spring/NucleusPublisher.java#2 $$Change: 651448 $";

  String EMPTY_STRING_ARRAY[] = new String[0];

  ApplicationContext mApplicationContext;

  SpringNameContext mSpringNameContext;

  String mNucleusPath;

  String[] mInitialServices;

  /**
   * Two-way name mapping between Nucleus and Spring names, filled only by
   * getNucleusNameForSpringName and read by the inner context and its admin page; each Nucleus
   * name maps to exactly one Spring name.
   */
  Hashtable mNucleusNameToSpringName = new Hashtable();
  Hashtable mSpringNameToNucleusName = new Hashtable();

  public void setSpringNameContext(SpringNameContext pSpringNameContext) {
    mSpringNameContext = pSpringNameContext;
  }

  public SpringNameContext getSpringNameContext() {
    return mSpringNameContext;
  }

  public void setNucleusPath(String pNucleusPath) {
    mNucleusPath = pNucleusPath;
  }

  public String getNucleusPath() {
    return mNucleusPath;
  }

  public void setInitialServices(String[] pInitialServices) {
    mInitialServices = pInitialServices;
  }

  public String[] getInitialServices() {
    return mInitialServices;
  }

  public void setApplicationContext(ApplicationContext pApplicationContext)
      throws BeansException
  {
    mApplicationContext = pApplicationContext;
  }

  public ApplicationContext getApplicationContext() {
    return mApplicationContext;
  }

  /**
   * Replaces any context passed to setSpringNameContext; the application context and Nucleus path
   * must already be set, because the new context is mounted and started here.
   */
  public void afterPropertiesSet() {
    mSpringNameContext = new SpringNameContext();
    mSpringNameContext.insertIntoNucleus();
  }


  protected void startInitialServices() {
    // Runs at most once per context: after the array is stored, later refresh events skip
    // resolution.
    if (mSpringNameContext.getInitialServices() == null) {
      String[] initialServicesPaths = getInitialServices();

      if (null != initialServicesPaths) {
        Object[] initialServices = new Object[initialServicesPaths.length];
        for (int i = 0; i < initialServicesPaths.length; i++) {
          // An unresolvable path leaves a null entry rather than stopping the loop.
          initialServices[i] = mSpringNameContext.resolveName(initialServicesPaths[i]);
        }
        mSpringNameContext.setInitialServices(initialServices);
      }
    }
  }


  public void onApplicationEvent(ApplicationEvent event) {
    System.out.println("onApplicationEvent(" + event + ")");

    if (event instanceof ContextRefreshedEvent) {
      startInitialServices();
    }
  }

  /**
   * Nucleus naming context whose elements are the beans of the outer publisher's application
   * context, sharing the outer name maps and Nucleus path.
   */
  public class SpringNameContext extends GenericService implements NameContext {
    public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/spring/src/springtonucleus/atg/nucleus/spring/NucleusPublisher.java#2 $$Change: 651448 $";

    Object[] mInitialServices;

    public ApplicationContext getContext() {
      return getApplicationContext();
    }

    public void setInitialServices(Object[] pInitialServices) {
      mInitialServices = pInitialServices;
    }

    public Object[] getInitialServices() {
      return mInitialServices;
    }

    public Map getSpringToNucleusNameMap() {
      return mSpringNameToNucleusName;
    }

    public Map getNucleusToSpringNameMap() {
      return mNucleusNameToSpringName;
    }

    public void startService(ServiceEvent pEvent) throws ServiceException {
      super.startService(pEvent);

      // force spring name/nucleus name mapping to be done
      getFilteredBeanNames();

      System.out.println("startService invoked");
    }

    /**
     * Synchronized so concurrent callers cannot hand out the same Nucleus name twice; a name
     * already mapped is returned unchanged.
     */
    synchronized protected String getNucleusNameForSpringName(String pSpringName) {
      String strNucleusName = (String) mSpringNameToNucleusName.get(pSpringName);
      if (strNucleusName != null)
        return strNucleusName;
      String strName = pSpringName;
      while (strName.startsWith("/"))
        strName = strName.substring(1);
      while (strName.endsWith("/"))
        strName = strName.substring(0, strName.length() - 1);
      // For example "/web/cart/" becomes "web.cart".
      if (-1 != strName.indexOf("/"))
        strName = strName.replace('/', '.');
      int idxNext = 2;
      String strBase = strName;
      // If "web.cart" already belongs to another Spring name, this tries "web.cart-2", then
      // "web.cart-3", until an unused name is found.
      while (null != mNucleusNameToSpringName.get(strName))
        strName = strBase + '-' + idxNext++;
      mSpringNameToNucleusName.put(pSpringName, strName);
      mNucleusNameToSpringName.put(strName, pSpringName);
      return strName;
    }

    /**
     * Get Object from this context given some Name String.
     *
     * @return an Object, if one is bound to pName
     */
    public Object getElement(String pName) {
      // Names with no mapping are passed to Spring unchanged, so raw Spring bean names also
      // resolve.
      String strSpringName = (String) mNucleusNameToSpringName.get(pName);
      if (strSpringName == null)
        strSpringName = pName;
      try {
        return mApplicationContext.getBean(strSpringName);
      }
      catch (RuntimeException e) {
        // Lookup failures, such as an unknown bean, are logged and reported as null rather than
        // thrown to Nucleus.
        logError(e);
        return null;
      }
    }

    /**
     * Put an Object into this context, with name described in pName.
     */
    public void putElement(String pName, Object pElement) {
      throw new UnsupportedOperationException();
    }

    /**
     * Remove an Object from this context given some Name String.
     */
    public void removeElement(String pName) {
      throw new UnsupportedOperationException();
    }

    /**
     * Checks if Object is bound for name.
     */
    public boolean isElementBound(String pName) {
      String strSpringName = (String) mNucleusNameToSpringName.get(pName);
      return mApplicationContext.containsBean(strSpringName == null ? pName : strSpringName);
    }

    /**
     * Gets a list of the Names in this context.
     *
     * @return Enumeration that lists the names in context
     */
    public Enumeration listElementNames() {
      return new ArrayEnumeration(getFilteredBeanNames());
    }

    /**
     * Gets a list of the elements in this context.
     *
     * @return Enumeration that lists the elements in context
     */
    public Enumeration listElements() {
      String[] filteredNames = getFilteredBeanNames();

      // Entries may be null where getElement logged a failure.
      ArrayList listItems = new ArrayList();
      for (int i = 0; i < filteredNames.length; i++) {
        listItems.add(getElement(filteredNames[i]));
      }

      return new ArrayEnumeration(listItems.toArray());
    }

    protected String[] getFilteredBeanNames() {
      return getFilteredBeanNames(false);
    }

    protected String[] getFilteredBeanNames(boolean pIncludeNonSingletons) {
      String[] names = mApplicationContext.getBeanNamesForType(null);

      ArrayList listFiltered = new ArrayList();
      for (int i = 0; i < names.length; i++) {
        // Every bean, including non-singletons, gets a Nucleus name registered here even when it
        // is then filtered out.
        String strName = getNucleusNameForSpringName(names[i]);

        // Only singletons are listed by default.
        if (pIncludeNonSingletons || mApplicationContext.isSingleton(names[i])) {
          listFiltered.add(strName);
        }
      }

      return (String[]) listFiltered.toArray(EMPTY_STRING_ARRAY);
    }


    protected synchronized void insertIntoNucleus() {
        String strPath = getNucleusPath();
      System.out.println("strPath = " + strPath);
        // The Nucleus path must be non-null; a path such as "/spring/Beans" splits into "spring"
        // and "Beans".
        if (strPath.startsWith("/"))
            strPath = strPath.substring(1);
      String[] rgstrNames = StringUtils.splitStringAtCharacter(strPath, '/');
      Object globalNucleus = Nucleus.getGlobalNucleus();
      // Walks every segment but the last from the global Nucleus, creating an
      // InsertableGenericContext for any missing one; existing segments must be NameContexts or
      // the cast fails.
      for (int i = 0; i < rgstrNames.length - 1; i++) {
        Object element = (NameContext) ((NameContext) globalNucleus).getElement(rgstrNames[i]);
        if (element == null) {
        element = new InsertableGenericContext();
        ((NameContext) globalNucleus).putElement(rgstrNames[i], element);
        }
        globalNucleus = element;
      }
      System.out.println("putting this into " + rgstrNames[rgstrNames.length - 1]);
      ((NameContext)globalNucleus).putElement(rgstrNames[rgstrNames.length - 1],
                                              this);
      // Started by hand right after insertion; a start failure is logged to the global Nucleus and
      // does not undo the insertion.
      ServiceEvent se = new ServiceEvent(globalNucleus, this, Nucleus.getGlobalNucleus(), null);
      try {
        startService(se);
      }
      catch (ServiceException e) {
        Nucleus.getGlobalNucleus().logError(e);
      }

      if (isLoggingDebug()) {
        logDebug("Insert   " + this + " into nucleus");
      }
    }

    public boolean refreshBeanFactory()
    throws BeansException
  {
  ApplicationContext ac = getApplicationContext();
  // Only this context type supports refresh here; the return value tells the caller whether a
  // refresh happened.
  if (ac instanceof AbstractRefreshableWebApplicationContext)
    {
    ((AbstractRefreshableWebApplicationContext)ac).refresh();
    return true;
  }
  return false;
}

  protected Servlet createAdminServlet() {
    // Gives this context the Spring bean table page in the Nucleus admin.
    return new SpringNameContextAdminServlet(this, getNucleus());
  }

  }

}
