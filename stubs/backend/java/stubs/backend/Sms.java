/*
 * Stand-in for the SMS gateway the club backend sends one-time codes through: instead of texting
 * the member it keeps the last code "sent" to each number, where a test can read it.
 */
package stubs.backend;

import java.util.HashMap;
import java.util.Map;

public final class Sms {

    private Sms() {
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> sent() {
        return (Map<String, String>) Store.state().computeIfAbsent("sms", k -> new HashMap<String, String>());
    }

    static void send(String contact, String code) {
        synchronized (Store.state()) {
            sent().put(contact, code);
        }
    }

    /** The code last sent to that number, or null. */
    public static String lastCode(String contact) {
        synchronized (Store.state()) {
            return sent().get(contact);
        }
    }
}
