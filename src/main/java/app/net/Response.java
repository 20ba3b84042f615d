/*
 * Splits a reply into '~'-separated fields, handing them out in order by advancing a read
 * position.
 */
package app.net;

public final class Response {

    private String body;
    private int position;

    public Response(String body) {
        this.body = body;
        position = 0;
    }

    // the reply's fields are separated by '~'; null past the last
    public final String next() {
        // Position passes the length only after the last field, so "a~" still yields an empty
        // second field before null.
        if (body == null || position > body.length()) {
            return null;
        }
        int end = body.indexOf('~', position);
        if (end == -1) {
            end = body.length();
        }
        String field = body.substring(position, end);
        // This skips the separator; with "a~b", reading "b" leaves position 4, past length 3.
        position = end + 1;
        return field;
    }
}
