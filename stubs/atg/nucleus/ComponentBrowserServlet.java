// Stand-in for the component container's component browser: GET <path> shows the component there.
package atg.nucleus;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ComponentBrowserServlet extends HttpServlet {
  protected void doGet(HttpServletRequest pRequest, HttpServletResponse pResponse)
    throws ServletException, IOException
  {
    String strPath = pRequest.getPathInfo() == null ? "/" : pRequest.getPathInfo();
    Object element = Nucleus.getGlobalNucleus().resolveName(strPath);
    if (element == null)
      pResponse.sendError(HttpServletResponse.SC_NOT_FOUND, strPath);
    else if (element instanceof GenericService)
      ((GenericService) element).getAdminServlet().service(pRequest, pResponse);
    else {
      pResponse.setContentType("text/plain");
      pResponse.getWriter().println(element);
    }
  }
}
