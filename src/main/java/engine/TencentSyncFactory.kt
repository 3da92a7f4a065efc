/*
 * Supplies TXDriverSyncManager instances, passing the optional callback straight through to
 * MapEngineRegistry.createSyncManager.
 */
package engine

import com.briletia.driver.map.sctx.SctxService
import com.briletia.driver.map.sctx.TXDriverSyncManager

class TencentSyncFactory : SyncManagerFactory {
    override fun createDriverSyncManager(syncCallback: SctxService.SyncCallback?): SctxService {
        return TXDriverSyncManager(syncCallback)
    }
}
