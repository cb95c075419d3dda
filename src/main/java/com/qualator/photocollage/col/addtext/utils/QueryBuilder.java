/*
 * Holds a family name and an optional best-effort flag, and joins them as key=value pairs only
 * when build() is called.
 */
package com.qualator.photocollage.col.addtext.utils;

/**
 * Builds the query string of a downloadable-font request, e.g. "name=ABeeZee&besteffort=true".
 */
public class QueryBuilder {
    private final String familyName;
    private Boolean bestEffort;

    public QueryBuilder(String familyName) {
        this.familyName = familyName;
    }

    public QueryBuilder withBestEffort(boolean bestEffort) {
        this.bestEffort = bestEffort;
        return this;
    }

    public String build() {
        StringBuilder builder = new StringBuilder("name=").append(familyName);
        // Left unset, the Boolean stays null and its pair is omitted, giving just "name=ABeeZee".
        if (bestEffort != null) {
            builder.append("&besteffort=").append(bestEffort);
        }
        return builder.toString();
    }
}
