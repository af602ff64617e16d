/*
 * Contract for a blocking HTTP transport: get takes a URL and post takes a URL and a body, and
 * each returns the response text.
 */
package unnamed;

public interface HttpStack {
    String get(String str);

    String post(String str, String str2);
}
