/*
 * Wraps a PDF annotation dictionary as a WidgetGroup, adding no behaviour.
 */
package app.widget;

import com.tom_roush.pdfbox.cos.COSDictionary;

public class ListWidget extends WidgetGroup {
    public ListWidget(COSDictionary configStore) {
        super(configStore);
    }
}
