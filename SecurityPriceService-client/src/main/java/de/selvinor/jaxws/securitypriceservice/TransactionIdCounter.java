package de.selvinor.jaxws.securitypriceservice;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Hands out rising transaction ids. The last one is kept in a file of the working directory, so a
 * client run again against the same server goes on above the ids the server has accepted already.
 */
public class TransactionIdCounter {

  private static final TransactionIdCounter INSTANCE = new TransactionIdCounter();

  private final Path file = Paths.get(".transaction-id");

  public static TransactionIdCounter getInstance() {
    return INSTANCE;
  }

  public synchronized long getNextTransactionId() {
    try {
      long transactionId = (Files.exists(this.file) ? Long.parseLong(Files.readString(this.file).trim()) : 0L) + 1;
      Files.writeString(this.file, Long.toString(transactionId));

      return transactionId;
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }
}
