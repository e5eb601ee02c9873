/*
 * Collects errors and warnings from one content load, each tagged with where it was found, and
 * keeps the most recently published report in a static field.
 */
package net.miterix.continuum.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Issues found while loading Continuum content: errors and warnings,
 * each with where it was found.
 */
public final class ContinuumReport {
    public enum Level {ERROR, WARNING}

    public record Issue(Level level, String where, String message) {
        @Override
        public String toString() {
            // The warning tag is padded to the error tag's width, and ContentCreator searches this
            // text for ids.
            return (level == Level.ERROR ? "[error] " : "[warn]  ") + where + ": " + message;
        }
    }

    /**
     * Volatile so that a report published on one thread is seen by readers on others.
     */
    private static volatile ContinuumReport last = new ContinuumReport();
    private final List<Issue> issues = new ArrayList<>();

    /** The most recently published report; empty until the first one. */
    public static ContinuumReport last() {
        return last;
    }

    static void publish(ContinuumReport report) {
        last = report;
    }

    public void error(String where, String message) {
        issues.add(new Issue(Level.ERROR, where, message));
    }

    public void warn(String where, String message) {
        issues.add(new Issue(Level.WARNING, where, message));
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<Issue> issues() {
        return issues;
    }

    public long errors() {
        return issues.stream().filter(i -> i.level() == Level.ERROR).count();
    }

    public long warnings() {
        return issues.stream().filter(i -> i.level() == Level.WARNING).count();
    }
}
