/*
 * JAXB binding of an option's price: on top of the inherited AbstractSecurityPrice elements it
 * carries strike price, expiration date and exercise style, written in that order after the base
 * elements. Field access means JAXB reads and sets the fields directly, not through the accessors.
 */
package de.selvinor.jaxws.securitypriceservice;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for OptionPrice complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="OptionPrice">
 *   &lt;complexContent>
 *     &lt;extension base="{http://securityprices.example/SecurityPriceService}AbstractSecurityPrice">
 *       &lt;sequence>
 *         &lt;element name="StrikePrice" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *         &lt;element name="ExpirationDate" type="{http://www.w3.org/2001/XMLSchema}date"/>
 *         &lt;element name="Exercise" type="{http://securityprices.example/SecurityPriceService}Exercise"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OptionPrice", propOrder = {
    "strikePrice",
    "expirationDate",
    "exercise"
})
public class OptionPrice
    extends AbstractSecurityPrice
{

    // BigDecimal keeps the scale as read, so 1234.50 and 1234.5 are unequal under equals.
    @XmlElement(name = "StrikePrice", required = true)
    protected BigDecimal strikePrice;
    // Bound as xs:date: only year, month, day and an optional time zone are written; getMonth
    // counts from 1, so December is 12.
    @XmlElement(name = "ExpirationDate", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar expirationDate;
    // One of AMERICAN or EUROPEAN.
    @XmlElement(name = "Exercise", required = true)
    protected Exercise exercise;

    public BigDecimal getStrikePrice() {
        return strikePrice;
    }

    // No setter checks its value; null is stored as is.
    public void setStrikePrice(BigDecimal value) {
        this.strikePrice = value;
    }

    public XMLGregorianCalendar getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(XMLGregorianCalendar value) {
        this.expirationDate = value;
    }

    public Exercise getExercise() {
        return exercise;
    }

    public void setExercise(Exercise value) {
        this.exercise = value;
    }

}
