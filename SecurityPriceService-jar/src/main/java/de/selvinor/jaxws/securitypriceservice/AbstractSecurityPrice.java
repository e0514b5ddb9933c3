package de.selvinor.jaxws.securitypriceservice;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AbstractSecurityPrice complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AbstractSecurityPrice">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Security" type="{http://securityprices.example/SecurityPriceService}Security"/>
 *         &lt;element name="Bid" type="{http://www.w3.org/2001/XMLSchema}decimal" minOccurs="0"/>
 *         &lt;element name="Ask" type="{http://www.w3.org/2001/XMLSchema}decimal" minOccurs="0"/>
 *         &lt;element name="Fault" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractSecurityPrice", propOrder = {
    "security",
    "bid",
    "ask",
    "fault"
})
@XmlSeeAlso({
    // Registers the four subclasses with the JAXB context, so they can be bound even where only
    // this base type is referenced. A subclass dropped from this list can no longer be read or
    // written through the base type.
    SharePrice.class,
    IndexPrice.class,
    OptionPrice.class,
    UnknownPrice.class
})
public class AbstractSecurityPrice {

    // Fields are bound directly (FIELD access), so JAXB ignores the getters. The propOrder names
    // must match these field names and fix the element order Security, Bid, Ask, Fault. required =
    // true only marks the element in the schema. Nothing here stops a null.
    @XmlElement(name = "Security", required = true)
    protected Security security;
    // Bid and Ask are optional, so null means the element is absent.
    @XmlElement(name = "Bid")
    protected BigDecimal bid;
    @XmlElement(name = "Ask")
    protected BigDecimal ask;
    // Fault is an ordinary text element of the price. It is separate from the SOAP fault carried
    // by SecurityPriceServiceException.
    @XmlElement(name = "Fault")
    protected String fault;

    /**
     * Gets the value of the security property.
     * 
     * @return
     *     possible object is
     *     {@link Security }
     *     
     */
    public Security getSecurity() {
        return security;
    }

    /**
     * Sets the value of the security property.
     * 
     * @param value
     *     allowed object is
     *     {@link Security }
     *     
     */
    public void setSecurity(Security value) {
        this.security = value;
    }

    /**
     * Gets the value of the bid property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getBid() {
        return bid;
    }

    /**
     * Sets the value of the bid property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setBid(BigDecimal value) {
        this.bid = value;
    }

    /**
     * Gets the value of the ask property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getAsk() {
        return ask;
    }

    /**
     * Sets the value of the ask property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setAsk(BigDecimal value) {
        this.ask = value;
    }

    /**
     * Gets the value of the fault property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFault() {
        return fault;
    }

    /**
     * Sets the value of the fault property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFault(String value) {
        this.fault = value;
    }

}
