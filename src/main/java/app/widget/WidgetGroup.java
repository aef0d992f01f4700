package app.widget;

import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

/**
 * Base for several widget types; it passes the dictionary straight to PDAnnotation.
 */
public class WidgetGroup extends PDAnnotation {
    public WidgetGroup(COSDictionary configStore) {
        super(configStore);
    }
}
