/*
 * Keeps outgoing network payloads as SendNetInfo rows in a local table and returns them in batches
 * so they can be sent and then removed. A lazily created singleton holds the DAO taken from
 * DaoManager. Reads and deletes swallow every exception.
 */
package com.selmero.reader.dao;

import com.selmero.reader.dao.bean.SendNetInfo;
import com.selmero.reader.dao.config.SendNetInfoDao;

import java.util.ArrayList;
import java.util.List;

public class NetSendDataManager {

    public final SendNetInfoDao sendNetInfoDao;

    public static volatile NetSendDataManager instance = null;

    private NetSendDataManager() {
        sendNetInfoDao = DaoManager.getInstance().getSendNetInfoDao();
    }

    public static NetSendDataManager getInstance() {
        // The volatile field plus the second check inside the lock ensure that only one instance
        // is built, even when two threads pass the first check together.
        if (instance == null) {
            synchronized (NetSendDataManager.class) {
                if (instance == null) {
                    instance = new NetSendDataManager();
                }
            }
        }
        return instance;
    }

    public List<SendNetInfo> queryNetData(int limit) {
        List<SendNetInfo> sendList = null;
        try {
            sendList = sendNetInfoDao.queryBuilder().limit(limit).list();
        } catch (Exception e) {

        }
        // Stays null when the query throws, so callers must handle null as well as a list.
        return sendList;
    }

    public List<SendNetInfo> queryNetData(int limit,int id) {
        if (UserDataManager.getInstance().getCurrentUser() == null) {
            return new ArrayList<>();
        }
        List<SendNetInfo> sendList = null;
        try {
            // The first argument is matched against Type and the second caps the row count. A
            // failure yields null, unlike the empty list returned when there is no current user.
            sendList = sendNetInfoDao.queryBuilder().where(SendNetInfoDao.Properties.Type.eq(limit)).limit(id).list();
        } catch (Exception e) {
        }
        return sendList;
    }


    public void insertNetData(SendNetInfo info) {
        sendNetInfoDao.insert(info);
    }

    public void insertNetData(int type, String js) {
        SendNetInfo netInfo = new SendNetInfo();
        netInfo.setType(type);
        netInfo.setJson(js);
        // Each queued row is stamped with the wall-clock time in milliseconds.
        netInfo.setTime(System.currentTimeMillis());
        insertNetData(netInfo);

    }

    public void deleteNetData(List<SendNetInfo> list) {
        try {
            sendNetInfoDao.deleteInTx(list);
        } catch (Exception e) {

        }
    }

    public void deleteNetData(SendNetInfo data) {
        try {
            sendNetInfoDao.deleteInTx(data);
        } catch (Exception e) {

        }
    }

}
