package loader;

import reader.ReaderSession;
import reader.Themeable;

import base.BaseLoader;

import callback.LoadListener;

import model.LoadResult;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import config.ConfigKeys;
import config.ConfigStore;
import config.LoadSession;

import theme.ThemePackage;

import util.CloseUtils;

public final class ThemeLoader extends BaseLoader implements Themeable {

    public int rank = Integer.MAX_VALUE;

    public LoadResult result;

    public ThemeLoader(ReaderSession session, LoadListener listener) throws IOException {
        super(session, ConfigKeys.LOADER_TYPE);

        // The do/while(false) block lets each precondition exit with break instead of nesting; the
        // loop body runs exactly once.
        do {
            List<ConfigKeys> chainKeys = session.getChainKeys();
            if (chainKeys == null || chainKeys.isEmpty()) {
                break;
            }

            //只有最后一项是 TERMINAL_KEY 时才处理
            if (!ConfigKeys.TERMINAL_KEY.equals(chainKeys.get(chainKeys.size() - 1))) {
                break;
            }

            List<ConfigKeys> stopKeys = Arrays.asList(ConfigKeys.PRIMARY_PARAM, ConfigKeys.SECONDARY_PARAM,
                    ConfigKeys.TERTIARY_PARAM);
            ConfigStore store = session.getConfigStore();
            // Stops at the first missing key: a single package read is expected to supply all
            // three params, so the loop returns after one read.
            for (ConfigKeys configKey : stopKeys) {
                //只要缺少其中一项，就读取一次并补全
                if (!store.containsKey(configKey)) {
                    LoadSession it = null;
                    try {
                        it = session.openLoadSession();
                        ThemePackage pack = it.readPackage();
                        session.getConfigStore().merge(pack.getParams());
                        this.result = pack.getResult();
                    } finally {
                        // Closing runs even when reading or merging throws, so the session never
                        // stays open; the IOException still reaches the caller.
                        CloseUtils.closeQuietly(it);
                    }
                    return;
                }
            }
        } while (false);
    }

}
