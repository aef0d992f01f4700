/*
 * Wraps a PDF annotation dictionary as a WidgetGroup, adding no behaviour.
 */
package app.widget;

import com.tom_roush.pdfbox.cos.COSDictionary;

public class ContainerWidget extends WidgetGroup {
    public ContainerWidget(COSDictionary configStore) {
        super(configStore);
    }
}
