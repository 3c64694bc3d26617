// Stand-in for the MSA OAID SDK (com.bun.miitmdid): a supplier that has no ids, as on a device
// without vendor id services (this one).
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {
    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public String getOAID() {
        return "";
    }
}
