// Stand-in for the MSA OAID SDK (com.bun.miitmdid): receives the device id supplier.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
