// Stand-in for the MSA device-id SDK's IIdentifierListener (vendor AAR, not served).
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
