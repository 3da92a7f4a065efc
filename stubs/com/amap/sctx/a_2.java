// Stand-in for the AMap SCTX (driver/passenger sync) SDK, which no registry serves: the listener that
// a sync manager (c_2) tells, when it is created, whether the SDK's privacy consent was given, under
// the SDK's short generated name.
package com.amap.sctx;

public interface a_2 {
    void a(boolean agreed);
}
