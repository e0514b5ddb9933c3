package de.selvinor.jaxws.securitypriceservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;

import de.selvinor.stubs.OnVistaStandIn;

import java.math.BigDecimal;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Fetches the pages of the securities in onvista-securities.csv through the OnVista stand-in, which
 * the extractor reaches as its HTTP proxy.
 */
public class OnVistaExtractorTest {

  private static HttpServer site;

  private final OnVistaExtractor onVistaExtractor = new OnVistaExtractor();

  @BeforeClass
  public static void startSite() throws Exception {
    // Port 0 lets the system pick a free port, so the proxy port is read back from the started
    // server.
    site = OnVistaStandIn.start(0, Paths.get("src/test/resources/onvista-securities.csv"));
    System.setProperty("http.proxyHost", "localhost");
    System.setProperty("http.proxyPort", Integer.toString(site.getAddress().getPort()));
  }

  @AfterClass
  public static void stopSite() {
    // Cleared so later tests in the same JVM are not sent to a stopped proxy; stop(0) closes the
    // server without waiting for open exchanges.
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
    site.stop(0);
  }

  @Test
  public void readsGermanNumbersAndTheExpirationDate() throws Exception {
    SharePrice sharePrice = (SharePrice) this.onVistaExtractor.extractPrice("111111");
    OptionPrice optionPrice = (OptionPrice) this.onVistaExtractor.extractPrice("DE0003333333");

    // BigDecimal equals compares scale too, so 1234.50 must come back with both decimals.
    assertEquals(new BigDecimal("1234.56"), sharePrice.getRate());
    assertEquals(new BigDecimal("1234.50"), optionPrice.getStrikePrice());
    // XMLGregorianCalendar counts months from 1, so December formats as 12.
    assertEquals("2027-12-15", String.format("%d-%02d-%02d", optionPrice.getExpirationDate().getYear(), optionPrice.getExpirationDate().getMonth(), optionPrice.getExpirationDate().getDay()));
  }

  @Test
  public void leavesQuotesThatAreNotAvailableUnset() throws Exception {
    // The casts also check the page kind: a price of another class fails with ClassCastException.
    OptionPrice optionPrice = (OptionPrice) this.onVistaExtractor.extractPrice("333333");
    IndexPrice indexPrice = (IndexPrice) this.onVistaExtractor.extractPrice("222222");

    assertNull(optionPrice.getBid());
    assertEquals(new BigDecimal("0.05"), optionPrice.getAsk());
    assertEquals(Exercise.AMERICAN, optionPrice.getExercise());
    assertEquals(new BigDecimal("1000.10"), indexPrice.getBid());
    assertNull(indexPrice.getAsk());
    assertEquals("Emittentin", indexPrice.getIssuer());
  }

  @Test
  public void givesAnUnknownPriceForAPageOfNoKnownKind() throws Exception {
    UnknownPrice byWkn = (UnknownPrice) this.onVistaExtractor.extractPrice("999999");
    UnknownPrice byIsin = (UnknownPrice) this.onVistaExtractor.extractPrice("DE0009999999");

    // Only the field matching the id's form is set; the other stays null.
    assertEquals("999999", byWkn.getSecurity().getWKN());
    assertNull(byWkn.getSecurity().getISIN());
    assertEquals("DE0009999999", byIsin.getSecurity().getISIN());
    assertNull(byIsin.getSecurity().getWKN());
  }

  @Test
  public void refusesAPageWithAMissingElement() {
    SecurityPriceServiceException exception = assertThrows(SecurityPriceServiceException.class, () -> this.onVistaExtractor.extractPrice("444444"));

    assertEquals("Unexpected page layout.", exception.getMessage());
    assertEquals("Unexpected page layout.", exception.getFaultInfo().getMessage());
  }
}
