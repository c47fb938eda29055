/*
 * Checks the publisher bean that a Spring context built from
 * example/WEB-INF/applicationContext.xml carries: it binds its name context into the global
 * Nucleus under /example/spring, turns Spring bean names into Nucleus names, lists singletons
 * read-only, keeps its initial services across refreshes, refreshes only web contexts and draws an
 * admin page. Every test gets a fresh context from setUp, which tearDown closes. The global
 * Nucleus is one static object shared by all tests, so what one context publishes there is what
 * later contexts meet.
 */
package atg.nucleus.spring;

import static org.junit.Assert.*;

import atg.nucleus.Nucleus;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.XmlWebApplicationContext;

/** Each job through the example's Spring context, as the web app creates it. */
public class NucleusPublisherTest {
  FileSystemXmlApplicationContext mContext;
  NucleusPublisher.SpringNameContext mNameContext;

  @Before
  public void setUp() {
    mContext = new FileSystemXmlApplicationContext("example/WEB-INF/applicationContext.xml");
    // Getting the bean by type needs exactly one NucleusPublisher definition in the file; Spring
    // throws if there are none or several.
    mNameContext = mContext.getBean(NucleusPublisher.class).getSpringNameContext();
  }

  @After
  public void tearDown() {
    mContext.close();
  }

  @Test
  public void publishesAStartedContextAtItsPath() {
    // Keeps the element that the setUp context published, so the later check can tell whether a
    // second context replaced it.
    Object example = Nucleus.getGlobalNucleus().getElement("example");
    // A leading "/" starts resolution at the global Nucleus, which then walks "example" and then
    // "spring" through getElement.
    assertSame(mNameContext, Nucleus.getGlobalNucleus().resolveName("/example/spring"));
    assertSame(Nucleus.getGlobalNucleus(), mNameContext.getNucleus());
    // A second context from the same file is opened and closed; the published "example" element
    // must come through unchanged.
    new FileSystemXmlApplicationContext("example/WEB-INF/applicationContext.xml").close();
    assertSame(example, Nucleus.getGlobalNucleus().getElement("example"));
  }

  @Test
  public void looksUpBeansByNucleusName() {
    assertEquals("Hello from Spring", Nucleus.getGlobalNucleus().resolveName("/example/spring/greeting"));
    // Dotted names are Nucleus names derived from Spring bean names; the admin page shows Spring
    // "/shop/cart" mapped to "shop.cart-2", so "-2" marks the second bean whose name turned into
    // "shop.cart".
    assertEquals("the shop's cart", mNameContext.getElement("shop.cart"));
    assertEquals("another cart", mNameContext.getElement("shop.cart-2"));
    PrintStream err = System.err;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    // An unknown name logs to stderr, so stderr is captured here, and the finally block restores
    // it even when the assertion fails.
    System.setErr(new PrintStream(log, true));
    try {
      assertNull(mNameContext.getElement("nosuch"));
    } finally {
      System.setErr(err);
    }
    // Only shows that the logged message names the missing bean, not its exact wording.
    assertTrue(log.toString().contains("nosuch"));
  }

  @Test
  public void mapsSpringNamesToNucleusNames() {
    // "//a/b/" splits at "/", drops the empty pieces and joins the rest with "." to give "a.b";
    // the next two calls also reduce to "a.b" and get "-2" and "-3" because that name is taken.
    assertEquals("a.b", mNameContext.getNucleusNameForSpringName("//a/b/"));
    assertEquals("a.b-2", mNameContext.getNucleusNameForSpringName("a/b"));
    assertEquals("a.b-3", mNameContext.getNucleusNameForSpringName("a.b"));
    // Asking again for a Spring name that is already mapped returns its first Nucleus name instead
    // of minting "a.b-4", so the calls above have to run in this order.
    assertEquals("a.b", mNameContext.getNucleusNameForSpringName("//a/b/"));
    // The reverse map keeps the Spring name exactly as it was given, slashes included.
    assertEquals("//a/b/", mNameContext.getNucleusToSpringNameMap().get("a.b"));
  }

  @Test
  public void listsSingletonsOnlyAndRefusesChanges() {
    List names = Collections.list(mNameContext.listElementNames());
    // Only the first five names are compared, in definition order; any beans listed after them are
    // not checked.
    assertEquals(Arrays.asList("publisher", "startedAt", "greeting", "shop.cart", "shop.cart-2"),
                 names.subList(0, 5));
    // "now" is defined as a non-singleton (the admin page shows false for it), so it is never
    // listed.
    assertFalse(names.contains("now"));
    List elements = Collections.list(mNameContext.listElements());
    assertEquals(names.size(), elements.size());
    assertTrue(elements.contains("another cart"));
    for (Object name : names)
      assertTrue(mNameContext.isElementBound((String) name));
    assertFalse(mNameContext.isElementBound("nosuch"));
    try {
      // The name context is read-only: binding a new element and removing one both throw.
      mNameContext.putElement("x", "y");
      fail();
    } catch (UnsupportedOperationException expected) {
    }
    try {
      mNameContext.removeElement("greeting");
      fail();
    } catch (UnsupportedOperationException expected) {
    }
  }

  @Test
  public void resolvesInitialServicesOnceOnRefresh() {
    Object[] services = mNameContext.getInitialServices();
    assertArrayEquals(new Object[] {mContext.getBean("startedAt")}, services);
    mContext.publishEvent(new ContextRefreshedEvent(mContext));
    // A refresh event must not resolve the services again; the very same array instance comes
    // back.
    assertSame(services, mNameContext.getInitialServices());
  }

  @Test
  public void refreshesOnlyARefreshableWebContext() {
    // The file-system context is not a refreshable web context, so refreshing its bean factory
    // reports false.
    assertFalse(mNameContext.refreshBeanFactory());
    XmlWebApplicationContext web = new XmlWebApplicationContext();
    // With base path "example" and a file-system loader, the web context's default config path
    // /WEB-INF/applicationContext.xml finds the same file that setUp loads.
    web.setServletContext(new MockServletContext("example", new FileSystemResourceLoader()));
    web.refresh();
    NucleusPublisher publisher = web.getBean(NucleusPublisher.class);
    assertTrue(publisher.getSpringNameContext().refreshBeanFactory());
    // After the refresh the context holds a new publisher bean, not the one whose name context did
    // the refresh.
    assertNotSame(publisher, web.getBean(NucleusPublisher.class));
    web.close();
  }

  @Test
  public void adminPageListsEveryBeanDefinition() throws Exception {
    MockHttpServletResponse response = new MockHttpServletResponse();
    mNameContext.getAdminServlet().service(new MockHttpServletRequest(), response);
    String page = response.getContentAsString();
    // The columns are Spring name, bean class, singleton flag and Nucleus name, and the rows
    // alternate between even and odd classes.
    assertTrue(page.contains("<tr class=\"even\"><td>publisher</td><td>class atg.nucleus.spring.NucleusPublisher"
                             + "</td><td>true</td><td>publisher</td></tr>"));
    assertTrue(page.contains("<tr class=\"even\"><td>/shop/cart</td><td>class java.lang.String"
                             + "</td><td>true</td><td>shop.cart-2</td></tr>"));
    // Non-singletons such as "now" still get a row here, even though listElementNames leaves them
    // out.
    assertTrue(page.contains("<tr class=\"odd\"><td>now</td><td>class java.util.Date"
                             + "</td><td>false</td><td>now</td></tr>"));
  }
}
