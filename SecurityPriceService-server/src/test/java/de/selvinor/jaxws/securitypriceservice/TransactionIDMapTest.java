/*
 * Checks TransactionIDMap's rule that each user's ids must strictly rise; each test gets a fresh
 * map, as JUnit creates a new instance per test method.
 */
package de.selvinor.jaxws.securitypriceservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TransactionIDMapTest {

  private final TransactionIDMap transactionIDMap = new TransactionIDMap();

  @Test
  public void allowsOnlyIdsAboveTheLastOne() {
    // An unknown user's last id counts as 0, so 1 is the first allowed.
    assertFalse(this.transactionIDMap.isAllowed("jdoe", 0));
    assertTrue(this.transactionIDMap.isAllowed("jdoe", 1));

    this.transactionIDMap.setTransactionId("jdoe", 5);

    assertFalse(this.transactionIDMap.isAllowed("jdoe", 4));
    // An id equal to the last one is refused too.
    assertFalse(this.transactionIDMap.isAllowed("jdoe", 5));
    assertTrue(this.transactionIDMap.isAllowed("jdoe", 6));
    assertEquals(6, this.transactionIDMap.nextTransactionId("jdoe"));
  }

  @Test
  public void keepsTheIdsOfEachUserApart() {
    this.transactionIDMap.setTransactionId("jdoe", 5);

    assertTrue(this.transactionIDMap.isAllowed("alice", 1));
    assertEquals(1, this.transactionIDMap.nextTransactionId("alice"));
  }
}
