/*
 * Stand-in for the generated JIRA SOAP client: creates a Hessian proxy to the endpoint. The user
 * info and the '#' part of the URL are not part of the endpoint.
 */
package _soapclient;

import com.caucho.hessian.client.HessianProxyFactory;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

public class JiraSoapServiceServiceLocator implements JiraSoapServiceService {

  public JiraSoapService getJirasoapserviceV2(URL portAddress) throws ServiceException {
    try {
      URL endpoint = new URL(portAddress.getProtocol(), portAddress.getHost(), portAddress.getPort(), portAddress.getPath());
      return (JiraSoapService) new HessianProxyFactory().create(JiraSoapService.class, endpoint.toString());
    } catch (MalformedURLException ex) {
      throw new ServiceException(ex);
    }
  }
}
