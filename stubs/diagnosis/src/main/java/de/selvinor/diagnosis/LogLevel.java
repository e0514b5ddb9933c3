// Stand-in for the maker's tracing library de.selvinor.diagnosis, which cannot be had here.
package de.selvinor.diagnosis;

public enum LogLevel {
  ERROR, WARNING;
}
