package converter;

import com.alibaba.fastjson.JSON;
import com.selmero.reader.model.bean.ChannelPage;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.List;

/**
 * A tenant's channel pages kept in one TEXT column as a JSON array.
 */
public class ChannelPageListConverter implements PropertyConverter<List<ChannelPage>, String> {
    @Override
    public List<ChannelPage> convertToEntityProperty(String databaseValue) {
        // A NULL column gives a null list, not an empty one.
        return databaseValue == null ? null : JSON.parseArray(databaseValue, ChannelPage.class);
    }

    @Override
    public String convertToDatabaseValue(List<ChannelPage> entityProperty) {
        // A null list is stored as NULL, so null and empty stay distinguishable after a round
        // trip.
        return entityProperty == null ? null : JSON.toJSONString(entityProperty);
    }
}
