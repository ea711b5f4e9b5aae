// Stand-in of the MileNix host: copies a bean's string properties to and from the text fields of a UI.
package se.datadosen.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.text.JTextComponent;

public class BeanBinder {

    /** Each text field of ui gets the bean's get<FieldName>(). */
    public static void getProperties(Object bean, Object ui) {
        bind(bean, ui, true);
    }

    /** Calls the bean's set<FieldName>(text) with each text field of ui. */
    public static void setProperties(Object bean, Object ui) {
        bind(bean, ui, false);
    }

    private static void bind(Object bean, Object ui, boolean get) {
        for (Field f : ui.getClass().getDeclaredFields()) {
            if (!JTextComponent.class.isAssignableFrom(f.getType())) {
                continue;
            }
            String name = f.getName().substring(0, 1).toUpperCase() + f.getName().substring(1);
            try {
                f.setAccessible(true);
                JTextComponent comp = (JTextComponent) f.get(ui);
                if (get) {
                    comp.setText((String) bean.getClass().getMethod("get" + name).invoke(bean));
                } else {
                    bean.getClass().getMethod("set" + name, String.class).invoke(bean, comp.getText());
                }
            } catch (NoSuchMethodException ex) {
                // no such property: passed over
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }
}
