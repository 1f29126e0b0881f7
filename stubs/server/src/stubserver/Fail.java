// Stand-in for the app's REST backend: a failure answered as the envelope {code≠0, msg} (or an HTTP status).
package stubserver;

public class Fail extends RuntimeException {
    public final int code, http;

    public Fail(int code, String msg) { this(code, msg, 200); }

    public Fail(int code, String msg, int http) {
        super(msg);
        this.code = code;
        this.http = http;
    }
}
