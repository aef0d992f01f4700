package converter;

import com.alibaba.fastjson.JSON;
import com.selmero.reader.model.bean.MainTabBean;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.List;

/**
 * A tenant's main tabs kept in one TEXT column as a JSON array.
 */
public class MainTabListConverter implements PropertyConverter<List<MainTabBean>, String> {
    @Override
    public List<MainTabBean> convertToEntityProperty(String databaseValue) {
        // A NULL column gives a null list rather than an empty one.
        return databaseValue == null ? null : JSON.parseArray(databaseValue, MainTabBean.class);
    }

    @Override
    public String convertToDatabaseValue(List<MainTabBean> entityProperty) {
        // A null list is stored as NULL, so null and empty stay distinguishable.
        return entityProperty == null ? null : JSON.toJSONString(entityProperty);
    }
}
