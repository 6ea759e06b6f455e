// Stand-in for the MSA device-id SDK's IdSupplier (vendor AAR, not served).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    String getOAID();

    String getVAID();

    String getAAID();
}
