// Stand-in for the MSA (OAID) device-id service's answer listener.
package com.bun.miitmdid.core;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, String oaid);
}
