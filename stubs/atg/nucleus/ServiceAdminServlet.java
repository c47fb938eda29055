// Stand-in for the component container's class of this name: the admin page of one service.
package atg.nucleus;

import atg.naming.NameContext;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServiceAdminServlet extends HttpServlet {
  protected Object mService;

  /**
   * Drops pNucleus, which the container's servlet keeps.
   */
  public ServiceAdminServlet(Object pService, Nucleus pNucleus) {
    mService = pService;
  }

  protected void service(HttpServletRequest pRequest, HttpServletResponse pResponse)
    throws ServletException, IOException
  {
    pResponse.setContentType("text/html");
    ServletOutputStream out = pResponse.getOutputStream();
    out.println("<html><body><h2>" + formatServiceName(pRequest.getPathInfo(), pRequest) + "</h2>");
    if (mService instanceof NameContext) {
      out.println("<ul>");
      for (Enumeration e = ((NameContext) mService).listElementNames(); e.hasMoreElements();)
        out.println("<li>" + e.nextElement() + "</li>");
      out.println("</ul>");
    }
    printAdmin(pRequest, pResponse, out);
    out.println("</body></html>");
  }

  protected String formatServiceName(String pPathInfo, HttpServletRequest pRequest) {
    return "Service " + pPathInfo;
  }

  protected void printAdmin(HttpServletRequest pRequest,
                            HttpServletResponse pResponse,
                            ServletOutputStream pOut)
    throws ServletException, IOException
  {
  }
}
