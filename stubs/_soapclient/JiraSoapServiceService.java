/*
 * Stand-in for the generated JIRA SOAP client: the factory of the service endpoint.
 */
package _soapclient;

import java.net.URL;

import javax.xml.rpc.ServiceException;

public interface JiraSoapServiceService {

  JiraSoapService getJirasoapserviceV2(URL portAddress) throws ServiceException;
}
