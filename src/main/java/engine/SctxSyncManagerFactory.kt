/*
 * Returns a new SctxServiceImpl on each call and hands it the sync callback as given, including
 * null.
 */
package engine

import com.briletia.driver.map.sctx.SctxService
import com.briletia.driver.map.sctx.SctxServiceImpl

class SctxSyncManagerFactory : SyncManagerFactory {
    override fun createDriverSyncManager(syncCallback: SctxService.SyncCallback?): SctxService =
        SctxServiceImpl(syncCallback)
}
