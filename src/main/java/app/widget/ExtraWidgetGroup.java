/*
 * Wraps a PDF annotation dictionary as a WidgetGroup, adding no behaviour.
 */
package app.widget;

import com.tom_roush.pdfbox.cos.COSDictionary;

public class ExtraWidgetGroup extends WidgetGroup {
    public ExtraWidgetGroup(COSDictionary configStore) {
        super(configStore);
    }
}
