package de.selvinor.jaxws.securitypriceservice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.enterprise.context.ApplicationScoped;

/**
 * Holds per user the last accepted transaction id. A request is allowed only with an id above it.
 */
@ApplicationScoped
public class TransactionIDMap {

  private final Map<String, Long> transactionIds = new ConcurrentHashMap<>();

  public boolean isAllowed(String userId, long transactionId) {
    return transactionId > this.transactionIds.getOrDefault(userId, 0L);
  }

  public long nextTransactionId(String userId) {
    return this.transactionIds.getOrDefault(userId, 0L) + 1;
  }

  public void setTransactionId(String userId, long transactionId) {
    this.transactionIds.merge(userId, transactionId, Math::max);
  }
}
