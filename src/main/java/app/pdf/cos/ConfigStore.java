package app.pdf.cos;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A dictionary of COS objects keyed by name, such as a filter's decode parameters.
 */
public class ConfigStore extends COSBase
{
    /**
     * Linked, so iteration and toString follow insertion order.
     */
    public final Map<COSName, COSBase> items = new LinkedHashMap<COSName, COSBase>();

    public void setItem(COSName key, COSBase value)
    {
        // A null value removes the key, so the map never holds null values.
        if (value == null)
        {
            items.remove(key);
        }
        else
        {
            items.put(key, value);
        }
    }

    /**
     * -1 when the key is missing or not a number.
     */
    public int getInt(COSName key)
    {
        return getIntOrDefault(key, -1);
    }

    public int getIntOrDefault(COSName key, int defaultValue)
    {
        COSBase value = items.get(key);
        // Only one level of reference is followed; a reference to a reference gives the default.
        if (value instanceof IndirectRef)
        {
            value = ((IndirectRef) value).getObject();
        }
        // A real is truncated by intValue: 2.9 gives 2.
        return value instanceof COSNumber ? ((COSNumber) value).intValue() : defaultValue;
    }

    @Override
    public String toString()
    {
        return "ConfigStore{" + items + "}";
    }
}
