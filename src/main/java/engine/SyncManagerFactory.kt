/*
 * Declares how to build an SctxService; the sync callback may be omitted and then defaults to
 * null.
 */
package engine

import com.briletia.driver.map.sctx.SctxService

interface SyncManagerFactory {
    fun createDriverSyncManager(syncCallback: SctxService.SyncCallback? = null): SctxService
}
