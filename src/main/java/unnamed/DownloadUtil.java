package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class DownloadUtil {
    /** The name URL-encoded in that charset, or unchanged if the charset is unknown. */
    public static String encodeName(String name, String charset) {
        try {
            return URLEncoder.encode(name, charset);
        } catch (UnsupportedEncodingException e) {
            return name;
        }
    }
}
