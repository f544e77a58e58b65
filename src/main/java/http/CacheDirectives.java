/*
 * Reads the Cache-Control headers of a header map into four fields: a max-age in seconds and the
 * public, private and no-store flags. parse walks every header whose name matches, splits each
 * value on commas and each directive once on "=", then sets the matching field, skipping unknown
 * directives.
 */
package http;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The Cache-Control directives of a set of headers; maxAgeSeconds is -1 when unset. */
public final class CacheDirectives {
    public final int maxAgeSeconds;
    public final boolean isPublic;
    public final boolean isPrivate;
    public final boolean noStore;

    private CacheDirectives(int maxAgeSeconds, boolean isPublic, boolean isPrivate, boolean noStore) {
        this.maxAgeSeconds = maxAgeSeconds;
        this.isPublic = isPublic;
        this.isPrivate = isPrivate;
        this.noStore = noStore;
    }

    /** Header and directive names are case-insensitive; an unreadable max-age counts as unset. */
    public static CacheDirectives parse(Map<String, List<String>> headers) {
        // -1 stays when no max-age directive appears in any Cache-Control value.
        int maxAge = -1;
        boolean isPublic = false;
        boolean isPrivate = false;
        boolean noStore = false;
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (!"Cache-Control".equalsIgnoreCase(header.getKey())) {
                continue;
            }
            for (String value : header.getValue()) {
                // Example: "public, max-age=60" gives the directives "public" and " max-age=60";
                // the second trims to max-age with the value 60.
                for (String directive : value.split(",")) {
                    String[] parts = directive.split("=", 2);
                    switch (parts[0].trim().toLowerCase(Locale.US)) {
                        case "max-age":
                            try {
                                // A later max-age replaces an earlier one; quotes are stripped so
                                // max-age="60" reads 60, and a max-age with no "=" leaves parts
                                // one long, so the index fails and is caught below as unset.
                                maxAge = Integer.parseInt(parts[1].trim().replace("\"", ""));
                            } catch (RuntimeException e) {
                                maxAge = -1;
                            }
                            break;
                        case "public":
                            isPublic = true;
                            break;
                        case "private":
                            isPrivate = true;
                            break;
                        case "no-store":
                            noStore = true;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return new CacheDirectives(maxAge, isPublic, isPrivate, noStore);
    }
}
