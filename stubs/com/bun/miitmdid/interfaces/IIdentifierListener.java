// Stand-in for the MSA device-id SDK: receives the id supplier once the service answers.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
