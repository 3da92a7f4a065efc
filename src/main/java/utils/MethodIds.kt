/*
 * Holds a fixed array of method-name strings prefixed navi# or sctx#; @JvmField exposes it to Java
 * as a plain static field with no getter.
 */
package utils

/** The platform-view methods each handler answers. */
object MethodIds {
    @JvmField
    val METHOD_ID_LIST_FOR_NAVI = arrayOf(
        "navi#setContentAreaEdgeInsetsBottom", "navi#getScreenAnchor", "navi#setScreenAnchor",
        "navi#registerEngine", "navi#unRegisterEngine", "sctx#mapTakeSnapshot", "sctx#getViewStyle",
        "sctx#setViewStyle", "sctx#setupContentAreaLeftBottom", "sctx#setNoParking", "sctx#hideNoParking"
    )
}
