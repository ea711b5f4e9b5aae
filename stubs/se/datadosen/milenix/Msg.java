// Stand-in of the MileNix host: its texts, and those of a plug-in, from texts.properties.
package se.datadosen.milenix;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;

import se.datadosen.util.annotations.Text;
import se.datadosen.util.annotations.ToolTipText;

public class Msg {

    private static final Map<String, Properties> texts = new ConcurrentHashMap<>();

    /** The host's text for key, formatted with args. */
    public static String get(String key, Object... args) {
        return format(Msg.class, key, args);
    }

    /** The text for key from texts.properties in the caller's package, formatted with args. */
    public static String getString(Object caller, String key, Object... args) {
        return format(caller.getClass(), key, args);
    }

    private static String format(Class<?> c, String key, Object... args) {
        Properties p = texts.computeIfAbsent(c.getPackageName(), k -> {
            Properties props = new Properties();
            try (InputStream in = c.getResourceAsStream("texts.properties")) {
                props.load(in);
            } catch (IOException ex) {
                throw new IllegalStateException(ex);
            }
            return props;
        });
        return MessageFormat.format(p.getProperty(key, key), args);
    }

    /** Sets the texts of the object's fields marked with @Text and @ToolTipText. */
    public static void maintainTranslated(Object o) {
        try {
            for (Field f : o.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                Object value = f.get(o);
                Text text = f.getAnnotation(Text.class);
                if (text != null) {
                    String s = get(text.value()) + text.postfix();
                    if (value instanceof JLabel) {
                        ((JLabel) value).setText(s);
                    } else if (value instanceof AbstractButton) {
                        ((AbstractButton) value).setText(s);
                    } else if (value instanceof Action) {
                        ((Action) value).putValue(Action.NAME, s);
                    }
                }
                ToolTipText tip = f.getAnnotation(ToolTipText.class);
                if (tip != null) {
                    ((JComponent) value).setToolTipText(get(tip.value()));
                }
            }
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
