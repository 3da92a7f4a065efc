/*
 * Tests that the Meizu OAID reader saves the id from the Flyme provider into the preferences that
 * oaid() reads. It also tests that failures are reported through OaIdGenerator's callbacks.
 * FlymeIds plays the provider, and installFlyme registers it with the shadow package manager and
 * creates it. Before each test, init routes every reported error into errors. Constructing
 * MeiZuOaIdImpl is what starts a read; each test then checks oaid() and errors.
 */
package com.melberen.oaid

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.melberen.common.initApplication
import com.melberen.common.utils.KeyValueStore
import com.melberen.common.utils.PreferenceUtil
import com.melberen.common.utils.oaid
import com.melberen.oaid.impl.MeiZuOaIdImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OaIdProvidersTest {
    /** Plays Flyme's system id provider: it answers the ids it holds in one "value" column. */
    class FlymeIds : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
            MatrixCursor(arrayOf("value")).apply { ids.forEach { addRow(arrayOf(it)) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
        /**
         * Kept in the companion so that installFlyme can set the rows before Robolectric creates
         * the provider instance.
         */
        companion object { var ids = listOf<String>() }
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Filled by the callback with entries of the form source: message. Each test instance gets a
     * fresh list.
     */
    private val errors = mutableListOf<String>()

    @Before
    fun init() {
        initApplication(app)
        // Replaces the static callbacks before every test, so each error lands in the list of the
        // test now running.
        OaIdGenerator.callbacks = object : OaIdGenerator.Callbacks {
            override fun onOAIDGetError(source: String, error: Throwable) { errors.add("$source: ${error.message}") }
        }
    }

    private fun installFlyme(vararg ids: String) {
        FlymeIds.ids = ids.toList()
        val info = ProviderInfo().apply {
            // meizuIdIsSavedWhereTheAppReadsIt relies on this authority being the one the reader
            // queries.
            authority = "com.meizu.flyme.openidsdk"; packageName = "com.meizu.flyme"; name = FlymeIds::class.java.name
        }
        // Registering the ProviderInfo makes the provider resolvable. buildContentProvider then
        // creates the instance that answers the query.
        shadowOf(app.packageManager).addOrUpdateProvider(info)
        Robolectric.buildContentProvider(FlymeIds::class.java).create(info)
    }

    @Test
    fun meizuIdIsSavedWhereTheAppReadsIt() {
        installFlyme("meizu-oaid-1")
        MeiZuOaIdImpl(app, PreferenceUtil.getPreferences(KeyValueStore.NAME))
        assertEquals("meizu-oaid-1", oaid())
        assertEquals(listOf<String>(), errors)
    }

    @Test
    fun meizuFailuresAreReportedAndSaveNothing() {
        // The first read runs with no provider installed and gives the not support error at
        // errors[0]. The second read runs against a provider with no rows and gives the second
        // error. Neither read saves an id, so oaid() stays null.
        MeiZuOaIdImpl(app, PreferenceUtil.getPreferences(KeyValueStore.NAME))
        installFlyme()
        MeiZuOaIdImpl(app, PreferenceUtil.getPreferences(KeyValueStore.NAME))
        assertNull(oaid())
        assertEquals("MeiZuOaIdImpl: not support", errors[0])
        assertEquals(2, errors.size)
    }
}
