package de.selvinor.jaxws.securitypriceservice;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SecurityPriceServiceRequest complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SecurityPriceServiceRequest">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="UserId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="TransactionId" type="{http://www.w3.org/2001/XMLSchema}unsignedInt"/>
 *         &lt;choice maxOccurs="unbounded">
 *           &lt;element name="WKN" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *           &lt;element name="ISIN" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;/choice>
 *       &lt;/sequence>
 *       &lt;attribute name="provider" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SecurityPriceServiceRequest", propOrder = {
    "userId",
    "transactionId",
    "wknOrISIN"
})
public class SecurityPriceServiceRequest {

    @XmlElement(name = "UserId", required = true)
    protected String userId;
    // xs:unsignedInt runs from 0 to 4294967295, which does not fit in an int, so a long is used.
    // The setter does not check the range: -1 or 4294967296 is accepted here but is not a valid
    // unsignedInt.
    @XmlElement(name = "TransactionId")
    @XmlSchemaType(name = "unsignedInt")
    protected long transactionId;
    // Each entry keeps both its element name (WKN or ISIN) and its position, so mixed sequences
    // keep their order. The schema wants at least one entry, but the list may be left empty here.
    @XmlElementRefs({
        @XmlElementRef(name = "WKN", namespace = "http://securityprices.example/SecurityPriceService", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "ISIN", namespace = "http://securityprices.example/SecurityPriceService", type = JAXBElement.class, required = false)
    })
    protected List<JAXBElement<String>> wknOrISIN;
    @XmlAttribute(name = "provider")
    protected String provider;

    /**
     * Gets the value of the userId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Sets the value of the userId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUserId(String value) {
        this.userId = value;
    }

    /**
     * Gets the value of the transactionId property.
     * 
     */
    public long getTransactionId() {
        return transactionId;
    }

    /**
     * Sets the value of the transactionId property.
     * 
     */
    public void setTransactionId(long value) {
        this.transactionId = value;
    }

    /**
     * Gets the value of the wknOrISIN property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the wknOrISIN property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getWKNOrISIN().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JAXBElement }{@code <}{@link String }{@code >}
     * {@link JAXBElement }{@code <}{@link String }{@code >}
     * 
     * 
     */
    public List<JAXBElement<String>> getWKNOrISIN() {
        // The list is created on first access, so this getter never returns null. It is the live
        // list, and an empty list writes no WKN or ISIN element.
        if (wknOrISIN == null) {
            wknOrISIN = new ArrayList<JAXBElement<String>>();
        }
        return this.wknOrISIN;
    }

    /**
     * Gets the value of the provider property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProvider() {
        // A fixed default is returned when the attribute is absent, so this getter never returns
        // null. The field itself stays null and no provider attribute is written. Calling
        // setProvider(null) brings the default back.
        if (provider == null) {
            return "OnVista";
        } else {
            return provider;
        }
    }

    /**
     * Sets the value of the provider property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProvider(String value) {
        this.provider = value;
    }

}
