/**
 * Puts every element of this package, qualified, into the service namespace.
 */
@XmlSchema(namespace = "http://securityprices.example/SecurityPriceService", elementFormDefault = XmlNsForm.QUALIFIED)
package de.selvinor.jaxws.securitypriceservice;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
