/*
 * Renders the Nucleus admin page of a SpringNameContext as an HTML table with one row per bean
 * definition of its Spring context, showing the bean name, type, singleton flag and the Nucleus
 * name recorded in the context's Spring-to-Nucleus map.
 */
package atg.nucleus.spring;

import atg.nucleus.Nucleus;
import atg.nucleus.ServiceAdminServlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.ApplicationContext;

public class SpringNameContextAdminServlet extends ServiceAdminServlet
{
    public static String CLASS_VERSION =
        "$Id: //product/DAF/version/10.0.3/spring/src/springtonucleus/atg/nucleus/spring/SpringNameContextAdminServlet.java#2 $$Change: 651448 $";

  public SpringNameContextAdminServlet(Object pService, Nucleus pNucleus) {
    super(pService, pNucleus);
  }

  protected void printAdmin(HttpServletRequest pRequest,
                            HttpServletResponse pResponse,
                            ServletOutputStream pOut)
    throws ServletException, IOException
  {
    pOut.println("<h1>Spring Bean Configuration</h1>");
    // The cast requires the administered service to be a SpringNameContext, as createAdminServlet
    // supplies.
    NucleusPublisher.SpringNameContext service = (NucleusPublisher.SpringNameContext) mService;
    ApplicationContext ac = service.getContext();


  formatServiceName(pRequest.getPathInfo(), pRequest);

  pOut.println("<table border>");
  pOut.println ("<tr><th>Name</th>"+
  "<th>Class</th>"+
  "<th>Singleton</th>"+
  "<th>Nucleus Name</th>"+
  "</tr>");

        String[] names = ac.getBeanDefinitionNames();
        int rowCount = 0;
        for (int i = 0; i < names.length; i++) {
            String name = names[i];

            // Rows alternate between the "even" and "odd" classes, starting with "even" for the
            // first bean.
            pOut.print("<tr class=\"" + ((rowCount++ % 2 == 0)? "even" : "odd") + "\"><td>");
            pOut.print(name);
            pOut.print("</td><td>");
            pOut.print("" + ac.getType(name));
            pOut.print("</td><td>");
            pOut.print(ac.isSingleton(name));
            pOut.print("</td><td>");
            // The Nucleus name exists only for beans the context has already mapped, which
            // starting it does for every name getBeanNamesForType returns.
            pOut.print((String) service.getSpringToNucleusNameMap().get(name));
            pOut.print("</td></tr>");
        }
        pOut.println("</table>");
  }

}
