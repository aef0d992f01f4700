package converter;

import com.alibaba.fastjson.JSON;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.List;

/**
 * A string list kept in one TEXT column as a JSON array.
 */
public class StringListConverter implements PropertyConverter<List<String>, String> {
    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        // NULL gives null, and "[]" gives an empty list.
        return databaseValue == null ? null : JSON.parseArray(databaseValue, String.class);
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        // A null list is stored as NULL rather than "[]", keeping the two apart.
        return entityProperty == null ? null : JSON.toJSONString(entityProperty);
    }
}
