package com.briletia.driver.map.bean

/**
 * One order-state sync the driver-sync services ask the app to send (SctxService.SyncCallback.syncOrder),
 * serialised with Gson. orderParty 1 is a main or relay order, 4 a pool stop (parentId then names the
 * main order); status is the order state synced (2 pick-up, 3 waiting, 4 on board, 5 finished).
 */
data class OrderSyncReq(
    val orderId: String,
    val parentId: String?,
    val orderParty: Int,
    val dId: String?,
    val status: Int,
    val startPoiName: String?,
    val endPoiName: String?,
    val startDriLoc: DriLocationReq?,
    val endDriLoc: DriLocationReq?,
) {
    /** Cleared by the sender before it is serialised; nothing fills them in. */
    var startAddress: String? = null
    var destLocation: DriLocationReq? = null
}
