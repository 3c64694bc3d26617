// Stand-in for the MSA OAID SDK (com.bun.miitmdid): what a device id supplier answers.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
