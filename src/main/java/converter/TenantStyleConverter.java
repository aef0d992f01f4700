package converter;

import com.alibaba.fastjson.JSON;
import com.selmero.reader.model.bean.TenantStyle;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * A tenant's style kept in one TEXT column as a JSON object.
 */
public class TenantStyleConverter implements PropertyConverter<TenantStyle, String> {
    @Override
    public TenantStyle convertToEntityProperty(String databaseValue) {
        // A NULL column gives a null style, not a default one.
        return databaseValue == null ? null : JSON.parseObject(databaseValue, TenantStyle.class);
    }

    @Override
    public String convertToDatabaseValue(TenantStyle entityProperty) {
        // A null style is stored as NULL, so a missing style survives the round trip.
        return entityProperty == null ? null : JSON.toJSONString(entityProperty);
    }
}
