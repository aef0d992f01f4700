/*
 * Wraps a PDF annotation dictionary as a WidgetGroup, adding no behaviour.
 */
package app.widget;

import com.tom_roush.pdfbox.cos.COSDictionary;

public class ChartWidget extends WidgetGroup {
    public ChartWidget(COSDictionary configStore) {
        super(configStore);
    }
}
