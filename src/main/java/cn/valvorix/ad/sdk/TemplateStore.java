package cn.valvorix.ad.sdk;

import java.util.Arrays;

/**
 * Turns the numbered log messages of the SDK into text. The template texts are not part of this
 * build, so a message reads as its number followed by its arguments.
 */
public class TemplateStore {
    private static final TemplateStore instance = new TemplateStore();

    public static TemplateStore getInstance() {
        return instance;
    }

    /**
     * Example: formatTemplate(100, "a", 2) gives "100 [a, 2]".
     */
    public String formatTemplate(Integer id, Object... args) {
        return id + " " + Arrays.toString(args);
    }
}
