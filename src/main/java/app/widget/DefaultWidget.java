package app.widget;

import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

public class DefaultWidget extends PDAnnotation {
    public DefaultWidget(COSDictionary configStore) {
        super(configStore);
        // Runs after super, so this Subtype value replaces any set during base construction.
        getCOSObject().setName(COSName.SUBTYPE, "Widget");
    }
}
