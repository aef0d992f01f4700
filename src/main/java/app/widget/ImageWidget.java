package app.widget;

import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

/**
 * Only forwards the dictionary to PDAnnotation; it adds no state or behaviour.
 */
public class ImageWidget extends PDAnnotation {
    public ImageWidget(COSDictionary configStore) {
        super(configStore);
    }
}
