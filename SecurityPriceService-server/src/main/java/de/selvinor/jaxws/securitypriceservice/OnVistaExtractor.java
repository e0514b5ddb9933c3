/*
 * Fetches a security's search page from onvista.de with jsoup, works out from HTML markers whether
 * it shows a share, a standard warrant or an index certificate, and scrapes it into the matching
 * price object. extractPrice is the entry point: it downloads the page, calls determineType, then
 * hands the same Document to evaluateShare, evaluateOption or evaluateIndex, or falls back to
 * handleUnknownSecurity. Each evaluator fills a Security and a price object from the
 * ObjectFactory, picks values out of fixed positions found by CSS selectors, and raises a fault
 * through makeFault when an element or count is missing. Each call fetches the page anew and
 * nothing is kept between calls; every method pairs tracer.entry with tracer.wayout in a finally
 * block so the trace stays balanced when an exception escapes.
 */
package de.selvinor.jaxws.securitypriceservice;

import de.selvinor.diagnosis.AbstractTracer;
import de.selvinor.diagnosis.LogLevel;
import de.selvinor.diagnosis.Traceable;
import de.selvinor.diagnosis.TracerFactory;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Scanner;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Holds no fields, so one instance can serve any number of calls; all per-call state lives in
 * locals and the fetched Document.
 */
public class OnVistaExtractor implements PriceExtractorStrategy, Traceable {
    
    public OnVistaExtractor() {
    }
    
    @Override
    public AbstractSecurityPrice extractPrice(String id) throws SecurityPriceServiceException {
        // The tracer is looked up per call from TracerFactory rather than stored.
        AbstractTracer tracer = getCurrentTracer();
        tracer.entry("AbstractSecurityPrice", this, "extractPrice(String id)");

        try {
            tracer.out().printfIndentln("id = %s", id);
            try {
                // Blocks for up to 25000 ms; a timeout, connection failure or HTTP error status
                // surfaces as an IOException and lands in the catch below.
                Document document = Jsoup.connect("http://www.onvista.de/suche/" + id).timeout(25000).userAgent("Mozilla").get();     
                SecurityType securityType = determineType(document);
                
                AbstractSecurityPrice abstractSecurityPrice;
                // The evaluators all read the same Document, so their selectors must match the
                // layout that determineType recognised; UNKNOWN and any other constant go to the
                // default branch.
                switch (securityType) {
                    case SHARE:
                        abstractSecurityPrice = evaluateShare(document);
                        break;
                    case OPTION:
                        abstractSecurityPrice = evaluateOption(document);
                        break;
                    case INDEX_CERTIFICATE:
                        abstractSecurityPrice = evaluateIndex(document);
                        break;
                    default:
                        abstractSecurityPrice = handleUnknownSecurity(id);
                }
                return abstractSecurityPrice;
            } catch (IOException ex) {
                tracer.logException(LogLevel.ERROR, ex, getClass(), "extractPrice(String id)");
                // makeFault only builds the exception, so it has to be thrown here; the fault
                // message is whatever the IOException reported, which may be null.
                throw makeFault(ex.getMessage());
            }
        } finally {
            // Runs on normal return and on any exception, including faults thrown by the
            // evaluators.
            tracer.wayout();
        }
    }
    
    /**
     * Tests three markers in a fixed order, share, then option, then index certificate, and
     * returns the first that matches, or UNKNOWN when none does.
     */
    private SecurityType determineType(Document document) {
        AbstractTracer tracer = getCurrentTracer();
        tracer.entry("SecurityType", this, "determineType(Document document)");

        try {
            SecurityType securityType = SecurityType.UNKNOWN;

            if (securityType == SecurityType.UNKNOWN) {
                Element term 
                    = document
                        .select("div#ONVISTA div.WEBSEITE div.CONTAINER1 div.INHALT article div.WERTPAPIER span.WERTPAPIERNAME a.INSTRUMENT span.INSTRUMENT.AKTIE")
                        .first();
                // Only the exact text "Aktie" counts; a missing span or any other text leaves the
                // type UNKNOWN and moves on to the category checks.
                if (term != null && "Aktie".equals(term.text())) {
                    securityType = SecurityType.SHARE;
                }
            }
            
            if (securityType == SecurityType.UNKNOWN) {
                Element category
                    = document
                        .select("div#ONVISTA div.WEBSEITE div.CONTAINER1 div.INHALT span.skb")
                        .first();
                // Option and index certificate read the same first span.skb element and differ
                // only in the required text prefix, so at most one of them can match.
                if (category != null && category.text().startsWith("Kategorie: Standard Optionsscheine")) {
                    securityType = SecurityType.OPTION;
                }
            }
            
            if (securityType == SecurityType.UNKNOWN) {
                Element category
                    = document
                        .select("div#ONVISTA div.WEBSEITE div.CONTAINER1 div.INHALT span.skb")
                        .first();
                if (category != null && category.text().startsWith("Kategorie: Partizipations- und Indexzertifikate")) {
                    securityType = SecurityType.INDEX_CERTIFICATE;
                }
            }
            
            return securityType;
        } finally {
            tracer.wayout();
        }
    }
    
    /**
     * Returns a price with no rate data, carrying only the identifier the caller passed in.
     */
    private UnknownPrice handleUnknownSecurity(String id) {
        AbstractTracer tracer = getCurrentTracer();
        tracer.entry("UnknownPrice", this, "handleUnknownSecurity(String id)");

        try {
            ObjectFactory objectFactory = new ObjectFactory();
            Security security = objectFactory.createSecurity();
            // The id's length alone picks the field: six characters are taken as a WKN, twelve as
            // an ISIN; any other length leaves both unset, yet the empty Security is still
            // attached.
            if (id.length() == 6) {
                security.setWKN(id);
            }
            else if (id.length() == 12) {
                security.setISIN(id);
            }
            UnknownPrice unknownPrice = objectFactory.createUnknownPrice();
            unknownPrice.setSecurity(security);

            return unknownPrice;
        } finally {
            tracer.wayout();
        }
    }
    
    /**
     * Needs exactly six dd cells in the details block, reading the WKN from the first and the ISIN
     * from the second, plus the instrument anchor for the name and the first quote span for the
     * rate.
     */
    private SharePrice evaluateShare(Document document) throws SecurityPriceServiceException {
        AbstractTracer tracer = getCurrentTracer();
        tracer.entry("SharePrice", this, "evaluateShare(Document document)");

        try {
            ObjectFactory objectFactory = new ObjectFactory();
            Security security = objectFactory.createSecurity();
            SharePrice sharePrice = objectFactory.createSharePrice();
            sharePrice.setSecurity(security);

            Elements elements = 
                    document.select("div#ONVISTA div.WEBSEITE div.CONTAINER1 div.INHALT article div.WERTPAPIER_DETAILS dl dd");
            // Requiring exactly six, not at least six, means any added or removed detail cell is
            // treated as a layout change rather than read at shifted positions.
            if (elements.size() != 6) {
                throw makeFault("Unexpected page layout.");
            }
            Element wkn = elements.first();
            Element isin = elements.get(1);
            Element anchor = 
                    document.select("div#ONVISTA div.WEBSEITE div.CONTAINER1 div.INHALT article div.WERTPAPIER span.WERTPAPIERNAME a.INSTRUMENT")
                            .first();
            if (anchor == null) {
                throw makeFault("Unexpected page layout.");            
            }
            Element rate
                    = document
                        .select("div#ONVISTA div.WEBSEITE div.CONTAINER1 div.INHALT article ul.KURSDATEN li span")
                        .first();
            if (rate == null) {
                throw makeFault("Unexpected page layout.");            
            }
            // The raw texts are traced before conversion, so when parsing fails the trace shows
            // the value that caused it.
            tracer.out().printfIndentln("wkn.text() = %s", wkn.text());
            tracer.out().printfIndentln("isin.text() = %s", isin.text());
            tracer.out().printfIndentln("anchor.text() = %s", anchor.text());
            tracer.out().printfIndentln("rate.text() = %s", rate.text());

            security.setISIN(isin.text());
            // Keeps only the first six characters of the WKN cell; a cell shorter than six throws
            // StringIndexOutOfBoundsException, which is not turned into a fault.
            security.setWKN(wkn.text().substring(0, 6));
            security.setName(anchor.text());
            // the page uses German number format: '.' groups thousands, ',' marks decimals
            sharePrice.setRate(new BigDecimal(rate.text().replace(".", "").replace(",", ".")));

            return sharePrice;
        } finally {
            tracer.wayout();
        }
    }
    
    /**
     * Combines three parts of the page: the heading for the name, the hgrau2 row cells for WKN,
     * ISIN and strike, the third table for bid and ask, and the last table in the right column for
     * expiry and exercise style.
     */
    private OptionPrice evaluateOption(Document document) throws SecurityPriceServiceException {
        AbstractTracer tracer = getCurrentTracer();
        tracer.entry("OptionPrice", this, "evaluateOption(Document document)");

        try {
            ObjectFactory objectFactory = new ObjectFactory();
            Security security = objectFactory.createSecurity();
            OptionPrice optionPrice = objectFactory.createOptionPrice();
            optionPrice.setSecurity(security);
            
            Element h1 = document.select("div#ONVISTA div.WEBSEITE div.CONTAINER1 div.INHALT h1.EINZELANSICHTEN").first();
            if (h1 == null) {
                throw makeFault("Unexpected page layout.");            
            }
            String securityName = h1.text();
            
            Elements tds =
                    document.select("div#ONVISTA div.WEBSEITE div.CONTAINER1 div.INHALT div.t table.weiss.abst tbody tr.hgrau2 td");
            // Fifteen is the minimum because index 11, the strike, is the highest position read
            // here.
            if (tds.size() < 15) {
                throw makeFault("Unexpected page layout.");
            }
            String wkn = tds.get(1).text();
            String isin = tds.get(3).text();
            String strikePrice = tds.get(11).text();
            
            Elements tables = document.select("div#ONVISTA div.WEBSEITE div.CONTAINER1 div.INHALT div.t table.weiss.abst");
            // The rates come from the third such table, so fewer than three cannot be read.
            if (tables.size() < 3) {
                throw makeFault("Unexpected page layout.");
            }
            Element ratesTable = tables.get(2);
            Elements spans = ratesTable.select("tbody tr td span");
            if (spans.size() < 4) {
                throw makeFault("Unexpected page layout.");
            }
            String bid = spans.get(1).text();
            String ask = spans.get(3).text();
            
            Element table = document.select("div#ONVISTA div.WEBSEITE div.CONTAINER1 div.INHALT div.hp_50_r div.t table.weiss").last();
            if (table == null) {
                throw makeFault("Unexpected page layout.");            
            }
            tds = table.select("tbody tr td");
            // Sixteen is the minimum because index 15, the exercise style, is the highest position
            // read.
            if (tds.size() < 16) {
                throw makeFault("Unexpected page layout.");            
            }
            String expirationDate = tds.get(11).text();
            String exercise = tds.get(15).text();
            
            tracer.out().printfIndentln("securityName = %s", securityName);
            tracer.out().printfIndentln("wkn = %s", wkn);
            tracer.out().printfIndentln("isin = %s", isin);
            tracer.out().printfIndentln("strikePrice = %s", strikePrice);
            tracer.out().printfIndentln("bid = %s", bid);
            tracer.out().printfIndentln("ask = %s", ask);
            tracer.out().printfIndentln("expirationDate = %s", expirationDate);
            tracer.out().printfIndentln("StringUtil.trim(expirationDate) = %s", StringUtil.trim(expirationDate));
            tracer.out().printfIndentln("exercise = %s", exercise);

            security.setISIN(isin);
            security.setWKN(wkn);
            security.setName(securityName);
            // Only "Amerikanisch", in any letter case, gives AMERICAN; every other text, including
            // an empty cell, is mapped to EUROPEAN.
            optionPrice.setExercise("Amerikanisch".equalsIgnoreCase(exercise) ? Exercise.AMERICAN : Exercise.EUROPEAN);
            // Converts German notation by dropping dots and turning the comma into a point, so
            // "1.250,00" becomes "1250.00"; text that is still not a number throws
            // NumberFormatException without a fault.
            optionPrice.setStrikePrice(new BigDecimal(strikePrice.replace(".", "").replace(",", ".")));
            // A quote shown as "n.a." leaves bid or ask unset instead of failing the whole
            // extraction.
            if (!"n.a.".equals(bid)) {
                optionPrice.setBid(new BigDecimal(bid.replace(".", "").replace(",", ".")));
            }
            if (!"n.a.".equals(ask)) {
                optionPrice.setAsk(new BigDecimal(ask.replace(".", "").replace(",", ".")));
            }
            // The trimmed expiry is read as day.month.year, split at each dot; a part that is
            // missing or not numeric makes the Scanner throw, which is not turned into a fault.
            Scanner scanner = new Scanner(StringUtil.trim(expirationDate));
            scanner.useDelimiter("\\.");
            try {
                int day = scanner.nextInt();
                int month = scanner.nextInt();
                String year = scanner.next();

                // XMLGregorianCalendar months start at 1, matching the page's notation; the time
                // is midnight with zero fractional seconds and a timezone offset of 0 minutes.
                XMLGregorianCalendar xmlGregorianCalendarDate = 
                        DatatypeFactory.newInstance().newXMLGregorianCalendar(new BigInteger(year), month, day, 0, 0, 0, BigDecimal.ZERO, 0);
                optionPrice.setExpirationDate(xmlGregorianCalendarDate);
                tracer.out().printfIndentln("xmlGregorianCalendarDate = %s", xmlGregorianCalendarDate);
            } catch (DatatypeConfigurationException ex) {
                throw makeFault(ex.getMessage());
            }
            
            return optionPrice;
        } finally {
            tracer.wayout();
        }
    }
    
    /**
     * Reads bid and ask from the last span of the first and the last td.s2b cell, the issuer from
     * a link in the right column, the name from the heading's title attribute, and WKN and ISIN
     * from the hgrau2 row.
     */
    private IndexPrice evaluateIndex(Document document) throws SecurityPriceServiceException {
        AbstractTracer tracer = getCurrentTracer();
        tracer.entry("IndexPrice", this, "evaluateIndex(Document document)");

        try {
            ObjectFactory objectFactory = new ObjectFactory();
            Security security = objectFactory.createSecurity();
            IndexPrice indexPrice = objectFactory.createIndexPrice();
            indexPrice.setSecurity(security);
            
            Element td =
                    document.select("div#ONVISTA div.WEBSEITE div.CONTAINER1 div.INHALT div.t table.weiss.abst tbody tr td.s2b").first();
            if (td == null) {
                throw makeFault("Unexpected page layout.");            
            }
            Element span = td.select("span").last();
            if (span == null) {
                throw makeFault("Unexpected page layout.");            
            }
            String bid = span.text();
            
            // When the page has only one td.s2b cell, first and last are the same element and bid
            // and ask get the same text.
            td = document.select("div#ONVISTA div.WEBSEITE div.CONTAINER1 div.INHALT div.t table.weiss.abst tbody tr td.s2b").last();
            if (td == null) {
                throw makeFault("Unexpected page layout.");            
            }
            span = td.select("span").last();
            if (span == null) {
                throw makeFault("Unexpected page layout.");            
            }
            String ask = span.text();
            
            Element a =
                    document.select("div#ONVISTA div.WEBSEITE div.CONTAINER1 div.INHALT div.hp_50_r div.t table.weiss.abst tbody tr td a.pfeil").first();
            if (a == null) {
                throw makeFault("Unexpected page layout.");            
            }
            String issuer = a.text();
            
            Element h1 = document.select("div#ONVISTA div.WEBSEITE div.CONTAINER1 div.INHALT h1.EINZELANSICHTEN").first();
            if (h1 == null) {
                throw makeFault("Unexpected page layout.");            
            }
            // Uses the title attribute, not the heading text; jsoup gives an empty string when the
            // attribute is absent, and that empty name is stored without a fault.
            String name = h1.attr("title");
            
            Elements tds =
                    document.select("div#ONVISTA div.WEBSEITE div.CONTAINER1 div.INHALT div.t table.weiss.abst tbody tr.hgrau2 td");
            // Four cells suffice because the ISIN at index 3 is the highest position read.
            if (tds.size() < 4) {
                throw makeFault("Unexpected page layout.");
            }
            String wkn = tds.get(1).text();
            String isin = tds.get(3).text();
            
            tracer.out().printfIndentln("bid = %s", bid);
            tracer.out().printfIndentln("ask = %s", ask);
            tracer.out().printfIndentln("issuer = %s", issuer);
            tracer.out().printfIndentln("name = %s", name);
            tracer.out().printfIndentln("wkn = %s", wkn);
            tracer.out().printfIndentln("isin = %s", isin);

            security.setName(name);
            security.setWKN(wkn);
            security.setISIN(isin);
            if (!"n.a.".equals(bid)) {
                indexPrice.setBid(new BigDecimal(bid.replace(".", "").replace(",", ".")));
            }
            if (!"n.a.".equals(ask)) {
                indexPrice.setAsk(new BigDecimal(ask.replace(".", "").replace(",", ".")));
            }
            // The issuer is stored as the link text without further parsing.
            indexPrice.setIssuer(issuer);
            
            return indexPrice;
        } finally {
            tracer.wayout();
        }
    }
    
    /**
     * Wraps the message in a SecurityPriceServiceFault and returns the exception for the caller to
     * throw, which lets callers write throw makeFault(...) so the compiler sees the branch end.
     */
    private SecurityPriceServiceException makeFault(String message) {
        AbstractTracer tracer = getCurrentTracer();
        tracer.entry("SecurityPriceServiceException", this, "makeFault(String message)");
        
        try {
            SecurityPriceServiceFault securityPriceServiceFault = new SecurityPriceServiceFault();
            securityPriceServiceFault.setMessage(message);
            
            return new MySecurityPriceServiceException(securityPriceServiceFault);
        } finally {
            tracer.wayout();
        }
    }
    
    /**
     * Asks TracerFactory on every call, so each method of this class traces to the queue tracer
     * current at that moment.
     */
    @Override
    public AbstractTracer getCurrentTracer() {
        return TracerFactory.getInstance().getCurrentQueueTracer();
    }
    
}
