package converter;

import com.alibaba.fastjson.JSON;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.List;

/**
 * A list of longs kept in one TEXT column as a JSON array.
 */
public class LongListConverter implements PropertyConverter<List<Long>, String> {
    @Override
    public List<Long> convertToEntityProperty(String databaseValue) {
        // NULL gives null, and "[]" gives an empty list.
        return databaseValue == null ? null : JSON.parseArray(databaseValue, Long.class);
    }

    @Override
    public String convertToDatabaseValue(List<Long> entityProperty) {
        // A null list is stored as NULL, not "[]".
        return entityProperty == null ? null : JSON.toJSONString(entityProperty);
    }
}
