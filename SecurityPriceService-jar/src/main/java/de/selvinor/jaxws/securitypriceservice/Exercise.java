package de.selvinor.jaxws.securitypriceservice;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Exercise simple type.
 * 
 * <pre>
 * &lt;simpleType name="Exercise">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="AMERICAN"/>
 *     &lt;enumeration value="EUROPEAN"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "Exercise")
@XmlEnum
public enum Exercise {

    AMERICAN,
    EUROPEAN;

}
