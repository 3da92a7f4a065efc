/*
 * Produces random UUID strings, or 32-character compact forms with the four hyphens stripped.
 */
package app.media

import java.util.UUID

fun randomUuid(): String = UUID.randomUUID().toString()

fun randomUuidCompact(): String = randomUuid().replace("-", "")
