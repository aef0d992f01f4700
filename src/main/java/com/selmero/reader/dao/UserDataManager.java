/*
 * Keeps the signed-in user and the active tenant in memory and mirrors every change into their
 * database tables through the user, tenant and book resource DAOs, all fetched once from
 * DaoManager in the singleton's constructor. Most getters answer from the cached currentUser and
 * currentTenant, falling back to a database query or a default when nothing is cached. Sync
 * methods merge fresh server copies into the cached entities and write them back only when
 * something changed. The per-tenant or per-user cipher string keys AES encryption of individual
 * field values, so a tenant or user must be loaded before those calls return ciphertext rather
 * than the input.
 */
package com.selmero.reader.dao;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;

import com.selmero.reader.app.APP;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.dao.config.BookResDao;
import com.selmero.reader.dao.config.TenantDao;
import com.selmero.reader.dao.config.UserDao;
import com.selmero.reader.data.SmallDataManager;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.model.bean.MainTabBean;
import com.selmero.reader.model.bean.PageStyle;
import com.selmero.reader.model.bean.TenantStyle;
import com.selmero.reader.util.ArrayUtil;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.Util;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class UserDataManager {
    @SuppressLint("StaticFieldLeak")
    public volatile static UserDataManager instance = null;

    public final UserDao userDao;
    public final TenantDao tenantDao;
    public final BookResDao bookResDao;

    /**
     * In-memory copies shared by every caller; each setter below that changes them also writes the
     * row through the matching DAO, so memory and database stay aligned.
     */
    public User currentUser;
    /**
     * Lazy cache filled by getTenants and dropped by removeTenants.
     */
    public List<Tenant> tenants;
    public Tenant currentTenant;

    private UserDataManager() {
        userDao = DaoManager.getInstance().getUserDao();
        tenantDao = DaoManager.getInstance().getTenantDao();
        bookResDao = DaoManager.getInstance().getBookResDao();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building a manager.
     */
    public static UserDataManager getInstance() {
        if (instance == null) {
            synchronized (UserDataManager.class) {
                if (instance == null) {
                    instance = new UserDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Yields 0 when no tenant is cached.
     */
    private long getTenantId() {
        return currentTenant == null ? 0 : currentTenant.getTenantId();
    }

    /**
     * A menu counts as usable only if it is non-empty and every entry is non-null with a non-empty
     * router; a single bad entry rejects the whole list, and getMenus then returns null.
     */
    private boolean menuAvailable() {
        boolean avalilabvle = (currentTenant != null
                && currentTenant.getMenuJson() != null
                && !currentTenant.getMenuJson().isEmpty());
        if (avalilabvle) {
            for (MainTabBean menuBean : currentTenant.getMenuJson()) {
                if (menuBean == null || TextUtils.isEmpty(menuBean.router)) {
                    return false;
                }
            }
        }
        return avalilabvle;
    }

    //测试代码
    private void testTenant(Tenant tenant) {
        // Builds a fixed style with one page style under the key meta_bookstore; the four
        // background colors pair position by position with the four stops in bgColorScope (0, 0.4,
        // 0.6, 1).
        TenantStyle tenantStyle = new TenantStyle();
        tenantStyle.setMenuSelectedColor("#FFEA7F");
        tenantStyle.setMenuNormalColor("#FFD9D9");
        tenantStyle.setMenuBg("http://files.example/localfolder/dev/base-file/20240115/daa8670c664f474f83ff245cc28d4d12.png");
        Map<String, PageStyle> styleMap = new HashMap<>();
        tenantStyle.setPageStyles(styleMap);
        PageStyle pageStyle = new PageStyle();
        styleMap.put("meta_bookstore", pageStyle);
        pageStyle.setBgColors(new String[]{"#DE1728", "#FFEA7F", "#DE1728", "#FFFFFF"});
        pageStyle.setBgColorScope(new float[]{0, 0.4f, 0.6f, 1.00f});
        pageStyle.setBgScope(1.00f);
        pageStyle.setBgSrc("http://files.example/localfolder/dev/base-file/20240115/a47abd81e3e84d59b8b59dcba4cbd923.png");
        pageStyle.setSearchOpacity(0.4f);
        pageStyle.setOneTextColor("#FFFFFF");
        pageStyle.setTwoTextColor("#FFD9D9");
        tenant.setStyle(tenantStyle);
    }

    /**
     * Expiration is read as epoch milliseconds and the remaining time is cut down to whole hours.
     * With 2h59m left, sub is 2 and true is returned; with exactly 3h left, sub is 3 and false.
     * Once the expiration has passed it is always true, and with no user it is always false.
     */
    public boolean checkTokenUpdate() {
        if (currentUser == null) {
            return false;
        }
        Logger.E("测试启动token", "当前时间=" + System.currentTimeMillis() + ",user=" + currentUser.getExpire());

        if (System.currentTimeMillis() < currentUser.getExpiration()) {
            int sub = (int) ((currentUser.getExpiration() - System.currentTimeMillis()) / (60 * 60 * 1000));
            return sub <= 2;
        }
        return true;
    }

    /**
     * Only key 0, the current user, is handled; any other key writes nothing.
     */
    public void daoUpdate(int tableKey) {
        switch (tableKey) {
            case 0:
                userDao.update(currentUser);
                break;
        }
    }

    /**
     * Reverses fieldEncryption: Base64 without line wraps, then AES/ECB/PKCS5Padding keyed by the
     * UTF-8 bytes of getCipher. With no cipher the value comes back unchanged; any failure,
     * including a key that is not a valid AES length or bad padding, yields an empty string rather
     * than an exception.
     */
    public String fieldDecryption(String value) {
        String cip = getCipher();
        if (cip == null) {
            return value;
        }
        SecretKeySpec secretKeySpec = new SecretKeySpec(cip.getBytes(StandardCharsets.UTF_8), "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * UTF-8 bytes are encrypted and Base64-encoded with NO_WRAP so the result is a single line
     * that fieldDecryption can read back. No cipher returns the plain input; a failure returns an
     * empty string.
     */
    public String fieldEncryption(String value) {
        String cip = getCipher();
        if (cip == null) {
            return value;
        }
        SecretKeySpec secretKeySpec = new SecretKeySpec(cip.getBytes(StandardCharsets.UTF_8), "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            return Base64.encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Answers from the cached tenant when its id matches, saving a query; otherwise queries by
     * tenant id, giving null when no row matches.
     */
    public Tenant findByTenantId(long id) {
        if (currentTenant != null && currentTenant.getTenantId() == id) {
            return currentTenant;
        }
        return tenantDao.queryBuilder().where(TenantDao.Properties.TenantId.eq(id)).build().unique();
    }

    public User getBase() {
        return userDao.queryBuilder().where(UserDao.Properties.IsBase.eq(true)).build().unique();
    }

    /**
     * The tenant's cipher wins over the user's, so after switchTenant both usually agree; null
     * only when neither is loaded.
     */
    public String getCipher() {
        if (currentTenant != null) {
            return currentTenant.getCipher();
        } else if (currentUser != null) {
            return currentUser.getCipher();
        }
        return null;
    }

    public CommentUser getCommentUser() {
        if (currentUser != null) {
            return new CommentUser(currentUser.getAvatar(), currentUser.getNickName(), currentUser.getId());
        }
        return null;
    }

    /**
     * Resolves through getCurrentTenant(long), which may replace or clear the cached tenant as a
     * side effect.
     */
    public Tenant getCurrentTenant() {
        if (currentUser != null) {
            return getCurrentTenant(currentUser.getTenantId());
        }
        return null;
    }

    /**
     * Falls back from tenant, to user, to the app id parsed as a number; if that parse throws, 1
     * is returned.
     */
    public long getCurrentTenantId() {
        if (currentTenant != null) {
            return currentTenant.getTenantId();
        } else if (currentUser != null) {
            return currentUser.getTenantId();
        }
        try {
            return Long.parseLong(APP.getAppId());
        } catch (Throwable throwable) {
            return 1L;
        }

    }

    public String getCurrentTenantName() {
        // An empty tenant name counts as missing, so the user's stored tenant name is used
        // instead.
        String tenantName = currentTenant != null ? currentTenant.getName() : "";
        if (TextUtils.isEmpty(tenantName) && currentUser != null) {
            tenantName = currentUser.getTenantName();
        }
        return tenantName;
    }

    /**
     * Lazily restores the user whose id setCurrentUser saved under c_u, so the first call after a
     * restart queries the database.
     */
    public User getCurrentUser() {
        if (currentUser == null) {
            currentUser = query_id(SmallDataManager.getInstance().getLong("c_u"));
        }
        return currentUser;
    }

    public TenantStyle getMenuStyle() {
        if (currentTenant != null) {
            return currentTenant.getStyle();
        }
        return null;
    }

    public List<MainTabBean> getMenus() {
        List<MainTabBean> mainTabBeans = null;
        if (menuAvailable()) {
            mainTabBeans = currentTenant.getMenuJson();
        }
        return mainTabBeans;
    }

    /**
     * Null when the tenant has no style, distinct from an empty map.
     */
    public Map<String, PageStyle> getPageStyle() {
        if (currentTenant != null && currentTenant.getStyle() != null) {
            return currentTenant.getStyle().getPageStyles();
        }
        return null;
    }

    public long getSyncKey() {
        if (currentUser != null) {
            return currentUser.getSyncKey();
        }
        return 0;
    }

    /**
     * Reloads from the database whenever the cache is null or empty, so an empty table is queried
     * again on each call.
     */
    public List<Tenant> getTenants() {
        if (tenants == null || tenants.size() == 0) {
            tenants = tenantDao.queryBuilder().list();
        }
        return tenants;
    }

    /**
     * A style object takes precedence over the tenant's own theme color field, even if the style's
     * color is null.
     */
    public String getThemeColor() {
        if (currentTenant != null) {
            if (currentTenant.getStyle() != null) {
                return currentTenant.getStyle().getThemeColor();
            } else {
                return currentTenant.getThemeColor();
            }
        }
        return null;
    }

    public User getTourist() {
        return userDao.queryBuilder().where(UserDao.Properties.Role.eq(true)).build().unique();
    }

    public long getUserId() {
        return currentUser == null ? 0 : currentUser.getId();
    }

    public boolean isBase() {
        return currentUser != null && currentUser.isBase();
    }

    public boolean isIpFreeLogin() {
        if (currentTenant != null) {
            return currentTenant.isIpFreeLogin();
        }
        return false;
    }

    /**
     * True when no user is loaded; otherwise true only for a user whose role flag is false, with
     * exactly one tenant, bound to tenant 101001.
     */
    public boolean isNoBindTenant() {
        if (currentUser != null) {
            int tenantNum = currentUser.getTenantNum();
            return !currentUser.getRole() && tenantNum == 1 && currentUser.getTenantId() == 101001L;
        }
        return true;
    }

    public boolean isOpenFatigued() {
        if (currentTenant != null) {
            return currentTenant.getFatigueEnabled();
        }
        return false;
    }

    public boolean isPayReader() {
        if (currentTenant != null) {
            return currentTenant.isPurchased();
        }
        return false;
    }

    public boolean isReader() {
        return currentUser != null && currentTenant != null;
    }

    public boolean isVip() {
        if (currentTenant != null) {
            return currentTenant.isVip();
        }
        return false;
    }

    public User query_id(long id) {
        return userDao.queryBuilder().where(UserDao.Properties.Id.eq(id)).build().unique();
    }

    /**
     * Deletes the row and forgets the cached tenant; the tenants list cache is left as is.
     */
    public void removeCurrentTenant() {
        if (currentTenant != null) {
            tenantDao.delete(currentTenant);
            currentTenant = null;
        }
    }

    public void removeRes() {
        bookResDao.deleteAll();
    }

    /**
     * Bulk delete by tenant id without detaching entities, so cached Tenant objects stay as they
     * were. The user's tenant count is decremented only while above 1, so it never drops below 1
     * here.
     */
    public void removeTenant(long tenantId) {
        tenantDao.queryBuilder().where(TenantDao.Properties.TenantId.eq(tenantId)).buildDelete().executeDeleteWithoutDetachingEntities();
        if (currentUser != null) {
            int tenantNum = currentUser.getTenantNum();
            if (tenantNum > 1) {
                currentUser.setTenantNum(--tenantNum);
                userDao.update(currentUser);
            }
        }
        PUManager.getInstance().updateMainToast();
    }

    /**
     * Clears the table, the list cache and the current tenant together.
     */
    public void removeTenants() {
        tenantDao.deleteAll();
        if (tenants != null) {
            tenants.clear();
            tenants = null;
        }
        currentTenant = null;
    }

    public void removeUser() {
        if (currentUser != null) {
            userDao.delete(currentUser);
            currentUser = null;
        }
    }

    public void removeUsers() {
        userDao.deleteAll();
    }

    /**
     * Stamps the user with the current time, caches it, upserts the row and records its id under
     * c_u so getCurrentUser can restore it later; null is ignored.
     */
    public void setCurrentUser(User user) {
        if (user != null) {
            user.setTime(System.currentTimeMillis());
            currentUser = user;
            userDao.insertOrReplace(user);
            SmallDataManager.getInstance().putLong("c_u", user.getId());
        }
    }

    /**
     * Expects a non-null tenant. The user's tenant id, app id, name and logo are copied only when
     * the tenant actually changes, while a non-empty tenant cipher is always copied so getCipher
     * sees the same key whichever entity it reads.
     */
    public void switchTenant(Tenant tenant) {
        currentTenant = tenant;
        tenantDao.insertOrReplace(tenant);
        if (currentUser != null) {
            if (currentUser.getTenantId() != tenant.getTenantId()) {
                currentUser.setTenantId(tenant.getTenantId());
                currentUser.setAppId(tenant.getAppId());
                currentUser.setTenantName(tenant.getName());
                currentUser.setTenantLogo(tenant.getLogo());
            }
            if (!TextUtils.isEmpty(tenant.getCipher())) {
                currentUser.setCipher(tenant.getCipher());
            }
            userDao.update(currentUser);
        }
    }

    /**
     * Nothing is written when currentTenant is null, because syncTenantConfigTenant then reports
     * no change.
     */
    public void syncCurrentTenantConfig(Tenant tenant) {
        if (tenant != null) {
            boolean changed = syncTenantConfigTenant(currentTenant, tenant);
            if (changed) {
                tenantDao.update(currentTenant);
            }
        }
    }

    /**
     * A value that does not parse as a long is stored as 0 rather than leaving the previous key.
     */
    public void syncKey(String value) {
        long syncKey = 0;
        try {
            syncKey = Long.parseLong(value);
        } catch (Exception e) {
            // ignore
        }
        if (currentUser != null) {
            currentUser.setSyncKey(syncKey);
            userDao.update(currentUser);
        }
    }

    public void syncTenantConfig(Tenant tenant) {
        if (tenant != null) {
            // getCurrentTenant() also reassigns currentTenant, so in the else branch currentTenant
            // is the same object as temp.
            Tenant temp = getCurrentTenant();
            if (temp == null) {
                // A tenant first seen here takes its name, logo and app id from the user, which
                // carries them from login.
                if (currentUser != null) {
                    tenant.setName(currentUser.getTenantName());
                    tenant.setLogo(currentUser.getTenantLogo());
                    tenant.setAppId(currentUser.getAppId());
                }
                currentTenant = tenant;
                tenantDao.insertOrReplace(tenant);
            } else {
                boolean changed = syncTenantConfigTenant(currentTenant, tenant);
                if (changed) {
                    tenantDao.update(currentTenant);
                }
            }
        }
    }

    /**
     * Merges a server copy into old and reports whether old changed; nothing happens if either
     * side is null. A non-empty cipher always counts as a change even if equal.
     */
    public boolean syncTenantConfigTenant(Tenant old, Tenant current) {
        boolean changed = false;
        if (old != null && current != null) {
            if (!TextUtils.isEmpty(current.getCipher())) {
                old.setCipher(current.getCipher());
                changed = true;
            }
            // Theme fields move only when the server version is newer: old 3, current 5 copies
            // start URL, QR code and name; current 3 only fills a missing app name.
            if (current.getThemeVersion() > old.getThemeVersion()) {
                old.setThemeVersion(current.getThemeVersion());
                old.setStartUrl(current.getStartUrl());
                old.setQrCode(current.getQrCode());
                old.setQrCodeTitle(current.getQrCodeTitle());
                if (current.getName() != null) {
                    old.setName(current.getName());
                }
                changed = true;
            } else if (old.getAppName() == null && current.getAppName() != null) {
                old.setAppName(current.getAppName());
                changed = true;
            }
            // A newer menu version replaces menus, channels, style, theme color and app name;
            // otherwise a non-null menu list is still copied alone.
            if (current.getMenuVersion() > old.getMenuVersion()) {
                old.setMenuVersion(current.getMenuVersion());
                old.setThemeColor(current.getThemeColor());
                old.setAppName(current.getAppName());
                old.setMenuJson(current.getMenuJson());
                old.setChannelsJson(current.getChannelsJson());
                old.setStyle(current.getStyle());
                changed = true;
            } else if (current.getMenuJson() != null) {
                old.setMenuJson(current.getMenuJson());
                changed = true;
            }
            // Channel version is copied on any difference, so a lower server value also replaces
            // it.
            if (old.getChannelVersion() != current.getChannelVersion()) {
                old.setChannelVersion(current.getChannelVersion());
                changed = true;
            }
            // Empty or null lists from the server never overwrite stored categories or meta
            // groups.
            if (current.getCategoryJson() != null && current.getCategoryJson().size() > 0) {
                old.setCategoryJson(current.getCategoryJson());
                changed = true;
            }
            if (current.getMetaGroupJson() != null && current.getMetaGroupJson().size() > 0) {
                old.setMetaGroupJson(current.getMetaGroupJson());
                changed = true;
            }
            if (!ArrayUtil.equals(current.getResources(), old.getResources())) {
                old.setResources(current.getResources());
                changed = true;
            }
            if (current.getFatigueEnabled() != old.getFatigueEnabled()) {//疲劳开关
                old.setFatigueEnabled(current.getFatigueEnabled());
                changed = true;
            }
            if (current.getFatigueMinute() != old.getFatigueMinute()) {//疲劳分钟数
                old.setFatigueMinute(current.getFatigueMinute());
                changed = true;
            }
            if (current.getExpired() != old.getExpired()) { //过期状态
                old.setExpired(current.getExpired());
                changed = true;
            }
            if (current.isIpFreeLogin() != old.isIpFreeLogin()) {
                old.setIpFreeLogin(current.isIpFreeLogin());
                changed = true;
            }
            if (!Util.equals(old.getMibevexUrl(), current.getMibevexUrl())) {
                old.setMibevexUrl(current.getMibevexUrl());
                changed = true;
            }
            if (old.isPurchased() != current.isPurchased()) {
                old.setPurchased(current.isPurchased());
                changed = true;
            }
            if(old.isVip() != current.isVip()){
                old.setVip(current.isVip());
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Copies name and logo to both the cached tenant and the user, writing each row that exists.
     */
    public void syncTenantInfo(Tenant tenant) {
        if (tenant != null) {
            if (currentTenant != null) {
                currentTenant.setLogo(tenant.getLogo());
                currentTenant.setName(tenant.getName());
                currentTenant.setAbbreviation(tenant.getAbbreviation());
                currentTenant.setExpired(tenant.getExpired());
                tenantDao.update(currentTenant);
            }
            if (currentUser != null) {
                currentUser.setTenantLogo(tenant.getLogo());
                currentUser.setTenantName(tenant.getName());
                userDao.update(currentUser);
            }
        }
    }

    /**
     * Overwrites every field unconditionally, id included, so nulls from newUser replace stored
     * values.
     */
    public void syncUserMainInfo(User newUser, User old) {
        old.setToken(newUser.getToken());
        old.setRole(newUser.getRole());
        old.setTenantId(newUser.getTenantId());
        old.setTenantLogo(newUser.getTenantLogo());
        old.setTenantName(newUser.getTenantName());
        old.setExpire(newUser.getExpire());
        old.setAppId(newUser.getAppId());
        old.setId(newUser.getId());
        old.setSecret(newUser.getSecret());
        old.setCipher(newUser.getCipher());
        old.setExpiration(newUser.getExpiration());
    }

    /**
     * Only non-empty strings and positive ids are copied, so blank server fields keep stored data;
     * the certified, address and interest-tag flags are always taken from newUser.
     */
    public void syncUserOtherInfo(User newUser, User old) {
        if (!TextUtils.isEmpty(newUser.getUserSex())) {
            old.setUserSex(newUser.getUserSex());
        }
        if (!TextUtils.isEmpty(newUser.getAvatar())) {
            old.setAvatar(newUser.getAvatar());
        }
        if (!TextUtils.isEmpty(newUser.getUserDesc())) {
            old.setUserDesc(newUser.getUserDesc());
        }
        if (!TextUtils.isEmpty(newUser.getNickName())) {
            old.setNickName(newUser.getNickName());
        }
        if (!TextUtils.isEmpty(newUser.getBorrowAccount())) {
            old.setBorrowAccount(newUser.getBorrowAccount());
        }
        if (newUser.getCityId() > 0) {
            old.setCityId(newUser.getCityId());
        }
        if (!TextUtils.isEmpty(newUser.getCityName())) {
            old.setCityName(newUser.getCityName());
        }
        if (newUser.getDistrictId() > 0) {
            old.setDistrictId(newUser.getDistrictId());
        }
        if (!TextUtils.isEmpty(newUser.getDistrictName())) {
            old.setDistrictName(newUser.getDistrictName());
        }
        if (!TextUtils.isEmpty(newUser.getEmail())) {
            old.setEmail(newUser.getEmail());
        }
        if (!TextUtils.isEmpty(newUser.getPhone())) {
            old.setPhone(newUser.getPhone());
        }
        if (newUser.getProvinceId() > 0) {
            old.setProvinceId(newUser.getProvinceId());
        }
        if (!TextUtils.isEmpty(newUser.getProvinceName())) {
            old.setProvinceName(newUser.getProvinceName());
        }
        if (!TextUtils.isEmpty(newUser.getReaderAccount())) {
            old.setReaderAccount(newUser.getReaderAccount());
        }
        if (!TextUtils.isEmpty(newUser.getUserAddress())) {
            old.setUserAddress(newUser.getUserAddress());
        }
        if (!TextUtils.isEmpty(newUser.getUserBirthday())) {
            old.setUserBirthday(newUser.getUserBirthday());
        }
        if (!TextUtils.isEmpty(newUser.getUserCompany())) {
            old.setUserCompany(newUser.getUserCompany());
        }
        if (!TextUtils.isEmpty(newUser.getUserDepartname())) {
            old.setUserDepartname(newUser.getUserDepartname());
        }
        if (!TextUtils.isEmpty(newUser.getUserEdu())) {
            old.setUserEdu(newUser.getUserEdu());
        }
        if (!TextUtils.isEmpty(newUser.getUserIndustry())) {
            old.setUserIndustry(newUser.getUserIndustry());
        }
        if (!TextUtils.isEmpty(newUser.getUserRealName())) {
            old.setUserRealName(newUser.getUserRealName());
        }
        old.setCertified(newUser.isCertified());
        if (!TextUtils.isEmpty(newUser.getIdNumber())) {
            old.setIdNumber(newUser.getIdNumber());
        }
        if (!TextUtils.isEmpty(newUser.getRealName())) {
            old.setRealName(newUser.getRealName());
        }
        if (!TextUtils.isEmpty(newUser.getRegisterTime())) {
            old.setRegisterTime(newUser.getRegisterTime());
        }
        if (!TextUtils.isEmpty(newUser.getUserCareer())) {
            old.setUserCareer(newUser.getUserCareer());
        }
        if (!TextUtils.isEmpty(newUser.getSchoolName())) {
            old.setSchoolName(newUser.getSchoolName());
        }
        old.setHasAddress(newUser.isHasAddress());
        old.setHasInterestTags(newUser.isHasInterestTags());
    }

    public void syncUserTenantNum(int tenantNum) {
        if (currentUser != null) {
            currentUser.setTenantNum(tenantNum);
            userDao.update(currentUser);
        }
    }

    public void syncUserWxInfo(String authId, String wxNickName) {
        if (currentUser != null) {
            currentUser.setAuthId(authId);
            currentUser.setWxNickName(wxNickName);
            userDao.update(currentUser);
        }
    }

    public boolean tenantExpired() {
        if (currentTenant != null) {
            return currentTenant.getExpired();
        }
        return false;
    }

    /**
     * A null argument falls back to the cached user. Without a cached tenant the stored tenant for
     * the user's tenant id is updated instead, if it exists.
     */
    public void updateCurrentTenantFromUser(User newUser) {
        if (newUser == null) {
            newUser = currentUser;
        }
        if (newUser != null) {
            if (currentTenant != null) {
                currentTenant.setAppId(newUser.getAppId());
                currentTenant.setCipher(newUser.getCipher());
                tenantDao.update(currentTenant);
            } else {
                Tenant tenant = findByTenantId(newUser.getTenantId());
                if (tenant != null) {
                    tenant.setAppId(newUser.getAppId());
                    tenant.setCipher(newUser.getCipher());
                    tenantDao.update(tenant);
                }
            }
        }
    }

    /**
     * Stores the limit in the tenant's channel version field, which syncTenantConfigTenant
     * replaces whenever the server's value differs.
     */
    public void updateCurrentTenantRegisterLimit(int registerLimit) {
        if (currentTenant != null) {
            currentTenant.setChannelVersion(registerLimit);
            tenantDao.update(currentTenant);
        }
    }

    /**
     * first selects the unconditional main-field copy; otherwise only non-empty profile fields are
     * merged. Both paths persist, and nothing happens without a cached user.
     */
    public void updateCurrentUser(boolean first, User user) {
        if (currentUser != null) {
            if (first) {
                syncUserMainInfo(user, currentUser);
            } else {
                syncUserOtherInfo(user, currentUser);
            }
            userDao.update(currentUser);
        }
    }

    /**
     * Keeps the cached tenant when ids match; otherwise reloads it, which sets currentTenant to
     * null if no row has that id.
     */
    public Tenant getCurrentTenant(long tenantId) {
        if (currentTenant == null || tenantId != currentTenant.getTenantId()) {
            currentTenant = findByTenantId(tenantId);
        }
        return currentTenant;
    }

    /**
     * Deletes only the row; a cached currentUser with that id stays in memory.
     */
    public void removeUser(long userId) {
        userDao.deleteByKey(userId);
    }

    /**
     * Writes the given entity directly, without touching currentUser.
     */
    public void updateCurrentUser(User user) {
        userDao.update(user);
    }
}
