/*
 * Subclasses fastjson's TypeReference so the full generic type NetInfo<List<CommonDialogInfo>> is
 * kept for parsing popup responses.
 */
package e3;

import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.model.bean.CommonDialogInfo;
import com.selmero.reader.model.bean.NetInfo;

import java.util.List;

public class PopupInfoType extends TypeReference<NetInfo<List<CommonDialogInfo>>> {
    public final PopupManager owner;

    public PopupInfoType(PopupManager owner) {
        this.owner = owner;
    }
}
