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

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SecurityPriceServiceRequest", propOrder = {
    "userId",
    "transactionId",
    "wknOrISIN"
})
public class SecurityPriceServiceRequest {

    @XmlElement(name = "UserId", required = true)
    protected String userId;
    @XmlElement(name = "TransactionId")
    @XmlSchemaType(name = "unsignedInt")
    protected long transactionId;
    @XmlElementRefs({
        @XmlElementRef(name = "ISIN", namespace = "http://securityprice.example/SecurityPriceService", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "WKN", namespace = "http://securityprice.example/SecurityPriceService", type = JAXBElement.class, required = false)
    })
    protected List<JAXBElement<String>> wknOrISIN;
    @XmlAttribute(name = "provider")
    protected String provider;

    /**
     * Gets the value of the userId property.
     *
     * @return
     * possible object is {@link String }
     *
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Sets the value of the userId property.
     *
     * @param value
     * allowed object is {@link String }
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
        if (wknOrISIN == null) {
            wknOrISIN = new ArrayList<>();
        }
        return this.wknOrISIN;
    }

    /**
     * Gets the value of the provider property.
     *
     *
     */
    public String getProvider() {
        if (provider == null) {
            return "OnVista";
        } else {
            return provider;
        }
    }

    /**
     * Sets the value of the provider property.
     *
     *
     */
    public void setProvider(String value) {
        this.provider = value;
    }

}
