/*
 * Declares one callback that receives a Tenant.
 */
package com.selmero.reader.interfaces;

import com.selmero.reader.dao.bean.Tenant;

public interface OnTenantChangeListener {

    void tenant(Tenant tenant);
}
