// Stand-in of the MileNix host: the text key of a label, button or action field (see Msg.maintainTranslated).
package se.datadosen.util.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Text {

    String value();

    String postfix() default "";
}
