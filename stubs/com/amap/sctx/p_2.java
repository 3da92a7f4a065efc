// Stand-in for the AMap SCTX SDK (not served): the colours of one traffic state, under the SDK's
// short generated name: a = the state, b/c = highlighted/other route by day, d/e = by night.
package com.amap.sctx;

public class p_2 {
    public int a;
    public l_2 b;
    public l_2 c;
    public l_2 d;
    public l_2 e;
}
